/*
 * Photo grid rows on the shared Adapter base. Each holder wraps an inflated SquareLayout and
 * registers this adapter as its click callback. On bind, the holder tags the view with its Image
 * and has Glide load the image URL into the inner ImageView.
 */
package com.evrinex.enviromonitor.ui.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.evrinex.enviromonitor.R;
import com.evrinex.enviromonitor.domain.device.Image;
import com.evrinex.enviromonitor.ui.widget.Adapter;
import com.evrinex.enviromonitor.ui.widget.gallery.SquareLayout;

import java.util.List;

/**
 * Grid of a device's photos, loaded from their URLs; clicks map back to list indices via the view
 * tag.
 */
public class DeviceGalleryAdapter extends Adapter<Image, DeviceGalleryAdapter.ImageViewHolder>
        implements Adapter.Callback {

    public DeviceGalleryAdapter(Context context, List<Image> items) {
        super(context, items);
    }

    @NonNull
    @Override
    public ImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ImageViewHolder holder = new ImageViewHolder(
                (SquareLayout) mInflater.inflate(R.layout.list_item_device_gallery_fix, parent, false));
        holder.setCallback(this);
        return holder;
    }

    @Override
    public void onItemClick(View view) {
        // indexOf matches the tagged Image by equals; an Image that is not in the list gives -1,
        // which is still passed on.
        int index = mItems.indexOf(view.getTag());
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(view, index);
        }
    }

    @Override
    public void onItemLongClick(View view) {
    }

    public class ImageViewHolder extends Adapter.AbstractViewHolder<Image, SquareLayout> {

        private final SquareLayout mView;
        private final ImageView mImage;

        public ImageViewHolder(SquareLayout itemView) {
            super(itemView);
            mView = itemView;
            mImage = itemView.findViewById(R.id.device_gallery_image);
        }

        @Override
        public void bind(Image model) {
            mView.setTag(model);
            // The Glide request is tied to the ImageView, so a new load into a recycled row
            // replaces the one started for its previous image; centerCrop fills the square cell
            // and may cut off the edges.
            Glide.with(mImage).load(model.getUrl()).centerCrop().into(mImage);
        }

        @Override
        public View clear() {
            return null;
        }
    }
}
