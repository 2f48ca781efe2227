/*
 * Checks the home-screen widget: after updateAppWidget its text shows the last result age from
 * SettingsService, its play button starts Main in a new task, and the configure screen stores a
 * title prefix per widget id and returns that id. ShadowAppWidgetManager creates each widget and
 * renders its views so they can be read and clicked. A last test checks that BootReceiver is
 * registered for boot completion.
 */
package com.zenderex.brainage.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import brain.age.analyzer.R;
import brain.analyzer.AppTestSupport;
import brain.analyzer.BootReceiver;
import brain.analyzer.Main;
import brain.analyzer.SettingsService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

public class WidgetTest extends AppTestSupport {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));

    @Test
    public void widgetShowsLastResultAndItsPlayButtonStartsMain() {
        int id = widgets.createWidget(BrainAgeAppWidgetProvider.class, R.layout.appwidget_provider);
        assertEquals("Your age of brain is unknown", lastPlayed(id));

        SettingsService.getInstance(app).saveLastResultAge("50 years 1 months 1 days");
        // Saving does not redraw the widget by itself; updateAppWidget is called to rebuild its
        // views with the stored age.
        BrainAgeAppWidgetProvider.updateAppWidget(app, AppWidgetManager.getInstance(app), id);
        assertEquals("50 years 1 months 1 days", lastPlayed(id));

        widgets.getViewFor(id).findViewById(R.id.appwidget_play).performClick();
        // Widget clicks reach the app through a PendingIntent, so queued work is run before the
        // started activity is read.
        idle(0);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Main.class.getName(), started.getComponent().getClassName());
        // A start from outside an activity needs FLAG_ACTIVITY_NEW_TASK.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    private String lastPlayed(int id) {
        View view = widgets.getViewFor(id);
        return ((TextView) view.findViewById(R.id.appwidget_lastplayed)).getText().toString();
    }

    @Test
    public void configureShowsDefaultSavesPrefixAndReturnsTheId() {
        int id = widgets.createWidget(BrainAgeAppWidgetProvider.class, R.layout.appwidget_provider);
        Intent intent = new Intent(app, BrainAgeAppWidgetConfigure.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        BrainAgeAppWidgetConfigure screen = Robolectric.buildActivity(BrainAgeAppWidgetConfigure.class, intent)
                .setup().get();
        EditText prefix = screen.findViewById(R.id.appwidget_prefix);
        assertEquals("Brain Age Test", prefix.getText().toString());

        prefix.setText("My brain");
        screen.findViewById(R.id.save_button).performClick();
        // The prefix is stored per widget id, so it is read back with the same id.
        assertEquals("My brain", BrainAgeAppWidgetConfigure.loadTitlePref(app, id));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(id, shadowOf(screen).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        assertTrue(screen.isFinishing());

        // Built with no extras, the screen has no widget id, so it must cancel at once.
        screen = Robolectric.buildActivity(BrainAgeAppWidgetConfigure.class).setup().get();
        assertTrue("no widget id closes the screen", screen.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
    }

    @Test
    public void bootReceiverIsRegisteredForBootCompleted() {
        Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
        // Only the first receiver that matches in the loaded manifest is checked.
        assertTrue(shadowOf(app).getReceiversForIntent(boot).get(0) instanceof BootReceiver);
    }
}
