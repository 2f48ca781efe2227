/*
 * Shows training results with two choices: a fresh training run in TrainingFrameActivity, or
 * FrameActivity with TRAINING set to false; either choice finishes this screen.
 */
package brain.analyzer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import brain.age.analyzer.R;

public class TrainingResultActivity extends DefaultActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.training_result_layout);
		findViewById(R.id.btn_train_again).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// No MODE extra is passed, so TrainingFrameActivity falls back to
				// Utils.MODE.START.
				Intent i = new Intent(TrainingResultActivity.this, TrainingFrameActivity.class);
				startActivity(i);
				finish();
			}
		});
		
		findViewById(R.id.btn_play).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(TrainingResultActivity.this, FrameActivity.class);
				i.putExtra("TRAINING", false);
				startActivity(i);
				finish();
			}
		});
	}
}
