/*
 * Drives the game screens by starting them with a MODE extra and window focus, then moving the
 * main looper's clock through the countdown and the timed number display. Taps land at each cell's
 * own coordinates, read from the private cells array. Saved progress in SettingsService is seeded
 * before a start or checked after a pause, and purchased extras are placed in the profile
 * database. Separate tests cover NumGenerator's draws and the sound and vibration switches.
 */
package brain.analyzer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.SoundPool;
import android.os.Vibrator;
import android.widget.Button;

import brain.age.analyzer.R;

import com.belmeza.utils.NumGenerator;
import com.belmeza.utils.SoundManager;
import com.belmeza.utils.Utils;
import com.belmeza.utils.VibratorManager;

import com.zenderex.pm.DBProfileManager;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSoundPool;

public class GameTest extends AppTestSupport {

    /**
     * setup runs create through resume; focus is granted afterwards, as a launcher would.
     */
    private static <T extends DefaultActivity> ActivityController<T> startGame(Class<T> type, int mode) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("MODE", mode);
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controller.windowFocusChanged(true);
        return controller;
    }

    /**
     * cells is read again on every call, so a tap after a level change hits the new board. The
     * cell's x and y are given to the board view, whose touch coordinates are relative to itself.
     */
    private static void tapCell(DefaultActivity game, int index) throws Exception {
        Cell[] cells = get(game, "cells");
        tap(game.findViewById(R.id.board), cells[index].x, cells[index].y);
    }

    @Test
    public void newGameShowsThenHidesNumbersAndCountsLevelsAndTries() throws Exception {
        FrameActivity game = startGame(FrameActivity.class, Utils.MODE.START).get();
        Button next = game.findViewById(R.id.btn_Next);
        // A fresh start is level 1 with three attempts, and Next stays disabled while the level is
        // running.
        assertEquals("Level 1 ( Attempts left: 3 )", next.getText().toString());
        assertFalse(next.isEnabled());

        // The countdown 2, 1, 0 takes three seconds, then three numbered cells are shown.
        idle(3000);
        // Level 1 has three cells. Their numbers rise with the index because NumGenerator returns
        // its draw sorted.
        Cell[] cells = get(game, "cells");
        assertEquals(3, cells.length);
        assertTrue(cells[0].num < cells[1].num && cells[1].num < cells[2].num);
        tapCell(game, 0);
        assertFalse("no tap counts while the numbers are shown", cells[0].isVisible());

        // Then the numbers are hidden and taps count, in ascending order.
        idle(1500);
        // Tapping 0, 1, 2 in index order is the correct order, so each tap reveals its cell.
        for (int i = 0; i < 3; i++) {
            tapCell(game, i);
            assertTrue(cells[i].isVisible());
        }
        // Clearing a level keeps all attempts and enables Next.
        assertEquals("Next level ( Attempts left: 3 )", next.getText().toString());
        assertTrue(next.isEnabled());

        // The next level again takes 3 s of countdown plus 1.5 s of display, 4.5 s in all.
        next.performClick();
        assertEquals("Level 2 ( Attempts left: 3 )", next.getText().toString());
        idle(4500);
        cells = get(game, "cells");
        assertEquals("a cleared level adds a ball", 4, cells.length);

        // A tap out of order costs a try and a ball.
        tapCell(game, 2);
        // Tapping cell 2 before cells 0 and 1 is out of order. The cell is marked failed and one
        // attempt is used.
        assertTrue(cells[2].isFailed());
        assertEquals("Continue ( Attempts left: 2 )", next.getText().toString());
        next.performClick();
        // The level number is the ball count minus two. Level 2 had four balls; losing one leaves
        // three, which is level 1.
        assertEquals("Level 1 ( Attempts left: 2 )", next.getText().toString());
    }

    @Test
    public void continueResumesSavedGameAndLastTryLeadsToResult() throws Exception {
        SettingsService settings = SettingsService.getInstance(RuntimeEnvironment.getApplication());
        // Five balls make level 3. The failed history 6, 0, 0 with two tries left stands for one
        // earlier miss.
        settings.saveBalls(5);
        settings.saveFailedBalls(6, 0, 0);
        settings.saveTries(2);

        ActivityController<FrameActivity> controller = startGame(FrameActivity.class, Utils.MODE.CONTINUE);
        FrameActivity game = controller.get();
        Button next = game.findViewById(R.id.btn_Next);
        assertEquals("Level 3 ( Attempts left: 2 )", next.getText().toString());
        idle(4500);
        // Cell 1 tapped before cell 0 is a miss.
        tapCell(game, 1);

        // Leaving the game saves one ball less and one try less.
        controller.pause();
        // The pause saves the miss: four balls and one try are left. The five-ball level goes into
        // the history's next slot, after the earlier 6.
        assertEquals(4, settings.getBalls());
        assertEquals(1, settings.getTries());
        assertArrayEquals(new int[] { 6, 5, 0 }, settings.getFailedBalls());
        controller.resume();

        next.performClick();
        idle(4500);
        tapCell(game, 1);
        // A second miss in this run uses the last try, so Next leads to the summary.
        assertEquals("Summary ( Attempts left: 0 )", next.getText().toString());

        // Nine games already played make this finish the tenth, which must log the achievement
        // checked below.
        Main.gamesInRowCount = 9;
        next.performClick();
        Intent result = shadowOf(game).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
        assertTrue(result.getIntExtra("SCORE", -1) > 0);
        // SIZE is 10, the level count ResultActivity divides by.
        assertEquals(10, result.getIntExtra("SIZE", 0));
        assertTrue(game.isFinishing());
        assertTrue("the tenth game in a row is an achievement", logged("HeyzapLib", "WnV"));
        controller.pause();
        // Once a game has ended, pause saves a new game: 3 tries and 3 balls, which is level 1.
        assertEquals("a continued game starts over with full tries", 3, settings.getTries());
        assertEquals(3, settings.getBalls());
    }

    @Test
    public void trainingHelpRevealsNextCellAndResultOffersBothGames() throws Exception {
        TrainingFrameActivity training = startGame(TrainingFrameActivity.class, Utils.MODE.START).get();
        Button help = training.findViewById(R.id.btnHelp);
        // 5 s covers the 3 s countdown and the 1.5 s display.
        idle(5000);
        assertTrue(help.isEnabled());
        Cell[] cells = get(training, "cells");
        // Help reveals only the next cell due, which is cell 0 at this point.
        help.performClick();
        assertTrue(cells[0].isVisible());
        assertFalse(cells[1].isVisible());
        assertTrue(logged("HeyzapLib", "WUf"));
        // After help, cell 1 is the next cell due, so this tap counts. The second help then
        // reveals cell 2, the last one, and the level ends.
        tapCell(training, 1);
        help.performClick();
        assertTrue(cells[2].isVisible());
        assertFalse("the level is over", help.isEnabled());
        // In training the Next label has no attempt count.
        assertEquals("Next level", ((Button) training.findViewById(R.id.btn_Next)).getText().toString());

        // Each button is tried on its own freshly built result screen.
        TrainingResultActivity result = Robolectric.buildActivity(TrainingResultActivity.class).setup().get();
        result.findViewById(R.id.btn_train_again).performClick();
        assertEquals(TrainingFrameActivity.class.getName(),
                shadowOf(result).getNextStartedActivity().getComponent().getClassName());
        result = Robolectric.buildActivity(TrainingResultActivity.class).setup().get();
        result.findViewById(R.id.btn_play).performClick();
        assertEquals(FrameActivity.class.getName(),
                shadowOf(result).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void trainingOutOfTriesSavesFullTriesForTheNextRun() throws Exception {
        ActivityController<TrainingFrameActivity> controller = startGame(TrainingFrameActivity.class, Utils.MODE.START);
        TrainingFrameActivity training = controller.get();
        Button next = training.findViewById(R.id.btn_Next);
        // Each round ends on cell 1 tapped out of order. Next is clicked only between rounds, so
        // the third miss ends the run.
        for (int round = 0; round < 3; round++) {
            idle(5000);
            tapCell(training, 1);
            if (round < 2) {
                next.performClick();
            }
        }
        assertEquals("Summary", next.getText().toString());
        controller.pause();
        // Though all three tries were used, the saved tries stay at 3.
        assertEquals(3, SettingsService.getInstance(training).getTries());
    }

    @Test
    public void purchasedExtrasAreUnpaidUnlessTheProfileHoldsThem() throws Exception {
        SettingsService settings = SettingsService.getInstance(RuntimeEnvironment.getApplication());
        // Both extras read false while the profile database holds nothing for them.
        assertFalse(settings.getProductState(SettingsService.PRODUCT_ATTEMPTS));
        assertFalse(settings.getProductState(SettingsService.PRODUCT_TIME));

        DBProfileManager db = new DBProfileManager(RuntimeEnvironment.getApplication());
        // Each product key is stored with the value 1. The game started next shows 4 attempts
        // instead of 3 and keeps the numbers up for 6 s.
        db.putProperty(SettingsService.PRODUCT_ATTEMPTS, "1");
        db.putProperty(SettingsService.PRODUCT_TIME, "1");
        db.close();
        FrameActivity game = startGame(FrameActivity.class, Utils.MODE.START).get();
        assertEquals("Level 1 ( Attempts left: 4 )",
                ((Button) game.findViewById(R.id.btn_Next)).getText().toString());
        // The numbers stay four times as long: 6 s instead of 1.5 s.
        idle(3000 + 5900);
        // 8.9 s is 100 ms before the 6 s display ends at 9 s, so this tap is still ignored; 100 ms
        // later the same tap counts.
        tapCell(game, 0);
        assertFalse(((Cell[]) get(game, "cells"))[0].isVisible());
        idle(100);
        tapCell(game, 0);
        assertTrue(((Cell[]) get(game, "cells"))[0].isVisible());
    }

    @Test
    public void numbersAreDistinctAscendingAndInRange() {
        // The range is 0 to 9. count runs from 0 to 10, so both the empty draw and a draw of the
        // whole pool are covered.
        NumGenerator generator = new NumGenerator(0, 10);
        for (int round = 0; round < 100; round++) {
            int count = round % 11;
            int[] nums = generator.shufle(count);
            assertEquals(count, nums.length);
            for (int i = 0; i < count; i++) {
                assertTrue(nums[i] >= 0 && nums[i] < 10);
                assertTrue(i == 0 || nums[i - 1] < nums[i]);
            }
        }
        // Getting the same value in all 100 single draws from ten values has a chance of 10 ×
        // 10⁻¹⁰⁰ = 10⁻⁹⁹.
        Set<Integer> seen = new HashSet<Integer>();
        for (int round = 0; round < 100; round++) {
            seen.add(generator.shufle(1)[0]);
        }
        assertTrue("draws vary", seen.size() > 1);
    }

    @Test
    public void soundAndVibrationOnlyWhileTheirSettingIsOn() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SettingsService settings = SettingsService.getInstance(context);
        SoundManager sounds = SoundManager.getInstance(context);
        // The SoundPool is taken from SoundManager's private field so its shadow can report what
        // was played.
        ShadowSoundPool pool = shadowOf((SoundPool) get(sounds, "mSoundPool"));
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

        // With both switches off, neither call plays a sound or vibrates.
        settings.saveSoundOn(false);
        settings.saveVibrationOn(false);
        // BUTTON_PRESSED plays R.raw.beep7.
        sounds.playSound(SoundManager.BUTTON_PRESSED, 0);
        VibratorManager.getInstance(context).vibrate(VibratorManager.LONG);
        assertFalse(pool.wasResourcePlayed(R.raw.beep7));
        assertFalse(shadowOf(vibrator).isVibrating());

        settings.saveSoundOn(true);
        settings.saveVibrationOn(true);
        sounds.playSound(SoundManager.BUTTON_PRESSED, 0);
        VibratorManager.getInstance(context).vibrate(VibratorManager.LONG);
        assertTrue(pool.wasResourcePlayed(R.raw.beep7));
        sounds.playLoopedSound(SoundManager.START_LEVEL);
        assertEquals("looped until stopped", -1, pool.getResourcePlaybacks(R.raw.start_level).get(0).loop);
        assertTrue(shadowOf(vibrator).isVibrating());
        // VibratorManager.LONG is a 200 ms vibration.
        assertEquals(200, shadowOf(vibrator).getMilliseconds());
    }
}
