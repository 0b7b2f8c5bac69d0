/*
 * Lets the user attach a photo to a node or gateway: a camera shot or a single gallery pick is
 * cropped to a square, then sent as multipart form data to the server, while several gallery picks
 * are uploaded at once without cropping. The device is loaded from the repository first, because
 * uploads silently do nothing until its did is known. The camera path runs openCamera, then
 * onActivityResult twice (capture, then crop), and ends in displayImage and uploadImageToServer.
 * imageToUploadUri and scaledImage carry the current image between these steps. Every finished
 * upload, whether it succeeded or failed, ends in openNextScreen.
 */
package com.evrinex.enviromonitor.ui.fragments.device

import android.Manifest
import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import com.bumptech.glide.request.RequestOptions
import com.canhub.cropper.CropImage
import com.evrinex.enviromonitor.R
import com.evrinex.enviromonitor.application.ThisApplication
import com.evrinex.enviromonitor.domain.device.Device
import com.evrinex.enviromonitor.domain.device.Device.DeviceType
import com.evrinex.enviromonitor.gallery.LibraryFragment
import com.evrinex.enviromonitor.gallery.getUriForFile
import com.evrinex.enviromonitor.network.Api
import com.evrinex.enviromonitor.ui.fragments.TitledFragment
import com.evrinex.enviromonitor.ui.fragments.gallery.DeviceGalleryFragment
import com.evrinex.enviromonitor.utils.glide.GlideApp
import de.hdodenhof.circleimageview.CircleImageView
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import javax.inject.Inject
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.EasyPermissions

class DeviceTakePhotoFragment : TitledFragment(), LibraryFragment.OnImageSelectedListener {

    /**
     * Filled by the injection in onCreate, so it can be used only after onCreate has run.
     */
    @Inject
    lateinit var api: Api

    /**
     * Repository key of the device; openNextScreen does nothing while it is null or empty.
     */
    private var deviceKey: String? = null
    private var deviceType: DeviceType? = null
    private var parentKey: String? = null
    /**
     * When true, finishing returns to DeviceGalleryFragment and the back icon stays; when false,
     * finishing moves forward to device details and the icon is removed.
     */
    private var shouldReturnBack = false
    private var progressDialog: ProgressDialog? = null
    /**
     * File Uri of the image being handled. It is set before the camera starts so the capture
     * result can find the file, and it is kept in the saved state in case the fragment is
     * recreated while the camera is open.
     */
    private var imageToUploadUri: Uri? = null
    /**
     * Non-null once an image has been shown; the Skip action then uploads it instead of only
     * navigating.
     */
    private var scaledImage: Uri? = null
    private var device: Device? = null
    private lateinit var imageView: CircleImageView
    private lateinit var titleView: TextView
    /**
     * Holds the device load and upload subscriptions. clear() in onDestroyView disposes them but
     * keeps the container usable for a recreated view.
     */
    private var compositeDisposable = CompositeDisposable()
    /**
     * Taken from the loaded device; both upload methods return early while it is null.
     */
    private var deviceDid: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ThisApplication.getAppComponent(context).inject(this)

    }

    /**
     * Reads the arguments written by newInstance and restores the pending camera file Uri after
     * recreation.
     */
    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        deviceKey = requireArguments().getString(FRAGMENT_DATA_DEVICE_KEY)
        deviceType = requireArguments().getSerializable(FRAGMENT_DATA_DEVICE_TYPE) as DeviceType?
        parentKey = requireArguments().getString(FRAGMENT_DATA_PARENT_KEY)
        shouldReturnBack = requireArguments().getBoolean(ARG_SHOULD_RETURN_BACK)
        if (savedInstanceState != null) {
            imageToUploadUri = savedInstanceState.getParcelable(SAVED_STATE_FILE_URI)
        }
    }

    override fun initComponents(view: View) {
        super.initComponents(view)
        // Skip uploads a pending image, and the upload then navigates on; with no image it
        // navigates at once.
        mToolbar.setOnMenuItemClickListener { item: MenuItem ->
            if (item.itemId == R.id.action_skip) {
                if (scaledImage != null) {
                    uploadImageToServer()
                } else {
                    openNextScreen()
                }
                return@setOnMenuItemClickListener true
            }
            false
        }
        imageView = view.findViewById(R.id.device_take_photo_photo)
        titleView = view.findViewById(R.id.device_add_photo_description)
        val createPhotoBtn = view.findViewById<Button>(R.id.device_add_photo_take_photo)
        val selectPhotoBtn = view.findViewById<Button>(R.id.device_add_photo_select_photo)
        createPhotoBtn.setOnClickListener(onAddPhotoClickListener)
        selectPhotoBtn.setOnClickListener(onAddPhotoClickListener)
        if (!shouldReturnBack) {
            mToolbar.navigationIcon = null
        }
    }

    override fun initComponentsWithData() {
        super.initComponentsWithData()
        // Loads the device off the main thread and applies it on the main thread; each emission of
        // the Observable refreshes the stored device, its did and the title.
        compositeDisposable.add(obtainDeviceAccessor()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { device: Device -> initDetails(device) })
    }

    override fun getScreenTitle(): String {
        return ""
    }

    override fun setContentView(): Int {
        return R.layout.fragment_device_take_photo_fix
    }

    override fun onDestroyView() {
        super.onDestroyView()
        compositeDisposable.clear()
    }

    /**
     * Only DeviceType.Node reads a node; every other value, including null, reads a gateway.
     */
    private fun obtainDeviceAccessor(): Observable<Device> {
        val dataRepository = ThisApplication.get().dataRepository
        return when (deviceType) {
            DeviceType.Node -> dataRepository.getNode(deviceKey)
            else -> dataRepository.getGateway(deviceKey)
        }
    }

    private fun initDetails(device: Device) {
        this.device = device
        deviceDid = device.deviceDid
        // Throws if the device has no configuration.
        mToolbar.title = device.configuration!!.name
        titleView.setText(R.string.em_add_gateway_take_photo)
    }

    /**
     * EasyPermissions calls this method again once the storage permission request is granted.
     */
    @AfterPermissionGranted(REQUEST_STORAGE_PERMISSION)
    private fun openGallery() {
        if (EasyPermissions.hasPermissions(requireContext(), *PERMISSION_STORAGE)) {
            // Passes the device's image count, or 0 before the device has loaded, and registers
            // this fragment as the target of the library screen.
            val fragment: LibraryFragment = LibraryFragment.newInstance(device?.imageCount ?: 0, true)
            fragment.setTargetFragment(this, 0)
            addFragment(R.id.fragmentContainerSecondary, fragment, true)
        } else {
            // Request one permission
            EasyPermissions.requestPermissions(this, getString(R.string.em_no_read_media_permission),
                    REQUEST_STORAGE_PERMISSION, *PERMISSION_STORAGE)
        }
    }

    /**
     * EasyPermissions calls this method again once the camera permission request is granted.
     * Nothing happens if no app can take the picture or the file can't be created.
     */
    @AfterPermissionGranted(REQUEST_CAMERA_PERMISSION)
    private fun openCamera() {
        if (EasyPermissions.hasPermissions(requireContext(), *PERMISSION_CAMERA)) {

            val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)

            if (takePictureIntent.resolveActivity(requireActivity().packageManager) != null) {
                val photoFile: File? = createImageFile()
                if (photoFile != null) {
                    // The camera app gets a FileProvider content Uri, while the plain file Uri is
                    // kept so the File can be rebuilt from its path later.
                    val photoURI: Uri = FileProvider.getUriForFile(requireContext(),
                        "com.evrinex.enviromonitor.provider", photoFile)
                    imageToUploadUri = Uri.fromFile(photoFile)
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
                    startActivityForResult(takePictureIntent, REQUEST_CAPTURE_IMAGE)
                }
            }

        } else {
            // Request one permission
            EasyPermissions.requestPermissions(this, getString(R.string.em_no_read_media_permission),
                REQUEST_CAMERA_PERMISSION, *PERMISSION_CAMERA)
        }
    }

    /**
     * Creates a temporary JPEG file in the app's pictures directory, or returns null if it can't be created
     */
    private fun createImageFile(): File? {
        // Create an image file name
        val timeStamp: String = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
        // The time stamp follows the pattern yyyyMMdd_HHmmss; createTempFile adds a unique part
        // between this prefix and the .jpg suffix.
        val imageFileName = "JPEG_" + timeStamp + "_"
        // Uses the first app-specific external Pictures directory.
        val storageDir = ContextCompat.getExternalFilesDirs(requireContext(), Environment.DIRECTORY_PICTURES)[0]
        return try {
            File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",  /* suffix */
                storageDir /* directory */
            )
        } catch (e: IOException) {
            null
        }
    }

    /**
     * Results other than RESULT_OK are ignored. A capture result starts the crop, and a crop
     * result shows the image and uploads it.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            var path: File? = null
            when (requestCode) {
                CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE -> {
                    val result = CropImage.getActivityResult(data)
                    if (result != null) {
                        path = File(result.getUriFilePath(requireContext()))
                    }
                    // Throws IllegalStateException if the crop result could not be read.
                    checkNotNull(path)
                    // Stores the cropped file's Uri in imageToUploadUri; displayImage copies it
                    // into scaledImage, which uploadImageToServer reads.
                    displayImage(Uri.fromFile(path).also { imageToUploadUri = it })
                    uploadImageToServer()
                }
                REQUEST_CAPTURE_IMAGE -> {
                    // The captured file is passed to the cropper as a provider Uri, locked to a
                    // 1:1 ratio with rotation and flipping turned off.
                    if (imageToUploadUri?.path != null) {
                        CropImage.activity(getUriForFile(context, File(imageToUploadUri!!.path!!)))
                            .setAspectRatio(1, 1)
                            .setAllowRotation(false)
                            .setAllowFlipping(false)
                            .start(requireActivity())
                    }

                }
            }
        }
    }


    /**
     * Forwarding lets EasyPermissions re-invoke the annotated openCamera or openGallery after a
     * grant.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forward results to EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    /**
     * One image is shown and sent to the cropper. With several, the first entry that has a path
     * uploads the whole list. For example, 3 Uris for a Node lead to a single uploadNodeImage call
     * with all 3, then the loop breaks. For device types not listed, the loop runs on without
     * uploading.
     */
    override fun onImageSelected(imageUri: List<Uri>?) {
        if (imageUri != null && imageUri.isNotEmpty()) {
            for (uri in imageUri) {
                imageToUploadUri = uri
                if (imageToUploadUri?.path != null) {
                    if (imageUri.size == 1) {
                        displayImage(imageToUploadUri)
                        CropImage.activity(getUriForFile(context, File(imageToUploadUri!!.path!!)))
                            .setAspectRatio(1, 1)
                            .setAllowRotation(false)
                            .setAllowFlipping(false)
                            .start(requireActivity())
                        // Until a crop result replaces it, Skip would upload this uncropped
                        // selection.
                        scaledImage = imageToUploadUri
                    } else {
                        if (deviceType == DeviceType.Node) {
                            uploadNodeImage(imageUri, deviceDid)
                            break
                        } else if (deviceType == DeviceType.Gateway ||
                            deviceType == DeviceType.IP_Gateway ||
                            deviceType == DeviceType.Quectel_Gateway
                        ) {
                            uploadGatewayImage(imageUri, deviceDid)
                            break
                        }
                    }
                }
            }
        }
    }

    /**
     * The dialog can't be cancelled, so it stays up until hideProgress runs after the upload ends.
     */
    private fun showProgress() {
        progressDialog = ProgressDialog(requireActivity(), R.style.Theme_AppTheme_DialogTheme_Alert)
        progressDialog?.setCancelable(false)
        progressDialog?.setMessage(getString(R.string.em_progress_dialog_applying_changes_message))
        progressDialog?.show()
    }

    private fun hideProgress() {
        // A detached fragment skips the dismiss call.
        if (isDetached) {
            return
        }
        progressDialog?.dismiss()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Keeps the camera file Uri so a capture result delivered after recreation can still be
        // found.
        outState.putParcelable(SAVED_STATE_FILE_URI, imageToUploadUri)
    }

    private fun displayImage(imageUri: Uri?) {
        // Relabels the Skip action as Next once an image is present.
        updateActionState()
        GlideApp.with(ThisApplication.get().applicationContext)
                .load(imageUri)
                .apply(RequestOptions().centerCrop())
                .into(imageView)
        // Copies imageToUploadUri rather than the argument; every caller passes imageToUploadUri,
        // so both are the same.
        scaledImage = imageToUploadUri
    }

    private fun updateActionState() {
        mToolbar.menu.findItem(R.id.action_skip).setTitle(R.string.common_button_next)
    }

    /**
     * Sends only scaledImage, and only for Node or one of the three gateway types; any other type
     * uploads nothing.
     */
    private fun uploadImageToServer() {
        if (scaledImage != null) {
            if (deviceType === DeviceType.Node) {
                uploadNodeImage(listOf(scaledImage), deviceDid)
            } else if (deviceType === DeviceType.Gateway ||
                deviceType == DeviceType.IP_Gateway ||
                deviceType === DeviceType.Quectel_Gateway
            ) {
                uploadGatewayImage(listOf(scaledImage), deviceDid)
            }
        }
    }

    /**
     * Each Uri must have a file path, since the !! calls throw on a null Uri or path. Every file
     * is labelled image/png and sent with the did as sDid and the note Gateway.
     */
    private fun uploadGatewayImage(imageURIs: List<Uri?>, did: String?) {
        if (did == null || imageURIs.isEmpty()) {
            return
        }
        val singles = imageURIs.map { uri: Uri? ->
            val file = File(uri!!.path!!)
            val requestFile = file.asRequestBody("image/png".toMediaTypeOrNull())
            val imageToUpload = MultipartBody.Part.createFormData("file", file.name, requestFile)
            val deviceDid = MultipartBody.Part.createFormData("sDid", did)
            val deviceNote = MultipartBody.Part.createFormData("sNote", "Gateway")
            api.uploadGatewayImage(imageToUpload, deviceDid, deviceNote)
        }
        // zip waits until every upload Single has finished and throws away their results. The
        // progress dialog shows on subscribe and hides after termination, and openNextScreen runs
        // on success and on error alike.
        compositeDisposable.add(Single.zip(singles) {}
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { showProgress() }
                .doAfterTerminate { hideProgress() }
                .subscribe { result: Any?, t: Throwable? -> openNextScreen() }
        )
    }

    /**
     * Same flow as uploadGatewayImage, but it calls the node endpoint and uses the note Node.
     */
    private fun uploadNodeImage(imageURIs: List<Uri?>, did: String?) {
        if (did == null || imageURIs.isEmpty()) {
            return
        }
        val singles = imageURIs.map { uri: Uri? ->
            val file = File(uri!!.path!!)
            val requestFile = file.asRequestBody("image/png".toMediaTypeOrNull())
            val imageToUpload = MultipartBody.Part.createFormData("file", file.name, requestFile)
            val deviceDid = MultipartBody.Part.createFormData("sDid", did)
            val deviceNote = MultipartBody.Part.createFormData("sNote", "Node")

            api.uploadNodeImage(imageToUpload, deviceDid, deviceNote)
        }
        compositeDisposable.add(Single.zip(singles) {}
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { showProgress() }
                .doAfterTerminate { hideProgress() }
                .subscribe { result: Any?, t: Throwable? -> openNextScreen() }
        )
    }

    /**
     * Uses shouldReturnBack to choose between popping back to the device gallery and replacing
     * this screen with details. Device types other than Node and the gateways only pop this
     * screen.
     */
    private fun openNextScreen() {
        if (deviceKey.isNullOrEmpty()) {
            return
        }
        if (shouldReturnBack) {
            popBackstactToFragment(DeviceGalleryFragment::class.java)
            return
        } else {
            popBackStack()
            when (deviceType) {
                DeviceType.Node -> {
                    // The parent's details go on first and the node's details on top, so going
                    // back from the node leads to its parent.
                    addFragment(
                        R.id.fragmentContainerSecondary,
                        DeviceDetailsFragment.newInstance(parentKey),
                        true
                    )
                    addFragment(
                        R.id.fragmentContainerSecondary,
                        DeviceNodeDetailsFragment.newInstance(deviceKey),
                        true
                    )
                }
                DeviceType.Gateway, DeviceType.IP_Gateway, DeviceType.Quectel_Gateway -> {
                    addFragment(
                        R.id.fragmentContainerSecondary,
                        DeviceDetailsFragment.newInstance(deviceKey),
                        true
                    )
                }
                else -> {}
            }
        }
    }

    /**
     * Both buttons share this listener, which dispatches on the view id.
     */
    private val onAddPhotoClickListener = View.OnClickListener { v ->
        when (v.id) {
            R.id.device_add_photo_take_photo -> {
                openCamera()
            }
            R.id.device_add_photo_select_photo -> {
                openGallery()
            }
        }
    }

    companion object {
        private const val ARG_SHOULD_RETURN_BACK = "should_return_back"
        private const val FRAGMENT_DATA_DEVICE_KEY = "device_key"
        private const val FRAGMENT_DATA_DEVICE_TYPE = "device_type"
        private const val FRAGMENT_DATA_PARENT_KEY = "parent_key"

        /**
         * Request codes must stay distinct, because each one picks which annotated method
         * EasyPermissions re-invokes.
         */
        private const val REQUEST_CAMERA_PERMISSION = 1001
        private const val REQUEST_STORAGE_PERMISSION = 1002
        private const val SAVED_STATE_FILE_URI = "file_uri"
        /**
         * Matches the camera result in onActivityResult; the crop result uses the cropper
         * library's own code.
         */
        private const val REQUEST_CAPTURE_IMAGE = 2001

        private val PERMISSION_CAMERA = arrayOf(Manifest.permission.CAMERA)
        private val PERMISSION_STORAGE = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)

        /**
         * Builds the arguments bundle that initData reads back with the same keys.
         */
        fun newInstance(deviceType: DeviceType?,
                        deviceKey: String?,
                        parentKey: String?,
                        shouldReturnBack: Boolean): DeviceTakePhotoFragment {
            val arguments = Bundle()
            arguments.putSerializable(FRAGMENT_DATA_DEVICE_TYPE, deviceType)
            arguments.putString(FRAGMENT_DATA_DEVICE_KEY, deviceKey)
            arguments.putString(FRAGMENT_DATA_PARENT_KEY, parentKey)
            arguments.putBoolean(ARG_SHOULD_RETURN_BACK, shouldReturnBack)
            val fragment = DeviceTakePhotoFragment()
            fragment.arguments = arguments
            return fragment
        }
    }
}
