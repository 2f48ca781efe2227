/*
 * Lets the user change sound, music and vibration preferences, each saved at once through the
 * shared SettingsService, and pick a background track. The toggles start from the stored values in
 * onCreate. Every click then animates the control, plays the button sound and writes the new
 * state. Picking music stops playback and opens a system chooser for audio content. When a URI
 * comes back, it is stored and playback restarts if music is enabled.
 */
package brain.analyzer;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ToggleButton;

import brain.age.analyzer.R;

import com.belmeza.utils.SoundManager;

public class SettingsActivity extends DefaultActivity implements OnClickListener {

	protected Animation anim = null;
	/**
	 * Request code that onActivityResult matches to recognise the audio chooser's result.
	 */
	private static final int PICKUP_RINGTONE_ACTIVITY = 100;
	protected SettingsService	settingsService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_activity);
		// Loaded once and reused by onClick for every pressed control.
		anim = AnimationUtils.loadAnimation(this, R.anim.magnify);
		settingsService = SettingsService.getInstance(getApplicationContext());
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		Button btnSelectMusic = (Button)findViewById(R.id.btnSelectMusic);
		btnSelectMusic.setOnClickListener(this);
		
		ToggleButton togglePlaySound = (ToggleButton) findViewById(R.id.togglePlaySound);
		togglePlaySound.setOnClickListener(this);
		// Each toggle shows the stored preference, so first-run defaults apply: sound and
		// vibration on, music off.
		togglePlaySound.setChecked(settingsService.isSoundOn());
		
		ToggleButton toggleMusic = (ToggleButton) findViewById(R.id.toggleMusic);
		toggleMusic.setOnClickListener(this);
		toggleMusic.setChecked(settingsService.isMusicOn());
		
		ToggleButton toggleVibration = (ToggleButton) findViewById(R.id.toggleVibration);
		toggleVibration.setOnClickListener(this);
		toggleVibration.setChecked(settingsService.isVibrationOn());
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	protected static final int SELECT_COLOR_DOIALOG = 101;
	
	/**
	 * Only stores the picked colour through SettingsService.
	 */
	protected ColorPickerDialog.OnColorChangedListener colorListener = new ColorPickerDialog.OnColorChangedListener()
	{
		@Override
		public void colorChanged(int color) {
			settingsService.saveBgkColor(color);
		}
	};
	
	@Override
	protected Dialog onCreateDialog(int id)
	{
		switch(id)
		{
		case SELECT_COLOR_DOIALOG:
			// The picker starts from the same colour that getBgkColor returns when none has been
			// saved.
			return new ColorPickerDialog(this, colorListener, Color.rgb(0x6d, 0x84, 0xb4));
		default:
			return super.onCreateDialog(id);
		}
	}

	@Override
	public void onClick(View v) {
		v.startAnimation(anim);
		// Played before the switch, so every control gives feedback even when its id matches no
		// case.
		SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.BUTTON_PRESSED, 0.0F);
		switch (v.getId()) {
		case R.id.togglePlaySound:
			settingsService.saveSoundOn(((ToggleButton)v).isChecked());
			// A second playback follows the save, after the new sound preference has been stored.
			SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.BUTTON_PRESSED, 0.0F);
			break;
		case R.id.toggleVibration:
			settingsService.saveVibrationOn(((ToggleButton)v).isChecked());
			break;
		case R.id.btnSelectMusic:
			// Background music stops before the chooser opens; onActivityResult restarts it when
			// music is on.
			SoundManager.getInstance(getApplicationContext()).stopBG();
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
	        intent.setType("audio/*");
			
	        startActivityForResult(Intent.createChooser(intent, "Select music"), PICKUP_RINGTONE_ACTIVITY);
			
			break;
		case R.id.toggleMusic:
			boolean checked = ((ToggleButton)v).isChecked();
			settingsService.saveMusicOn(checked);
			// Playback follows the toggle's new checked state, which has already been saved.
			if (checked)
			{
				SoundManager.getInstance(getApplicationContext()).playBgSound();			
			}
			else
			{
				SoundManager.getInstance(getApplicationContext()).stopBG();
			}
			break;
		}
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than RESULT_OK restarts background music when it is switched on and
		// leaves the stored URI unchanged.
		if (resultCode != RESULT_OK)
		{
			if (settingsService.isMusicOn())
				SoundManager.getInstance(getApplicationContext()).playBgSound();
			return;
		}
		
		// A successful result with no data URI, or with another request code, changes nothing;
		// after the chooser, this leaves music stopped even when it is switched on.
		if (requestCode == PICKUP_RINGTONE_ACTIVITY && data != null && data.getData() != null)
		{
			String value = data.getData().toString();
			if (value != null)
			{
				settingsService.saveMusicUri(value);
				// Playback is stopped and restarted only when music is on; otherwise the URI is
				// just stored.
				if (settingsService.isMusicOn())
				{
					SoundManager.getInstance(getApplicationContext()).stopBG();
					SoundManager.getInstance(getApplicationContext()).playBgSound();
				}
			}
		}
	}
	
	
}
