/*
 * Keeps fixed achievement ids and passes unlock requests for them to the Heyzap SDK, one id or a
 * list at a time. It holds no state; each call only forwards the Context and ids.
 */
package com.belmeza.utils;

import android.content.Context;

import com.heyzap.sdk.HeyzapLib;

import java.util.List;

public class AchievementManager
{

	/**
	 * Opaque achievement keys, handed unchanged to HeyzapLib by unsyncUnlock.
	 */
	public static final String MUSIC_LOVER = "WUd";
	public static final String PROGRESS_CLAENER = "W9t";
	public static final String NORMAL_BRAIN = "Wn9";
	public static final String GREAT_BRAIN = "Wn8";
	public static final String ULTIMATE_BRAIN = "WnR";
	public static final String PERSISTENT_BRAIN = "WnV";
	public static final String NIGHT_BRAIN = "WnC";
	public static final String PHOTOGRAPH = "Wn7";
	public static final String SCORER = "W9g";
	public static final String SOCIAL = "WUD";
	public static final String CROSSROADS = "W9U";
	public static final String HELP_ME = "WUf";
	public static final String MORE_APPS = "WJo";
	public static final String FIND_SHOP = "WJG";
	public static final String FIVE_FLOOR = "WUm";
	public static final String SIX_FLOOR = "WUc";
	public static final String SEVEN_FLOOR = "WUQ";

	/**
	 * Unlocks one achievement. No local record is kept, so calling it again repeats the SDK call.
	 */
	public static void unsyncUnlock(Context c, String achievementId)
	{
		HeyzapLib.unlockAchievement(c, achievementId);
	}

	/**
	 * List form of the unlock, which hands every id to the SDK in one call.
	 */
	public static void unsyncUnlock(Context c, List<String> achievements)
	{
		HeyzapLib.unlockAchievement(c, achievements);
	}

}
