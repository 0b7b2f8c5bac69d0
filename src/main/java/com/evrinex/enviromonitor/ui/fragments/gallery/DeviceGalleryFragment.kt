/*
 * Shows a device's images in a three-column grid, zooms a tapped image to full screen, and offers
 * toolbar actions to delete the zoomed image or open the photo screen to add one. The device key
 * and type travel in the fragment arguments and are read back in initData. initComponentsWithData
 * starts two repository subscriptions that run on the io scheduler and deliver on the main thread:
 * one loads the device and sets up the menu by permission, the other refills the image list. Both
 * are held in compositeDisposable and cleared in onDestroyView. The tapped image and loaded device
 * are shared state that the toolbar handler and menu helpers read.
 */
package com.evrinex.enviromonitor.ui.fragments.gallery

import android.os.Bundle
import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.evrinex.enviromonitor.R
import com.evrinex.enviromonitor.application.ThisApplication
import com.evrinex.enviromonitor.domain.device.Device
import com.evrinex.enviromonitor.domain.device.Device.DeviceType
import com.evrinex.enviromonitor.domain.device.Image
import com.evrinex.enviromonitor.repository.DataRepository
import com.evrinex.enviromonitor.ui.adapters.DeviceGalleryAdapter
import com.evrinex.enviromonitor.ui.fragments.TitledFragment
import com.evrinex.enviromonitor.ui.fragments.device.DeviceTakePhotoFragment
import com.evrinex.enviromonitor.ui.widget.Adapter

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import kotlin.jvm.JvmStatic

class DeviceGalleryFragment : TitledFragment() {

    private val compositeDisposable = CompositeDisposable()
    /**
     * Backing list for the grid, filled in place by updateAdapter and indexed by position in the
     * click listener.
     */
    private val images: MutableList<Image> = ArrayList()

    private lateinit var imageZoomProcessor: ImageZoomProcessor

    private var deviceKey: String? = null
    private var deviceType: Device.DeviceType? = null
    private var device: Device? = null
    /**
     * The image most recently tapped; the delete action acts on it, and it stays null until a tap.
     */
    private var image: Image? = null
    private lateinit var recyclerView: RecyclerView
    /**
     * Stores the tapped image, zooms it from the tapped cell, and switches the menu to full-screen
     * mode, which shows delete and hides add.
     */
    private val imageClickListener = Adapter.OnItemClickListener { view, position ->
        image = images[position]
        imageZoomProcessor.zoomImageIn(image, view)
        updateMenuVisibility(true)
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        deviceKey = requireArguments().getString(FRAGMENT_DATA_DEVICE_KEY)
        // Null when no type was stored, which later makes obtainDeviceAccessor return null.
        deviceType = requireArguments().getSerializable(FRAGMENT_DATA_DEVICE_TYPE) as Device.DeviceType?
    }

    override fun initComponents(view: View) {
        super.initComponents(view)
        val imageView = view.findViewById<ImageView>(R.id.device_gallery_expanded_image)
        recyclerView = view.findViewById(R.id.device_gallery_grid)
        imageZoomProcessor = ImageZoomProcessor(imageView)
        mToolbar.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                R.id.action_delete -> {
                    // Delete needs a tapped image; onBackPressed then leaves full-screen mode and
                    // restores the add item.
                    if (image != null) {
                        ThisApplication.get().dataRepository.deleteImage(device?.deviceDid, image?.key)
                        onBackPressed()
                    }
                }
                R.id.action_next -> {
                    this@DeviceGalleryFragment.addFragment(
                        R.id.fragmentContainerSecondary,
                        DeviceTakePhotoFragment.newInstance(
                            deviceType,
                            deviceKey,
                            null,
                            true
                        ),
                        true
                    )
                }
            }
            // Returning false reports that the click was not consumed.
            false
        }
        (recyclerView.layoutManager as GridLayoutManager?)?.setSpanCount(3)
        recyclerView.adapter?.setHasStableIds(true)
        recyclerView.adapter = DeviceGalleryAdapter(context, images)
        (recyclerView.adapter as DeviceGalleryAdapter).setOnItemClickListener(imageClickListener)
    }

    override fun setContentView(): Int {
        return R.layout.fragment_device_gallery_fix
    }

    override fun initComponentsWithData() {
        super.initComponentsWithData()
        initDevice()
        initDeviceImages()
    }

    private fun initDeviceImages() {
        val disposable: Disposable = ThisApplication.get().dataRepository.getDeviceImages(deviceKey)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { this.updateAdapter(it) }
            )
        compositeDisposable.add(disposable)
    }

    /**
     * Restores the normal menu before the zoom processor handles back, and its answer is what this
     * method returns.
     */
    override fun onBackPressed(): Boolean {
        updateMenuVisibility(false)
        return imageZoomProcessor.onBackPressed()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // clear disposes both subscriptions so their callbacks do not reach destroyed views, while
        // the container stays usable if the view is created again.
        compositeDisposable.clear()
        imageZoomProcessor.erase()
    }

    override fun getScreenTitle(): String {
        return getString(R.string.em_gallery_title)
    }

    private fun initDevice() {
        val deviceAccessor: Observable<Device>? = obtainDeviceAccessor()
        // A type with no repository accessor, including a null type, pops one entry off the back
        // stack instead of subscribing.
        if (deviceAccessor == null) {
            popBackstack(1)
        } else {
            val disposable: Disposable = deviceAccessor
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { device: Device? -> updateMenu(device!!) }
                )
            compositeDisposable.add(disposable)
        }
    }

    private fun updateMenu(device: Device) {
        this.device = device
        // A read-only device gets every toolbar item hidden. Any other permission gets the normal
        // menu, with action_next retitled as "add".
        if (device.permission == Device.Permission.read) {
            val menuSize = mToolbar.menu.size()
            for (i in 0 until menuSize) {
                mToolbar.menu.getItem(i).isVisible = false
            }
        } else {
            updateMenuVisibility(false)
            mToolbar.menu.findItem(R.id.action_next).setTitle(R.string.common_general_add)
        }
    }

    private fun obtainDeviceAccessor(): Observable<Device>? {
        val repository: DataRepository = ThisApplication.get().dataRepository
        return when (deviceType) {
            DeviceType.Node -> repository.getNode(deviceKey)
            // All three gateway types are loaded through the same getGateway call.
            DeviceType.Gateway, DeviceType.Quectel_Gateway, DeviceType.IP_Gateway -> repository.getGateway(deviceKey)
            DeviceType.Sensor -> repository.getSensor(deviceKey)
            DeviceType.WeatherStation -> repository.getWeatherStation(deviceKey)
            else -> null
        }
    }

    private fun updateMenuVisibility(inFullScreenMode: Boolean) {
        // Read-only devices keep all items hidden. Before the device loads, device is null, so the
        // comparison is false and visibility still changes.
        if (device?.permission == Device.Permission.read) return
        // Full-screen mode shows only delete, and normal mode shows only add, so the two are never
        // visible together.
        mToolbar.menu.findItem(R.id.action_delete).isVisible = inFullScreenMode
        mToolbar.menu.findItem(R.id.action_next).isVisible = !inFullScreenMode
        mToolbar.updateStyle()
    }

    /**
     * Replaces the whole list with the latest emission and redraws every cell, so each emission
     * from getDeviceImages fully refreshes the grid.
     */
    private fun updateAdapter(images: List<Image>) {
        this.images.clear()
        this.images.addAll(images)
        recyclerView.adapter?.notifyDataSetChanged()
    }

    companion object {

        private const val FRAGMENT_DATA_DEVICE_KEY = "device_key"
        private const val FRAGMENT_DATA_DEVICE_TYPE = "device_type"

        @JvmStatic
        fun newInstance(deviceKey: String?, deviceType: DeviceType?): DeviceGalleryFragment {
            val args = Bundle()
            args.putString(FRAGMENT_DATA_DEVICE_KEY, deviceKey)
            args.putSerializable(FRAGMENT_DATA_DEVICE_TYPE, deviceType)
            val fragment = DeviceGalleryFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
