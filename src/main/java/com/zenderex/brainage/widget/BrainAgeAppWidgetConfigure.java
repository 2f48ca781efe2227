package com.zenderex.brainage.widget;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import brain.age.analyzer.R;

import java.util.ArrayList;

/**
 * The configuration screen for the {@link BrainAgeAppWidgetProvider AppWidgetProvider} widget.
 */
public class BrainAgeAppWidgetConfigure extends Activity {

    /**
     * Stays INVALID_APPWIDGET_ID unless the launching intent carries EXTRA_APPWIDGET_ID, and
     * onCreate treats that value as a request to close.
     */
    int                    mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    static final String    TAG = "BrainAgeAppWidgetConfigure";
    /**
     * A single preferences file holds the prefix for every widget, with one key per widget id.
     */
    private static final String PREFS_NAME = "com.zenderex.brainage.widget.BrainAgeAppWidgetProvider";
    /**
     * The key is this prefix plus the widget id, so widget 12 is stored under "prefix_12".
     */
    private static final String PREF_PREFIX_KEY = "prefix_";

    EditText mAppWidgetPrefix;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        // Set the result to CANCELED.  This will cause the widget host to cancel
        // out of the widget placement if they press the back button.
        setResult(RESULT_CANCELED);

        setContentView(R.layout.appwidget_configure);

        mAppWidgetPrefix = (EditText)findViewById(R.id.appwidget_prefix);
        // The save button's id comes from a different R class than this layout, so the layout must
        // contain a view with exactly that id.
        findViewById(com.heyzap.sdk.R.id.save_button).setOnClickListener(mOnClickListener);


        // Find the widget id from the intent.
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            mAppWidgetId = extras.getInt( AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
        }

        // If they gave us an intent without the widget id, just bail.
        if (mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
        }

        mAppWidgetPrefix.setText(loadTitlePref(BrainAgeAppWidgetConfigure.this, mAppWidgetId));
    }

    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            final Context context = BrainAgeAppWidgetConfigure.this;

            // When the button is clicked, save the string in our prefs and return that they
            // clicked OK.
            String titlePrefix = mAppWidgetPrefix.getText().toString();
            // commit() writes synchronously, so the prefix is stored before the result goes back
            // to the host.
            saveTitlePref(context, mAppWidgetId, titlePrefix);

            // Push widget update to surface with newly set prefix
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            BrainAgeAppWidgetProvider.updateAppWidget(context, appWidgetManager, mAppWidgetId);

            // Make sure we pass back the original appWidgetId
            Intent resultValue = new Intent();
            // The host expects the same widget id in the result extras to complete the placement
            // it started.
            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
            setResult(RESULT_OK, resultValue);
            finish();
        }
    };

    // Write the prefix to the SharedPreferences object for this widget
    static void saveTitlePref(Context context, int appWidgetId, String text) {
        SharedPreferences.Editor prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        prefs.putString(PREF_PREFIX_KEY + appWidgetId, text);
        prefs.commit();
    }

    // Read the prefix from the SharedPreferences object for this widget.
    // If there is no preference saved, return the default title
    static String loadTitlePref(Context context, int appWidgetId) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // A null default tells "never saved" apart from a saved empty string, which is returned as
        // it is.
        String prefix = prefs.getString(PREF_PREFIX_KEY + appWidgetId, null);
        if (prefix != null) {
            return prefix;
        } else {
            return "Brain Age Test";
        }
    }

    static void deleteTitlePref(Context context, int appWidgetId) {

    }

    static void loadAllTitlePrefs(Context context, ArrayList<Integer> appWidgetIds, ArrayList<String> texts) {

    }
}
