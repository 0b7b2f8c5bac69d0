/*
 * Lets a newly registered user pick a profile photo from the gallery or the camera, crop it to a
 * 1:1 oval, and then finish sign-up. Gallery picks come back through onImageSelected. Camera shots
 * are written to a temp file whose path is kept in the companion's imageToUploadPath. Both routes
 * open the crop screen, and onActivityResult stores the cropped path, shows a preview and swaps
 * the toolbar's Skip item for Next. Next or Skip calls signUp, which registers the user, stores
 * the login and, for Next, chains uploadImage; the tutorial dialog's close callback then leads to
 * the dashboard. Rx subscriptions share one CompositeDisposable, and progressDialog is created in
 * signUp and reused by uploadImage.
 */
package com.evrinex.enviromonitor.ui.fragments.login

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.core.content.FileProvider

import com.canhub.cropper.CropImage
import com.canhub.cropper.CropImageView
import com.evrinex.enviromonitor.R
import com.evrinex.enviromonitor.application.ThisApplication
import com.evrinex.enviromonitor.domain.user.User
import com.evrinex.enviromonitor.domain.user.UserData
import com.evrinex.enviromonitor.gallery.LibraryFragment
import com.evrinex.enviromonitor.network.Api
import com.evrinex.enviromonitor.network.BaseResponse
import com.evrinex.enviromonitor.network.validData
import com.evrinex.enviromonitor.ui.fragments.BaseFragment
import com.evrinex.enviromonitor.ui.fragments.dashboard.DashBoardFragment
import com.evrinex.enviromonitor.ui.fragments.dialogs.TutorialDialog
import com.evrinex.enviromonitor.utils.SharedPreferencesUtils
import com.evrinex.enviromonitor.utils.glide.GlideApp
import com.evrinex.login.preferences.LoginPreferences
import com.mikepenz.iconics.IconicsDrawable

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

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

/**
 * Receives gallery picks from LibraryFragment and the tutorial dialog's close event.
 */
class SelectPhotoFragment : BaseFragment(), LibraryFragment.OnImageSelectedListener,
    TutorialDialog.OnCloseIntroDialog {

    /**
     * Vertical offset read from the arguments in initData, which runs before initComponents uses
     * it for the image margin.
     */
    private var iconTop: Int = 0
    private lateinit var mainImage: ImageView
    /**
     * Created anew on each signUp call; uploadImage assumes signUp has already set it.
     */
    private lateinit var progressDialog: ProgressDialog
    private val compositeDisposable = CompositeDisposable()

    @Inject
    lateinit var api: Api

    private lateinit var toolbar: Toolbar
    /**
     * Registration form values from the arguments, sent as the sign-up request body.
     */
    private lateinit var userData: UserData

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ThisApplication.getAppComponent(context).inject(this)
        // The companion value outlives this fragment instance within the same process, so saved
        // state is read only when that value is null, for example after the process was recreated.
        if (imageToUploadPath == null) {
            imageToUploadPath = savedInstanceState?.getString(STATE_IMAGE_PATH)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(STATE_IMAGE_PATH, imageToUploadPath)
    }

    override fun onDestroy() {
        // Disposing pending sign-up and upload calls stops their callbacks from touching views or
        // dialogs after destroy.
        compositeDisposable.clear()
        super.onDestroy()
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        hideKeyboard()
        iconTop = requireArguments().getInt(Companion.FRAGMENT_DATA_ICON_TOP)
        // The !! throws if the arguments carry no user, so newInstance must be used to create this
        // fragment.
        userData = requireArguments().getParcelable<UserData>(Companion.FRAGMENT_DATA_USER)!!
    }

    override fun setContentView(): Int {
        return R.layout.fragment_select_photo_fix
    }

    override fun initComponents(view: View) {
        initToolbar(view)
        // Position the photo and the default icon relative to the icon offset passed in the arguments.

        mainImage = view.findViewById(R.id.select_photo_main_image)
        val layoutParams = mainImage.layoutParams as ViewGroup.MarginLayoutParams
        // Top margin is two thirds of iconTop using integer division; for iconTop 300 it is 300 -
        // 100 = 200, and for 100 it is 100 - 33 = 67.
        layoutParams.setMargins(0, iconTop - iconTop / 3, 0, 0)
        mainImage.layoutParams = layoutParams
        // The same layout params object is given to the default icon, so both views share these
        // margins.
        view.findViewById<View>(R.id.select_photo_default_icon).layoutParams = layoutParams
        view.findViewById<View>(R.id.select_photo_choose_photo)
            .setOnClickListener { openGallery() }
        view.findViewById<View>(R.id.select_photo_take_photo)
            .setOnClickListener { captureCameraImage() }
    }

    private fun initToolbar(view: View) {
        toolbar = view.findViewById(R.id.toolbar)
        toolbar.inflateMenu(R.menu.menu_select_photo)
        toolbar.setNavigationOnClickListener { popBackstack(1) }
        toolbar.navigationIcon = IconicsDrawable(requireActivity())
            .icon("mai-arrow_back")
            .paddingDp(2)
            .sizeDp(24)
            .color(Color.WHITE)
        // Next signs up and then uploads the photo, while Skip signs up without uploading.
        toolbar.setOnMenuItemClickListener(Toolbar.OnMenuItemClickListener { menuItem ->
            when (menuItem.itemId) {
                R.id.action_next -> {
                    signUp(true)
                    true
                }
                R.id.action_skip -> {
                    signUp(false)
                    true
                }
                else -> false
            }
        })
        // With no photo yet only Skip shows; with a kept path, for example after recreation, only
        // Next shows.
        toolbar.menu.findItem(
            if (imageToUploadPath == null) R.id.action_next else R.id.action_skip
        ).isVisible = false

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are ignored, so the stored path and the preview stay as they
        // were.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE -> {
                    // When the crop result is null, the safe calls leave both the path and the
                    // preview image null.
                    val result = CropImage.getActivityResult(data)
                    imageToUploadPath =
                        result?.getUriFilePath(requireContext())

                    loadImage(result?.uriContent)
                }

                REQUEST_CAPTURE_IMAGE -> {
                    // Relies on captureCameraImage having set the path before the camera opened;
                    // the !! throws if it is null.
                    val file = File(imageToUploadPath!!)
                    val fileUri = Uri.fromFile(file)
                    // Crops the camera photo with the same oval 1:1 settings used for gallery
                    // picks, without rotation or flipping.
                    CropImage.activity(fileUri)
                        .setCropShape(CropImageView.CropShape.OVAL)
                        .setAspectRatio(1, 1)
                        .setAllowRotation(false)
                        .setAllowFlipping(false)
                        .start(requireActivity())
                }
            }
        }
    }

    override fun onBackPressed(): Boolean {
        // Returns false after popping this fragment itself.
        popBackstack(1)
        return false
    }

    @Throws(IOException::class)
    private fun createImageFile(): File {
        // Create an image file name
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
        val imageFileName = "JPEG_" + timeStamp + "_"
        // createTempFile adds random digits between the timestamped prefix and ".jpg", so two
        // shots taken in the same second still get distinct names.
        val storageDir = Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_PICTURES
        )
        val image = File.createTempFile(
            imageFileName, /* prefix */
            ".jpg", /* suffix */
            storageDir      /* directory */
        )

        // The camera flow sets this path again before launching, so the value is set at both
        // points.
        imageToUploadPath = image.path
        return image
    }

    /**
     * EasyPermissions calls this method again once the storage request with this code is granted.
     */
    @AfterPermissionGranted(REQUEST_ACCESS_STORAGE)
    private fun openGallery() {
        if (EasyPermissions.hasPermissions(requireContext(), *STORAGE_PERMISSION)) {
            val fragment = LibraryFragment.newInstance(-1, true)
            // Setting the target fragment is what routes the library's selection back to
            // onImageSelected here.
            fragment.setTargetFragment(this@SelectPhotoFragment, 0)
            addFragment(R.id.fragmentContainerSecondary, fragment, true)
        } else {
            EasyPermissions.requestPermissions(
                this@SelectPhotoFragment, getString(R.string.em_no_read_media_permission),
                REQUEST_ACCESS_STORAGE, *STORAGE_PERMISSION
            )
        }
    }

    @AfterPermissionGranted(REQUEST_CAPTURE_IMAGE)
    private fun captureCameraImage() {
        if (EasyPermissions.hasPermissions(requireContext(), *CAMERA_PERMISSION)) {
            val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            // If no app can handle image capture, nothing happens and no message is shown.
            if (takePictureIntent.resolveActivity(requireActivity().packageManager) != null) {
                var photoFile: File? = null
                try {
                    photoFile = createImageFile()
                } catch (ex: IOException) {
                    Log.e(TAG, ex.message, ex)
                }

                // Continue only if the File was successfully created
                if (photoFile != null) {
                    // Builds a content URI for the camera app to write into; the authority must
                    // match a FileProvider declared for the app.
                    val photoURI = FileProvider.getUriForFile(
                        requireContext(), "com.evrinex.enviromonitor.provider",
                        photoFile
                    )
                    imageToUploadPath = photoFile.path
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
                    // The result arrives in onActivityResult under REQUEST_CAPTURE_IMAGE.
                    startActivityForResult(takePictureIntent, REQUEST_CAPTURE_IMAGE)
                }
            }
        } else {
            EasyPermissions.requestPermissions(
                this@SelectPhotoFragment, getString(R.string.em_no_read_media_permission),
                REQUEST_CAPTURE_IMAGE, *CAMERA_PERMISSION
            )
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwarding the result lets EasyPermissions re-run whichever @AfterPermissionGranted
        // method matches the request code.
        EasyPermissions.onRequestPermissionsResult(
            requestCode, permissions, grantResults, this@SelectPhotoFragment
        )
    }

    @SuppressLint("InlinedApi")
    override fun onImageSelected(imageUri: List<Uri>?) {
        // Only the first URI is cropped; an empty, non-null list would throw here.
        if (imageUri != null) {
            CropImage.activity(imageUri[0])
                .setCropShape(CropImageView.CropShape.OVAL)
                .setAspectRatio(1, 1)
                .setAllowRotation(false)
                .setAllowFlipping(false)
                .start(requireActivity())
        }
    }

    /**
     * Loads the preview and, once a photo exists, shows Next in place of Skip.
     */
    private fun loadImage(imagePath: Uri?) {
        GlideApp.with(ThisApplication.get()).load(imagePath).into(mainImage)
        toolbar.menu.findItem(R.id.action_skip).isVisible = false
        toolbar.menu.findItem(R.id.action_next).isVisible = true
    }

    private fun signUp(uploadImage: Boolean) {
        // The dialog cannot be cancelled, so it stays until a result handler dismisses it.
        progressDialog = ProgressDialog(activity, R.style.Theme_AppTheme_DialogTheme_Alert).apply {
            setMessage(getString(R.string.em_progress_dialog_log_in_message))
        }
        progressDialog.setCancelable(false)
        val parameters = HashMap<String, Any?>()
        parameters["sUsername"] = userData.username
        parameters["sEmail"] = userData.email
        parameters["sFirstName"] = userData.firstName
        parameters["sLastName"] = userData.lastName
        parameters["sPassword"] = userData.password
        parameters["sConfirmPassword"] = userData.confirmPassword
        parameters["newsletter"] = userData.newsletter

        // Adds a fixed environment tag and the device language code, such as "en", to the form
        // fields.
        parameters["sEnv"] = "em"
        val language = Locale.getDefault().language
        parameters["sLang"] = language

        compositeDisposable.add(
            api.signUp(parameters)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { progressDialog.show() }
                .subscribe({ response ->
                    if (response.validData()) {
                        val user = User()
                        response.data!!.map(user)

                        LoginPreferences.setUserId(requireContext(), response.data!!.userId)
                        LoginPreferences.setUserName(requireContext(), response.data!!.username)
                        // Stores the password from the form, because the response data supplies
                        // only the user id and username.
                        LoginPreferences.setPassword(requireContext(), userData.password)

                        // Resets the tutorial, intro and welcome flags for the new account before
                        // the next screens check them.
                        SharedPreferencesUtils.setTutorialGatewaySeen(false)
                        SharedPreferencesUtils.setTutorialMainSeen(false)
                        SharedPreferencesUtils.setIntroSeen(false)
                        SharedPreferencesUtils.setWelcomeSeen(false)
                        // On the upload path the dialog stays open, and uploadImage is then
                        // responsible for dismissing it.
                        if (uploadImage)
                            uploadImage()
                        else {
                            progressDialog.dismiss()
                            if (!SharedPreferencesUtils.isIntroSeen()) {
                                TutorialDialog.newInstance()
                                    .show(childFragmentManager, TutorialDialog::class.java.name)
                            }
                        }
                    } else {
                        // Shows the server's error message when present, otherwise a generic error
                        // text.
                        progressDialog.dismiss()
                        Toast.makeText(
                            activity,
                            response.error?.errorMessage ?: getString(R.string.common_error),
                            Toast.LENGTH_SHORT
                        ).show()
                        Log.e(
                            TAG, response.error?.errorMessage ?: "No error message"
                        )
                    }
                }, { e ->
                    if (activity != null && !isDetached) {
                        progressDialog.dismiss()
                        Log.e(TAG, e.message ?: "No error message")
                    }
                }))
    }

    private fun uploadImage() {
        if (imageToUploadPath != null) {
            val file = File(imageToUploadPath!!)
            // The part is named "file" and is labelled image/png whatever the file's real format.
            val reqFile = file.asRequestBody("image/png".toMediaTypeOrNull())
            val body = MultipartBody.Part.createFormData("file", file.name, reqFile)

            compositeDisposable.add(
                api.uploadImage(body)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe { progressDialog.show() }
                    .doAfterTerminate { progressDialog.dismiss() }
                    .subscribe({ response: BaseResponse<String> ->
                        if (response.validData()) {
                            // Clearing the path means a later Next press has no stored path and
                            // takes the branch that only dismisses the dialog.
                            imageToUploadPath = null
                            if (!SharedPreferencesUtils.isIntroSeen()) {
                                TutorialDialog.newInstance()
                                    .show(childFragmentManager, TutorialDialog::class.java.name)
                            }
                        } else if (this.isAdded && !this.isDetached && activity != null) {
                            Toast.makeText(
                                activity, R.string.em_picture_uploading_failed,
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }) { throwable ->
                        if (throwable.message != null) {
                            if (this.isAdded && !this.isDetached && activity != null) {
                                Toast.makeText(
                                    activity,
                                    R.string.em_picture_uploading_failed,
                                    Toast.LENGTH_SHORT
                                )
                                    .show()
                            }
                            Log.i(TAG, throwable.message!!)
                        }
                    })
        } else {
            // Without a stored path, the dialog that signUp left open is dismissed and no tutorial
            // dialog is opened.
            progressDialog.dismiss()
        }
    }

    /**
     * Clears the back stack down to the dashboard, then replaces the content with a new
     * DashBoardFragment.
     */
    override fun onCloseIntroductionImage() {
        popBackstackToDashboard()
        changeFragment(DashBoardFragment.newInstance(), false)
    }

    companion object {
        private const val FRAGMENT_DATA_ICON_TOP = "icon_top"
        private const val FRAGMENT_DATA_USER = "user"
        private const val STATE_IMAGE_PATH = "image_to_upload_path"
        /**
         * Used both as the camera activity request code and as the camera permission request code.
         */
        private const val REQUEST_CAPTURE_IMAGE = 10001
        private const val REQUEST_ACCESS_STORAGE = 10002
        private const val TAG = "SelectPhotoFragment"
        private val STORAGE_PERMISSION = arrayOf(
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        private val CAMERA_PERMISSION = arrayOf(
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        /**
         * Held in the companion, so it is shared by all instances and kept across recreation
         * within one process; it is also saved in instance state.
         */
        private var imageToUploadPath: String? = null

        @JvmStatic
        fun newInstance(iconTop: Int, user: UserData): SelectPhotoFragment {
            val arguments = Bundle().apply {
                putInt(FRAGMENT_DATA_ICON_TOP, iconTop)
                putParcelable(FRAGMENT_DATA_USER, user)
            }

            return SelectPhotoFragment().apply {
                this.arguments = arguments
            }
        }
    }
}
