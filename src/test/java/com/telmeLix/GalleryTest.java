/*
 * Exercises the photo galleries built on NewMainActivity under Robolectric: grid order, single and
 * multiple picking within the maxPhotos limit, long-press submit and the PiP editor hand-off, the
 * storage permission check, camera capture and shared images. setUp registers a small media store
 * provider and writes three coloured photos across DCIM and Pictures. The grid, cell and marked
 * helpers find a photo's cell by the path stored as its thumbnail's tag and read its selection
 * mark; FaceSwapTest uses them too. Submitted photos are read back from the static
 * AppState.selectedPaths.
 */
package com.telmeLix;

import static com.telmeLix.TestApp.photo;
import static com.telmeLix.TestApp.settings;
import static com.telmeLix.TestApp.start;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.BestApps.MouSou.Auto.Background.changer.R;
import com.telmeLix.galleries.BlenderGallery;
import com.telmeLix.galleries.FreeHandGallery;
import com.telmeLix.galleries.MirrorGallery;
import com.telmeLix.galleries.NewMainActivity;
import com.telmeLix.galleries.PipGallery;
import com.telmeLix.helpers.common.AppState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryTest {
	/**
	 * The three photos of setUp, ranked by the long each is written with, 1_000_000 to 3_000_000.
	 * The grid is expected to show them in the reverse of that order.
	 */
	File oldest, middle, newest;

	/** The device's media store, as far as the camera intent asks it: scanning a file gives its Uri. */
	public static class MediaProvider extends ContentProvider {
		@Override
		public Bundle call(String method, String path, Bundle extras) {
			Bundle result = new Bundle();
			result.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
			return result;
		}

		@Override
		public boolean onCreate() {
			// Only call does any work. onCreate reports success, and the query, type, insert,
			// delete and update methods return null or 0.
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Before
	public void setUp() throws Exception {
		TestApp.reset();
		// Registered under MediaStore.AUTHORITY, so media store calls made during the tests reach
		// MediaProvider.
		Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
		File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		oldest = photo(new File(dcim, "a.jpg"), Color.RED, 1_000_000L);
		// The middle photo sits in Pictures rather than DCIM, so the grid must gather both folders
		// to show all three.
		middle = photo(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "b.jpg"), Color.GREEN, 2_000_000L);
		newest = photo(new File(dcim, "c.jpg"), Color.BLUE, 3_000_000L);
	}

	static RecyclerView grid(NewMainActivity gallery) throws Exception {
		RecyclerView grid = gallery.findViewById(R.id.gridGallery);
		// Photos load asynchronously, so this waits for the first cell. An empty gallery never
		// gets a child, so the empty case waits on the progress bar instead.
		TestApp.waitFor(() -> grid.getChildCount() > 0);
		return grid;
	}

	/**
	 * Finds the bound cell whose first child, the thumbnail, is tagged with the photo's path, and
	 * returns null when no such cell is laid out. Every child is cast to ViewGroup.
	 */
	static ViewGroup cell(RecyclerView grid, File photo) {
		for (int i = 0; i < grid.getChildCount(); i++) {
			ViewGroup cell = (ViewGroup) grid.getChildAt(i);
			if (photo.getPath().equals(cell.getChildAt(0).getTag())) return cell;
		}
		return null;
	}

	static boolean marked(RecyclerView grid, File photo) {
		// A cell is marked when its second child is VISIBLE; a cell that cannot be found counts as
		// unmarked.
		return cell(grid, photo) != null && cell(grid, photo).getChildAt(1).getVisibility() == View.VISIBLE;
	}

	@Test
	public void galleryShowsTheDevicePhotosNewestFirst() throws Exception {
		RecyclerView grid = grid(start(FreeHandGallery.class));
		// Four columns, and all three photos as cells, with newest (c.jpg) first and b.jpg second.
		assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
		assertEquals(3, grid.getChildCount());
		assertEquals(newest.getPath(), ((ViewGroup) grid.getChildAt(0)).getChildAt(0).getTag());
		assertEquals(middle.getPath(), ((ViewGroup) grid.getChildAt(1)).getChildAt(0).getTag());
		ImageView thumb = (ImageView) cell(grid, newest).getChildAt(0);
		// Thumbnails decode after their cells appear, so the drawable is awaited before a pixel is
		// read.
		TestApp.waitFor(() -> thumb.getDrawable() instanceof BitmapDrawable);
		assertBlue(((BitmapDrawable) thumb.getDrawable()).getBitmap().getPixel(5, 5));

		oldest.delete();
		middle.delete();
		newest.delete();
		NewMainActivity empty = start(FreeHandGallery.class);
		// With no photos the grid never gets a child, so a hidden progress bar is what shows that
		// loading finished.
		TestApp.waitFor(() -> empty.findViewById(R.id.progressBar).getVisibility() == View.GONE);
		assertEquals(0, ((RecyclerView) empty.findViewById(R.id.gridGallery)).getChildCount());
	}

	@Test
	public void multiPickSelectsUpToTheLimitAndSubmitsInTapOrder() throws Exception {
		// maxPhotos is static and caps how many photos can be marked; here the cap is 2.
		NewMainActivity.maxPhotos = 2;
		BlenderGallery gallery = start(BlenderGallery.class);
		RecyclerView grid = grid(gallery);
		View ok = gallery.findViewById(R.id.btnGalleryOk);
		// Tapping toggles a photo: the first tap shows its mark and the OK button, and the second
		// hides both.
		cell(grid, middle).performClick();
		TestApp.idle();
		assertTrue(marked(grid, middle));
		assertEquals(View.VISIBLE, ok.getVisibility());
		cell(grid, middle).performClick();
		TestApp.idle();
		assertFalse(marked(grid, middle));
		assertEquals(View.GONE, ok.getVisibility());

		// Oldest and newest fill the limit of 2, so middle is refused with the over-limit toast
		// and stays unmarked.
		cell(grid, oldest).performClick();
		cell(grid, newest).performClick();
		cell(grid, middle).performClick();
		TestApp.idle();
		assertEquals(gallery.getString(R.string.MoreThenXPhotosSelectedMessage), ShadowToast.getTextOfLatestToast());
		assertFalse(marked(grid, middle));
		ok.performClick();
		// Paths are submitted in tap order, oldest then newest, not in grid order, where newest
		// comes first. Submitting also finishes the gallery.
		assertArrayEquals(new String[] {oldest.getPath(), newest.getPath()}, AppState.selectedPaths);
		assertTrue(gallery.isFinishing());
	}

	@Test
	public void singlePickWithAutoSubmitSubmitsAtOnce() throws Exception {
		// With both settings on and a limit of 1, a single tap submits at once without pressing
		// OK.
		settings().put("autoSubmit", true).put("singlePick", true);
		NewMainActivity.maxPhotos = 1;
		MirrorGallery gallery = start(MirrorGallery.class);
		cell(grid(gallery), middle).performClick();
		assertArrayEquals(new String[] {middle.getPath()}, AppState.selectedPaths);
		assertTrue(gallery.isFinishing());
	}

	@Test
	public void longPressSubmitsThePhotoAndPipOpensItsEditor() throws Exception {
		FreeHandGallery gallery = start(FreeHandGallery.class);
		// In the freehand gallery a long press submits just that photo and finishes, with
		// infoTextView left hidden.
		cell(grid(gallery), oldest).performLongClick();
		assertArrayEquals(new String[] {oldest.getPath()}, AppState.selectedPaths);
		assertEquals(View.GONE, gallery.findViewById(R.id.infoTextView).getVisibility());
		assertTrue(gallery.isFinishing());

		NewMainActivity.maxPhotos = 1;
		PipGallery pip = start(PipGallery.class);
		RecyclerView grid = grid(pip);
		// In PipGallery a plain tap with a limit of 1 does not close the gallery. The long press
		// instead starts PipEditorActivity with the path as a one-element "all_path" array.
		cell(grid, newest).performClick();
		assertFalse(pip.isFinishing());
		cell(grid, newest).performLongClick();
		Intent editor = shadowOf(pip).getNextStartedActivity();
		assertEquals(PipEditorActivity.class.getName(), editor.getComponent().getClassName());
		assertArrayEquals(new String[] {newest.getPath()}, editor.getStringArrayExtra("all_path"));
		ImageView shown = (ImageView) ((ViewGroup) Robolectric.buildActivity(PipEditorActivity.class, editor).setup().get()
				.findViewById(android.R.id.content)).getChildAt(0);
		// The editor's first content child shows the decoded photo, which is sampled for blue.
		assertBlue(((BitmapDrawable) shown.getDrawable()).getBitmap().getPixel(10, 10));
	}

	@Test
	public void withoutStoragePermissionTheGalleryCloses() {
		// Both galleries finish at start when write access to external storage is denied.
		shadowOf(TestApp.app()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		assertTrue(start(FreeHandGallery.class).isFinishing());
		assertTrue(start(PipGallery.class).isFinishing());

		shadowOf(TestApp.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		ActivityController<FreeHandGallery> controller = Robolectric.buildActivity(FreeHandGallery.class).setup();
		assertFalse(controller.get().isFinishing());
		// Permission taken away while the gallery runs is caught on resume: pause followed by
		// resume finishes it.
		shadowOf(TestApp.app()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		controller.pause().resume();
		assertTrue(controller.get().isFinishing());
	}

	@Test
	public void cameraPhotoJoinsTheGridFirstAndIsKeptAcrossRecreation() throws Exception {
		ActivityController<FreeHandGallery> controller = Robolectric.buildActivity(FreeHandGallery.class).setup();
		RecyclerView grid = grid(controller.get());
		View camera = controller.get().findViewById(R.id.btnCamera);
		camera.performClick();
		// The camera button starts an image capture for result with request code 1313. A second
		// press while that capture is pending starts nothing.
		IntentForResult capture = shadowOf(controller.get()).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
		assertEquals(1313, capture.requestCode);
		camera.performClick();
		assertNull(shadowOf(controller.get()).getNextStartedActivityForResult());

		// The output file comes from the capture intent's EXTRA_OUTPUT Uri. A yellow photo written
		// with 4_000_000, above the other three, and returned with RESULT_OK must come first in a
		// grid of four.
		File shot = new File(((Uri) capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		photo(shot, Color.YELLOW, 4_000_000L);
		shadowOf(controller.get()).receiveResult(capture.intent, Activity.RESULT_OK, null);
		TestApp.waitFor(() -> grid.getChildCount() == 4 && shot.getPath().equals(((ViewGroup) grid.getChildAt(0)).getChildAt(0).getTag()));

		// After recreation the saved instance state holds a Bitmap under "viewbitmap".
		controller.recreate();
		Bundle state = new Bundle();
		controller.saveInstanceState(state);
		assertTrue(state.getParcelable("viewbitmap") instanceof Bitmap);
	}

	@Test
	public void aCancelledCameraPhotoIsDeleted() throws Exception {
		FreeHandGallery gallery = start(FreeHandGallery.class);
		gallery.findViewById(R.id.btnCamera).performClick();
		// The output file already exists once the camera is launched. Cancelling deletes it, and
		// the camera can then be started again with the same request code.
		IntentForResult capture = shadowOf(gallery).getNextStartedActivityForResult();
		File shot = new File(((Uri) capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		assertTrue(shot.exists());
		shadowOf(gallery).receiveResult(capture.intent, Activity.RESULT_CANCELED, null);
		assertFalse(shot.exists());
		gallery.findViewById(R.id.btnCamera).performClick();
		assertEquals(1313, shadowOf(gallery).getNextStartedActivityForResult().requestCode);
	}

	@Test
	public void aSharedImageIsSavedOnceAndShowsSelected() throws Exception {
		// The shared image lives in the app's cache, outside the folders the gallery lists, and
		// reaches NewStartActivity as a file Uri string in "path_share".
		File outside = photo(new File(TestApp.app().getCacheDir(), "shared.jpg"), Color.MAGENTA, 5_000_000L);
		Intent share = new Intent(TestApp.app(), NewStartActivity.class).putExtra("path_share", Uri.fromFile(outside).toString());
		NewStartActivity startScreen = Robolectric.buildActivity(NewStartActivity.class, share).setup().get();
		// Option 0 forwards "path_share" unchanged to the gallery it opens.
		startScreen.onOptionClicked(0);
		Intent opened = shadowOf(startScreen).getNextStartedActivity();
		assertEquals(Uri.fromFile(outside).toString(), opened.getStringExtra("path_share"));

		// A copy is expected in a Pictures folder named after R.string.app_name.
		File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				TestApp.app().getString(R.string.app_name));
		RecyclerView grid = grid(Robolectric.buildActivity(FreeHandGallery.class, opened).setup().get());
		// Waits until the folder holds a file and that file's cell is marked; the copy is saved as
		// .png.
		TestApp.waitFor(() -> saved.listFiles() != null && marked(grid, saved.listFiles()[0]));
		assertTrue(saved.listFiles()[0].getName().endsWith(".png"));

		// Sharing a photo already in the device folders marks it where it is. The folder still
		// holds a single file, so nothing new was saved.
		opened.putExtra("path_share", Uri.fromFile(middle).toString());
		RecyclerView again = grid(Robolectric.buildActivity(FreeHandGallery.class, opened).setup().get());
		TestApp.waitFor(() -> marked(again, middle));
		assertEquals(1, saved.listFiles().length);
	}

	static void assertBlue(int pixel) {
		// Checks ranges, blue above 200 with red and green below 60, rather than equality, so
		// decoded or scaled pixels still pass. The pixel's hex value is the failure message.
		assertTrue(Integer.toHexString(pixel), Color.blue(pixel) > 200 && Color.red(pixel) < 60 && Color.green(pixel) < 60);
	}
}
