/*
 * Vertical layout with a hidden column of buttons above a control button; each click on the
 * control button reveals or hides the column one button per 100 ms tick. Subclasses supply the
 * buttons, the control button and its animation through the abstract methods, which init calls
 * from the constructor. The two Runnables share buttonsIndex, and each toggle cancels both before
 * posting one, so only one runs at a time.
 */
package com.belmeza.widgets;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.List;

public abstract class PopupButton extends LinearLayout
{
	private LinearLayout container;
	private Button controlButton;
	protected Activity parent;
	private List<Button> buttons;

	public PopupButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	public PopupButton(Context context)
	{
		super(context);
		init();
	}

	public void setParent(Activity parent)
	{
		this.parent = parent;
	}

	abstract public List<Button> getButtons();

	abstract public Button getControlButton();

	abstract public Animation getControlAnimation();

	private void init()
	{
		setOrientation(VERTICAL);
		container = new LinearLayout(getContext());
		container.setOrientation(VERTICAL);
		container.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		// The list is fetched once and kept; each button starts GONE inside a container that is
		// itself GONE.
		buttons = getButtons();
		for (int i = 0; i < buttons.size(); i++)
		{
			container.addView(buttons.get(i),
					new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT));
			buttons.get(i).setVisibility(View.GONE);
		}

		addView(container);
		container.setVisibility(View.GONE);

		controlButton = getControlButton();
		controlButton.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				Animation anim = getControlAnimation();
				// A null animation skips the effect but still toggles the popup.
				if (anim != null)
				{
					controlButton.startAnimation(anim);
				}
				if (!visible)
				{
					visible = true;
					container.setVisibility(View.VISIBLE);
					// Both directions walk from the last button to the first: with three buttons,
					// index 2 changes after 100 ms, 1 after 200 and 0 after 300, and the tick at
					// 400 ms ends the run.
					buttonsIndex = buttons.size() - 1;
					removeCallbacks(collapseTask);
					removeCallbacks(expandTask);
					postDelayed(expandTask, DELAY);
				}
				else
				{
					visible = false;
					removeCallbacks(collapseTask);
					removeCallbacks(expandTask);
					buttonsIndex = buttons.size() - 1;
					postDelayed(collapseTask, DELAY);
				}
			}
		});

		addView(controlButton,
				new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
	}

	private int buttonsIndex = 0;
	private static final long DELAY = 100;
	boolean visible = false;

	private Runnable expandTask = new Runnable()
	{

		@Override
		public void run()
		{
			if (buttonsIndex >= 0)
			{
				buttons.get(buttonsIndex).setVisibility(View.VISIBLE);
				--buttonsIndex;
				postDelayed(this, DELAY);
			}
			else
				visible = true;
		}
	};

	private Runnable collapseTask = new Runnable()
	{

		@Override
		public void run()
		{
			if (buttonsIndex >= 0)
			{
				buttons.get(buttonsIndex).setVisibility(View.GONE);
				--buttonsIndex;
				postDelayed(this, DELAY);
			}
			else
				container.setVisibility(View.GONE);
		}
	};

	/**
	 * Collapses from code, starting at once instead of after DELAY.
	 */
	public void collapse()
	{
		removeCallbacks(expandTask);
		removeCallbacks(collapseTask);
		buttonsIndex = buttons.size() - 1;
		post(collapseTask);
		visible = false;
	}
}
