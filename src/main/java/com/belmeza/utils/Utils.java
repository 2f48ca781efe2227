/*
 * Static helpers for the game screens: loading the marker font, scattering cells that do not
 * overlap, scaling to screen height, turning a fractional age into years, months and days, adding
 * a banner ad, and posting a score to Facebook. TF1 stays null until init has run. Both
 * submitFBAge overloads post to the me/scores endpoint. One reads the best score from
 * DBProfileManager and the other takes the value directly. Neither posts without an active session
 * holding publish_actions.
 */
package com.belmeza.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.LinearLayout;

import brain.age.analyzer.R;
import brain.analyzer.Cell;

import com.zenderex.pm.DBProfileManager;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphObject;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Random;

import org.json.JSONObject;

public class Utils
{

	/**
	 * Publisher id given to each AdView that initAdView creates.
	 */
	public static final String COMERCICAL_PUB_ID = "YOUR_ADMOB_PUBLISHER_ID";
	public static final String HOUSE_PUB_ID = "YOUR_HOUSE_ADMOB_PUBLISHER_ID";
	
	public static Typeface TF1;
	
	private static boolean init = false;

	private static final DisplayMetrics metrics = new DisplayMetrics();
	private static boolean metricInit = false;
	
	private static String[] messages;
	private final static HashSet<String> keywords = new HashSet<String>();
	
	public static boolean isMessagesInit() {
		return init;
	}

	public static class MODE
	{
		public final static int START = 0;
		public final static int CONTINUE = 1;
	}

	public static class Action
	{
		public static final int ALL = 0;
		public static final int CONTINIUE = 1;
		public static final int RANDOM = 2;
	}

	/**
	 * Must run before any view reads TF1. Each call loads the font from assets again.
	 */
	public static void init(Context c) {
		TF1 = Typeface.createFromAsset(c.getAssets(), "fonts/marker.ttf");
	}

	/**
	 * Places up to count cells at random positions that keep at least delta apart;
	 * gives up after 50 collisions.
	 */
	public static Cell[] getCells(int minX, int minY, int maxX, int maxY, int radius, int delta, int count) {
		// Seeded with the clock, so two calls in the same millisecond give the same layout.
		Random r = new Random(System.currentTimeMillis());
		
		ArrayList<Cell> cells = new ArrayList<Cell>();
		// Width and height of the area. nextInt throws unless each is positive, so max must exceed
		// min on both axes.
		final int mX = maxX - minX;
		final int mY = maxY - minY;
		
		int fault = 0;
		// Stops once count cells are placed or after 50 rejected positions. fault never resets, so
		// the result can hold fewer cells than asked for.
		while (count > 0 && fault < 50) {
			int x = r.nextInt(mX);
			int y = r.nextInt(mY);

			boolean notCollided = true;
			x += minX;
			y += minY;
			// Squared distances avoid a square root. With delta 40, points 30 and 20 apart give
			// 900 + 400 = 1300 <= 1600, which counts as a collision.
			for(Cell cell : cells) 
				if ((cell.x - x) * (cell.x - x) + (cell.y - y) * (cell.y - y) <= delta * delta) {
					notCollided = false;
					break;
				}
			if (notCollided) {
			    cells.add(new Cell(x, y, radius));
			    count--;
			} else {
				fault++;
				Log.d("Barin Age Test", "Collision in generating balls");
			}
		}
		
		// The array length is the number of cells actually placed, which can be zero.
		Cell[] res = new Cell[cells.size()];
		return cells.toArray(res);
	}
	
	public static float getScreenMultFactor(Activity c) {
		// Display height over an 800-pixel reference. A display 1280 tall gives 1.6.
		return c.getWindowManager().getDefaultDisplay().getHeight() / 800.0f;
	}
	
	public static String formatAge(double newAge, Resources r) {
        // Converts the fractional year to days, truncated. For 32.5, 0.5 * 365 gives 182.
        int ageFrac = (int)((newAge - (int)newAge) * 365);
        // 182 / 30 gives 6 months and 182 % 30 gives 2 days, so the text reads 32 years 6 months 2
        // days. Months are clamped to 1..11 and a day count of 0 shows as 1, so neither part ever
        // reads zero.
        int months = ageFrac / 30;
        if (months <= 0) months = 1;
        if (months > 11) months = 11;
        int days = ageFrac % 30;
        if(days == 0) days = 1;
        return (int)newAge + " " + r.getString(R.string.result_years) + " " + months + " " + r.getString(R.string.result_months) + " " + days + " " + r.getString(R.string.result_days);
	}

	public static AdView initAdView(Activity activity) {
    	LinearLayout layout = (LinearLayout) activity.findViewById(R.id.adView);
        AdView adView;
    	// Screens without an adView container get null back and no ad.
    	if(layout == null) {
    		adView = null;
    	} else {
	    	AdSize addSize = getPrefferedAdSize(activity);
	    	
	        adView = new AdView(activity, addSize, COMERCICAL_PUB_ID);

	        layout.addView(adView);
	    	
	        AdRequest request = new AdRequest();
	        // The listed devices and the emulator receive test ads instead of live ones.
	        request.addTestDevice("826E3B77A45C5ED7CC7DA2209860B906");
	        request.addTestDevice("6C9F40AB4E8E79BD75F66699C2A1DFA1");
	        request.addTestDevice("B764372E144118E00DB46D9487296666");
	        request.addTestDevice("5189E55F71391FC8C656D82C2A75BBC8");
	        request.addTestDevice(AdRequest.TEST_EMULATOR);
	        request.addTestDevice("AE563AB9AC835A1AE6034091A53CDAEC");
	        request.addTestDevice("961990C2C391194DF58DDF1D28DE9189");
	        request.addTestDevice("5E8F0C3672303CA4F45EE3C88B64B453");
	        
	        adView.loadAd(request);
    	}
        return adView;
	}
	
	public static AdSize getPrefferedAdSize(Activity activity) {
		// Always a banner, whatever the activity.
		return AdSize.BANNER;
	}


	/**
	 * Posts the player's best stored score to Facebook as the user's score.
	 */
	public static void submitFBAge(Context c) {
		Session session = Session.getActiveSession();
		if (session != null && session.getPermissions().contains("publish_actions")){
		    try {
	            
	            DBProfileManager dbManager = new DBProfileManager(c);
	            String bestResult = dbManager.getBestScore();
	            dbManager.close();
	            
	            int intBestResult = 0;
	            if(bestResult != null) {
	                try {
	                    // The stored best score may hold a fraction, and it is truncated: "41.7"
	                    // posts 41. A parse failure leaves 0, which skips the post.
	                    intBestResult = (int) Double.parseDouble(bestResult);
	                } catch (Exception ignore) {}
	            }
        	    // make the API call
	        	if (intBestResult > 0) {
                    JSONObject json = new JSONObject();
                    json.put("score", intBestResult);
                    GraphObject o = GraphObject.Factory.create(json);
        	        // Runs asynchronously. The empty callback discards the response.
        	        Request.executePostRequestAsync(
			                    session,
			                    "me/scores",
			                    o,
			                    new Request.Callback() {
								@Override
			                    public void onCompleted(Response response) {
								}
			                    }
		        			);
            	} 
		    } catch (Exception ignore) {
		    }
		    
		}
	}
	

	/**
	 * Posts the given value as is. Values of 0 or below are skipped, and any exception from
	 * building the request is swallowed.
	 */
	public static void submitFBAge(int age) {
		Session session = Session.getActiveSession();
		if (session != null && session.getPermissions().contains("publish_actions") && (age > 0)){
		    try {
                JSONObject json = new JSONObject();
                json.put("score", age);
                GraphObject o = GraphObject.Factory.create(json);
    	        Request.executePostRequestAsync(
		                    session,
		                    "me/scores",
		                    o,
		                    new Request.Callback() {
							@Override
		                    public void onCompleted(Response response) {
							}
		                    }
	        			);
		    } catch (Exception ignore) {}
		    
		}
	}
	
}
