/*
 * Shows the device's images from the shared image store in a three-column grid, newest first, and
 * lets the user toggle any number of them and send the chosen URIs back. A cursor loader runs the
 * query 300 ms after each resume, and a content observer restarts it whenever the image store
 * changes. onPause cancels a pending start, destroys the loader and unregisters the observer. Taps
 * only set the current id. The next bind adds it to the shared selection list and map, and the
 * Next menu item checks the count before passing the map's values to the listener.
 */
package com.evrinex.enviromonitor.gallery

import android.content.Context
import android.database.ContentObserver
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast
import androidx.loader.app.LoaderManager
import androidx.loader.content.CursorLoader
import androidx.loader.content.Loader
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evrinex.common.CommonFragment
import com.evrinex.common.ToolbarHelper
import com.evrinex.enviromonitor.R
import com.evrinex.enviromonitor.application.ThisApplication
import com.evrinex.enviromonitor.ui.widget.view.toolbar.AppToolbar
import com.evrinex.enviromonitor.utils.glide.GlideApp
import com.evrinex.messaging.view.ItemOffsetDecoration
import java.io.File
import java.util.ArrayList
import java.util.HashMap

class LibraryFragment : CommonFragment(), LoaderManager.LoaderCallbacks<Cursor> {

    /*------- Globals -------*/
    private var adapter: LibraryAdapter? = null
    /**
     * URI of the current selection. After a restore it is null until the row whose id matches
     * selectedItemId is bound.
     */
    private var selectedUri: Uri? = null
    /**
     * Images the caller already holds, or SINGLE_SELECT. validateImageCount adds the selection to
     * it and checks the sum against six.
     */
    private var imageCount = 0
    private var addToolbar = false
    /**
     * Image store _ID of the current selection. SINGLE_SELECT (-1) means nothing is current and
     * hides every overlay.
     */
    private var selectedItemId = SINGLE_SELECT.toLong()
    /**
     * Ids added to the selection, in the order their rows were bound. After a removal, its first
     * element becomes current.
     */
    private var selectedItemIdList: MutableList<Long> = ArrayList()
    /**
     * Selected id to file URI, keyed by the same ids as selectedItemIdList. Its values are what
     * Next delivers.
     */
    private var selectedUriList: MutableMap<Long, Uri?> = HashMap()

    private lateinit var recyclerView: RecyclerView
    private var toolbarHelper: ToolbarHelper? = null
    private lateinit var toolbar: AppToolbar
    private var onImageSelectedListener: OnImageSelectedListener? = null
    private val loaderHandler = Handler(Looper.getMainLooper())
    /**
     * Keeping one Runnable instance lets onPause remove exactly the start that onResume posted.
     */
    private val initLoaderRunnable = Runnable { initLoader() }

    /*------- LifeCycle methods ------*/
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity is the first candidate listener. A target fragment that implements the
        // interface replaces it in onCreate.
        if (context is OnImageSelectedListener) {
            onImageSelectedListener = context
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val parentFragment = targetFragment
        if (parentFragment is ToolbarHelper) {
            toolbarHelper = parentFragment
        }
        if (parentFragment is OnImageSelectedListener) {
            onImageSelectedListener = parentFragment
        }

        // Only the current id survives recreation, and the selection list and map start empty.
        // Binding later finds the URI for this id and adds both.
        if (savedInstanceState != null) {
            selectedItemId = savedInstanceState.getLong(
                ARG_SAVED_SELECTED_ITEM_ID, SINGLE_SELECT.toLong()
            )
        }

        // getInt falls back to 0 when the key is absent. So a fragment not built through
        // newInstance counts as already holding zero images, not as single select.
        imageCount = requireArguments().getInt(ARG_IMAGE_COUNT)
        addToolbar = requireArguments().getBoolean(ARG_ADD_TOOLBAR)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(
            R.layout.fragment_gallery, container, false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init(view)
    }

    private fun init(view: View) {
        // Views
        toolbar = view.findViewById(R.id.toolbar)
        recyclerView = view.findViewById(R.id.gallery_images)

        // With its own toolbar the fragment also wires the menu, and a click on the toolbar acts
        // as Back. Otherwise only the title is passed to the parent's ToolbarHelper.
        if (addToolbar) {
            initToolbar()
            with(toolbar) {
                visibility = View.VISIBLE
                title = getString(R.string.wl_library_title)
                setOnClickListener { activity?.onBackPressed() }
            }
        } else {
            toolbarHelper?.onTitleSet(getString(R.string.wl_library_title))
        }
    }

    /**
     * Tapping a selected id removes it from the selection. Tapping any other id only makes it
     * current, and the rebind at the end adds it.
     */
    private fun onItemClick(position: Int, id: Long) {
        // Read before the list is changed, because getItem moves the adapter's shared cursor to
        // this row.
        val cursor = adapter?.getItem(position)
        var isSelected = false

        for (itemId in selectedItemIdList) {
            if (id == itemId) {
                isSelected = true
                break
            }
        }

        if (isSelected) {
            // Remove the item from list
            selectedItemIdList.remove(id)

            // Remove the image from map
            selectedUriList.remove(id)

            // selectedUri is taken from whichever entry the map's iterator yields first, not
            // looked up by the new selectedItemId.
            if (selectedItemIdList.isNotEmpty()) {
                selectedItemId = selectedItemIdList[0]

                val selectedItem: Uri? = selectedUriList.entries.iterator().next().value
                selectedUri = selectedItem

            } else {
                selectedItemId = SINGLE_SELECT.toLong()
                selectedUri = null
                toolbar.menu.findItem(R.id.action_next).isVisible = false
            }
        } else {
            // Example: tapping id 57 sets selectedItemId to 57 and selectedUri to its file URI.
            // notifyDataSetChanged rebinds, the first bound row finds 57 missing from the list,
            // and it adds 57 with that URI.
            toolbar.menu.findItem(R.id.action_next).isVisible = true
            toolbar.updateStyle()
            selectedItemId = id
            // The DATA column holds a file path, so the result is a file-scheme URI.
            val uriString = cursor!!.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA))
            selectedUri = Uri.fromFile(File(uriString))
        }

        // A full rebind both redraws the overlays and adds a newly tapped id to the selection.
        adapter?.notifyDataSetChanged()
    }

    override fun onResume() {
        super.onResume()
        // Each resume posts the start again, and onPause cancels it if it has not run yet.
        loaderHandler.postDelayed(initLoaderRunnable, 300)
    }

    override fun onPause() {
        super.onPause()
        recyclerView.stopScroll()
        // The runnable is removed before the loader is destroyed, so a pending start cannot
        // re-register the observer after pause.
        loaderHandler.removeCallbacks(initLoaderRunnable)
        LoaderManager
            .getInstance(this)
            .destroyLoader(IMAGES_LOADER)
        requireActivity().contentResolver.unregisterContentObserver(contentObserver)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Only the current id is saved, not the list or map.
        outState.putLong(ARG_SAVED_SELECTED_ITEM_ID, selectedItemId)
    }

    /**
     * Init loader to load data from device memory.
     * */
    private fun initLoader() {
        // Passing true also reports changes to descendant URIs, such as individual image rows.
        requireActivity().contentResolver.registerContentObserver(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, contentObserver
        )

        // Init loader
        val loaderManager = LoaderManager.getInstance(this)
        val loader: Loader<Cursor>? = loaderManager.getLoader(IMAGES_LOADER)
        // After onPause has destroyed the loader, getLoader returns null, so a resume takes the
        // initLoader path.
        if (loader != null && !loader.isReset) {
            loaderManager.restartLoader(IMAGES_LOADER, null, this)
        } else {
            loaderManager.initLoader(IMAGES_LOADER, null, this)
        }
    }

    /**
     * Its handler uses the main looper, so onChange and the restart it requests run on the UI
     * thread.
     */
    private val contentObserver: ContentObserver = object : ContentObserver(
        Handler(Looper.getMainLooper())
    ) {
        // Any change under the images URI restarts the query.
        override fun onChange(selfChange: Boolean) {
            LoaderManager.getInstance(this@LibraryFragment)
                .restartLoader(IMAGES_LOADER, null, this@LibraryFragment)
        }
    }

    /*----------- Implement LoaderManager.LoaderCallbacks<Cursor> methods -------------*/
    override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> {
        // _ID feeds getItemId, DATA gives the file path, and DATE_ADDED orders the rows newest
        // first.
        if (id == IMAGES_LOADER) {
            return CursorLoader(
                requireActivity(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                arrayOf(MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED),
                null, null, MediaStore.Images.Media.DATE_ADDED + " desc"  // Sort data in descending order by date added
            )
        }
        throw IllegalStateException("Wrong loader id used")
    }

    override fun onLoadFinished(loader: Loader<Cursor>, cursor: Cursor) {
        // The adapter is built with the first cursor. Later loads replace the adapter with one
        // built on the new cursor.
        if (adapter == null) {
            // The layout manager and the spacing decoration are set up only on the first load, so
            // reloads do not stack decorations.
            requireContext().also {
                adapter = LibraryAdapter(it, cursor)
            }
            requireContext().also {
                val gridLayoutManager = GridLayoutManager(it, 3)
                recyclerView.layoutManager = gridLayoutManager
                recyclerView.addItemDecoration(
                    ItemOffsetDecoration(it, R.dimen.item_margin_2dp)
                )
                recyclerView.adapter = adapter
            }
        } else {
            // Each reload binds a fresh adapter to the new cursor, and the selection state in the
            // fragment carries over.
            adapter = LibraryAdapter(requireContext(), cursor)
            recyclerView.adapter = adapter
        }
    }

    /**
     * The adapter keeps its cursor here. getItemCount reports 0 once that cursor is closed.
     */
    override fun onLoaderReset(loader: Loader<Cursor>) {}

    /**
     * Adapter class for RecyclerView
     * */
    private inner class LibraryAdapter(context: Context?, private val cursor: Cursor?) :
        RecyclerView.Adapter<LibraryAdapter.ViewHolder>() {
        private val inflater: LayoutInflater = LayoutInflater.from(context)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view: View = inflater.inflate(R.layout.list_item_image_grid, parent, false)
            return ViewHolder(view)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            // The holder's current position is read rather than the position argument, and the
            // click listener reads it again at click time.
            val cursor: Cursor = getItem(holder.adapterPosition)
            holder.itemView.setOnClickListener {
                onItemClick(
                    holder.adapterPosition, getItemId(holder.adapterPosition)
                )
            }
            // Fill data to views here

            // ImageView
            val uriString = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA))
            val uri = Uri.fromFile(File(uriString))
            // This fills the URI for a restored id when its row binds. The next block then adds it
            // to the selection.
            if (selectedUri == null && selectedItemId != SINGLE_SELECT.toLong() &&
                getItemId(holder.adapterPosition) == selectedItemId
            ) {
                selectedUri = uri
            }

            // Glide is given the application context, not the fragment.
            GlideApp
                .with(ThisApplication.get())
                .load(uri)
                .centerCrop()
                .into(holder.mImage)

            // Keep the current selection in the selected lists
            var isPrevSelectedItem = false
            // Checks whether the current id is already in the selection, so that repeated binds do
            // not add it twice.
            for (itemId in selectedItemIdList) {
                if (itemId == selectedItemId) {
                    isPrevSelectedItem = true
                    break
                }
            }

            // Binding is what commits a pending selection. The current id and its URI are added
            // the first time any row binds after it was chosen and its URI is known.
            if (!isPrevSelectedItem) {
                if (selectedItemId != SINGLE_SELECT.toLong() && selectedUri != null) {
                    selectedItemIdList.add(selectedItemId)
                    selectedUriList[selectedItemId] = selectedUri
                }
            }

            // View
            if (selectedItemId != SINGLE_SELECT.toLong()) {
                // A row shows the overlay only when its id is in the selection list. When nothing
                // is current, every overlay is hidden.
                val currentItemId = getItemId(holder.adapterPosition)
                var found = false
                for (itemId in selectedItemIdList) {
                    if (itemId == currentItemId) {
                        found = true
                        break
                    }
                }
                if (found) {
                    holder.mOverlay.visibility = View.VISIBLE
                } else {
                    holder.mOverlay.visibility = View.INVISIBLE
                }
            } else {
                holder.mOverlay.visibility = View.INVISIBLE
            }
        }

        fun getItem(position: Int): Cursor {
            // The same cursor is returned after moving it, so callers must read it before anything
            // else moves it.
            if (cursor!!.moveToPosition(position)) {
                return cursor
            }
            throw IllegalStateException("Could not move cursor to position $position when trying to get an item id")
        }

        override fun getItemId(position: Int): Long {
            // Returns 0 when the row cannot be reached or there is no cursor.
            return if (cursor?.moveToPosition(position) == true) {
                cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID))
            } else 0
        }

        override fun getItemCount(): Int {
            var count = 0
            if (cursor != null && !cursor.isClosed) {
                count = cursor.count
            }
            return count
        }

        private inner class ViewHolder : RecyclerView.ViewHolder {
            var mImage: ImageView
            var mOverlay: View

            constructor(view: View) : super(view) {
                // Init views
                mImage = view.findViewById(R.id.item_image)
                mOverlay = view.findViewById(R.id.item_overlay)
            }
        }
    }

    /**
     * Hide toolbar menu items and handle menu clicks
     * */
    private fun initToolbar() {
        // Next stays hidden until an image is tapped. Delete is hidden, and its click is consumed
        // without any action.
        toolbar.menu.findItem(R.id.action_delete).isVisible = false
        toolbar.menu.findItem(R.id.action_next).isVisible = false
        toolbar.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                R.id.action_next -> {
                    validateImageCount()
                    true
                }

                R.id.action_delete -> true
                else -> false
            }
        }
    }

    /**
     * The cast turns the map's nullable values into List<Uri>.
     */
    @Suppress("UNCHECKED_CAST")
    private fun validateImageCount() {
        // Single select has no limit on the number of images
        if (imageCount != SINGLE_SELECT && imageCount + selectedUriList.size > 6) {
            Toast.makeText(activity, R.string.em_add_only_six_images_gateway, Toast.LENGTH_SHORT)
                .show()
            return
        }
        onImageSelectedListener?.onImageSelected(ArrayList(selectedUriList.values) as List<Uri>)
        // Delivery comes first, then the fragment closes through the activity's back handling.
        requireActivity().onBackPressed()
    }

    interface OnImageSelectedListener {
        fun onImageSelected(imageUri: List<Uri>?)
    }

    companion object {
        private const val ARG_IMAGE_COUNT = "fragment_image_count"
        private const val ARG_ADD_TOOLBAR = "arg_add_toolbar"
        private const val IMAGES_LOADER = 202
        private const val ARG_SAVED_SELECTED_ITEM_ID = "saved_selected_item_id"
        /**
         * Used both as the imageCount value that skips the six-image limit and as the id meaning
         * no current selection.
         */
        const val SINGLE_SELECT = -1

        /**
         * Both values are read back with requireArguments in onCreate, which throws if no
         * arguments bundle is set.
         */
        fun newInstance(imageCount: Int, addToolbar: Boolean): LibraryFragment {
            val args = Bundle()
            args.putInt(ARG_IMAGE_COUNT, imageCount)
            args.putBoolean(ARG_ADD_TOOLBAR, addToolbar)
            val fragment = LibraryFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
