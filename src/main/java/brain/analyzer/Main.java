/*
 * Sends every menu button to one click handler, which starts the next screen. The two game buttons
 * differ only in the MODE extra given to FrameActivity. The shared SoundManager background track
 * follows Main's life: it starts at create when music is on, restarts when a track is picked
 * through the settings popup's result, and stops on destroy. Because onResume re-reads the saved
 * tries, Continue follows a game saved or finished on another screen.
 */
package brain.analyzer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import brain.age.analyzer.R;

import com.belmeza.utils.SoundManager;
import com.belmeza.utils.Utils;
import com.belmeza.widgets.MorePopup;
import com.belmeza.widgets.SettingsPopup;

/**
 * Launcher screen: new game, continue, training, settings and friends, with the settings and more
 * popups.
 */
public class Main extends DefaultActivity implements View.OnClickListener
{
	/**
	 * Games finished since the app started; FrameActivity counts them.
	 */
	public static int gamesInRowCount = 0;

	/**
	 * Fetched once in onCreate, after setContentView; onResume and onActivityResult depend on it
	 * being set.
	 */
	private SettingsService mSettings;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The font must be loaded before the layout's buttons are made.
		Utils.init(this);
		setContentView(R.layout.main);
		mSettings = SettingsService.getInstance(getApplicationContext());

		findViewById(R.id.btn_new_game).setOnClickListener(this);
		findViewById(R.id.btn_continue).setOnClickListener(this);
		findViewById(R.id.btn_training).setOnClickListener(this);
		findViewById(R.id.btn_settings).setOnClickListener(this);
		findViewById(R.id.btn_friends).setOnClickListener(this);
		((SettingsPopup) findViewById(R.id.settings_popup)).setParent(this);
		((MorePopup) findViewById(R.id.more_popup)).setParent(this);

		// Music starts only here, not in onResume, so coming back from another screen does not
		// start the track again.
		if(mSettings.isMusicOn())
			SoundManager.getInstance(getApplicationContext()).playBgSound();
	}

	@Override
	public void onClick(View v)
	{
		// An id not listed here does nothing.
		switch(v.getId())
		{
			case R.id.btn_new_game:
				startGame(Utils.MODE.START);
				break;
			case R.id.btn_continue:
				startGame(Utils.MODE.CONTINUE);
				break;
			case R.id.btn_training:
				startActivity(new Intent(this, TrainingFrameActivity.class));
				break;
			case R.id.btn_settings:
				startActivity(new Intent(this, SettingsActivity.class));
				break;
			case R.id.btn_friends:
				startActivity(new Intent(this, FriendsList.class));
				break;
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Continue is offered only for a saved game with tries left.
		findViewById(R.id.btn_continue).setEnabled(mSettings.getTries() > 0);
	}

	/**
	 * MainTest expects MODE 0 from new game and 1 from continue. Other screens get no MODE extra.
	 */
	private void startGame(int mode)
	{
		Intent intent = new Intent(this, FrameActivity.class);
		intent.putExtra("MODE", mode);
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// The settings popup's music button asks for this result.
		if(requestCode == SettingsPopup.PICKUP_RINGTONE_ACTIVITY && resultCode == RESULT_OK && data != null
						&& data.getData() != null)
		{
			// The URI is saved even with music off. The track restarts only when music is on, so a
			// pick made while music is off is heard once music is turned on.
			mSettings.saveMusicUri(data.getData().toString());
			if(mSettings.isMusicOn())
			{
				SoundManager.getInstance(getApplicationContext()).stopBG();
				SoundManager.getInstance(getApplicationContext()).playBgSound();
			}
		}
	}

	@Override
	protected void onDestroy()
	{
		// The track is stopped before super.onDestroy. MainTest checks that the player has stopped
		// once Main is destroyed.
		SoundManager.getInstance(getApplicationContext()).stopBG();
		super.onDestroy();
	}
}
