// Stand-in for Heyzap's achievements SDK: an unlock is only logged, under the tag "HeyzapLib".
package com.heyzap.sdk;

import android.content.Context;
import android.util.Log;

import java.util.List;

public class HeyzapLib {
    private static final String TAG = "HeyzapLib";

    public static void unlockAchievement(Context context, String achievementId) {
        Log.i(TAG, "unlock " + achievementId);
    }

    public static void unlockAchievement(Context context, List<String> achievementIds) {
        for (String id : achievementIds) {
            unlockAchievement(context, id);
        }
    }
}
