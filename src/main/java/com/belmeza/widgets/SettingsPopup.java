/*
 * Settings popup for PopupButton with buttons for sound, user profiles and a music picker, and a
 * control button with a rotate animation. Its buttons read and write the sound setting through
 * SettingsService and start activities through the parent activity.
 */
package com.belmeza.widgets;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;

import brain.age.analyzer.R;
import brain.analyzer.SettingsService;

import com.belmeza.utils.SoundManager;
import com.zenderex.pm.ProfileListActivity;

import java.util.ArrayList;
import java.util.List;

public class SettingsPopup extends PopupButton
{
	public SettingsPopup(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public SettingsPopup(Context context)
	{
		super(context);
	}

	/**
	 * Request code for the audio picker; the parent activity's onActivityResult receives the
	 * chosen audio under this value.
	 */
	public static final int PICKUP_RINGTONE_ACTIVITY = 100;

	@Override
	public List<Button> getButtons()
	{
		final SettingsService settings = SettingsService.getInstance(getContext());
		final SoundManager soundManager = SoundManager.getInstance(getContext());
		List<Button> buttons = new ArrayList<Button>();

		Button btnMusic = new Button(getContext());
		btnMusic.setBackgroundResource(R.drawable.ic_music);
		btnMusic.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("audio/*");
				parent.startActivityForResult(Intent.createChooser(intent,
						"Select music"), PICKUP_RINGTONE_ACTIVITY);
			}
		});

		final Button btnSound = new Button(getContext());
		// The icon shows the stored setting as it is when the buttons are built.
		if (settings.isSoundOn())
		{
			btnSound.setBackgroundResource(R.drawable.ic_sound_on_48);
		}
		else
		{
			btnSound.setBackgroundResource(R.drawable.ic_sound_off);
		}
		btnSound.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				// Flips the stored setting, then reads it back to pick the icon; turning sound off
				// also stops the background music.
				settings.saveSoundOn(!settings.isSoundOn());
				if (settings.isSoundOn())
				{
					btnSound.setBackgroundResource(R.drawable.ic_sound_on_48);
				}
				else
				{
					btnSound.setBackgroundResource(R.drawable.ic_sound_off);
					soundManager.stopBG();
				}
				// The press sound is requested after the setting change, in both branches.
				soundManager.playSound(SoundManager.BUTTON_PRESSED, -1f);
			}
		});

		Button btnUsers = new Button(getContext());
		btnUsers.setBackgroundResource(R.drawable.users_icon);
		btnUsers.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				parent.startActivity(new Intent(getContext(),
						ProfileListActivity.class));
			}
		});

		// Music is last in the list, so it is the first button revealed when the popup expands.
		buttons.add(btnSound);
		buttons.add(btnUsers);
		buttons.add(btnMusic);
		return buttons;
	}

	@Override
	public Button getControlButton()
	{
		Button controlButton = new Button(getContext());
		controlButton.setBackgroundResource(R.drawable.ic_settings);
		return controlButton;
	}

	@Override
	public Animation getControlAnimation()
	{
		return AnimationUtils.loadAnimation(getContext(), R.anim.rotate_me);
	}
}
