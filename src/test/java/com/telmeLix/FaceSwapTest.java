/*
 * Exercises the face swap flow under Robolectric with native graphics, so real pixels can be read
 * back. Option 4 on the start screen opens FaceSwapGallery, and a long press there opens
 * SelectFacesActivity for one photo. Markers on FaceArea are added, moved, scaled, turned and
 * deleted, and Next hands the marked regions to SwapFacesActivity through SwapSession. setUp
 * writes a two-colour PNG so a swap can be checked by sampling pixels. selectFaces opens the
 * selection screen on a path, and touch and drag feed synthetic MotionEvents through the view's
 * normal dispatch. Static fields such as NewMainActivity.maxPhotos are shared, so tests set what
 * they rely on.
 */
package com.telmeLix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.BestApps.MouSou.Auto.Background.changer.R;
import com.telmeLix.customComponents.FaceArea;
import com.telmeLix.galleries.FaceSwapGallery;
import com.telmeLix.galleries.NewMainActivity;
import com.telmeLix.helpers.common.AppState;
import com.telmeLix.helpers.faceswap.SwapSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FaceSwapTest {
	/**
	 * Written anew before each test. The missing-file test only borrows its folder.
	 */
	File photo;

	/** A 400 x 200 photo: red on the left half, blue on the right. */
	@Before
	public void setUp() throws Exception {
		TestApp.reset();
		// The photo goes in public DCIM storage, so FaceSwapGallery lists it among the device
		// photos and a cell for it can be found.
		photo = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "faces.png");
		// The folder may not exist in a fresh test environment, and FileOutputStream would fail
		// without it.
		photo.getParentFile().mkdirs();
		Bitmap bitmap = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		Paint blue = new Paint();
		blue.setColor(Color.BLUE);
		new Canvas(bitmap).drawRect(200, 0, 400, 200, blue);
		try (FileOutputStream out = new FileOutputStream(photo)) {
			// PNG is lossless, so the exact Color.RED and Color.BLUE values survive and the swap
			// test can compare pixels for equality.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/**
	 * Opens SelectFacesActivity on a single path given as a one-element "all_path" array, as
	 * FaceSwapGallery sends it. It then delivers window focus, which setup() does not, and idles
	 * so posted work has run before the test reads sizes.
	 */
	private SelectFacesActivity selectFaces(String path) {
		Intent intent = new Intent(TestApp.app(), SelectFacesActivity.class).putExtra("all_path", new String[] {path});
		SelectFacesActivity screen = Robolectric.buildActivity(SelectFacesActivity.class, intent).setup().windowFocusChanged(true).get();
		TestApp.idle();
		return screen;
	}

	private static void touch(View view, int action, float... xy) {
		// Coordinates come as x,y pairs, one pair per pointer. An odd trailing value is dropped by
		// the integer division.
		int pointers = xy.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[pointers];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[pointers];
		for (int i = 0; i < pointers; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			// Pointer ids follow their index, 0 for the first finger and 1 for the second, which
			// the pinch's pointer-down event relies on.
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		long now = SystemClock.uptimeMillis();
		// Down time and event time are both now. Meta and button state, device, edge flags, source
		// and flags are 0, and precision is 1. dispatchTouchEvent sends the event down the view's
		// normal touch path, so its listeners and gesture detection see it.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, pointers, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	/**
	 * A press, a single move straight to the target and a release. A zero-length drag acts as a
	 * tap at one point.
	 */
	private static void drag(View view, float fromX, float fromY, float toX, float toY) {
		touch(view, MotionEvent.ACTION_DOWN, fromX, fromY);
		touch(view, MotionEvent.ACTION_MOVE, toX, toY);
		touch(view, MotionEvent.ACTION_UP, toX, toY);
	}

	@Test
	public void faceSwapOptionLeadsToFaceSelectionWithThePhotoFitted() throws Exception {
		NewStartActivity start = TestApp.start(NewStartActivity.class);
		// Option 4 must start the face swap gallery; its intent is replayed to build that gallery.
		start.onOptionClicked(4);
		Intent gallery = shadowOf(start).getNextStartedActivity();
		FaceSwapGallery faceSwapGallery = Robolectric.buildActivity(FaceSwapGallery.class, gallery).setup().get();
		GalleryTest.cell(GalleryTest.grid(faceSwapGallery), photo).performLongClick();
		Intent selection = shadowOf(faceSwapGallery).getNextStartedActivity();
		assertEquals(SelectFacesActivity.class.getName(), selection.getComponent().getClassName());
		// The selection screen receives the long-pressed photo as a one-element "all_path" array.
		assertArrayEquals(new String[] {photo.getPath()}, selection.getStringArrayExtra("all_path"));

		SelectFacesActivity screen = selectFaces(photo.getPath());
		View container = screen.findViewById(R.id.container);
		// The photo is 400 x 200, so a container fitted to it has a width to height ratio of 2,
		// allowed to be off by 0.05.
		assertEquals(2f, container.getWidth() / (float) container.getHeight(), 0.05f);
		assertTrue(screen.findViewById(R.id.faceArea).getBackground() instanceof BitmapDrawable);
	}

	@Test
	public void markersAreAddedMovedTurnedAndDeletedAndNextWantsTwo() {
		SelectFacesActivity screen = selectFaces(photo.getPath());
		FaceArea area = screen.findViewById(R.id.faceArea);
		ImageView next = screen.findViewById(R.id.next);
		float centerX = area.getWidth() / 2f, centerY = area.getHeight() / 2f;

		screen.findViewById(R.id.addFace).performClick();
		// With one marker, Next is drawn at image alpha 127, against the full 255 it gets once
		// there are two.
		assertEquals(127, next.getImageAlpha());
		next.performClick();
		next.performClick();
		// Two taps with one marker give the minimum-faces toast only once.
		assertEquals(screen.getString(R.string.min2FacesMessage), ShadowToast.getTextOfLatestToast());
		assertEquals(1, ShadowToast.shownToastCount());

		// Added markers start at the centre. Dragging 40 pixels right from there moves marker 0 to
		// centerX + 40 and puts the area in edit mode.
		drag(area, centerX, centerY, centerX + 40, centerY);
		assertTrue(area.editMode);
		assertEquals(centerX + 40, area.getRegion(0).getCenterX(), 0.5f);
		touch(area, MotionEvent.ACTION_DOWN, centerX + 40, centerY);
		// A second pointer, index 1 shifted into the action, lands 10 pixels on either side of the
		// marker, so the two are 20 apart horizontally. The move sets them 40 apart vertically, so
		// the scale is 40 / 20 = 2 and the line between them turns from 0 to 90 degrees.
		touch(area, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), centerX + 30, centerY, centerX + 50, centerY);
		touch(area, MotionEvent.ACTION_MOVE, centerX + 40, centerY - 20, centerX + 40, centerY + 20);
		assertEquals(2f, area.getRegion(0).getScaleX(), 0.01f);
		assertEquals(90f, area.getRegion(0).getRotation(), 0.5f);

		screen.findViewById(R.id.addFace).performClick();
		assertEquals(2, area.getNumOfImages());
		assertEquals(255, next.getImageAlpha());
		// In edit mode, Next only leaves edit mode and starts nothing, even with two markers.
		next.performClick();
		assertTrue(!area.editMode && shadowOf(screen).getNextStartedActivity() == null);
		// A tap at the centre, where the second marker was added, comes before Delete. Afterwards
		// one marker remains and Next is dimmed again.
		drag(area, centerX, centerY, centerX, centerY);
		screen.findViewById(R.id.deleteFace).performClick();
		assertEquals(1, area.getNumOfImages());
		assertEquals(127, next.getImageAlpha());
	}

	@Test
	public void nextSwapsTheMarkedParts() {
		SelectFacesActivity screen = selectFaces(photo.getPath());
		FaceArea area = screen.findViewById(R.id.faceArea);
		// Both values are measured on the area. The quarter point lies in the red half and the
		// three-quarter point in the blue half.
		float quarter = area.getWidth() / 4f, middle = area.getHeight() / 2f;
		screen.findViewById(R.id.addFace).performClick();
		screen.findViewById(R.id.addFace).performClick();
		// Both markers start at the centre. The first drag takes one to the red side and the
		// second takes the other to the blue side.
		drag(area, 2 * quarter, middle, quarter, middle);
		drag(area, 2 * quarter, middle, 3 * quarter, middle);
		// Edit mode is left first, since Next in edit mode starts nothing.
		area.exitEditMode();
		screen.findViewById(R.id.next).performClick();
		Intent swap = shadowOf(screen).getNextStartedActivity();
		assertEquals(SwapFacesActivity.class.getName(), swap.getComponent().getClassName());
		SwapFacesActivity result = Robolectric.buildActivity(SwapFacesActivity.class, swap).setup().get();
		// The swap screen's first content child shows the result bitmap, which is sampled at the
		// two marker centres.
		Bitmap swapped = ((BitmapDrawable) ((ImageView) ((ViewGroup) result.findViewById(android.R.id.content)).getChildAt(0))
				.getDrawable()).getBitmap();
		// Blue now shows where red was and red where blue was, so the two regions were exchanged.
		assertEquals(Color.BLUE, swapped.getPixel((int) quarter, (int) middle));
		assertEquals(Color.RED, swapped.getPixel((int) (3 * quarter), (int) middle));

		screen.findViewById(R.id.addFace).performClick();
		screen.onResume();
		screen.findViewById(R.id.next).performClick();
		// With three markers, every face gets a region index other than its own, so none stays in
		// place.
		assertEquals(3, SwapSession.getInstance().faces.size());
		for (int k = 0; k < 3; k++) assertNotEquals(k, SwapSession.getInstance().faces.get(k).index);

		// a marker moved off the photo is left out: the other three still all move
		float width = area.getWidth();
		// Region 0 is shifted one whole area width left, so its centre ends up outside the photo.
		drag(area, quarter, middle, quarter - width, middle);
		screen.findViewById(R.id.addFace).performClick();
		drag(area, 2 * quarter, middle, quarter, middle);
		area.exitEditMode();
		// Eight rounds are checked because the assignment can differ between runs. Face k is
		// compared with region k + 1 because region 0 is the one off the photo, and each face must
		// land away from its own region's centre.
		for (int round = 0; round < 8; round++) {
			screen.onResume();
			screen.findViewById(R.id.next).performClick();
			assertEquals(3, SwapSession.getInstance().faces.size());
			for (int k = 0; k < 3; k++) {
				assertNotEquals(area.getRegion(k + 1).getCenterX(), SwapSession.getInstance().faces.get(k).centerX, 0.5f);
			}
		}
		// with one face left on the photo, it stays where it is
		drag(area, 3 * quarter, middle, 3 * quarter + width, middle);
		// Together with the previous drag, this moves two markers a full width right, off the
		// photo, leaving one on it.
		drag(area, 2 * quarter, middle, 2 * quarter + width, middle);
		area.exitEditMode();
		screen.onResume();
		screen.findViewById(R.id.next).performClick();
		assertEquals(1, SwapSession.getInstance().faces.size());
		// with none left, the swap screen closes
		drag(area, quarter, middle, quarter - width, middle);
		area.exitEditMode();
		screen.onResume();
		screen.findViewById(R.id.next).performClick();
		assertTrue(Robolectric.buildActivity(SwapFacesActivity.class).setup().get().isFinishing());
	}

	@Test
	public void backGoesToTheFaceSwapGalleryForOnePhoto() {
		for (int way = 0; way < 2; way++) {
			// maxPhotos is static, so each round first sets it to 10 to show that going back
			// lowers it to 1.
			NewMainActivity.maxPhotos = 10;
			SelectFacesActivity screen = selectFaces(photo.getPath());
			// Round 0 uses the on-screen back button and round 1 the system back; both must behave
			// the same.
			if (way == 0) screen.findViewById(R.id.back).performClick();
			else screen.onBackPressed();
			Intent gallery = shadowOf(screen).getNextStartedActivity();
			assertEquals(FaceSwapGallery.class.getName(), gallery.getComponent().getClassName());
			assertEquals(1, NewMainActivity.maxPhotos);
			// Going back also sets AppState.pendingReturnAd and finishes the selection screen.
			assertTrue(AppState.pendingReturnAd && screen.isFinishing());
		}
	}

	@Test
	public void doubleTapZoomsInAroundTheTapThenOut() {
		SelectFacesActivity screen = selectFaces(photo.getPath());
		View area = screen.findViewById(R.id.faceArea), container = screen.findViewById(R.id.container);
		for (float expected : new float[] {2f, 1f}) {
			// Two taps 100 ms apart at (60, 50) form a double tap. SystemClock.sleep advances the
			// test clock, so the taps fall within the double-tap window. The 400 ms afterwards
			// plus idle let delayed work and the zoom settle.
			touch(area, MotionEvent.ACTION_DOWN, 60, 50);
			touch(area, MotionEvent.ACTION_UP, 60, 50);
			SystemClock.sleep(100);
			touch(area, MotionEvent.ACTION_DOWN, 60, 50);
			touch(area, MotionEvent.ACTION_UP, 60, 50);
			SystemClock.sleep(400);
			TestApp.idle();
			// The first double tap zooms the container to exactly 2x, and the second returns it to
			// 1x.
			assertEquals(expected, container.getScaleX(), 0f);
		}
		// The pivot is the tap's x of 60, so zooming keeps the tapped point in place.
		assertEquals(60f, container.getPivotX(), 0f);
	}

	@Test
	public void anUnreadablePhotoClosesTheScreen() {
		// The path names a file that is never written, so the photo cannot be read.
		SelectFacesActivity screen = selectFaces(new File(photo.getParentFile(), "missing.jpg").getPath());
		assertEquals(screen.getString(R.string.error_photos), ShadowToast.getTextOfLatestToast());
		assertTrue(screen.isFinishing());
	}
}
