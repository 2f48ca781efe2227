/*
 * Computes the age once, in onCreate, and uses it three ways. The formatted text is shown and
 * saved as the last result. The raw age goes to the active profile, where it also replaces the
 * stored best when lower. The age is then sent on through Utils.submitFBAge.
 */
package brain.analyzer;

import android.os.Bundle;
import android.widget.TextView;

import brain.age.analyzer.R;

import com.belmeza.utils.Utils;
import com.zenderex.pm.DBProfileManager;

/**
 * Shows the brain age worked out from a finished game's SCORE and SIZE (the last level), and keeps
 * it as the last result and in the active profile.
 */
public class ResultActivity extends DefaultActivity
{
	private static final int YOUNGEST = 20;
	private static final int OLDEST = 80;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.result);

		int score = getIntent().getIntExtra("SCORE", 0);
		// A missing SIZE counts as 10 levels, the same value GameTest sees FrameActivity send.
		int size = getIntent().getIntExtra("SIZE", 10);
		double age = getAge(score, size);

		String ageText = Utils.formatAge(age, getResources());
		((TextView) findViewById(R.id.txt_age)).setText(ageText);
		SettingsService.getInstance(getApplicationContext()).saveLastResultAge(ageText);

		DBProfileManager dbManager = new DBProfileManager(this);
		dbManager.addScore(age);
		// A lower age is a better result.
		String best = dbManager.getBestScore();
		// The best is kept as text; null means there is no best yet, so the first result always
		// becomes the best.
		if(best == null || age < Double.parseDouble(best))
			dbManager.setBestScore(age);
		dbManager.close();

		Utils.submitFBAge(this);
	}

	/**
	 * A level's full score is 3 to the power of the level, so the level reached is log3(score):
	 * 0 gives 80 years, 243 (level 5 of 10) gives 50, level 10 and above give 20.
	 */
	static double getAge(int score, int size)
	{
		double level = 0;
		if(score >= 1)
		{
			// Whole levels are counted exactly; only the remainder goes through the logarithm.
			double rest = score;
			// For a score of 100 the loop divides four times, down to 100/81 ≈ 1.23, which gives 4
			// levels plus log3(1.23) ≈ 0.19. Scores of 1 or 2 skip the loop and give a level below
			// 1. A score of 0 or less gives level 0, which is 80 years.
			while(rest >= 3)
			{
				rest /= 3;
				level++;
			}
			level += Math.log(rest) / Math.log(3);
		}
		// Clamping the level to size keeps the age between 20 and 80. For example, level 4.19 of
		// 10 gives 80 − 60 × 4.19 / 10 ≈ 54.9.
		return OLDEST - (OLDEST - YOUNGEST) * Math.min(level, size) / size;
	}
}
