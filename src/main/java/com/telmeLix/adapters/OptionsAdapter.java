/*
 * Fills a RecyclerView with fixed-height image items built in code. On each bind, the pair's
 * string is looked up as a drawable name in the app's package and also serves as the content
 * description. A tap passes the pair's integer to the OptionListener. The click handler reads the
 * listener field when the tap happens, so the listener can be set or replaced at any time.
 */
package com.telmeLix.adapters;

import android.content.Context;
import android.support.v4.util.Pair;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * The start screen's option grid: each item shows the drawable named by the pair's first value,
 * and a tap reports the pair's option id.
 */
public class OptionsAdapter extends RecyclerView.Adapter<OptionsAdapter.OptionHolder> {

	public interface OptionListener {
		void onOptionClicked(int optionId);
	}

	private final Context context;
	private final int count;
	private final ArrayList<Pair<String, Integer>> items;
	private OptionListener optionListener;

	public OptionsAdapter(Context context, int count, ArrayList<Pair<String, Integer>> items) {
		this.context = context;
		this.count = count;
		this.items = items;
	}

	public void setOptionListener(OptionListener optionListener) {
		this.optionListener = optionListener;
	}

	@Override
	public OptionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		ImageView image = new ImageView(context);
		// 64 dp converted to pixels, for example 128 px at density 2.
		int height = (int) (64 * context.getResources().getDisplayMetrics().density);
		image.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		return new OptionHolder(image);
	}

	@Override
	public void onBindViewHolder(OptionHolder holder, int position) {
		final Pair<String, Integer> item = items.get(position);
		ImageView image = (ImageView) holder.itemView;
		image.setImageResource(context.getResources().getIdentifier(item.first, "drawable", context.getPackageName()));
		image.setContentDescription(item.first);
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (optionListener != null) optionListener.onOptionClicked(item.second);
			}
		});
	}

	@Override
	public int getItemCount() {
		// The count never exceeds the list, so items.get(position) in onBindViewHolder stays in
		// range. Count 6 with 4 items shows 4 items, and count 3 with 4 items shows the first 3.
		return Math.min(count, items.size());
	}

	static class OptionHolder extends RecyclerView.ViewHolder {
		OptionHolder(View itemView) {
			super(itemView);
		}
	}
}
