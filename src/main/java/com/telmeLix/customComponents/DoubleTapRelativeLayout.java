/*
 * A double-tap listener that switches the layout's own scale between 1 and ZOOM, pivoting on the
 * tap point when it zooms in. It reacts only after a GestureDetector has been given it as its
 * listener.
 */
package com.telmeLix.customComponents;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * The photo's container: a double tap zooms it in around the tap, the next one back out.
 */
public class DoubleTapRelativeLayout extends RelativeLayout implements GestureDetector.OnDoubleTapListener {
	static final float ZOOM = 2f;

	public DoubleTapRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		// Any scale above 1 counts as zoomed, so the next double tap resets the scale to 1.
		if (getScaleX() > 1f) {
			setScaleX(1f);
			setScaleY(1f);
		} else {
			setPivotX(e.getX());
			setPivotY(e.getY());
			setScaleX(ZOOM);
			setScaleY(ZOOM);
		}
		return true;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {
		return false;
	}
}
