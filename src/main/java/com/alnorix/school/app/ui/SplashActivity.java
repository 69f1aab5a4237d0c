/*
 * Shows the splash layout and plays the alpha_logo animation on the logo image; once that
 * animation ends, it opens TabManagerActivity and finishes itself.
 */
package com.alnorix.school.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.alnorix.school.app.R;

public class SplashActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		initViewControler();
	}

	/**
	 * Init layout
	 */
	private void initViewControler() {
		ImageView imageViewLogo = (ImageView) findViewById(R.id.loading_logo);
		Animation animationLogo = AnimationUtils.loadAnimation(this,
				R.anim.alpha_logo);
		// Only the end callback acts, so the splash lasts exactly as long as the animation.
		animationLogo.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				goToNextActivity();
			}
		});

		imageViewLogo.startAnimation(animationLogo);
	}

	/**
	 * Go to next Activity
	 */
	protected void goToNextActivity() {
		Intent intentGoToNext = new Intent();
		intentGoToNext.setClass(this,
				TabManagerActivity.class);
		startActivity(intentGoToNext);
		// Finishing removes the splash from the back stack; the transition override follows
		// startActivity and finish so it applies to this switch.
		finish();
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}
	
}
