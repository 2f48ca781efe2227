/*
 * Base activity that decides once, at creation, whether ads are removed, from a stored "no_ads"
 * profile property or a SettingsService product state; on window focus it then either creates the
 * ad view or hides the ad layout, and it destroys the ad view with the activity.
 */
package brain.analyzer;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import brain.age.analyzer.R;

import com.belmeza.utils.Utils;
import com.zenderex.pm.DBProfileManager;
import com.google.ads.AdView;

public class DefaultActivity extends Activity
{
	private AdView adView = null;
	protected boolean removeAds;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		DBProfileManager mDbProfileManager = new DBProfileManager(this);
		removeAds = mDbProfileManager.getProperty("no_ads") != null
						|| SettingsService.getInstance(getApplicationContext()).getProductState("no_ads");
		mDbProfileManager.close();
	}

	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		// The ad view is created only on the first focus gain; later focus changes keep the same
		// one.
		if(!removeAds)
		{
			if(adView == null)
				adView = Utils.initAdView(this);

		}
		else
		{

			// findViewById returns null when the current layout has no adView container, and the
			// hide is then skipped.
			LinearLayout adLayout = (LinearLayout) findViewById(R.id.adView);
			if(adLayout != null)
				adLayout.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();

	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}
	@Override
	protected void onDestroy()
	{
		if(adView != null)
			adView.destroy();
		super.onDestroy();
	}

}
