/*
 * Serves lists whose row view itself implements Bindable. onCreateViewHolder inflates the layout
 * from getLayout, wraps it in a RowViewHolder and sets the adapter as the holder's Callback. On
 * bind, the holder stores the model as the view's tag and then lets the view draw it. A click
 * comes back to onItemClick, which looks up the tag in mItems and passes the index on.
 */
package com.evrinex.enviromonitor.ui.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import com.evrinex.enviromonitor.ui.widget.view.Bindable;

import java.util.List;

/**
 * An adapter whose rows are each one bindable view inflated from a layout; a row's click is
 * reported with its index, found through the item the row holds as its tag.
 */
public class BindableAdapter<T, V extends View & Bindable<T>>
        extends Adapter<T, BindableAdapter.RowViewHolder<T, V>> implements Adapter.Callback {

    private final int mLayout;

    public BindableAdapter(Context context, List<T> items, @LayoutRes int layout) {
        super(context, items);
        mLayout = layout;
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public RowViewHolder<T, V> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // After erasure the cast checks only View. A root that is not Bindable therefore fails
        // later, when bind calls it. attachToRoot is false because RecyclerView adds the row
        // itself.
        RowViewHolder<T, V> holder = new RowViewHolder<>((V) mInflater.inflate(getLayout(viewType), parent, false));
        holder.setCallback(this);
        return holder;
    }

    /** The layout of a row of the view type; one layout for every row unless a subclass tells apart. */
    @LayoutRes
    protected int getLayout(int viewType) {
        return mLayout;
    }

    @Override
    public void onItemClick(View view) {
        // indexOf uses equals, so with two equal items the first one's index is reported. An item
        // no longer in the list gives -1, and that value is still passed on to the listener.
        int index = mItems.indexOf(view.getTag());
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(view, index);
        }
    }

    @Override
    public void onItemLongClick(View view) {
    }

    public static class RowViewHolder<T, V extends View & Bindable<T>> extends Adapter.AbstractViewHolder<T, V> {

        private final V mView;

        public RowViewHolder(V itemView) {
            super(itemView);
            mView = itemView;
        }

        @Override
        public void bind(T model) {
            // The tag must be set first, since it is what onItemClick searches mItems for when
            // this row is clicked.
            mView.setTag(model);
            mView.bind(model);
        }

        @Override
        public View clear() {
            return null;
        }
    }
}
