/*
 * Ends sign-up by sending every entry gathered in the shared loginFlowDTO to restApi.signUp, then
 * running storeAccount, the optional uploadImage and finishSignUp in turn on the main thread. The
 * picked image lives only in imageUri, which the gallery result sets, so Next without a pick
 * behaves like Skip. Both requests are held in compositeDisposable, which is cleared in onDestroy
 * so late results are dropped.
 */
package com.evrinex.login

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import com.evrinex.CommonApplication
import com.evrinex.api.RestApi
import com.evrinex.api.UserInfo
import com.evrinex.api.validData
import com.evrinex.common.R
import com.evrinex.login.domain.LoginEditTextState
import com.evrinex.login.preferences.LoginPreferences
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import java.util.Locale
import javax.inject.Inject

/**
 * Last sign-up page: an optional profile photo from the library. Next (or Skip, without the photo)
 * creates the account with the flow's entries, stores its credentials, uploads the photo and ends
 * the sign-up. A failed upload leaves the account without photo and still ends the sign-up.
 */
class SignUpProfileUploadFragment : EditTextPageFragment() {

    @Inject
    lateinit var restApi: RestApi
    private val compositeDisposable = CompositeDisposable()
    private var imageUri: Uri? = null

    override val state = LoginEditTextState.ProfilePhoto

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        CommonApplication.getInstance(requireContext())
        // restApi is set only when loginComponent is non-null, and it must be set here, before any
        // click can reach signUp.
        CommonApplication.loginComponent?.inject(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.screen.photo.setOnClickListener { flowNavigator.openGallery(this) }
        // Skip signs up without the photo even when one was picked.
        binding.screen.skipButton.setOnClickListener { signUp(false) }
    }

    override fun onDestroy() {
        super.onDestroy()
        compositeDisposable.clear()
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other request code, a cancelled pick or a result without a URI leaves the previous
        // choice in place.
        if (requestCode == REQUEST_GALLERY && resultCode == Activity.RESULT_OK && data?.data != null) {
            imageUri = data.data
            binding.screen.photo.setImageURI(imageUri)
        }
    }

    override fun onNextPress() {
        signUp(imageUri != null)
    }

    private fun signUp(uploadImage: Boolean) {
        val flow = CommonApplication.loginFlowDTO
        val parameters = HashMap<String, String>()
        parameters["sUsername"] = flow.userName
        parameters["sEmail"] = flow.userEmail
        parameters["sFirstName"] = flow.firstName
        parameters["sLastName"] = flow.lastName
        parameters["sPassword"] = flow.password
        parameters["sConfirmPassword"] = flow.confirmPassword
        parameters["newsletter"] = if (flow.newsLetter) "1" else "0"
        parameters["sEnv"] = ENVIRONMENT_CODE
        // Only the language of the default locale, such as "en".
        parameters["sLang"] = Locale.getDefault().language

        // The request runs on the io scheduler and reports back on the main thread. The progress
        // shown on subscribe stays up through the upload and is hidden only by finishSignUp or the
        // error branches.
        compositeDisposable.add(restApi.signUp(parameters)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { binding.screen.showProgress() }
            .subscribe({ response ->
                val user = response.data
                // A response counts as success only when validData holds and it carries a user;
                // otherwise the server's error message, which may be null, goes to the alert.
                if (response.validData() && user != null) {
                    storeAccount(user)
                    // Credentials are stored before the upload, so they are kept even when the
                    // upload then fails.
                    if (uploadImage) uploadImage() else finishSignUp()
                } else {
                    binding.screen.hideProgress()
                    errorResponseAlert(response.error?.errorMessage)
                }
            }, { error ->
                binding.screen.hideProgress()
                errorResponseAlert(error)
            })
        )
    }

    private fun storeAccount(user: UserInfo) {
        val context = requireContext()
        val flow = CommonApplication.loginFlowDTO
        LoginPreferences.setUserId(context, user.userId)
        // Each profile field falls back to what was typed when the server sends null; the user id
        // has no fallback.
        LoginPreferences.setUserName(context, user.username ?: flow.userName)
        // The password kept is the one typed here; the server does not send it back.
        LoginPreferences.setPassword(context, flow.password)
        LoginPreferences.setEmail(context, user.email ?: flow.userEmail)
        LoginPreferences.setFirstName(context, user.firstName ?: flow.firstName)
        LoginPreferences.setLastName(context, user.lastName ?: flow.lastName)
    }

    private fun uploadImage() {
        // This is reached only through signUp(true), which onNextPress passes only when imageUri
        // is set.
        val uri = imageUri!!
        val resolver = requireContext().contentResolver
        // The whole image is read into memory. A null stream ends sign-up with the same toast as a
        // failed upload.
        val bytes = resolver.openInputStream(uri)?.use { it.readBytes() }
        if (bytes == null) {
            showToast(getString(R.string.em_picture_uploading_failed))
            finishSignUp()
            return
        }
        // The type falls back to image/jpeg when the resolver knows none. The part is named file
        // and takes the URI's last segment as its file name, or profile.jpg when there is none.
        val body = bytes.toRequestBody((resolver.getType(uri) ?: "image/jpeg").toMediaTypeOrNull())
        val part = MultipartBody.Part.createFormData("file", uri.lastPathSegment ?: "profile.jpg", body)

        compositeDisposable.add(restApi.uploadUserImage(part)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                if (response.validData()) {
                    LoginPreferences.setUserUrl(requireContext(), response.data)
                } else {
                    showToast(getString(R.string.em_picture_uploading_failed))
                }
                // Every outcome of the upload ends the sign-up; only the toast and the stored URL
                // differ.
                finishSignUp()
            }, {
                showToast(getString(R.string.em_picture_uploading_failed))
                finishSignUp()
            })
        )
    }

    private fun finishSignUp() {
        // Progress is hidden here rather than after each request, because it must stay up across
        // both chained requests.
        binding.screen.hideProgress()
        hideKeyboard(view)
        flowNavigator.signedUp()
    }

    companion object {
        /** The request code the host opens the library with. */
        private const val REQUEST_GALLERY = 102
        /** The environment code the server files the account under. */
        private const val ENVIRONMENT_CODE = "em"
    }
}
