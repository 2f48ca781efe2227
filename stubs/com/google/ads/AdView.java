// Stand-in for the AdMob ad SDK's AdView: a plain grey banner-sized box; no ad is fetched or shown.
package com.google.ads;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

public class AdView extends View {
    private final AdSize size;

    /**
     * The publisher id is ignored; the SDK needs it for every ad request.
     */
    public AdView(Activity activity, AdSize size, String publisherId) {
        super(activity);
        this.size = size;
        setBackgroundColor(Color.LTGRAY);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension((int) (size.width * density), (int) (size.height * density));
    }

    public void loadAd(AdRequest request) {
    }

    public void destroy() {
    }
}
