/*
 * The constructor does all the showing: it empties the container, centres a new ImageView with the
 * drawable, makes the container visible and starts rotate_picture repeating forever. hide stops
 * the animation and removes the container from layout. Both do nothing when the container is null.
 */
package com.telmeLix.helpers;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.BestApps.MouSou.Auto.Background.changer.R;

/**
 * Shows the loading container over the screen with the drawable turning in it. With no container
 * it shows nothing.
 */
public class LoadingAnimator {
	private final RelativeLayout container;
	private ImageView image;

	public LoadingAnimator(RelativeLayout container, int drawableId) {
		this.container = container;
		if (container == null) return;
		image = new ImageView(container.getContext());
		image.setImageResource(drawableId);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		// Clears earlier views, so each new animator replaces the previous one's image.
		container.removeAllViews();
		container.addView(image, params);
		container.setVisibility(View.VISIBLE);
		Animation turn = AnimationUtils.loadAnimation(container.getContext(), R.anim.rotate_picture);
		turn.setRepeatCount(Animation.INFINITE);
		image.startAnimation(turn);
	}

	public void hide() {
		if (container == null) return;
		image.clearAnimation();
		container.setVisibility(View.GONE);
	}
}
