/*
 * Generic list adapter in which each holder shows one element. onBindViewHolder takes the element
 * at the position and hands it to the holder's bind, and getItemCount reads the same list. Holders
 * pass raw clicks through setCallback to a Callback, and a subclass turns those into (view,
 * position) calls on mOnItemClickListener.
 */
package com.evrinex.enviromonitor.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Base RecyclerView adapter over a list it keeps by reference: callers change the list and call
 * notifyDataSetChanged. Subclasses create the holders; item clicks reach the listener set with
 * setOnItemClickListener, as (view, position).
 */
public abstract class Adapter<T, VH extends Adapter.AbstractViewHolder<T, ?>> extends RecyclerView.Adapter<VH> {

	protected final LayoutInflater mInflater;
	protected final List<T> mItems;
	/**
	 * May be null, so subclasses check it before calling it, as BindableAdapter.onItemClick does.
	 */
	protected OnItemClickListener mOnItemClickListener;

	public Adapter(final Context context, final List<T> items) {
		mInflater = LayoutInflater.from(context);
		mItems = items;
	}

	@Override
	public void onBindViewHolder(@NonNull final VH holder, final int position) {
		// position must be below the size RecyclerView last saw; an item removed from the list
		// without a notify call makes get throw IndexOutOfBoundsException here.
		holder.bind(mItems.get(position));
	}

	@Override
	public int getItemCount() {
		return mItems.size();
	}

	public List<T> getItems() {
		return mItems;
	}

	public OnItemClickListener getOnItemClickListener() {
		return mOnItemClickListener;
	}

	public void setOnItemClickListener(final OnItemClickListener onItemClickListener) {
		mOnItemClickListener = onItemClickListener;
	}

	public interface OnItemClickListener {
		void onItemClick(View view, int position);
	}

	/**
	 * Receives the clicks on a holder's item view; usually the adapter itself.
	 */
	public interface Callback {
		void onItemClick(View view);

		void onItemLongClick(View view);
	}

	public abstract static class AbstractViewHolder<T, V extends View> extends RecyclerView.ViewHolder {

		public AbstractViewHolder(@NonNull final V itemView) {
			super(itemView);
		}

		/**
		 * Routes the item view's clicks and long clicks to the callback.
		 */
		public void setCallback(final Callback callback) {
			// A null callback throws NullPointerException at this line, because a bound method
			// reference checks its receiver when it is created. Calling setCallback again replaces
			// both listeners.
			itemView.setOnClickListener(callback::onItemClick);
			itemView.setOnLongClickListener(v -> {
				callback.onItemLongClick(v);
				// Returning true consumes the long press, so a plain click is not also delivered
				// after it.
				return true;
			});
		}

		public abstract void bind(T model);

		/**
		 * Subclasses may return null here, as BindableAdapter's holder does.
		 */
		public abstract View clear();
	}
}
