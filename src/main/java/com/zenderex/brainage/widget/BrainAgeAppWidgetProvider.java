package com.zenderex.brainage.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.RemoteViews;

import brain.age.analyzer.R;
import brain.analyzer.Main;
import brain.analyzer.SettingsService;

/**
 * App widget that shows the last result age and launches the app when tapped.
 */
public class BrainAgeAppWidgetProvider extends AppWidgetProvider {

	private static final String TAG = "BrainAgeAppWidgetProvider";

	/**
	 * Custom action put on the widget's tap intent and recognised in onReceive.
	 */
	public static final String LAUNCH_APP = "LAUNCH_APP";

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		Log.d(TAG, "onUpdate");

		// For each widget that needs an update, get the text that we should display:
		//   - Create a RemoteViews object for it
		//   - Set the text in the RemoteViews object
		//   - Tell the AppWidgetManager to show that views object for the widget.
		final int N = appWidgetIds.length;
		// Every id gets the same content, because the text shown is the app-wide last result and
		// not per widget.
		for (int i=0; i<N; i++) {
			int appWidgetId = appWidgetIds[i];
			updateAppWidget(context, appWidgetManager, appWidgetId);
		}
	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		Log.d(TAG, "onDeleted");
	}

	@Override
	public void onEnabled(Context context) {
		Log.d(TAG, "onEnabled");
	}

	@Override
	public void onDisabled(Context context) {
		Log.d(TAG, "onDisabled");
	}

	public static void updateAppWidget(Context context, AppWidgetManager appWidgetManager,
			int appWidgetId) {

        Log.d(TAG, "updateAppWidget appWidgetId=" + appWidgetId);

        // The text comes from the stored last result age, not from the prefix saved by the
        // configure screen.
        CharSequence widgetText = SettingsService.getInstance(context).getLastResultAge();

        // Construct the RemoteViews object
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.appwidget_provider);
        views.setTextViewText(R.id.appwidget_lastplayed, widgetText);

        // an intent which launches the app
        Intent active = new Intent(context, BrainAgeAppWidgetProvider.class);
        active.setAction(LAUNCH_APP);
        // Request code 0 and no flags give every widget the same PendingIntent; this works because
        // the intent carries no per-widget data.
        PendingIntent actionPendingIntent = PendingIntent.getBroadcast(context, 0, active, 0);
        views.setOnClickPendingIntent(R.id.appwidget_play, actionPendingIntent);

        // Instruct the widget manager to update the widget
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only LAUNCH_APP is handled here; the standard widget broadcasts go to the superclass,
        // which dispatches onUpdate and the other callbacks.
        if (intent.getAction().equals(LAUNCH_APP)) {
            Intent i = new Intent(context, Main.class);
            // Needed because the activity is started from a receiver context rather than an
            // Activity.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        } else {
            super.onReceive(context, intent);
        }
    }
}
