/*
 * A horizontal RecyclerView that snaps page by page. setup installs an adapter that shows the logo
 * at position 0 and one ad's title at each later position, and setNativeAds copies the ads in.
 * Tapping an ad page opens its link with a view intent from the activity given with the ads. The
 * advance runnable reposts itself every ADVANCE_MILLIS while resumed, stepping one page and
 * wrapping back to the logo.
 */
package com.telmeLix.customComponents;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.kovacnicaCmsLibrary.models.NativeAdItem;

import java.util.ArrayList;

/**
 * A horizontal pager: the logo as its first page, then one page per native ad. While resumed the
 * pages advance by themselves.
 */
public class NativeAdsPager extends RecyclerView {

	public enum HeaderType {
		LOGO
	}

	static final long ADVANCE_MILLIS = 4000;

	private final ArrayList<NativeAdItem> ads = new ArrayList<NativeAdItem>();
	private Activity activity;
	private int logoResId, titleColor;
	/**
	 * The page the runnable last scrolled to; swipes do not change it, so the next advance counts
	 * on from here.
	 */
	private int page;
	private final Runnable advance = new Runnable() {
		@Override
		public void run() {
			int count = getAdapter() == null ? 0 : getAdapter().getItemCount();
			if (count > 1) {
				// With two ads the count is 3, so page goes 0, 1, 2, 0.
				page = (page + 1) % count;
				smoothScrollToPosition(page);
			}
			// The runnable reposts even with a single page, so the loop runs until pauseAds
			// removes it.
			postDelayed(this, ADVANCE_MILLIS);
		}
	};

	public NativeAdsPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
		new PagerSnapHelper().attachToRecyclerView(this);
	}

	public void setup(int unused, HeaderType headerType, int logoResId, boolean unusedFlag, int titleColor, int textColor,
			int unusedValue) {
		this.logoResId = logoResId;
		this.titleColor = titleColor;
		setAdapter(new PageAdapter());
	}

	/**
	 * setup must come first, because getAdapter() is null until then. The ads are copied, so later
	 * changes to nativeAds do not reach the pager.
	 */
	public void setNativeAds(Activity activity, ArrayList<NativeAdItem> nativeAds) {
		this.activity = activity;
		ads.clear();
		ads.addAll(nativeAds);
		getAdapter().notifyDataSetChanged();
	}

	public void onActivityResume() {
		resumeAds();
	}

	public void resumeAds() {
		// Removing first keeps only one pending callback when resume is called repeatedly;
		// otherwise the loops would stack and paging would speed up.
		removeCallbacks(advance);
		postDelayed(advance, ADVANCE_MILLIS);
	}

	public void pauseAds() {
		removeCallbacks(advance);
	}

	public void onActivityStop() {
		pauseAds();
	}

	private class PageAdapter extends Adapter<ViewHolder> {

		@Override
		public int getItemViewType(int position) {
			return position == 0 ? 0 : 1;
		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view;
			if (viewType == 0) {
				ImageView logo = new ImageView(getContext());
				logo.setImageResource(logoResId);
				logo.setScaleType(ImageView.ScaleType.FIT_CENTER);
				view = logo;
			} else {
				TextView title = new TextView(getContext());
				title.setGravity(Gravity.CENTER);
				title.setTextSize(22);
				title.setTextColor(titleColor);
				view = title;
			}
			view.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			return new ViewHolder(view) {
			};
		}

		@Override
		public void onBindViewHolder(ViewHolder holder, int position) {
			// The logo page already got its image in onCreateViewHolder. Ad positions are offset
			// by one into ads.
			if (position == 0) return;
			final NativeAdItem ad = ads.get(position - 1);
			((TextView) holder.itemView).setText(ad.title);
			holder.itemView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ad.link)));
				}
			});
		}

		@Override
		public int getItemCount() {
			return 1 + ads.size();
		}
	}
}
