/*
 * Plays the app's short sound effects through a SoundPool and an optional looping background track
 * through a MediaPlayer, all from one shared instance. Building the instance loads seven clips
 * into the pool and maps each sound constant, plus key 1, to its pool sample id. playSound and
 * playLoopedSound look up that id and record the returned stream id, so stopSound and stopAll can
 * stop the stream later. The track only exists once playBgSound has created it, and startBG and
 * stopBG act on that player. cleanup releases everything and clears the singleton, so the next
 * getInstance builds a fresh one.
 */
package com.belmeza.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.text.TextUtils;

import brain.age.analyzer.R;
import brain.analyzer.SettingsService;

import java.util.HashMap;
import java.util.Set;

public class SoundManager
{
	/**
	 * Keys into mSoundPoolMap. Key 1 is loaded too but has no constant.
	 */
	public static final int SHOW_ERROR = 2; 
	public static final int RIGHT_TOUCH = 3;
	public static final int LEVEL_FAILED = 4;
	public static final int BUTTON_PRESSED = 5;
	public static final int START_LEVEL = 6;
	public static final int SHORT_BEEP = 7;
	
	private static SoundManager _instance;
    private SoundPool mSoundPool;
    /**
     * Maps each sound key to the sample id that SoundPool.load returned.
     */
    private HashMap<Integer, Integer> mSoundPoolMap;
    // Stream id of each sound's last play, which stop() needs.
    private HashMap<Integer, Integer> mStreamMap = new HashMap<Integer, Integer>();
    private AudioManager  mAudioManager;
    private Context mContext;
    private MediaPlayer mediaPlayer;
    private SettingsService mSettingService;
 
    private SoundManager(Context theContext) {
        init(theContext);
        mSettingService = SettingsService.getInstance(theContext);
    }
 
    /**
     * Synchronized so two threads cannot build two pools. Only the first caller's context is kept;
     * later contexts are ignored.
     */
    public static synchronized SoundManager getInstance(Context theContext) { 
        if(_instance == null) _instance = new SoundManager(theContext);
        return _instance;
    }
 
    private void init(Context theContext)
    {
        mContext = theContext;
        // At most four sounds play at once, on the music stream.
        mSoundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
        mSoundPoolMap = new HashMap<Integer, Integer>();
        mAudioManager = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
        loadSounds();
    }
 
    /**
     * Only the last stream recorded for each sound is stopped. The background track is paused
     * rather than stopped, so startBG can resume it.
     */
    public void stopAll() {
    	Set<Integer> ids = mSoundPoolMap.keySet();
    	for(Integer id : ids) {
    		stopSound(id);
    	}
    	if(mediaPlayer != null) {
    		mediaPlayer.pause();
    	}
    }
    
    /**
     * The catch covers a player that playBgSound never created, and any state error from the
     * player.
     */
    public void startBG() {
    	try {
            mediaPlayer.start();
    	} catch (Exception ignore){}
    }
    
    public void stopBG() {
    	try {
            mediaPlayer.stop();
    	} catch (Exception ignore){}
    }
    /**
     * SoundPool loads these samples asynchronously, so a play right after construction may find a
     * sample not yet ready.
     */
    private void loadSounds() {
        mSoundPoolMap.put(1, mSoundPool.load(mContext, R.raw.bang_1, 1));
        mSoundPoolMap.put(SHOW_ERROR, mSoundPool.load(mContext, R.raw.button_error, 1));
        mSoundPoolMap.put(RIGHT_TOUCH, mSoundPool.load(mContext, R.raw.button_lucky, 1));
        mSoundPoolMap.put(LEVEL_FAILED, mSoundPool.load(mContext, R.raw.disluck, 1));
        mSoundPoolMap.put(BUTTON_PRESSED, mSoundPool.load(mContext, R.raw.beep7, 1));
        mSoundPoolMap.put(START_LEVEL, mSoundPool.load(mContext, R.raw.start_level, 1));
        mSoundPoolMap.put(SHORT_BEEP, mSoundPool.load(mContext, R.raw.short_beep, 1));
    }
 
    public void playSound(int index, float speed)
    {
    	if(mSettingService.isSoundOn()) {
	        float streamVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	        // Turns the music volume into a 0 to 1 fraction. For example, level 7 of a maximum of
	        // 15 plays at about 0.47.
	        streamVolume = streamVolume / mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	        // An index with no loaded sample makes get return null, and unboxing that throws.
	        mStreamMap.put(index, mSoundPool.play(mSoundPoolMap.get(index), streamVolume, streamVolume, 1, 0, speed));
    	}
    }
    
    /**
     * Loops with no end (loop -1) at normal rate and does not check the sound setting. It runs
     * until stopSound or stopAll.
     */
    public void playLoopedSound(int index)
    {
        float streamVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        streamVolume = streamVolume / mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        mStreamMap.put(index, mSoundPool.play(mSoundPoolMap.get(index), streamVolume, streamVolume, 1, -1, 1f));
    }
 
    public void stopSound(int index)
    {
        Integer streamId = mStreamMap.get(index);
        if (streamId != null) mSoundPool.stop(streamId);
    }
 
    public void cleanup()
    {
    	if(mediaPlayer != null) {
    		mediaPlayer.stop();
    		mediaPlayer.release();
    	}
        // The pool is nulled here, so this instance cannot play again. Later callers get a new one
        // from getInstance.
        mSoundPool.release();
        mSoundPool = null;
        mSoundPoolMap.clear();
        mAudioManager.unloadSoundEffects();
        _instance = null;
     
    }


	public void playBgSound()
	{
		
	    // The track starts only when sound is on and a music URI is saved.
	    if(mSettingService.isSoundOn() && !TextUtils.isEmpty(mSettingService.getMusicUri()))  {

	        String pathStr = mSettingService.getMusicUri();
	        Uri uri = null;
	        if(pathStr != null)
	            uri = Uri.parse(mSettingService.getMusicUri());
	        
	        if (uri != null) { 
	        	
	        	// MediaPlayer.create returns null when the URI cannot be prepared, and then no
	        	// track plays.
	        	mediaPlayer = MediaPlayer.create(mContext, uri);
	        	if (mediaPlayer != null) {
	        		mediaPlayer.setLooping(true);
	        		mediaPlayer.start();
	        	}
	        } 
	        
	    }
		
	}
    
}
