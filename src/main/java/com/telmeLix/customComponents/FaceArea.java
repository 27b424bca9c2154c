/*
 * Keeps face markers, each a bitmap placed by a centre, a scale and a rotation, and draws them in
 * list order, so later markers lie on top. A touch selects the topmost marker under the first
 * finger. One finger then drags it, and two fingers scale and turn it, with the last position,
 * finger span and angle kept between events. The same marker geometry feeds getMask, cutFace and
 * getRegion. Every touch event also passes through the GestureDetector that holds the double-tap
 * listener from setListener.
 */
package com.telmeLix.customComponents;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * The layer over the photo where faces are marked. Touching a marker selects it (edit mode) and
 * dragging moves it; two fingers scale and turn it. Double taps go to the listener.
 */
public class FaceArea extends View {
	/**
	 * True while a marker is selected; it is set on each ACTION_DOWN and cleared by exitEditMode.
	 */
	public boolean editMode;
	private final ArrayList<Marker> markers = new ArrayList<Marker>();
	/**
	 * Index of the selected marker in markers, or -1 for none. removeSelected shifts the later
	 * indexes, which is why it also drops the selection.
	 */
	private int selected = -1;
	private Bitmap photo;
	private final GestureDetector gestures;
	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private final Paint outline = new Paint();
	private float lastX, lastY, lastSpan, lastAngle;

	public FaceArea(Context context, AttributeSet attrs) {
		super(context, attrs);
		gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener());
		outline.setStyle(Paint.Style.STROKE);
		outline.setStrokeWidth(3);
		outline.setColor(Color.YELLOW);
	}

	public void setListener(GestureDetector.OnDoubleTapListener listener) {
		gestures.setOnDoubleTapListener(listener);
	}

	public void setBitmap(Bitmap photo) {
		this.photo = photo;
	}

	/** Adds a marker showing face at position, or at the centre when position is null. */
	public void addImage(Bitmap face, PointF position) {
		Marker marker = new Marker(face);
		// getWidth and getHeight are 0 before layout, so a marker added then without a position
		// lands at the top-left corner.
		marker.x = position == null ? getWidth() / 2f : position.x;
		marker.y = position == null ? getHeight() / 2f : position.y;
		markers.add(marker);
		invalidate();
	}

	public int getNumOfImages() {
		return markers.size();
	}

	public void exitEditMode() {
		editMode = false;
		selected = -1;
		invalidate();
	}

	public void removeSelected() {
		if (selected >= 0) markers.remove(selected);
		exitEditMode();
	}

	/** An area-sized bitmap, opaque only where marker i lies. */
	public Bitmap getMask(int i) {
		Bitmap mask = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		new Canvas(mask).drawBitmap(markers.get(i).image, markers.get(i).matrix(), paint);
		return mask;
	}

	/** The part of bitmap inside marker i's box, null when that box holds nothing. */
	public Bitmap cutFace(Bitmap bitmap, int i) {
		// The box is clipped to the given bitmap's size, so that bitmap must use the area's
		// coordinates. A box partly off the bitmap yields only its on-bitmap part.
		Rect box = box(i, bitmap.getWidth(), bitmap.getHeight());
		return box == null ? null : Bitmap.createBitmap(bitmap, box.left, box.top, box.width(), box.height());
	}

	public FaceRegion getRegion(int i) {
		Marker marker = markers.get(i);
		// When the marker lies wholly outside the view, box is null and the returned FaceRegion's
		// box getters cannot be used.
		Rect box = box(i, getWidth(), getHeight());
		return new FaceRegion(box, marker, getWidth(), getHeight());
	}

	/** Marker i's bounding box inside a width x height area; null when it lies outside. */
	private Rect box(int i, int width, int height) {
		// mapRect gives the axis-aligned bounds of the transformed corners, so a 100x100 face
		// turned 45 degrees spans about 142x142 after rounding out.
		RectF bounds = new RectF(0, 0, markers.get(i).image.getWidth(), markers.get(i).image.getHeight());
		markers.get(i).matrix().mapRect(bounds);
		Rect box = new Rect();
		bounds.roundOut(box);
		// Rect.intersect clips box in place and returns false when nothing overlaps, and that case
		// becomes null.
		return box.intersect(0, 0, width, height) ? box : null;
	}

	public void release() {
		// Recycles every marker bitmap, so bitmaps handed to addImage must not be used after
		// release.
		for (Marker marker : markers) marker.image.recycle();
		markers.clear();
		photo = null;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (int i = 0; i < markers.size(); i++) {
			canvas.drawBitmap(markers.get(i).image, markers.get(i).matrix(), paint);
			if (i == selected) {
				Rect box = box(i, getWidth(), getHeight());
				if (box != null) canvas.drawRect(box, outline);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		gestures.onTouchEvent(event);
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				selected = -1;
				// The search runs from the end because later markers are drawn on top; the
				// selected < 0 condition stops it at the first hit.
				for (int i = markers.size() - 1; i >= 0 && selected < 0; i--) {
					if (markers.get(i).contains(event.getX(), event.getY())) selected = i;
				}
				editMode = selected >= 0;
				lastX = event.getX();
				lastY = event.getY();
				invalidate();
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				// A second finger sets the baseline span and angle, so the first two-finger move
				// changes scale and rotation only by what changed since then.
				lastSpan = span(event);
				lastAngle = angle(event);
				break;
			case MotionEvent.ACTION_MOVE:
				if (selected < 0) break;
				Marker marker = markers.get(selected);
				if (event.getPointerCount() >= 2) {
					float span = span(event), angle = angle(event);
					// The lastSpan guard skips scaling from a zero span. A span going from 100 to
					// 150 multiplies the scale by 1.5.
					if (lastSpan > 0) marker.scale *= span / lastSpan;
					marker.rotation += angle - lastAngle;
					lastSpan = span;
					lastAngle = angle;
				} else {
					marker.x += event.getX() - lastX;
					marker.y += event.getY() - lastY;
				}
				lastX = event.getX();
				lastY = event.getY();
				invalidate();
				break;
			case MotionEvent.ACTION_POINTER_UP:
				// If the lifting pointer is index 0, dragging continues from pointer 1; otherwise
				// it continues from pointer 0. This keeps a one-finger move after a pinch from
				// jumping.
				int remaining = event.getActionIndex() == 0 ? 1 : 0;
				lastX = event.getX(remaining);
				lastY = event.getY(remaining);
				break;
		}
		return true;
	}

	private static float span(MotionEvent event) {
		return (float) Math.hypot(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0));
	}

	private static float angle(MotionEvent event) {
		return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
	}

	private static class Marker {
		final Bitmap image;
		float x, y, scale = 1f, rotation;

		Marker(Bitmap image) {
			this.image = image;
		}

		Matrix matrix() {
			Matrix matrix = new Matrix();
			// The order matters: centre the bitmap on the origin, scale and turn it there, then
			// move its centre to x, y. A 100x80 face at scale 2 placed at (300,200) covers x
			// 200..400 and y 120..280.
			matrix.postTranslate(-image.getWidth() / 2f, -image.getHeight() / 2f);
			matrix.postScale(scale, scale);
			matrix.postRotate(rotation);
			matrix.postTranslate(x, y);
			return matrix;
		}

		boolean contains(float px, float py) {
			Matrix inverse = new Matrix();
			matrix().invert(inverse);
			float[] point = {px, py};
			inverse.mapPoints(point);
			return point[0] >= 0 && point[1] >= 0 && point[0] < image.getWidth() && point[1] < image.getHeight();
		}
	}

	/** Where a marker lies: its box in the area, its centre, rotation and scale, and the area's size. */
	public static class FaceRegion {
		private final Rect box;
		private final float centerX, centerY, rotation, scale;
		private final int maskWidth, maskHeight;

		FaceRegion(Rect box, Marker marker, int maskWidth, int maskHeight) {
			this.box = box;
			this.centerX = marker.x;
			this.centerY = marker.y;
			this.rotation = marker.rotation;
			this.scale = marker.scale;
			this.maskWidth = maskWidth;
			this.maskHeight = maskHeight;
		}

		public int getLeft() { return box.left; }

		public int getTop() { return box.top; }

		public int getWidth() { return box.width(); }

		public int getHeight() { return box.height(); }

		public float getCenterX() { return centerX; }

		public float getCenterY() { return centerY; }

		public float getRotation() { return rotation; }

		public float getScaleX() { return scale; }

		public float getScaleY() { return scale; }

		public int getMaskWidth() { return maskWidth; }

		public int getMaskHeight() { return maskHeight; }
	}
}
