/*
 * Shows one message in a WebView built at runtime and asks the repository to mark that message
 * read. The message id travels only in the arguments that newInstance sets. The repositories are
 * injected in onCreate, so they are ready when initComponents reads the id, builds the page URL
 * and fetches the access token. The mark-read subscription is held in a CompositeDisposable that
 * is cleared together with the view.
 */
package com.evrinex.enviromonitor.ui.fragments.dashboard

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.core.os.bundleOf
import com.evrinex.enviromonitor.R
import com.evrinex.enviromonitor.application.ThisApplication
import com.evrinex.enviromonitor.ui.fragments.TitledFragment
import com.evrinex.messaging.repository.MessageRepository
import com.evrinex.messaging.repository.TokenResolver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject
import solnero.android.altoros.solnero.databinding.MessagesContentFragmentBinding

/**
 * One message: its page on the message service, loaded with the user's Authorization header.
 * Opening it marks the message read.
 */
class MessagesContentFragment : TitledFragment() {

    private lateinit var binding: MessagesContentFragmentBinding

    @Inject lateinit var messageRepository: MessageRepository

    @Inject lateinit var tokenResolver: TokenResolver

    private val compositeDisposable = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection has to come first, because initComponents dereferences both lateinit fields
        // and an uninjected one throws.
        ThisApplication.getAppComponent(requireContext()).inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = MessagesContentFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun getScreenTitle(): String = getString(R.string.common_messaging_title)

    override fun setContentView() = R.layout.messages_content_fragment

    override fun initComponents(view: View) {
        super.initComponents(view)
        // requireArguments throws unless the fragment has arguments; newInstance always supplies
        // them with the id.
        val id = requireArguments().getInt(ARG_MESSAGE_ID)

        val webView = WebView(requireContext())
        binding.messagesContentContainer.addView(webView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // The Authorization header goes with this page request, and its value is whatever
        // resolveAccessToken returns at this moment.
        webView.loadUrl(messageRepository.messageUrl(id), mapOf("Authorization" to tokenResolver.resolveAccessToken()))

        // Marking read does not wait for the page; success needs no action, and a failure is only
        // logged while the page stays shown.
        compositeDisposable.add(messageRepository
            .markAsRead(id)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({}, { error ->
                Log.e(TAG, "Mark message read error: ${error.message}")
            }))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // clear, unlike dispose, leaves the container usable for later subscriptions.
        compositeDisposable.clear()
    }

    companion object {

        private val TAG = MessagesContentFragment::class.java.simpleName
        private const val ARG_MESSAGE_ID = "arg_message_id"

        fun newInstance(id: Int) = MessagesContentFragment().apply {
            arguments = bundleOf(ARG_MESSAGE_ID to id)
        }
    }
}
