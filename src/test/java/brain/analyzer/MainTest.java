/*
 * Starts a fresh Main in each test and reads from the activity's shadow what it started. The tests
 * cover the menu buttons and their MODE extras, Continue's dependence on saved tries, picking
 * music through the settings popup, the settings and more popups' buttons, and the ad container,
 * which the profile's no_ads property controls.
 */
package brain.analyzer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import brain.age.analyzer.R;

import com.belmeza.utils.SoundManager;
import com.belmeza.widgets.MorePopup;
import com.belmeza.widgets.SettingsPopup;
import com.google.ads.AdView;
import com.zenderex.pm.DBProfileManager;
import com.zenderex.pm.ProfileListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

public class MainTest extends AppTestSupport {

    /**
     * Starts Main the same way Start does: setup, then window focus.
     */
    private static Main startMain() {
        return Robolectric.buildActivity(Main.class).setup().windowFocusChanged(true).get();
    }

    /**
     * Returns the started class with its MODE extra, or −1 when there is none. If the click
     * started nothing, this throws a NullPointerException.
     */
    private static String startedBy(Activity activity, int viewId) {
        activity.findViewById(viewId).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        return started.getComponent().getClassName() + " " + started.getIntExtra("MODE", -1);
    }

    /** The popup's own buttons, as getButtons ordered them. */
    private static View popupButton(ViewGroup popup, int index) {
        // Assumes the popup's first child is the container that holds its buttons.
        return ((ViewGroup) popup.getChildAt(0)).getChildAt(index);
    }

    @Test
    public void menuButtonsStartTheirScreensAndContinueNeedsASavedGame() {
        Main main = startMain();
        // New game sends MODE 0. The other screens get no MODE extra, hence −1.
        assertEquals(FrameActivity.class.getName() + " 0", startedBy(main, R.id.btn_new_game));
        assertEquals(TrainingFrameActivity.class.getName() + " -1", startedBy(main, R.id.btn_training));
        assertEquals(SettingsActivity.class.getName() + " -1", startedBy(main, R.id.btn_settings));
        assertEquals(FriendsList.class.getName() + " -1", startedBy(main, R.id.btn_friends));
        // A fresh install has no saved tries, so Continue is disabled.
        assertFalse(main.findViewById(R.id.btn_continue).isEnabled());

        // With two saved tries, a newly created Main enables Continue, which sends MODE 1.
        SettingsService.getInstance(RuntimeEnvironment.getApplication()).saveTries(2);
        main = startMain();
        assertTrue(main.findViewById(R.id.btn_continue).isEnabled());
        assertEquals(FrameActivity.class.getName() + " 1", startedBy(main, R.id.btn_continue));
    }

    @Test
    public void pickedMusicIsSavedAndPlayedUntilMainCloses() throws Exception {
        SettingsService settings = SettingsService.getInstance(RuntimeEnvironment.getApplication());
        // Music is switched on before Main is created, so onCreate starts the background track.
        settings.saveMusicOn(true);
        Uri track = Uri.parse("content://media/external/audio/media/7");
        // Registers a one-second track for the URI so the shadow MediaPlayer can prepare and play
        // it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), track),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
        Main main = controller.get();

        ViewGroup popup = main.findViewById(R.id.settings_popup);
        // The third settings button opens a chooser and waits for its result.
        popupButton(popup, 2).performClick();
        Intent picker = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, picker.getAction());
        // Delivering the result calls Main.onActivityResult. It saves the URI and, because music
        // is on, restarts the track.
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(track));
        assertEquals(track.toString(), settings.getMusicUri());

        MediaPlayer player = get(SoundManager.getInstance(main), "mediaPlayer");
        assertTrue(player.isPlaying());
        // Destroying Main stops the background music.
        controller.destroy();
        assertFalse(player.isPlaying());
    }

    @Test
    public void settingsPopupExpandsFlipsSoundAndOpensUsers() {
        Main main = startMain();
        SettingsPopup popup = main.findViewById(R.id.settings_popup);
        View sound = popupButton(popup, 0);
        assertEquals(View.GONE, sound.getVisibility());
        // The popup's second child is its toggle. 400 ms later the hidden buttons are visible.
        popup.getChildAt(1).performClick();
        idle(400);
        assertEquals(View.VISIBLE, sound.getVisibility());

        SettingsService settings = SettingsService.getInstance(RuntimeEnvironment.getApplication());
        assertTrue(settings.isSoundOn());
        // Each tap flips the sound setting and swaps the button's background between the off and
        // on icons.
        sound.performClick();
        assertFalse(settings.isSoundOn());
        assertSame(main.getDrawable(R.drawable.ic_sound_off).getConstantState(),
                sound.getBackground().getConstantState());
        sound.performClick();
        assertTrue(settings.isSoundOn());
        assertSame(main.getDrawable(R.drawable.ic_sound_on_48).getConstantState(),
                sound.getBackground().getConstantState());

        // The second popup button opens the profile list.
        popupButton(popup, 1).performClick();
        assertEquals(ProfileListActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void morePopupSharesAndSearchesTheMarketWithAchievements() {
        Main main = startMain();
        MorePopup popup = main.findViewById(R.id.more_popup);
        // The first more button sends an ACTION_SEND with the game subject, wrapped in a chooser,
        // and logs an achievement.
        popupButton(popup, 0).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Brain Age Test", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(logged("HeyzapLib", "W9U"));

        // The second button starts an intent whose URI uses the market scheme, and logs another
        // achievement.
        popupButton(popup, 1).performClick();
        Intent market = shadowOf(main).getNextStartedActivity();
        assertEquals("market", market.getData().getScheme());
        assertTrue(logged("HeyzapLib", "WJo"));
    }

    @Test
    public void adBannerFillsItsContainerUnlessNoAdsIsOwned() {
        // By default the container's first child is an AdView.
        LinearLayout ads = startMain().findViewById(R.id.adView);
        assertTrue(ads.getChildAt(0) instanceof AdView);

        DBProfileManager db = new DBProfileManager(RuntimeEnvironment.getApplication());
        // With no_ads set to 1 in the profile, a new Main hides the container and adds nothing to
        // it.
        db.putProperty("no_ads", "1");
        db.close();
        ads = startMain().findViewById(R.id.adView);
        assertEquals(View.GONE, ads.getVisibility());
        assertEquals(0, ads.getChildCount());
    }
}
