/*
 * Keeps an empty view and the list at opposite visibility. mEmptyObserver follows the current
 * adapter's change, insert and remove notices, and setAdapter and setEmptyView recheck at once.
 * Each check shows one of the two views and hides the other, based on the adapter's item count.
 */
package com.evrinex.enviromonitor.ui.widget.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView that shows an empty view instead of itself while its adapter has no items.
 */
public class ExRecyclerView extends RecyclerView {

	private View mEmptyView;

	/**
	 * Move and item-change notices are not overridden, because they never change the item count.
	 */
	private final AdapterDataObserver mEmptyObserver = new AdapterDataObserver() {
		@Override
		public void onChanged() {
			updateEmptyView();
		}

		@Override
		public void onItemRangeInserted(final int positionStart, final int itemCount) {
			updateEmptyView();
		}

		@Override
		public void onItemRangeRemoved(final int positionStart, final int itemCount) {
			updateEmptyView();
		}
	};

	public ExRecyclerView(@NonNull final Context context) {
		this(context, null);
	}

	public ExRecyclerView(@NonNull final Context context, @Nullable final AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ExRecyclerView(@NonNull final Context context, @Nullable final AttributeSet attrs,
						  final int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public void setAdapter(@Nullable final Adapter adapter) {
		// The observer is taken off the old adapter first, so a replaced adapter can no longer
		// toggle the views.
		final Adapter oldAdapter = getAdapter();
		if (oldAdapter != null) {
			oldAdapter.unregisterAdapterDataObserver(mEmptyObserver);
		}
		super.setAdapter(adapter);
		if (adapter != null) {
			adapter.registerAdapterDataObserver(mEmptyObserver);
		}
		updateEmptyView();
	}

	public void setEmptyView(final View emptyView) {
		mEmptyView = emptyView;
		updateEmptyView();
	}

	private void updateEmptyView() {
		if (mEmptyView != null) {
			// Having no adapter counts as empty, as does an adapter with 0 items. Without an empty
			// view nothing is toggled, and the list keeps the visibility it already has.
			final boolean empty = getAdapter() == null || getAdapter().getItemCount() == 0;
			mEmptyView.setVisibility(empty ? VISIBLE : GONE);
			setVisibility(empty ? GONE : VISIBLE);
		}
	}
}
