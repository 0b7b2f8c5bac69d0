/*
 * Shows the signed-in user's profile and lets them edit their name, email and avatar and open the
 * language and password screens. Once initComponents has bound the views, initComponentsWithData
 * subscribes to the repository's user stream. Each emitted user goes through updateUserInfo, which
 * reloads the avatar, stores currentUser and redraws the fields for the current isEditEnabled
 * mode. Pressing Done on the keyboard validates the email, sends the edited values and switches
 * back to display mode. A new avatar is picked through a storage permission check, LibraryFragment
 * and a crop activity, then uploaded. Every subscription goes into compositeDisposable, which is
 * cleared when the view is destroyed.
 */
package com.evrinex.enviromonitor.ui.fragments.profile

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Patterns
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.setFragmentResultListener
import com.canhub.cropper.CropImage
import com.canhub.cropper.CropImageView
import com.evrinex.enviromonitor.R
import com.evrinex.enviromonitor.application.ThisApplication
import com.evrinex.enviromonitor.auth.AuthManager
import com.evrinex.enviromonitor.domain.user.User
import com.evrinex.enviromonitor.gallery.LibraryFragment
import com.evrinex.enviromonitor.network.Api
import com.evrinex.enviromonitor.network.validData
import com.evrinex.enviromonitor.repository.dto.UpdateUserInfo
import com.evrinex.enviromonitor.ui.fragments.TitledFragment
import com.evrinex.enviromonitor.ui.widget.settings.EditableTextView
import com.evrinex.enviromonitor.ui.widget.twoline.TwoLineText
import com.evrinex.enviromonitor.utils.glide.GlideApp
import de.hdodenhof.circleimageview.CircleImageView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.Locale
import javax.inject.Inject
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.EasyPermissions

/**
 * Receives permission results, view clicks, library image picks and keyboard editor actions, and
 * sends each one to the handlers below.
 */
class EditProfileFragment :
    TitledFragment(),
    EasyPermissions.PermissionCallbacks,
    View.OnClickListener,
    LibraryFragment.OnImageSelectedListener,
    TextView.OnEditorActionListener {
    /**
     * Set by injection in onCreate and used only to upload the avatar.
     */
    @Inject
    lateinit var api: Api

    /**
     * Holds the user-stream subscription and any avatar uploads; clear() disposes them but leaves
     * the container reusable if the view is created again.
     */
    private val compositeDisposable = CompositeDisposable()
    /**
     * Returns false for every item, including logout, so the click is reported as not consumed.
     */
    private val mOnMenuItemClickListener = Toolbar.OnMenuItemClickListener { item ->
        if (item.itemId == R.id.action_logout) {
            val builder = AlertDialog.Builder(requireActivity(), R.style.Theme_AppTheme_DialogTheme_Alert)
            with(builder) {
                setTitle(R.string.common_account_logout)
                setMessage(R.string.dm_sure_to_log_out)
                setPositiveButton(android.R.string.ok) { _, _ ->
                    logOut()
                }
                setNegativeButton(android.R.string.cancel, null)
                show()
            }
        }
        false
    }
    /**
     * The second line of this row shows the email language as a localized display name.
     */
    private lateinit var languageSettings: TwoLineText
    private lateinit var mainImage: CircleImageView
    private lateinit var usernameTextView: EditableTextView
    private lateinit var profileName: EditableTextView
    private lateinit var emailTextView: EditableTextView
    private lateinit var editButton: TextView
    /**
     * Starts as the picked image's path and is replaced by the cropped file's path before the
     * upload.
     */
    private var imageToUploadPath: String? = null
    /**
     * Null until the first emission; changeEditState does nothing while it is null.
     */
    private var currentUser: User? = null
    /**
     * False means display mode with the fields disabled; changeEditState toggles it.
     */
    private var isEditEnabled = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection runs in onCreate, so api is set before any click can start an upload.
        ThisApplication.getAppComponent(context).inject(this)
    }

    override fun getScreenTitle(): String {
        return getString(R.string.common_menu_edit_profile)
    }

    override fun initComponents(view: View) {
        super.initComponents(view)
        mToolbar.setOnMenuItemClickListener(mOnMenuItemClickListener)
        mainImage = view.findViewById(R.id.edit_profile_image)
        mainImage.setOnClickListener(this)
        profileName = view.findViewById(R.id.edit_profile_name)
        usernameTextView = view.findViewById(R.id.edit_profile_username)
        emailTextView = view.findViewById(R.id.edit_profile_email)
        val versionText = view.findViewById<TextView>(R.id.app_version_text)
        try {
            val pInfo = requireContext().packageManager.getPackageInfo(requireContext().packageName, 0)
            val versionString = pInfo.versionName
            // Cuts off everything from the first hyphen, so a version name of "2.3.1-debug" is
            // shown as "Live 2.3.1" next to the version code.
            val index = versionString.indexOf("-")
            val trimmedName: String
            trimmedName = if (index != -1) versionString.substring(0, index) else versionString
            val versionNumberText = String.format(
                getString(R.string.em_settings_em_number),
                "Live $trimmedName",
                pInfo.versionCode.toString()
            )
            versionText.text = versionNumberText
        } catch (e: PackageManager.NameNotFoundException) {
            // If the package lookup fails, dashes take the place of both the name and the code.
            versionText.text = String.format(getString(R.string.em_settings_em_number), "Live --", "--")
        }
        profileName.typeface = ResourcesCompat.getFont(requireContext(), R.font.oswald_bold)
        emailTextView.setTextSize(R.dimen.text_size_14sp)
        // All three fields share onEditorAction, so Done in any one of them validates and saves
        // all three.
        emailTextView.setOnEditorActionLister(this)
        usernameTextView.setOnEditorActionLister(this)
        profileName.setOnEditorActionLister(this)
        view.findViewById<View>(R.id.edit_profile_password).setOnClickListener(this)
        languageSettings = view.findViewById(R.id.edit_profile_change_email_language)
        languageSettings.setOnClickListener(this)
        editButton = view.findViewById(R.id.edit_profile_edit_button)
        editButton.setOnClickListener(this)
        // Registered here so that a result posted under REQUEST_LANGUAGE_UPDATE refreshes the
        // language row.
        addResultListener()
    }

    override fun initComponentsWithData() {
        super.initComponentsWithData()
        // The repository is read on the io scheduler and each user is applied on the main thread.
        compositeDisposable.add(
            ThisApplication.get().dataRepository.user
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { user -> updateUserInfo(user) }
        )
    }

    private fun addResultListener() {
        setFragmentResultListener(REQUEST_LANGUAGE_UPDATE) { requestKey: String, _: Bundle ->
            if (requestKey == REQUEST_LANGUAGE_UPDATE) {
                setEmailLanguage()
            }
        }
    }

    private fun updateUserInfo(user: User) {
        // While currentUser is null the safe call yields null, so the first user loads its image
        // unless its URL is also null; after that, only a changed URL reloads, so a cropped
        // preview stays until the URL differs.
        if (currentUser?.imageUrl != user.imageUrl) {
            loadImage(Uri.parse(user.imageUrl))
        }
        // Stored before the redraw so that changeEditState and updateUserData work from the latest
        // user.
        currentUser = user
        updateEditState(user)
        setEmailLanguage()
    }

    private fun updateEditState(user: User?) {
        // changeEditState calls this only once the first user has arrived.
        val hasEmail = !TextUtils.isEmpty(user!!.email)
        // An empty email leaves whatever the email field already shows.
        if (hasEmail) {
            emailTextView.text = user.email
        }
        setEditEnabled(isEditEnabled)
        // Edit mode splits the name into two fields: first name into profileName, last name into
        // usernameTextView. Display mode shows the username above "first last", so "Ana " and
        // "Lee" read "Ana  Lee" there but "Ana" and "Lee" in edit mode, because the trim removes
        // spaces and control characters.
        if (isEditEnabled) {
            editButton.setText(R.string.em_ic_close)
            profileName.text = user.firstName.trim { it <= ' ' }
            usernameTextView.text = user.lastName.trim { it <= ' ' }
            usernameTextView.typeface = ResourcesCompat.getFont(requireContext(), R.font.oswald_bold)
            usernameTextView.setTextSize(R.dimen.text_size_18sp)
            showKeyboard(profileName.editText)
        } else {
            editButton.setText(R.string.em_ic_edit)
            profileName.text = user.username
            usernameTextView.text = String.format("%s %s", user.firstName, user.lastName)
            usernameTextView.typeface = ResourcesCompat.getFont(requireContext(), R.font.merriweather_regular)
            usernameTextView.setTextSize(R.dimen.text_size_14sp)
        }
    }

    private fun setEditEnabled(isEnabled: Boolean) {
        usernameTextView.isEnabled = isEnabled
        profileName.isEnabled = isEnabled
        emailTextView.isEnabled = isEnabled
    }

    override fun setContentView(): Int {
        return R.layout.fragment_profile_edit
    }

    /**
     * The stored value is used as a locale and named in its own language, so "de" shows as
     * "Deutsch".
     */
    private fun setEmailLanguage() {
        val locale = Locale(AuthManager.getUserEmailLanguage())
        languageSettings.setSecondLineText(locale.getDisplayName(locale))
    }

    private fun loadImage(imageUrl: Uri?) {
        // Glide is tied to the application context, so the load does not follow this fragment's
        // lifecycle.
        GlideApp.with(ThisApplication.get())
            .load(imageUrl)
            .into(mainImage)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        compositeDisposable.clear()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.edit_profile_change_email_language ->
                addFragment(
                    R.id.fragmentContainerSecondary,
                    ChangeLanguageSettingsFragment.newInstance(),
                    true
                )
            R.id.edit_profile_edit_button -> changeEditState()
            R.id.edit_profile_image -> openGalleryFragment()
            R.id.edit_profile_password ->
                addFragment(
                    R.id.fragmentContainerSecondary,
                    EditProfileChangePasswordFragment.newInstance(),
                    true
                )
        }
    }

    private fun changeEditState() {
        // Taps before the first user arrives are ignored; after that, each tap flips the mode and
        // redraws from currentUser.
        if (currentUser == null) return
        isEditEnabled = !isEditEnabled
        updateEditState(currentUser)
    }

    @AfterPermissionGranted(REQUEST_ACCESS_STORAGE)
    private fun openGalleryFragment() {
        // Checked because EasyPermissions can call this method again after a permission result,
        // when the fragment may be gone.
        if (activity != null && !isDetached) {
            // If permission is missing, the request is made; once it is granted, the
            // @AfterPermissionGranted annotation makes EasyPermissions call this method again,
            // which then opens the library.
            if (EasyPermissions.hasPermissions(requireActivity(), *PERMISSION_STORAGE)) {
                val libraryFragment = LibraryFragment.newInstance(-1, true)
                // This fragment implements LibraryFragment.OnImageSelectedListener and is set as
                // the library's target.
                libraryFragment.setTargetFragment(this, 0)
                addFragment(R.id.fragmentContainerSecondary, libraryFragment, true)
            } else {
                EasyPermissions.requestPermissions(
                    this,
                    getString(R.string.em_no_read_media_permission),
                    REQUEST_ACCESS_STORAGE,
                    *PERMISSION_STORAGE
                )
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Passing the result to EasyPermissions is what triggers the callbacks below and the
        // annotated method.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    /**
     * Nothing happens here; a grant reopens the gallery through the annotation, and a denial
     * changes nothing.
     */
    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) = Unit
    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) = Unit

    override fun onImageSelected(imageUriList: List<Uri>?) {
        // Only the first URI is used, and it must have a path.
        if (!imageUriList.isNullOrEmpty()) {
            val imageUri = imageUriList[0]
            if (imageUri?.path != null) {
                imageToUploadPath = imageUri.path
                // The crop is locked to a 1:1 oval with no rotation or flipping, and it starts on
                // the host activity.
                CropImage.activity(imageUri)
                    .setCropShape(CropImageView.CropShape.OVAL)
                    .setAspectRatio(1, 1)
                    .setAllowRotation(false)
                    .setAllowFlipping(false)
                    .start(requireActivity())
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 203 is the request code of the crop image activity
        if (resultCode == Activity.RESULT_OK && requestCode == 203) {
            val result = CropImage.getActivityResult(data)
            // The cropped file's path replaces the picked image's path and becomes the upload
            // source.
            val file = result?.getUriFilePath(requireContext())
            imageToUploadPath = file
            // Shows the cropped image right away, before the upload has finished.
            loadImage(result?.uriContent)
            uploadAvatar(imageToUploadPath)
        }
    }

    private fun uploadAvatar(filePath: String?) {
        // Sent as a multipart part named "file" with the media type image/png, whatever the file's
        // real format is.
        val file = File(filePath!!)
        val fileBody =
            file.asRequestBody("image/png".toMediaTypeOrNull())
        val part =
            MultipartBody.Part.createFormData("file", file.name, fileBody)
        compositeDisposable.add(
            api.uploadImage(part)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { response ->
                        val hasError = !response.validData()
                        // The toast is shown only when the response has invalid data and the
                        // fragment is still attached to an activity.
                        if (hasError && isAdded && !isDetached && activity != null) {
                            Toast.makeText(requireActivity(), R.string.em_picture_uploading_failed, Toast.LENGTH_SHORT)
                                .show()
                        }
                    },
                    { }
                )
        )
    }

    private fun validateAndSave() {
        val email = emailTextView.text.toString()
        val noEmail = (TextUtils.isEmpty(email) || !Patterns.EMAIL_ADDRESS.matcher(email).matches())
        if (noEmail) {
            showErrorMessage(getString(R.string.common_login_invalid_email), "")
        } else {
            updateUserData()
        }
    }

    private fun updateUserData() {
        // Reads the fields in their edit-mode layout: profileName holds the first name and
        // usernameTextView holds the last name.
        val firstName = profileName.text.toString()
        val lastName = usernameTextView.text.toString()
        val email = emailTextView.text.toString()
        // Sends the existing image URL, since avatar changes go through uploadAvatar on their own
        // path.
        val imageUrl = currentUser!!.imageUrl
        val updateUserInfo = UpdateUserInfo(email, firstName, lastName, imageUrl)
        ThisApplication.get().dataRepository.updateUserData(updateUserInfo)
        // Leaving edit mode redraws from currentUser, which still holds the old values until the
        // user stream emits again.
        changeEditState()
    }

    override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        // Only the Done action is consumed; any other action returns false and is left to default
        // handling.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            validateAndSave()
            return true
        }
        return false
    }

    companion object {
        /**
         * Public so that another screen can post its result under this key.
         */
        const val REQUEST_LANGUAGE_UPDATE = "request_language_update"
        private const val REQUEST_ACCESS_STORAGE = 1001
        /**
         * Both permissions are requested together, and hasPermissions is true only when all of
         * them are granted.
         */
        private val PERMISSION_STORAGE = arrayOf(
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )

        fun newInstance(): EditProfileFragment {
            val bundle = Bundle()
            val fragment = EditProfileFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
