/*
 * Runs a memory game in rounds: a countdown, a short display of numbered balls, then a phase in
 * which the player taps the balls in their array order. onWindowFocusChanged starts the first
 * round, RefreshHandler ticks drive the countdown and the display time and then open the tapping
 * phase, and processClick checks each tap. A cleared round adds one ball, while a wrong tap costs
 * a try and, above MINIMUM_BALLS, one ball; both add to totalScore. The Next button starts the
 * following round, or opens ResultActivity once tries reach zero, and onPause stores balls,
 * failures and tries in SettingsService for a later continue.
 */
package brain.analyzer;

import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import brain.age.analyzer.R;

import com.belmeza.utils.AchievementManager;
import com.belmeza.utils.NumGenerator;
import com.belmeza.utils.SoundManager;
import com.belmeza.utils.Utils;
import com.belmeza.utils.VibratorManager;
import com.belmeza.widgets.BoardView;
import com.zenderex.pm.DBProfileManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class FrameActivity extends DefaultActivity implements View.OnClickListener, View.OnTouchListener
{
	/**
	 * Countdown counter shared by the stage one and stage two ticks; reset to 3 at the start of
	 * each stage.
	 */
	int timerTime = 3;
	private Cell[] cells;
	private RefreshHandler handler;

	private BoardView board;
	private static final int BALL_TIME = 500;
	private static final int DEFAULT_TRIES_NUM = 3;
	public static int SECOND = 1 * 1000;
	public static final int MINIMUM_BALLS = 2;
	/**
	 * Matches no stage until startStageOne runs, so handler ticks and board taps do nothing before
	 * then.
	 */
	private int currentGameState = -100;
	/**
	 * Ball count of the current round; the shown level is balls - 2, so the first round with 3
	 * balls is level 1.
	 */
	int balls = 3;
	private int tries = DEFAULT_TRIES_NUM;
	private int totalScore;
	private Button button;
	/**
	 * Ball counts of the rounds where a try was lost, filled in order; 0 marks a slot that is
	 * still empty.
	 */
	private int firstBalls;
	private int secondBalls;
	private int thirdBalls;
	/**
	 * Maps a ball count to how many times a round of that size was scored, used to lower repeat
	 * scores.
	 */
	private HashMap<Integer, Integer> visitedLevels = new HashMap<Integer, Integer>();

	private long levelStartTime;

	private SettingsService mSettings;
	private int mMode;

	/**
	 * Multiplies the ball display time; 4 when the increase_time feature is present, otherwise 1.
	 */
	private int mTimeFactor = 1;

	private static final int LAST_LEVEL = 10;
	/**
	 * Whether SettingsService was last reinitialised with the smaller scale used for rounds of
	 * more than 9 balls.
	 */
	private boolean smallBalls = false;

	/**
	 * Keeps the first round from restarting each time the window regains focus.
	 */
	private boolean started;

	private List<String> achievmentsList = new ArrayList<String>();// achievments

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		SettingsService.initDIPs(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frame);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		mSettings = SettingsService.getInstance(getApplicationContext());
		DBProfileManager mDbProfileManager = new DBProfileManager(this);
		if(mDbProfileManager.getProperty("increase_time") != null || mSettings.getProductState("increase_time"))
		{
			mTimeFactor = 4;
		}
		else
			mTimeFactor = 1;

		mMode = getIntent().getIntExtra("MODE", Utils.MODE.START);

		// Continue mode restores the round, failure slots and tries saved by onPause; a new game
		// starts at 3 balls and gets 4 tries when the increase_attempt feature is present.
		if(mMode == Utils.MODE.CONTINUE)
		{// continue game
			balls = mSettings.getBalls();
			int[] failedBalls = mSettings.getFailedBalls();
			firstBalls = failedBalls[0];
			secondBalls = failedBalls[1];
			thirdBalls = failedBalls[2];
			tries = mSettings.getTries();
		}
		else
		{
			balls = 3;
			if(mDbProfileManager.getProperty("increase_attempt") != null || mSettings.getProductState("increase_attempt"))
			{
				tries = 4;
			}
		}

		board = (BoardView) findViewById(R.id.board);
		handler = new RefreshHandler();

		button = (Button) findViewById(R.id.btn_Next);
		button.setOnClickListener(this);
		board.setOnTouchListener(this);

		// Posted to the board's queue, so the SoundManager instance is obtained after onCreate
		// returns.
		board.post(new Runnable()
		{
			public void run()
			{
				SoundManager.getInstance(getApplicationContext());
			}
		});
		mDbProfileManager.close();
	}

	@Override
	protected void onDestroy()
	{
		// Drops any pending tick so the handler does not touch the board after it is destroyed.
		handler.removeMessages(0);
		board.onDestroy();
		super.onDestroy();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		if(hasFocus)
		{
			if(!started)
			{
				startStageOne();
				started = true;
			}
		}
	}

	private Cell[] generateCells(int num)
	{
		// Rounds num up past the next multiple of ten for the generator range: 3 gives 10, 12
		// gives 20, 10 gives 20.
		int size = (num / 10 + 1) * 10;
		NumGenerator mNumGenerator = new NumGenerator(0, size);
		int R = SettingsService.REG_RADIUS;
		int E = SettingsService.E;
		int[] nums = mNumGenerator.shufle(num);
        // Cells are placed in the board area inset by R + E from every edge; array index becomes
        // the required tap order.
        Cell[] res = Utils.getCells(R + E, R + E, board.getWidth() - (R + E), board.getHeight() - (R + E), R, R * 2 + E,
						num);
		for(int i = 0; i < res.length; i++)
		{
			res[i].num = nums[i];
			res[i].order = i;
		}
		return res;
	}

	private void startStageOne()
	{
		// The button stays disabled until the round ends; with 3 balls and 3 tries its text shows
		// level 1 and 3 attempts left.
		button.setEnabled(false);
		button.setText(getString(R.string.game_level) + " " + (balls - 2) + " ( "
						+ getString(R.string.game_btn_attempts_left) + tries + " )");
		
		timerTime = 3;

		currentGameState = BoardView.STATE_ONE;
		board.setState(BoardView.STATE_ONE);
		// Fires the first tick at once; RefreshHandler then runs the countdown.
		handler.sleep(0);
	}

	public void startStageTwo()
	{
		
		
		timerTime = 3;
		currentGameState = BoardView.STATE_TWO;

		// Rounds above 9 balls switch SettingsService to the 1.0 scale and other rounds to 1.5,
		// and the board re-reads its dimensions only when the scale actually changes.
		if(balls > 9)
		{
			if(!smallBalls)
			{
				smallBalls = true;
				SettingsService.reinit(this, 1.0f);
				board.initDemisison();
			}
		}
		else
		{
			if(smallBalls)
			{
				smallBalls = false;
				SettingsService.reinit(this, 1.5f);
				board.initDemisison();
			}
		}
		// Cells are regenerated for each round from the current ball count, after the scale switch
		// above.
		cells = generateCells(balls);
		
		board.setCells(cells);
		board.setState(BoardView.STATE_TWO);
		handler.sleep(0);
	}

	public void startStageThree()
	{
		board.setState(BoardView.STATE_THREE);
		currentGameState = BoardView.STATE_THREE;
		// Start of the tapping phase; the score's time bonus is measured from here.
		levelStartTime = System.currentTimeMillis();
	}

	/******************************************************************************
	 ************************************** class RefreshHandler
	 ******************************************/
	private class RefreshHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg)
		{
			// Stage one: timerTime goes from 3 to 2, 1 and 0 with a beep and a one second wait
			// each; the fourth tick reaches -1 and starts stage two.
			if(currentGameState == BoardView.STATE_ONE)
			{
				board.setTimeSeconds(--timerTime);
				if(timerTime != -1)
				{
					board.post(new Runnable()
					{
						public void run()
						{
							SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.SHORT_BEEP, 0);
						}
					});
					sleep(SECOND);
				}
				else
					startStageTwo();
			}
			else if(currentGameState == BoardView.STATE_TWO)
			{
				// Stage two: timerTime goes 3 to 0 to -3, so two waits of mTimeFactor * 750 ms
				// pass before stage three, 1.5 s in all, or 6 s with factor 4.
				if(timerTime > -1)
				{
					timerTime -= 3;
					sleep(mTimeFactor * SECOND * 3 / 4);
				}
				else
					startStageThree();
			}
		}

		public void sleep(long delayMillis)
		{
			// Clears a pending tick first, so at most one message 0 is ever queued and a restart
			// cannot run two countdowns.
			this.removeMessages(0);
			sendMessageDelayed(obtainMessage(0), delayMillis);
		}

	}

	/******************************************************************************
	 ************************************** END class
	 ******************************************/

	@Override
	public void onClick(View v)
	{

		switch(v.getId())
		{
			case R.id.btn_Next:
			{
				// With no tries left the button leads to the results screen instead of another
				// round.
				if(tries == 0)
				{
					finishGame();
					break;
				}
				board.post(new Runnable()
				{
					public void run()
					{
						SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.START_LEVEL, 0);
					}
				});
				startStageOne();
				break;
			}
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent e)
	{
		// Every board event is consumed, but only a down press during the tapping phase is
		// handled.
		boolean res = false;
		switch(v.getId())
		{
			case R.id.board:
			{
				res = true;
				if(currentGameState != BoardView.STATE_THREE)
					break;
				if(e.getAction() != MotionEvent.ACTION_DOWN)
					break;
				processClick(e);
				break;
			}

		}
		return res;
	}

	private void processClick(MotionEvent e)
	{
		if(cells == null)
			return;

		for(int i = 0; i < cells.length; i++)
		{
			if(!cells[i].contains(e.getX(), e.getY()))
				continue;

			// Taps on an already revealed ball are ignored.
			if(cells[i].isVisible())
				return;

			// A tap is correct only on the first cell or on the cell right after a revealed one,
			// so balls must be tapped in array order.
			if(i == 0 || cells[i - 1].isVisible())
			{
				cells[i].setVisible(true);
				if(i > 0)
					board.startAnimator(i);
				board.post(new Runnable()
				{
					public void run()
					{
						VibratorManager.getInstance(getApplicationContext()).vibrate(VibratorManager.SHORT);
						SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.RIGHT_TOUCH, 0);
					}
				});
				// Revealing the last cell clears the round.
				if(i == cells.length - 1)
					endLevel();
			}
			else
			{
				board.post(new Runnable()
				{
					public void run()
					{
						VibratorManager.getInstance(getApplicationContext()).vibrate(VibratorManager.LONG);
						SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.SHOW_ERROR, 0);
					}
				});
				// A wrong tap reveals that ball marked failed and ends the round with a lost try.
				cells[i].setVisible(true);
				cells[i].setFailed(true);
				endFailedLevel();
			}

		}
		board.invalidate();

	}

	/**
	 * getLevelMaxScore reads this count, so the score depends on how many balls were uncovered
	 * when the round ended.
	 */
	int getVisibleNum()
	{
		int res = 0;
		for(Cell c : this.cells)
		{
			if(c.isVisible())
				res++;
		}
		return res;
	}

	private void endFailedLevel()
	{
		// The max score is taken before the loop below reveals every cell, so it counts only the
		// balls reached, the wrong one included.
		int tScore = getLevelMaxScore();
		// Time bonus: with B = balls * 500 ms, (elapsed - B) / B in integer math is 0 below 2B,
		// giving time 1, and 1 or more from 2B on, giving 0; 4 balls tapped in 3000 ms get the
		// full bonus, in 4500 ms none.
		long timeFactor = System.currentTimeMillis() - levelStartTime - balls * BALL_TIME;
		timeFactor /= balls * BALL_TIME;
		long time = timeFactor > 0 ? 1 - timeFactor < 0 ? 0 : 1 - timeFactor : 1;
		double penality = 0.35 * tScore * time;
		// A round is worth 65% of the max score plus another 35% with the time bonus; the sum is
		// truncated when added to totalScore.
		double essRes = 0.65 * tScore;
		double levelScore = (essRes + penality);

		totalScore = (int) (totalScore + levelScore);

		button.setEnabled(true);
		for(int i = 0; i < cells.length; i++)
		{
			cells[i].setVisible(true);
		}
		// The failed round's ball count fills the first empty slot; once all three are set, later
		// failures overwrite thirdBalls.
		if(firstBalls == 0)
		{
			firstBalls = balls;
		}
		else if(secondBalls == 0)
		{
			secondBalls = balls;
		}
		else
			thirdBalls = balls;

		tries--;
		if(tries <= 0)
		{
			button.setText(R.string.game_summary);
		}
		else
		{
			button.setText(R.string.game_continue);
		}
		// The next round has one ball fewer, but never fewer than MINIMUM_BALLS.
		if(balls > MINIMUM_BALLS)
		{
			balls--;
		}

		// Appends the remaining tries to the summary or continue text chosen above.
		button.setText(button.getText() + " ( " + getString(R.string.game_btn_attempts_left) + tries + " )");
	}
	private void proccessNightAchievement()
	{
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		// Hours 4 and 5 of local time, from 04:00 to 05:59, earn the night achievement.
		if(hour >= 4 && hour <= 5)
		{
			achievmentsList.add(AchievementManager.NIGHT_BRAIN);
		}
	}
	
	private void finishGame()
	{
		proccessNightAchievement();

		// Main.gamesInRowCount is a static counter shared across games; the persistent achievement
		// is added only when it reaches exactly 10.
		Main.gamesInRowCount++;
		if(Main.gamesInRowCount == 10)
			achievmentsList.add(AchievementManager.PERSISTENT_BRAIN);
		if(achievmentsList.size() > 0)
		{
			AchievementManager.unsyncUnlock(this, achievmentsList);
		}

		Intent intent = new Intent(this, ResultActivity.class);
		intent.putExtra("SCORE", totalScore);
		// SIZE is always LAST_LEVEL, 10, whatever level was reached.
		intent.putExtra("SIZE", LAST_LEVEL);
		startActivity(intent);
		finish();
	}

	private void endLevel()
	{
		long timeFactor = 1;

		// Level 5 is the round with 7 balls; reaching it with 3 or more tries left also earns the
		// photograph achievement.
		int currentLevel = balls - 2;
		if(currentLevel == 5)
		{
			achievmentsList.add(AchievementManager.FIVE_FLOOR);
			if(tries >= 3)
				achievmentsList.add(AchievementManager.PHOTOGRAPH);
		}
		else if(currentLevel == 6)
			achievmentsList.add(AchievementManager.SIX_FLOOR);
		else if(currentLevel == 7)
			achievmentsList.add(AchievementManager.SEVEN_FLOOR);

		// Scored like a failed round but with every ball revealed: 7 balls give 3^5 = 243 on a
		// first visit.
		int tScore = getLevelMaxScore();
		timeFactor = System.currentTimeMillis() - levelStartTime - balls * BALL_TIME;
		timeFactor /= balls * BALL_TIME;
		long time = timeFactor > 0 ? 1 - timeFactor < 0 ? 0 : 1 - timeFactor : 1;
		double penality = 0.35 * tScore * time;
		double essRes = 0.65 * tScore;
		double levelScore = (essRes + penality);
		totalScore = (int) (totalScore + levelScore);

		// A cleared round adds one ball to the next; tries stay unchanged.
		balls++;
		button.setText(R.string.game_btn_next_level);

		button.setText(button.getText() + " ( " + getString(R.string.game_btn_attempts_left) + tries + " )");

		button.setEnabled(true);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		mSettings.saveBalls(balls);
		// With no tries left the saved progress resets to 3 balls, no failures and full tries, so
		// mode 1 starts over; otherwise the current state is saved for continuing.
		if(tries <= 0)
		{
			mSettings.saveBalls(3);
			mSettings.saveFailedBalls(0, 0, 0);
			mSettings.saveTries(DEFAULT_TRIES_NUM);
		}
		else
		{
			mSettings.saveBalls(balls);
			mSettings.saveFailedBalls(firstBalls, secondBalls, thirdBalls);
			mSettings.saveTries(tries);
		}

	}

	private int getLevelMaxScore()
	{
		// Starts at 1 and multiplies by 3 once for each visible cell beyond the second: 2 visible
		// give 1, 5 give 27.
		int res = 1;
		for(int i = 2; i < getVisibleNum(); i++)
		{
			res *= 3;
		}
		// Each earlier scoring of the same ball count takes 20% of the base off: a third visit to
		// a 27 point round gives 27 - 27 * 0.4 = 16.2, truncated to 16, and from the sixth visit
		// the result is 0 or less.
		Integer visits = visitedLevels.get(balls);
		if(visits != null)
		{
			res = (int) (res - res * 0.2 * visits);
		}
		// The visit is recorded after the score is computed, so a first visit is never reduced.
		if(visits == null)
			visitedLevels.put(balls, 1);
		else
			visitedLevels.put(balls, visits + 1);
		return res;
	}

}
