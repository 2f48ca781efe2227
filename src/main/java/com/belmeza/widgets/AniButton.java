/*
 * Button whose background blinks while it is enabled: enabling swaps in an animated drawable and
 * starts it, while disabling stops any running animation and restores the plain background before
 * the base class sees the change.
 */
package com.belmeza.widgets;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;

import brain.age.analyzer.R;

public class AniButton extends MButton
{
	private AnimationDrawable inboxButtonAnimation;

	public AniButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	public void setEnabled(boolean enabled)
	{
		if (enabled)
		{
			this.setBackgroundResource(R.drawable.blinking_animation);
			// The cast requires the blinking resource to inflate to an AnimationDrawable.
			inboxButtonAnimation = (AnimationDrawable) this.getBackground();
			inboxButtonAnimation.start();
		}
		else
		{
			if (this.getBackground() instanceof AnimationDrawable)
			{
				inboxButtonAnimation = (AnimationDrawable) this.getBackground();
				inboxButtonAnimation.stop();
			}
			this.setBackgroundResource(R.drawable.btn_custom);
		}
		super.setEnabled(enabled);
	}
}
