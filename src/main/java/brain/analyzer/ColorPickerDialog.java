/*
 * Builds all of its swatches once, in the constructor. Each swatch holds its own colour and the
 * one listener. A click reports the colour first and only then dismisses the dialog, so the
 * listener runs while the dialog is still showing.
 */
package brain.analyzer;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * Offers a row of colours, the initial one first; a pick is handed to the listener and closes the
 * dialog.
 */
public class ColorPickerDialog extends Dialog
{
	public interface OnColorChangedListener
	{
		void colorChanged(int color);
	}

	private static final int[] COLORS = { Color.rgb(0x6d, 0x84, 0xb4), Color.WHITE, Color.LTGRAY,
					Color.rgb(0xff, 0xe0, 0xb2), Color.rgb(0xc8, 0xe6, 0xc9) };

	public ColorPickerDialog(Context context, final OnColorChangedListener listener, int initialColor)
	{
		super(context);
		setTitle("Pick a colour");
		LinearLayout row = new LinearLayout(context);
		addColor(row, initialColor, listener);
		for(int color : COLORS)
		{
			// The initial colour is added before this loop and skipped here, so it never shows
			// twice. An initial colour from COLORS gives five swatches; any other colour gives
			// six.
			if(color != initialColor)
				addColor(row, color, listener);
		}
		setContentView(row);
	}

	private void addColor(LinearLayout row, final int color, final OnColorChangedListener listener)
	{
		Button swatch = new Button(getContext());
		swatch.setBackgroundColor(color);
		swatch.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				listener.colorChanged(color);
				dismiss();
			}
		});
		// A width of 0 with weight 1 shares the row's width equally among the swatches. The height
		// is a fixed 120 pixels.
		row.addView(swatch, new LinearLayout.LayoutParams(0, 120, 1));
	}
}
