/*
 * Photos are scanned on one background thread and published on the main thread, where the item
 * list is rebuilt with ad tiles placed among them and the adapter is refreshed. Thumbnails decode
 * on that same background thread and are cached by path. A tap toggles selection, up to maxSelect.
 * Each event goes to the listener found by unwrapping ContextWrappers around the view's Context.
 */
package me.crosswall.photo.pick.views;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.LruCache;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.kovacnicaCmsLibrary.models.NativeAdItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import me.crosswall.photo.pick.a.b.c;

/**
 * Stand-in for the photo picker library's grid (the library cannot be had here). It lists the
 * image files of the public DCIM and Pictures directories, newest first, loads their thumbnails
 * off the UI thread, shows native ads as tiles among them, and reports taps to the listener that
 * it finds as its Context.
 */
public class CustomPickPhotoView extends RecyclerView {

	/** Told when loading starts (p) and when it has finished (q). */
	public interface a_2 {
		void p();

		void q();
	}

	static final int THUMB_SIZE = 128;
	static final int AD_EVERY = 8;

	private final ArrayList<String> photos = new ArrayList<String>();
	private final ArrayList<NativeAdItem> ads = new ArrayList<NativeAdItem>();
	private final ArrayList<Object> items = new ArrayList<Object>();
	private final ArrayList<String> selected = new ArrayList<String>();
	private final LruCache<String, Bitmap> thumbs = new LruCache<String, Bitmap>(256);
	private final ExecutorService loader = Executors.newSingleThreadExecutor();
	private final Handler mainThread = new Handler(Looper.getMainLooper());
	private a_2 progressSetter;
	private int itemLayout, maxSelect, placeholderId, selectedMarkId, textColor;

	public CustomPickPhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setProgressSetter(a_2 progressSetter) {
		this.progressSetter = progressSetter;
	}

	/** Sets the grid up and loads the photos. */
	public void a(int itemLayout, int columns, int type, int maxSelect, boolean unusedFlag, int placeholderId,
			int selectedMarkId, int unusedA, int unusedB, int textColor, int unusedC) {
		this.itemLayout = itemLayout;
		this.maxSelect = maxSelect;
		this.placeholderId = placeholderId;
		this.selectedMarkId = selectedMarkId;
		this.textColor = textColor;
		setLayoutManager(new GridLayoutManager(getContext(), columns));
		setAdapter(new Grid());
		b();
	}

	/** Lists the photos again. */
	public void b() {
		if (progressSetter != null) progressSetter.p();
		loader.execute(new Runnable() {
			@Override
			public void run() {
				final ArrayList<File> files = new ArrayList<File>();
				collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), files);
				collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), files);
				Collections.sort(files, new Comparator<File>() {
					@Override
					public int compare(File a, File b) {
						return Long.compare(b.lastModified(), a.lastModified());
					}
				});
				mainThread.post(new Runnable() {
					@Override
					public void run() {
						photos.clear();
						for (File file : files) photos.add(file.getPath());
						rebuild();
						if (progressSetter != null) progressSetter.q();
					}
				});
			}
		});
	}

	private static void collect(File folder, ArrayList<File> files) {
		File[] children = folder.listFiles();
		if (children == null) return;
		for (File child : children) {
			String name = child.getName().toLowerCase();
			if (name.startsWith(".")) continue;
			if (child.isDirectory()) collect(child, files);
			else if (name.matches(".*\\.(jpe?g|png|gif|webp|bmp)") && child.length() > 0) files.add(child);
		}
	}

	/** Shows these native ads as tiles among the photos. */
	public void b(ArrayList<NativeAdItem> nativeAds) {
		ads.clear();
		ads.addAll(nativeAds);
		rebuild();
	}

	private void rebuild() {
		items.clear();
		items.addAll(photos);
		// Ads are inserted from the last one back, so an earlier insertion never shifts a later
		// target. For example, with 10 photos and 2 ads, ad 1 goes to min(10, 15) = 10, at the
		// end, and ad 0 goes to 7, giving photos 0–6, ad 0, photos 7–9, ad 1.
		for (int k = ads.size() - 1; k >= 0; k--) items.add(Math.min(photos.size(), (k + 1) * AD_EVERY - 1), ads.get(k));
		if (getAdapter() != null) getAdapter().notifyDataSetChanged();
	}

	/** Selects the photo at path (a file path or a file or content Uri) if the grid holds it. */
	public boolean a(String path) {
		String file = path;
		Uri uri = Uri.parse(path);
		if ("file".equals(uri.getScheme())) {
			file = uri.getPath();
		} else if ("content".equals(uri.getScheme())) {
			Cursor cursor = getContext().getContentResolver().query(uri, new String[] {MediaStore.Images.Media.DATA}, null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) file = cursor.getString(0);
				cursor.close();
			}
		}
		if (!photos.contains(file)) return false;
		if (!selected.contains(file)) {
			selected.add(file);
			getAdapter().notifyDataSetChanged();
			listener().i(file);
		}
		return true;
	}

	/** Stops loading and drops the thumbnails. */
	public void d() {
		loader.shutdownNow();
		thumbs.evictAll();
	}

	/** The selected paths in tap order; the live list. */
	public ArrayList<String> getSelectedImages() {
		return selected;
	}

	private c listener() {
		Context context = getContext();
		while (!(context instanceof c) && context instanceof ContextWrapper) context = ((ContextWrapper) context).getBaseContext();
		return (c) context;
	}

	private void tap(String path) {
		if (selected.remove(path)) {
			getAdapter().notifyDataSetChanged();
			listener().h(path);
		} else if (selected.size() >= maxSelect) {
			listener().l(path);
		} else {
			selected.add(path);
			getAdapter().notifyDataSetChanged();
			listener().i(path);
		}
	}

	private void loadThumb(final String path, final ImageView view) {
		loader.execute(new Runnable() {
			@Override
			public void run() {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(path, options);
				// The factor makes the shorter side roughly THUMB_SIZE. For 3000x4000 it is 23,
				// which the decoder rounds down to 16, giving about 187x250.
				options.inSampleSize = Math.max(1, Math.min(options.outWidth, options.outHeight) / THUMB_SIZE);
				options.inJustDecodeBounds = false;
				final Bitmap thumb = BitmapFactory.decodeFile(path, options);
				if (thumb == null) return;
				mainThread.post(new Runnable() {
					@Override
					public void run() {
						thumbs.put(path, thumb);
						// The tag check keeps a recycled ImageView, now bound to another path,
						// from showing this late thumbnail.
						if (path.equals(view.getTag())) view.setImageBitmap(thumb);
					}
				});
			}
		});
	}

	private class Grid extends Adapter<ViewHolder> {

		@Override
		public int getItemViewType(int position) {
			return items.get(position) instanceof String ? 0 : 1;
		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view;
			if (viewType == 0) {
				view = LayoutInflater.from(getContext()).inflate(itemLayout, parent, false);
			} else {
				TextView tile = new TextView(getContext());
				tile.setGravity(Gravity.CENTER);
				tile.setBackgroundColor(Color.DKGRAY);
				tile.setTextColor(textColor);
				tile.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, THUMB_SIZE));
				view = tile;
			}
			return new ViewHolder(view) {
			};
		}

		@Override
		public void onBindViewHolder(ViewHolder holder, int position) {
			Object item = items.get(position);
			if (item instanceof NativeAdItem) {
				final NativeAdItem ad = (NativeAdItem) item;
				((TextView) holder.itemView).setText(ad.title);
				holder.itemView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						listener().m(ad.link);
					}
				});
				return;
			}
			final String path = (String) item;
			ViewGroup cell = (ViewGroup) holder.itemView;
			ImageView photo = (ImageView) cell.getChildAt(0);
			ImageView mark = (ImageView) cell.getChildAt(1);
			photo.setTag(path);
			Bitmap thumb = thumbs.get(path);
			if (thumb != null) {
				photo.setImageBitmap(thumb);
			} else {
				photo.setImageResource(placeholderId);
				loadThumb(path, photo);
			}
			mark.setImageResource(selectedMarkId);
			mark.setVisibility(selected.contains(path) ? VISIBLE : GONE);
			cell.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					tap(path);
				}
			});
			cell.setOnLongClickListener(new OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					if (!selected.contains(path) && selected.size() < maxSelect) selected.add(path);
					listener().k(path);
					return true;
				}
			});
		}

		@Override
		public int getItemCount() {
			return items.size();
		}
	}
}
