/*
 * Vibrates the device for a given time when vibration is on in SettingsService, through one shared
 * instance that holds the system Vibrator.
 */
package com.belmeza.utils;

import android.content.Context;
import android.os.Vibrator;

import brain.analyzer.SettingsService;

public class VibratorManager
{
	
	/**
	 * Durations in milliseconds, meant for vibrate.
	 */
	public static final long SHORT = 30;
	public static final long LONG = 200;

    private static VibratorManager instance;
    
    protected Vibrator vibrator;
    protected SettingsService settingsService;

    /**
     * The first caller's context builds the instance; later contexts are ignored.
     */
    public static VibratorManager getInstance(Context c) {
        if (instance == null) {
            instance = new VibratorManager(c);
        }
        return  instance;
    }

    private VibratorManager(Context c) {
        vibrator = (Vibrator) c.getSystemService(Context.VIBRATOR_SERVICE);
        settingsService = SettingsService.getInstance(c);
    }
    
    public void vibrate(long milliseconds) {
        // The setting is read on every call, so a change applies to the next vibration.
        if(settingsService.isVibrationOn()) {
        	vibrator.vibrate(milliseconds);
        }
    }
    
}
