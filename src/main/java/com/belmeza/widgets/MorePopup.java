/*
 * Popup that gives PopupButton a share button and a store-search button, with an info icon and a
 * magnify animation for its control. Both click handlers act through the parent activity and
 * unlock an achievement with AchievementManager.
 */
package com.belmeza.widgets;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;

import brain.age.analyzer.R;

import com.belmeza.utils.AchievementManager;

import java.util.ArrayList;
import java.util.List;

public class MorePopup extends PopupButton
{
	public MorePopup(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public MorePopup(Context context)
	{
		super(context);
	}

	@Override
	public List<Button> getButtons()
	{
		// Share is added first, so PopupButton, which reveals the list from its end, shows the
		// store-search button first.
		List<Button> buttons = new ArrayList<Button>();

		Button btnMoreGames = new Button(getContext());
		btnMoreGames.setBackgroundResource(R.drawable.ic_donwload);
		btnMoreGames.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				AchievementManager.unsyncUnlock(parent, AchievementManager.MORE_APPS);
				// Opens a store search through a generic VIEW intent; parent must be set through
				// setParent before any click.
				parent.startActivity(new Intent("android.intent.action.VIEW",
						Uri
								.parse("market://search?q=pub:\"Example Puzzle Works\"")));
			}
		});

		Button btnShare = new Button(getContext());
		btnShare.setBackgroundResource(R.drawable.ic_menu_share_holo_dark);
		btnShare.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				parent.startActivity(createShareIntent());
				AchievementManager.unsyncUnlock(parent, AchievementManager.CROSSROADS);
			}
		});
		buttons.add(btnShare);
		buttons.add(btnMoreGames);
		return buttons;
	}

	@Override
	public Button getControlButton()
	{
		Button controlButton = new Button(getContext());
		controlButton.setBackgroundResource(R.drawable.ic_info);
		return controlButton;
	}

	@Override
	public Animation getControlAnimation()
	{
		return AnimationUtils.loadAnimation(getContext(), R.anim.magnify);
	}

	/**
	 * Sends plain text: the app name as subject and a store details link for this package as the
	 * body, wrapped in a chooser titled Share.
	 */
	public Intent createShareIntent()
	{
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, getContext().getString(
				com.zenderex.pm.R.string.app_name));
		intent.putExtra(Intent.EXTRA_TEXT,
				"https://market.android.com/details?id="
						+ getContext().getPackageName());
		return Intent.createChooser(intent, "Share");
	}
}
