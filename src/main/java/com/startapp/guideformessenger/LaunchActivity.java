/*
 * Shows a splash screen that plays the sound in resource R.drawable.facebook while the launch
 * layout is visible, then opens the video list. onCreate starts the player and posts a delayed
 * message to splashHandler. When that message arrives, the splash view fades out. The fade's end
 * callback then stops and releases the player, opens VideosList and finishes this activity. player
 * is shared by onCreate, that callback and onDestroy.
 */
package com.startapp.guideformessenger;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

public class LaunchActivity extends Activity {

	private final static int STOPSPLASH = 0;

	/**
	 * Delay in milliseconds before the fade starts, so the splash stays up for 7.5 seconds.
	 */
	private final static long SPLASHTIME = 7500;

	@SuppressLint("HandlerLeak")
	private transient final Handler splashHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {

			case STOPSPLASH:

				Animation fadeOut = AnimationUtils.loadAnimation(
						getBaseContext(), android.R.anim.fade_out);
				fadeOut.setAnimationListener(new AnimationListener() {

					@Override
					public void onAnimationEnd(Animation animation) {
						LinearLayout splash = findViewById(R.id.splash);

						splash.setVisibility(View.INVISIBLE);

                        try {
                            // stop throws IllegalStateException when the player's state does not
                            // allow it; catching it lets release and the move to the list still
                            // run.
                            player.stop();
                        }
                        catch (IllegalStateException e) {
                            e.printStackTrace();
                        }
                        player.release();

						Intent listIntent = new Intent(LaunchActivity.this,
								VideosList.class);
						startActivity(listIntent);
						// Finishing removes the splash from the back stack, so Back from the list
						// does not return here.
						LaunchActivity.this.finish();

					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationStart(Animation animation) {

					}

				});

				LinearLayout splash = findViewById(R.id.splash);
				splash.startAnimation(fadeOut);

				break;
			}

			super.handleMessage(msg);
		}
	};
    MediaPlayer player;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        player = MediaPlayer.create(this, R.drawable.facebook);
        player.setVolume(100, 100);

        player.start();

		// Window features must be requested before setContentView adds content, so this call has
		// to stay ahead of it.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.launch);

		/*
		 * Stop the Splash and go to the app
		 */
		Message msg = new Message();
		msg.what = LaunchActivity.STOPSPLASH;
		splashHandler.sendMessageDelayed(msg, LaunchActivity.SPLASHTIME);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Leaving before the fade ends skips its release, so the sound ends here.
		player.release();
	}
}
