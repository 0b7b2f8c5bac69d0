package com.evrinex.enviromonitor.ui.fragments.dashboard

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.evrinex.enviromonitor.R
import com.evrinex.enviromonitor.application.ThisApplication
import com.evrinex.enviromonitor.ui.fragments.TitledFragment
import com.evrinex.messaging.repository.MessageRepository
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import solnero.android.altoros.solnero.databinding.MessagesInboxFragmentBinding

/**
 * The user's inbox. A tap opens the message in [MessagesContentFragment]; the list is loaded again
 * whenever the unread count changes, so a message read there shows as read here.
 */
class MessagesListFragment : TitledFragment() {

    private lateinit var binding: MessagesInboxFragmentBinding

    @Inject lateinit var messageRepository: MessageRepository

    private val compositeDisposable = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ThisApplication.getAppComponent(requireContext()).inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = MessagesInboxFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun getScreenTitle(): String = getString(R.string.common_messaging_title)

    override fun setContentView() = R.layout.messages_inbox_fragment

    override fun initComponents(view: View) {
        super.initComponents(view)
        binding.messageList.setOnMessageClickListener { message ->
            addFragment(R.id.fragmentContainerSecondary, MessagesContentFragment.newInstance(message.id), true)
        }
        compositeDisposable.add(messageRepository
            .newMessagesNumber()
            .switchMapSingle { messageRepository.messages() }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ messages ->
                binding.messageList.setMessages(messages)
            }, { error ->
                Log.e(TAG, "Load messages error: ${error.message}")
            }))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        compositeDisposable.clear()
    }

    companion object {

        private val TAG = MessagesListFragment::class.java.simpleName

        fun newInstance() = MessagesListFragment()
    }
}
