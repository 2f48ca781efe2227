/*
 * Saves the app's preferences and progress in one private SharedPreferences file through a lazily
 * created singleton. It also keeps screen-scaled drawing sizes in static fields. Every setter
 * opens an editor, writes one or more keys and commits synchronously, and every getter supplies a
 * default for a missing key. The size fields stay zero until initDIPs or reinit runs, and both
 * recompute the whole set from one scale factor.
 */
package brain.analyzer;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.DisplayMetrics;

import com.belmeza.utils.Utils;

import java.util.ArrayList;

public class SettingsService {

	/**
	 * These strings are the stored key names, so renaming one orphans values already saved; the
	 * music flag key is spelled differently from its constant.
	 */
	private static final String SHAKE_ON = "SHAKE_ON", SOUND_ON = "SOUND_ON",
			MUSIC_ON = "MISIC_ON", VIBRATION_ON = "VIBRATION_ON",
			PROGRESS_SCORES = "PROGRESS_SCORES", BACKGROUND_COLOR = "BACKGROUND_COLOR";

	private static final String MUSIC_URI = "MUSIC_URI";
	

	/**
	 * Derived sizes shared statically; initDIPs and reinit write all of them together.
	 */
	public static float RADIUS_BALL_MEGAFACTOR,
			BIG_ELIPSE_SIZE,
			BIG_TEXT_SIZE, 
			REG_TEXT_SIZE;

	public static int BIG_ELIPSE_WIDTH, 
			REG_RADIUS, 
			E;
	

	public static int X_TEXT_OFFSET,
			Y_TEXT_OFFSET;
	
	public static void initDIPs(Activity activiti)
	{
		DisplayMetrics dim = new DisplayMetrics(); 
		activiti.getWindowManager().getDefaultDisplay().getMetrics(dim); 

		// Example: a screen factor of 1.0 gives 1.5 here, so BIG_ELIPSE_SIZE is 67.5,
		// BIG_TEXT_SIZE 60 and REG_TEXT_SIZE 52.5, while BIG_ELIPSE_WIDTH and REG_RADIUS are 52
		// after truncation and E is 9.
		RADIUS_BALL_MEGAFACTOR = Utils.getScreenMultFactor(activiti) * 1.5f;
		
		BIG_ELIPSE_SIZE = 45 * RADIUS_BALL_MEGAFACTOR;
		BIG_TEXT_SIZE = 40 * RADIUS_BALL_MEGAFACTOR;
		REG_TEXT_SIZE = RADIUS_BALL_MEGAFACTOR * 35f;

		BIG_ELIPSE_WIDTH = (int) (RADIUS_BALL_MEGAFACTOR * 35);
		REG_RADIUS = (int) (RADIUS_BALL_MEGAFACTOR * 35);
		E = (int) (RADIUS_BALL_MEGAFACTOR * 6);
		
		// The casts truncate toward zero: with REG_TEXT_SIZE 52.5, X_TEXT_OFFSET is -17 and
		// Y_TEXT_OFFSET is 19 (52.5 / 2.7 ≈ 19.44).
		X_TEXT_OFFSET = (int) (-REG_TEXT_SIZE / 3);
		Y_TEXT_OFFSET = (int) (REG_TEXT_SIZE / 2.7);

	}
	
	
	/**
	 * Uses the same formulas as initDIPs with a caller-chosen multiplier in place of 1.5, so
	 * reinit(a, 1.5f) gives the same sizes as initDIPs.
	 */
	public static void reinit(Activity activiti, float radiusMultFactor)
	{

		RADIUS_BALL_MEGAFACTOR = Utils.getScreenMultFactor(activiti) * radiusMultFactor;
		
		BIG_ELIPSE_SIZE = 45 * RADIUS_BALL_MEGAFACTOR;
		BIG_TEXT_SIZE = 40 * RADIUS_BALL_MEGAFACTOR;
		REG_TEXT_SIZE = RADIUS_BALL_MEGAFACTOR * 35f;

		BIG_ELIPSE_WIDTH = (int) (RADIUS_BALL_MEGAFACTOR * 35);
		REG_RADIUS = (int) (RADIUS_BALL_MEGAFACTOR * 35);
		E = (int) (RADIUS_BALL_MEGAFACTOR * 6);
		
		X_TEXT_OFFSET = (int) (-REG_TEXT_SIZE / 3);
		Y_TEXT_OFFSET = (int) (REG_TEXT_SIZE / 2.7);

	}

	private static final String PREFS_NAME = "bla_sexspecialist_settings";

	private static final String GIVEN_ANSWERS = "given_answers", SCORE_BUTTON_HIT_COUNT = "SCORE_BUTTON_HIT_COUNT";

	private static final String FIRST = "first", SECOND = "second",
			THIRD = "third", SUCCESS_COUNT = "success_count", TRIES = "tries";

	private static final String BALLS = "index_message";
	
	public static final String PRODUCT_ATTEMPTS = "increase_attempt";
	
	public static final String PRODUCT_TIME = "increase_time";
	
	public static final String PRODUCT_NO_ADS = "no_ads";
	
	public static final String GAME_PLAYED = "FIRST_START";
	
	public static final String PERSISTENSE_INITIALIZED = "PERSISTENSE_INITIALIZED";

	private static final String LAST_RESULT_AGE = "LAST_RESULT_AGE";

	private static SettingsService sInstance;

	private SharedPreferences mSettings;

	private SettingsService(Context c) {
		mSettings = c.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}


	/**
	 * Only the first caller's context is used to open the preferences; later calls ignore their
	 * argument and return the same instance.
	 */
	public static SettingsService getInstance(Context c) {
		
		if (sInstance == null)
			sInstance = new SettingsService(c);
		return sInstance;
	}

	public int getBalls() {
		// Defaults to 3 until saveBalls stores a value.
		return mSettings.getInt(BALLS, 3);
	}

	public void saveBalls(int balls) {
		SharedPreferences.Editor editor = mSettings.edit();
		editor.putInt(BALLS, balls);
		editor.commit();
	}	
	
	public boolean getProductState(String id) {
		// Product flags are stored under a fixed prefix joined to the id and read as false when
		// absent.
		return mSettings.getBoolean("_111_222_222" + id, false);
	}	
	
	public void setFavoriteMessage(int index, boolean isFave) {
		SharedPreferences.Editor editor = mSettings.edit();
		// The key is the index as a decimal string with 1 or 0 as value, so index 7 is stored
		// under key "7"; an index never saved reads as not favourite.
		editor.putInt("" + index, isFave ? 1 : 0);
		editor.commit();
	}
	
	public boolean isMessageFavorite(int index) {
		return mSettings.getInt("" + index, 0) == 1;
	}

	public void saveAnswers(String answers) {
		SharedPreferences.Editor editor = mSettings.edit();
		editor.putString(GIVEN_ANSWERS, answers);
		editor.commit();
	}

	public String loadAnswers() {
		return mSettings.getString(GIVEN_ANSWERS, "");
	}

	/**
	 * All three counts are written in one commit and read back by getFailedBalls in the same
	 * order, each defaulting to 0.
	 */
	public void saveFailedBalls(int firstBalls, int secondBalls, int thirdBalls) {
		SharedPreferences.Editor editor = mSettings.edit();
		editor.putInt(FIRST, firstBalls);
		editor.putInt(SECOND, secondBalls);
		editor.putInt(THIRD, thirdBalls);
		editor.commit();
	}

	public int[] getFailedBalls() {
		return new int[] { mSettings.getInt(FIRST, 0),
				mSettings.getInt(SECOND, 0), mSettings.getInt(THIRD, 0) };
	}

	public int loadSuccessCount() {
		return mSettings.getInt(SUCCESS_COUNT, 0);
	}

	public int getTries() {
		return mSettings.getInt(TRIES, 0);
	}

	public void saveTries(int trys) {
		SharedPreferences.Editor editor = mSettings.edit();
		editor.putInt(TRIES, trys);
		editor.commit();
	}

	public int getBgkColor() {
		// The default matches the colour SettingsActivity opens ColorPickerDialog with.
		return mSettings.getInt(BACKGROUND_COLOR, Color.rgb(0x6d, 0x84, 0xb4));
	}

	public int getScoreButtonHitCount() {
		return mSettings.getInt(SCORE_BUTTON_HIT_COUNT, 0);
	}

	public void saveScoreButtonHitCount(int count) {
		SharedPreferences.Editor editor = mSettings.edit();
		editor.putInt(SCORE_BUTTON_HIT_COUNT, count);
		editor.commit();
	}

	public void saveBgkColor(int localColor) {
		SharedPreferences.Editor editor = mSettings.edit();
		editor.putInt(BACKGROUND_COLOR, localColor);
		editor.commit();
	}

	public void saveSoundOn(boolean playSound) {
		SharedPreferences.Editor editor = mSettings.edit();
		editor.putBoolean(SOUND_ON, playSound);
		editor.commit();
	}

	public void saveMusicOn(boolean musicOn) {
		SharedPreferences.Editor editor = mSettings.edit();
		editor.putBoolean(MUSIC_ON, musicOn);
		editor.commit();
	}

	public void saveVibrationOn(boolean vibrationOn) {
		SharedPreferences.Editor editor = mSettings.edit();
		editor.putBoolean(VIBRATION_ON, vibrationOn);
		editor.commit();
	}

	public void saveShakeOn(boolean shakeOn) {
		SharedPreferences.Editor editor = mSettings.edit();
		editor.putBoolean(SHAKE_ON, shakeOn);
		editor.commit();
	}

	/**
	 * Sound, vibration and shake default to on and music to off until a value is saved.
	 */
	public boolean isSoundOn() {
		return mSettings.getBoolean(SOUND_ON, true);
	}

	public boolean isMusicOn() {
		return mSettings.getBoolean(MUSIC_ON, false);
	}

	public boolean isVibrationOn() {
		return mSettings.getBoolean(VIBRATION_ON, true);
	}

	public boolean isShakeOn() {
		return mSettings.getBoolean(SHAKE_ON, true);
	}

	public String getMusicUri() {
		// Returns an empty string until saveMusicUri stores one.
		return mSettings.getString(MUSIC_URI, "");
	}

	public void saveMusicUri(String uri) {
		SharedPreferences.Editor editor = mSettings.edit();
		editor.putString(MUSIC_URI, uri);
		editor.commit();
	}

	/**
	 * Scores build up in a single semicolon-separated string: starting from empty, adding 12.5 and
	 * then 3 stores "12.5;3.0".
	 */
	public void addProgressScore(double score) {

		SharedPreferences.Editor editor = mSettings.edit();
		String stringSources = mSettings.getString(PROGRESS_SCORES, "");
		if (stringSources.length() > 0) {
			stringSources += ";" + String.valueOf(score);
		} else {
			stringSources = String.valueOf(score);
		}
		editor.putString(PROGRESS_SCORES, stringSources);

		editor.commit();
	}
	
	public void saveLastResultAge(String value){
		SharedPreferences.Editor editor = mSettings.edit();
		editor.putString(LAST_RESULT_AGE, value);
		editor.commit();		
	}
	
	public String getLastResultAge(){
		// The default text is returned until saveLastResultAge stores a value.
		return mSettings.getString(LAST_RESULT_AGE, "Your age of brain is unknown");		
	}

	public void clearScores() {
		SharedPreferences.Editor editor = mSettings.edit();
		// Storing an empty string rather than removing the key makes getProgressScore return an
		// empty list.
		editor.putString(PROGRESS_SCORES, "");

		editor.commit();
	}

	public ArrayList<Double> getProgressScore() {

		ArrayList<Double> retVal = new ArrayList<Double>();
		String stringSources = mSettings.getString(PROGRESS_SCORES, "");
		if (stringSources.length() > 0) {
			// Each entry is parsed on its own; one that fails to parse is dropped and the rest are
			// kept in stored order.
			String[] arrScores = stringSources.split(";");
			if (arrScores != null) {
				for (String score : arrScores) {
					try {
						Double dblScore = Double.parseDouble(score);
						retVal.add(dblScore);
					} catch (NumberFormatException ex) {
						// skip not parseable numbers
					}
				}
			}

		}
		return retVal;
	}
	
	public void incrementGameLaunched()
	{
		// Read, increment and commit: on first use the count goes from the default 0 to 1.
		int last = mSettings.getInt(GAME_PLAYED, 0);
		SharedPreferences.Editor editor = mSettings.edit();
		++last;
		editor.putInt(GAME_PLAYED, last);
		editor.commit();
	}
	
	public int getLaunchedCount()
	{
		return mSettings.getInt(GAME_PLAYED, 0);
	}

}
