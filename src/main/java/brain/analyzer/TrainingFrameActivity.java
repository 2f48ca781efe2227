/*
 * Runs a memory training game in rounds: a three-beep countdown, about two seconds showing
 * numbered balls, then a phase where the player taps the balls in their generated order.
 * RefreshHandler drives the timed stages by re-posting one delayed message and switches on the
 * shared currentGameState field, which onTouch also checks before accepting taps. A full correct
 * sequence adds a ball. A wrong tap costs a try, records the ball count in the next failed slot
 * and removes a ball. Progress is saved in onPause and restored when the CONTINUE mode extra is
 * passed.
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

import java.util.HashMap;

public class TrainingFrameActivity extends DefaultActivity implements View.OnClickListener, View.OnTouchListener {

	public static int SECOND = 1000;
	private static final int DEFAULT_TRIES_NUM = 3;

	private BoardView board;
	private Button button;
	private RefreshHandler handler;

	/**
	 * Countdown value shown on the board in stage one; stage two reuses it as a tick counter (see
	 * RefreshHandler).
	 */
	int timerTime = 3;

	private int currentGameState = -100;
	public static final int MINIMUM_BALLS = 2;
	int balls = 3;
	private int tries = DEFAULT_TRIES_NUM;
	private boolean started;
	private Cell[] cells;

	private SettingsService mSettings;
	
	/**
	 * Ball counts of failed levels, filled in order; zero marks an empty slot, and failures after
	 * the third overwrite the third.
	 */
	private int firstBalls;
	private int secondBalls;
	private int thirdBalls;
	private long levelStartTime;
	private int totalScore;
	private int mMode;

	/**
	 * Number of times each ball count has been scored, used to lower the maximum score on repeats.
	 */
	private HashMap<Integer, Integer> visitedLevels = new HashMap<Integer, Integer>();
	private static final int BALL_TIME = 500;
	private boolean smallBalls = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		SettingsService.initDIPs(this);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.training_frame);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		mSettings = SettingsService.getInstance(getApplicationContext());
		mMode =  getIntent().getIntExtra("MODE", Utils.MODE.START);
		
		// Any mode other than CONTINUE starts at three balls, with the default tries and empty
		// failed slots.
		if(mMode == Utils.MODE.CONTINUE) {
			balls = mSettings.getBalls();
			int[] failedBalls = mSettings.getFailedBalls();
			 firstBalls = failedBalls[0];
			 secondBalls= failedBalls[1];
			 thirdBalls = failedBalls[2];
			 tries = mSettings.getTries();			 
		} else {
			balls = 3;
		}
		board = (BoardView) findViewById(R.id.board);
		handler = new RefreshHandler();
		button = (Button) findViewById(R.id.btn_Next);
		findViewById(R.id.btnHelp).setEnabled(false);
		findViewById(R.id.btnHelp).setOnClickListener(this);
		button.setOnClickListener(this);
		board.setOnTouchListener(this);

		board.post(new Runnable() {
			@Override
			public void run() {
				SoundManager.getInstance(getApplicationContext());
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Drops any pending countdown tick so the handler stops driving the board once the
		// activity is destroyed.
		handler.removeMessages(0);
		board.onDestroy();
		super.onDestroy();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// The started flag stops later focus changes from restarting the round.
		if (hasFocus && !started) {
			startStageOne();
			started = true;
		}
	}

	private Cell[] generateCells(int cellCount) {
		// Upper bound is rounded up to the next multiple of ten above the count, e.g. 3 balls give
		// 10 and 12 give 20.
		int max = (cellCount / 10 + 1) * 10;
		NumGenerator gen = new NumGenerator(0, max);
		int r = SettingsService.REG_RADIUS;
		int e = SettingsService.E;
		int[] nums = gen.shufle(cellCount);
		Cell[] res = Utils.getCells(r + e, r + e, board.getWidth() - (r + e),
				board.getHeight() - (r + e), r, r * 2 + e, cellCount);

		// The order field records the tap sequence, which processClick checks by array index.
		for (int i = 0; i < res.length; i++) {
			res[i].num = nums[i];
			res[i].order = i;
		}
		return res;
	}

	private void startStageOne() {
		button.setEnabled(false);
		// Level number is balls minus two, so the opening three balls show as level 1.
		button.setText(getString(R.string.game_level) + " " + (balls - 2)
				+ " ( " + getString(R.string.game_btn_attempts_left) + tries
				+ " )");
		timerTime = 3;
		currentGameState = BoardView.STATE_ONE;
		board.setState(currentGameState);
		// Delay 0 fires the first tick at once; sleep drops any pending tick, so a restart never
		// runs two countdowns.
		handler.sleep(0);
	}

	public void startStageTwo() {
		timerTime = 3;
		currentGameState = BoardView.STATE_TWO;

		// Above nine balls the layout is rescaled to factor 1 instead of 1.5, only when that
		// choice changes; this must run before generateCells, which reads the radius from
		// SettingsService.
		if (balls > 9) {
			if (!smallBalls) {
				smallBalls = true;
				SettingsService.reinit(this, 1f);
				board.initDemisison();
			}
		} else {
			if (smallBalls) {
				smallBalls = false;
				SettingsService.reinit(this, 1.5f);
				board.initDemisison();
			}
		}
		cells = generateCells(balls);
		board.setCells(cells);
		board.setState(currentGameState);
		handler.sleep(0);
	}

	public void startStageThree() {
		board.setState(BoardView.STATE_THREE);
		currentGameState = BoardView.STATE_THREE;
		// Both scoring methods measure elapsed time from here.
		levelStartTime = System.currentTimeMillis();
		findViewById(R.id.btnHelp).setEnabled(true);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnHelp:
			AchievementManager.unsyncUnlock(this, AchievementManager.HELP_ME);
			showNextBall();
			break;
		case R.id.btn_Next:
			// After the last try the button opens the result screen instead of another round.
			if (tries == 0) {
				finishGame();
			} else {
				board.post(new Runnable() {
					@Override
					public void run() {
						SoundManager.getInstance(getApplicationContext())
								.playSound(SoundManager.START_LEVEL, 0);
					}
				});
				startStageOne();
				break;
			}
		}
	}

	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.board:
			if (currentGameState == BoardView.STATE_THREE) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					processClick(event);
				}
			}
			// Board touches are always consumed, but only ACTION_DOWN during stage three counts as
			// a tap.
			return true;
		}
		return false;
	}

	private void processClick(MotionEvent event) {
		if (cells == null) {
			return;
		}
		for (int i = 0; i < cells.length; i++) {
			if (cells[i].contains(event.getX(), event.getY())) {
				if (cells[i].isVisible()) {
					return;
				}
				// A tap is correct only on the first ball or when the previous ball is already
				// revealed; otherwise the ball is marked failed and the level ends.
				if (i != 0 && !cells[i - 1].isVisible()) {
					board.post(new Runnable() {
						@Override
						public void run() {
							VibratorManager.getInstance(getApplicationContext()).vibrate(VibratorManager.LONG);
							SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.SHOW_ERROR, 0);
						}
					});
					cells[i].setVisible(true);
					cells[i].setFailed(true);
					endFailedLevel();
				} else {
					cells[i].setVisible(true);
					if (i > 0) {
						board.startAnimator(i);
					}
					board.post(new Runnable() {
						@Override
						public void run() {
							VibratorManager.getInstance(getApplicationContext()).vibrate(VibratorManager.SHORT);
							SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.RIGHT_TOUCH, 0);
						}
					});
					if (i == cells.length - 1) {
						endLevel();
					}
				}
			}
		}
		board.invalidate();
	}

	int getVisibleNum() {
		int i = 0;
		for (Cell cell : cells) {
			if (cell.isVisible()) {
				i++;
			}
		}
		return i;
	}

	private void endFailedLevel() {
		// Scored before all cells are revealed below, so the maximum depends on how many balls
		// were visible at the wrong tap, that ball included.
		int tScore = getLevelMaxScore();
		// Allowance is 500 ms per ball and the division is integer, so the time part is 1 below
		// twice the allowance and 0 after, e.g. 4 balls: 3500 ms gives 1500/2000 = 0, time part 1;
		// 4000 ms gives 1, time part 0.
		long timeFactor = System.currentTimeMillis() - levelStartTime
				- balls * BALL_TIME;
		timeFactor = timeFactor / (balls * BALL_TIME);
		double levelScore = timeFactor > 0 ? (1 - timeFactor < 0 ? 0
				: 1 - timeFactor) : 1;

		// Result ranges from 65% to 100% of the level maximum; adding it to the int total drops
		// the fraction.
		levelScore = levelScore * (tScore * 0.35) + tScore * 0.65;
		totalScore += levelScore;
		
		button.setEnabled(true);
		findViewById(R.id.btnHelp).setEnabled(false);

		for (int i = 0; i < cells.length; i++) {
			cells[i].setVisible(true);
		}
		

		if(firstBalls == 0) {
			firstBalls = balls; 
		} else if(secondBalls == 0) {
			secondBalls = balls;
		} else {
			thirdBalls = balls;
		}
		
		
		// Tries drop before the label is chosen, so the last failure switches the button to the
		// summary.
		if(--tries <= 0) {			
			button.setText(R.string.game_summary);
		} else {
			button.setText(R.string.game_continue);
		}
		
		
		// Difficulty falls by one ball per failure but never below MINIMUM_BALLS.
		if(balls > MINIMUM_BALLS) {
			balls--;
		}
		button.setText(button.getText());
	}

	
	private void finishGame() {
		Intent i = new Intent(this, TrainingResultActivity.class);
		startActivity(i);
		finish();
	}

	private void endLevel() {
		int tScore = getLevelMaxScore();
		// Same time scoring as endFailedLevel; every ball is visible here, so the maximum uses the
		// full count.
		long timeFactor = System.currentTimeMillis() - levelStartTime
				- balls * BALL_TIME;
		timeFactor = timeFactor / (balls * BALL_TIME);
		double levelScore = timeFactor > 0 ? (1 - timeFactor < 0 ? 0
				: 1 - timeFactor) : 1;

		levelScore = levelScore * (tScore * 0.35) + tScore * 0.65;
		totalScore += levelScore;
		
		balls++;
		button.setText(R.string.game_btn_next_level);
		button.setText(button.getText());
		button.setEnabled(true);
		findViewById(R.id.btnHelp).setEnabled(false);
	}

	/**
	 * From timerTime 3, stage-one ticks show 2, 1 and 0 one second apart with a beep each, and the
	 * tick reaching -1 starts stage two; stage two then steps 3, 0, -3 one second apart and starts
	 * stage three, so the balls stay shown about two seconds.
	 */
	private class RefreshHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			if (currentGameState == BoardView.STATE_ONE) {
				board.setTimeSeconds(--timerTime);
				if (timerTime != -1) {
					board.post(new Runnable() {
						@Override
						public void run() {
							SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.SHORT_BEEP, 0);
						}
					});
					sleep(SECOND);
				} else {
					startStageTwo();
				}
			} else if (currentGameState == BoardView.STATE_TWO) {
				if (timerTime > -1) {
					timerTime -= 3;
					sleep(SECOND);
				} else {
					startStageThree();
				}
			}
		}

		public void sleep(long delayMillis) {
			// Only message 0 is used, so removing it first keeps at most one tick pending.
			removeMessages(0);
			sendMessageDelayed(obtainMessage(0), delayMillis);
		}
	};
	
	
	@Override
	protected void onPause() {
		super.onPause();
		mSettings.saveBalls(balls);
		// Running out of tries resets saved progress to 3 balls, empty slots and the default
		// tries. Otherwise the current level, slots and tries are kept.
		if(tries <= 0) {
			mSettings.saveBalls(3);
			mSettings.saveFailedBalls(0,0,0);
			mSettings.saveTries(DEFAULT_TRIES_NUM);
		} else {
			mSettings.saveBalls(balls);
			mSettings.saveFailedBalls(firstBalls,secondBalls,thirdBalls);
			mSettings.saveTries(tries);
		}
	}
	
	private int getLevelMaxScore() {
		int res = 1;
		// Maximum is 3 raised to the visible count minus two, or 1 for two or fewer; e.g. 5
		// visible balls give 27.
		for (int i = 2; i < getVisibleNum(); i++) {
			res *= 3;
		}
		Integer visits = visitedLevels.get(balls);
		if (visits != null) {
			// Each earlier visit of this ball count removes 20%, truncated to int: 27 after one
			// visit becomes 21, and five or more visits reach zero or below.
			res -= res * 0.2 * visits;
		}
		if (visits == null) {
			visitedLevels.put(balls, 1);
		} else {
			visitedLevels.put(balls, visits + 1);
		}
		return res;
	}
	
	private void showNextBall() {
		// Reveals the next ball under the same rule as a correct tap (ball 0 if hidden, else the
		// first hidden ball whose predecessor is visible) and ends the level if it was the last.
		for(int i = 0; i < cells.length; i++) {
			if(i == 0 && !cells[i].isVisible()) {
				cells[i].setVisible(true);
				board.invalidate();
				board.post(new Runnable() {
					@Override
					public void run() {
						VibratorManager.getInstance(getApplicationContext()).vibrate(VibratorManager.SHORT);
						SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.RIGHT_TOUCH, 0);
					}
				});
				break;
			} else {
				if(i > 0 && !cells[i].isVisible() && cells[i - 1].isVisible()) {
					cells[i].setVisible(true);
					board.startAnimator(i);
					if (i == cells.length - 1) {
						endLevel();
					}
					board.post(new Runnable() {
						@Override
						public void run() {
							VibratorManager.getInstance(getApplicationContext()).vibrate(VibratorManager.SHORT);
							SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.RIGHT_TOUCH, 0);
						}
					});
					board.invalidate();
					break;
				}
			}
		}
	}
}
