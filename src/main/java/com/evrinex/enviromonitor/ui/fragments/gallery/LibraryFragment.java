/*
 * Lets the user pick images from the device's external MediaStore images, shown newest first in
 * square cells a third of the screen wide, and hands the chosen file Uris to a listener. A
 * CursorLoader feeds the cursor to LibraryAdapter. Loading starts shortly after onResume, reruns
 * whenever the content observer reports a media change, and onPause tears both down. Selection
 * state is split across two places: onItemClick sets mSelectedItemId and mSelectedUri, while
 * LibraryAdapter.getView appends that current pick to the parallel id and Uri lists when it
 * redraws. The toolbar's Next action checks the count limit, delivers the Uri list and closes the
 * screen.
 */
package com.evrinex.enviromonitor.ui.fragments.gallery;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.Toast;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.evrinex.enviromonitor.R;
import com.evrinex.enviromonitor.application.ThisApplication;
import com.evrinex.enviromonitor.ui.fragments.TitledFragment;
import com.evrinex.enviromonitor.utils.DisplayUtils;
import com.evrinex.enviromonitor.utils.glide.GlideApp;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LibraryFragment extends TitledFragment
        implements LoaderManager.LoaderCallbacks<Cursor>, AdapterView.OnItemClickListener {
    private static final String TAG = LibraryFragment.class.getSimpleName();

    /**
     * Argument key for mImageCount, the number validateImageCount adds to the selected Uri count
     * before checking the limit of six.
     */
    private static final String FRAGMENT_IMAGE_COUNT = "fragment_image_count";
    private static final String SAVED_SELECTED_ITEM_ID = "saved_selected_item_id";
    private static final String SAVED_SELECTED_URI = "saved_selected_uri";
    /**
     * Loader id shared by initLoader, onCreateLoader and onPause so they all address the same
     * loader.
     */
    private static final int IMAGES_LOADER = 0xCA;

    /**
     * Passing this as imageCount to newInstance makes validateImageCount skip the six-image limit.
     */
    public static final int SINGLE_SELECT = -1;

    private GridView mImagesGrid;

    private LibraryAdapter mAdapter;

    /**
     * -1 means nothing is selected; otherwise this is the MediaStore _ID of the current pick,
     * which getView copies into mSelectedItemIdList.
     */
    private long mSelectedItemId = -1;
    private Uri mSelectedUri;
    private int mImageCount;

    /**
     * Parallel lists: entries are added together in getView and removed together in onItemClick,
     * and onItemClick relies on element 0 of each belonging to the same image.
     */
    private List<Long> mSelectedItemIdList;
    private List<Uri> mSelectedUriList;

    private OnImageSelectedListener mOnImageSelectedListener;

    private Handler mResumeHandler;

    /**
     * The Handler is created at field initialization, so it is bound to the looper of the thread
     * that constructs the fragment; every change under the images URI reruns the query.
     */
    private ContentObserver mObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            initLoader();
        }
    };

    public interface OnImageSelectedListener {
        void onImageSelected(List<Uri> uriList);
    }

    /**
     * imageCount is stored in the arguments so it survives recreation; initData reads it back into
     * mImageCount.
     */
    public static LibraryFragment newInstance(int imageCount) {
        Bundle arguments = new Bundle();
        arguments.putInt(FRAGMENT_IMAGE_COUNT, imageCount);

        LibraryFragment fragment = new LibraryFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // A context listener is only a default, because initData replaces it when the target
        // fragment also implements the interface.
        if (context instanceof OnImageSelectedListener) {
            mOnImageSelectedListener = (OnImageSelectedListener) context;
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        if (getTargetFragment() instanceof OnImageSelectedListener) {
            mOnImageSelectedListener = (OnImageSelectedListener) getTargetFragment();
        }

        if (savedInstanceState != null) {
            // Only the single last selected id and its Uri are saved. The selection lists start
            // empty again after recreation.
            mSelectedItemId = savedInstanceState.getLong(SAVED_SELECTED_ITEM_ID, -1);
            mSelectedUri = savedInstanceState.getParcelable(SAVED_SELECTED_URI);
        }

        if (getArguments() != null && getArguments().containsKey(FRAGMENT_IMAGE_COUNT)) {
            mImageCount = getArguments().getInt(FRAGMENT_IMAGE_COUNT);
        }
    }

    @Override
    protected String getScreenTitle() {
        return getString(R.string.library_title);
    }

    @Override
    protected void initComponents(View view) {
        super.initComponents(view);

        mImagesGrid = (GridView) view.findViewById(R.id.gallery_images);
        mImagesGrid.setOnItemClickListener(this);
    }

    @Override
    protected void initComponentsWithData() {
        super.initComponentsWithData();

        initToolbar();

        mSelectedItemIdList = new ArrayList<>();
        mSelectedUriList = new ArrayList<>();
    }

    /**
     * Toggles selection of the clicked image. Selecting only records the id and Uri, and the lists
     * grow later in getView after notifyDataSetChanged redraws. Deselecting removes the image from
     * both lists, then makes the first remaining entry current, or clears the selection and hides
     * Next when none remain.
     */
    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        Cursor item = (Cursor) parent.getAdapter().getItem(position);

        boolean isSelected = false;
        for (Long long1 : mSelectedItemIdList) {
            // id is the value LibraryAdapter.getItemId returns for this position, which is the
            // same _ID form stored in the list.
            if (id == long1) {
                isSelected = true;
            }
        }

        if (isSelected) {
            // id is a primitive long, which cannot narrow to remove(int), so this call resolves to
            // remove(Object) with a boxed Long and removes by value, not by index.
            mSelectedItemIdList.remove(id);
            // The Uri is rebuilt from the DATA path the same way it was built on selection, so Uri
            // equality finds the matching entry.
            mSelectedUriList.remove(Uri.fromFile(new File(item.getString(item.getColumnIndex(MediaStore.Images.ImageColumns.DATA)))));

            if (!mSelectedItemIdList.isEmpty()) {
                // Falling back to element 0 keeps mSelectedItemId pointing at an id already in the
                // list, so the next getView adds nothing new.
                mSelectedItemId = mSelectedItemIdList.get(0).longValue();
                mSelectedUri = mSelectedUriList.get(0);
            } else {
                mSelectedItemId = -1;
                mSelectedUri = null;
                mToolbar.getMenu().findItem(R.id.action_next).setVisible(false);
            }
        } else {
            mToolbar.getMenu().findItem(R.id.action_next).setVisible(true);
            mToolbar.updateStyle();

            // The pick is not added to the lists here; getView does that on the redraw triggered
            // below.
            mSelectedItemId = id;
            mSelectedUri = Uri.fromFile(new File(item.getString(item.getColumnIndex(MediaStore.Images.ImageColumns.DATA))));
        }

        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The query starts 300 ms after resume on the main looper; onPause removes the pending run
        // if the fragment pauses first.
        mResumeHandler = new Handler(getMainActivity().getMainLooper());
        mResumeHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                initLoader();
            }
        }, 300);
    }

    @Override
    public void onPause() {
        super.onPause();

        if (mResumeHandler != null) {
            mResumeHandler.removeCallbacksAndMessages(null);
        }

        // After destroyLoader, getLoader returns null, so the next initLoader call takes the
        // create branch again.
        getActivity().getSupportLoaderManager().destroyLoader(IMAGES_LOADER);
        getActivity().getContentResolver().unregisterContentObserver(mObserver);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(SAVED_SELECTED_ITEM_ID, mSelectedItemId);
        outState.putParcelable(SAVED_SELECTED_URI, mSelectedUri);
    }

    private Loader<Cursor> initLoader() {
        // Re-registered on every call, including calls made from onChange, so only one registration
        // exists. It is unregistered in onPause.
        getActivity().getContentResolver().unregisterContentObserver(mObserver);
        getActivity().getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, mObserver);

        LoaderManager loaderManager = getActivity().getSupportLoaderManager();
        Loader imagesLoader = loaderManager.getLoader(IMAGES_LOADER);

        // A missing or reset loader is created fresh. An existing one is restarted so it requeries
        // and delivers a new cursor rather than redelivering its cached one.
        if (imagesLoader == null || imagesLoader.isReset()) {
            return loaderManager.initLoader(IMAGES_LOADER, null, this);
        }

        return loaderManager.restartLoader(IMAGES_LOADER, null, this);
    }

    @Override
    protected int setContentView() {
        return R.layout.fragment_gallery_fix;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        switch (id) {
            case IMAGES_LOADER:
                // _ID feeds getItemId, DATA is the file path turned into Uris, and DATE_TAKEN
                // drives the newest-first sort.
                return new CursorLoader(getActivity(),
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Images.Media._ID, MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.DATE_TAKEN},
                        null,
                        null,
                        MediaStore.Images.ImageColumns.DATE_TAKEN + " desc"
                );
        }

        // Any other id yields no loader.
        return null;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // The first cursor creates the adapter; later ones go through changeCursor, which also
        // closes the previous cursor.
        if (mAdapter == null) {
            mAdapter = new LibraryAdapter(getActivity(), data, CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
            mImagesGrid.setAdapter(mAdapter);
        } else {
            mAdapter.changeCursor(data);
            Log.v(TAG, "Change cursor");

        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    private void initToolbar() {
        mToolbar.getMenu().findItem(R.id.action_delete).setVisible(false);
        mToolbar.getMenu().findItem(R.id.action_next).setVisible(false);

        // Delete is hidden and consumes its click without acting; Next runs validateImageCount;
        // any other item returns false, so its click is not consumed.
        mToolbar.setOnMenuItemClickListener((item) -> {
            int itemId = item.getItemId();
            if (itemId == R.id.action_delete) {
                return true;
            } else if (itemId == R.id.action_next) {
                validateImageCount();
                return true;
            }
            return false;
        });
    }

    private void validateImageCount() {
        // at most six images may be attached in total
        if (mImageCount != -1 && mImageCount + mSelectedUriList.size() > 6) {
            Toast.makeText(getActivity(), R.string.add_only_six_images_gateway, Toast.LENGTH_SHORT).show();
        } else {
            // Without a listener nothing is delivered and the screen stays open.
            if (mOnImageSelectedListener != null) {
                mOnImageSelectedListener.onImageSelected(mSelectedUriList);
                getActivity().onBackPressed();
            }
        }
    }

    /**
     * Draws each image from its file Uri with Glide and shows the overlay on selected cells. The
     * empty from and to arrays mean SimpleCursorAdapter binds nothing itself, so getView does all
     * the binding.
     */
    private class LibraryAdapter extends SimpleCursorAdapter {

        private LayoutInflater inflater;

        public LibraryAdapter(Context context, Cursor c, int flags) {
            super(context, R.layout.list_item_image_grid, c, new String[0], new int[0], flags);

            inflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;

            Cursor item = (Cursor) getItem(position);

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.list_item_image_grid, parent, false);
                viewHolder = initViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            Uri uri = Uri.fromFile(new File(item.getString(item.getColumnIndex(MediaStore.Images.ImageColumns.DATA))));

            GlideApp.with(ThisApplication.get()).load(uri)
                    .centerCrop()
                    .into(viewHolder.mImage);

            // If the current pick is not yet in the lists, it is appended here, whatever position
            // is being drawn. This is where picks made in onItemClick, or an id restored in
            // initData, enter the lists.
            boolean isSelected = false;
            for (Long long1 : mSelectedItemIdList) {
                if (long1.longValue() == mSelectedItemId) {
                    isSelected = true;
                }
            }

            if (isSelected == false && mSelectedItemId != -1) {
                mSelectedItemIdList.add(Long.valueOf(mSelectedItemId));
                mSelectedUriList.add(mSelectedUri);
            }

            // With no current pick the lists are empty, so every overlay is hidden.
            if (mSelectedItemId == -1) {
                viewHolder.mOverlay.setVisibility(View.INVISIBLE);
            } else {
                long currentId = getItemId(position);
                boolean showOverlay = false;
                for (Long long1 : mSelectedItemIdList) {
                    if (long1.longValue() == currentId) {
                        showOverlay = true;
                    }
                }

                if (showOverlay) {
                    viewHolder.mOverlay.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.mOverlay.setVisibility(View.INVISIBLE);
                }
            }

            return convertView;
        }

        /**
         * Reads _ID as an int and widens it to long, or returns -1 when the position has no row;
         * onItemClick receives these values as its id.
         */
        @Override
        public long getItemId(int position) {
            Cursor item = (Cursor) getItem(position);

            return item != null ? item.getInt(item.getColumnIndex(MediaStore.Images.ImageColumns._ID)) : -1;
        }

        /**
         * Stable ids tell the GridView that getItemId values identify the same rows across data
         * changes.
         */
        @Override
        public boolean hasStableIds() {
            return true;
        }

        private ViewHolder initViewHolder(View view) {
            ViewHolder result = new ViewHolder();

            // Cells are square at a third of the screen width; for example, 1080 px gives 360 by
            // 360. The image and the overlay share the same params object.
            int dimension = DisplayUtils.getWidth(getActivity()) / 3;

            result.mImage = (ImageView) view.findViewById(R.id.item_image);
            result.mOverlay = view.findViewById(R.id.item_overlay);

            ViewGroup.LayoutParams params = result.mImage.getLayoutParams();
            params.height = dimension;
            params.width = dimension;

            result.mImage.setLayoutParams(params);
            result.mOverlay.setLayoutParams(params);

            return result;
        }

        private class ViewHolder {
            ImageView mImage;
            View mOverlay;
        }
    }
}
