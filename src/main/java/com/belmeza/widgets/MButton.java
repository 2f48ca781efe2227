/*
 * The typeface is applied only at construction. A button inflated before Utils.init sets TF1 keeps
 * the default face.
 */
package com.belmeza.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.belmeza.utils.Utils;

/**
 * Button that shows its text in the app font once Utils.init has loaded it.
 */
public class MButton extends Button
{
	public MButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		if(Utils.TF1 != null)
			setTypeface(Utils.TF1);
	}
}
