// Stand-in for the Facebook SDK's ProfilePictureView: a plain blue square; no picture is fetched.
package com.facebook.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class ProfilePictureView extends View {
    public ProfilePictureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.rgb(0x3b, 0x59, 0x98));
    }

    /**
     * Ignored, so the view keeps its layout size, unlike the SDK.
     */
    public void setPresetSize(int sizeType) {
    }

    public void setProfileId(String profileId) {
    }
}
