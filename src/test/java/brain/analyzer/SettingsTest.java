/*
 * Checks that SettingsActivity's sound, music and vibration toggles, its music picker and its
 * colour dialog write to SettingsService as soon as they are used, and that a reopened screen
 * shows the stored values. Each test builds the screen through Robolectric, acts on views found by
 * id and reads SettingsService directly, never the activity's fields. The music test hands the
 * picker's result back through the shadow activity, and the colour test walks the dialog's view
 * tree to click a swatch.
 */
package brain.analyzer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ToggleButton;

import brain.age.analyzer.R;

import com.belmeza.utils.SoundManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

public class SettingsTest extends AppTestSupport {

    /**
     * Read after each action, so a toggle's effect is seen without reopening the screen.
     */
    private final SettingsService settings = SettingsService.getInstance(RuntimeEnvironment.getApplication());

    private static SettingsActivity open() {
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    @Test
    public void togglesSaveAtOnceAndShowStoredValues() {
        SettingsActivity screen = open();
        ToggleButton sound = screen.findViewById(R.id.togglePlaySound);
        ToggleButton music = screen.findViewById(R.id.toggleMusic);
        ToggleButton vibration = screen.findViewById(R.id.toggleVibration);
        // On fresh settings the defaults are sound on, music off and vibration on.
        assertTrue(sound.isChecked());
        assertFalse(music.isChecked());
        assertTrue(vibration.isChecked());

        sound.performClick();
        music.performClick();
        vibration.performClick();
        assertFalse(settings.isSoundOn());
        assertTrue(settings.isMusicOn());
        assertFalse(settings.isVibrationOn());

        // A new activity must show the stored values, not state left in the first screen.
        screen = open();
        assertFalse(((ToggleButton) screen.findViewById(R.id.togglePlaySound)).isChecked());
        assertTrue(((ToggleButton) screen.findViewById(R.id.toggleMusic)).isChecked());
        assertEquals("Vibration: off", ((ToggleButton) screen.findViewById(R.id.toggleVibration)).getText());
    }

    @Test
    public void pickedMusicIsSavedAndACancelledPickLeavesIt() throws Exception {
        SettingsActivity screen = open();
        screen.findViewById(R.id.btnSelectMusic).performClick();
        // The picker intent is kept so the result can be handed back to that same request.
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/audio/3")));
        assertEquals("content://media/audio/3", settings.getMusicUri());

        screen.findViewById(R.id.btnSelectMusic).performClick();
        picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        // ShadowMediaPlayer cannot prepare a data source it has no media info for; registering the
        // stored track means a play attempt after the cancel would not fail, so the null player
        // below shows that music stays off.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("content://media/audio/3"),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        shadowOf(screen).receiveResult(picker, Activity.RESULT_CANCELED, null);
        assertEquals("content://media/audio/3", settings.getMusicUri());
        assertNull("music stays off", get(SoundManager.getInstance(screen), "mediaPlayer"));
    }

    @Test
    public void colourDialogSavesThePickedColour() {
        SettingsActivity screen = open();
        // Opened through the activity's managed-dialog id; Robolectric's latest-dialog record then
        // gives the instance.
        screen.showDialog(SettingsActivity.SELECT_COLOR_DOIALOG);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ColorPickerDialog);
        // The swatches sit in the first child of the content frame; the second swatch must save
        // white and close the dialog.
        ViewGroup colours = (ViewGroup) dialog.findViewById(android.R.id.content);
        colours = (ViewGroup) colours.getChildAt(0);
        colours.getChildAt(1).performClick();
        assertEquals(Color.WHITE, settings.getBgkColor());
        assertFalse(dialog.isShowing());
    }
}
