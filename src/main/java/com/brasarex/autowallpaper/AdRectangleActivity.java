/*
 * Shows an ad screen that can't be dismissed for its first six seconds. onCreate posts a delayed
 * task that hides the progress bar, reveals the close label and wires it to closeAd. onBackPressed
 * lets the back key through only once that label is visible. Closing through the label returns
 * RESULT_OK, while a back press leaves the default cancelled result.
 */
package com.brasarex.autowallpaper;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

public class AdRectangleActivity extends Activity {

    TextView closeButton;

	@Override
    public void onBackPressed() {
        // Prevent user to close the activity before AD is closable
		if (closeButton.getVisibility() == View.VISIBLE)
		    super.onBackPressed();
	}
    private void closeAd() {
        setResult(RESULT_OK);

        finish();
    }
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ad_rectangle);
        // Touches outside the window are ignored, so the outside area can't end the screen early.
        setFinishOnTouchOutside(false);

		closeButton = findViewById(R.id.tvClose);

		// Display the ad for 6 seconds, then allow the ad to be closed
        new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				((ProgressBar) findViewById(R.id.pbAd)).setVisibility(View.GONE);
				closeButton.setVisibility(View.VISIBLE);
				closeButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						closeAd();
					}
				});
			}
		}, 6000);
	}
}
