/*
 * A RecyclerView that owns its list and a private adapter. setMessages copies the given items in
 * and rebinds every row. Binding reads the row's message by position, styles it and hooks a tap to
 * the current listener.
 */
package com.evrinex.messaging.view

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evrinex.common.R
import com.evrinex.messaging.model.Message
import java.text.DateFormat
import java.util.Date

/**
 * The inbox: one row per message with its subject and date; unread subjects are bold. A tap on a
 * row goes to the listener set with [setOnMessageClickListener].
 */
class MessageInbox @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    /**
     * Holds its own copy of the list, so later changes to the caller's list show only after the
     * next setMessages.
     */
    private val messages = ArrayList<Message>()
    private var onMessageClickListener: ((Message) -> Unit)? = null

    init {
        layoutManager = LinearLayoutManager(context)
        addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
        adapter = InboxAdapter()
    }

    fun setMessages(items: List<Message>) {
        messages.clear()
        messages.addAll(items)
        // Rebinds every row, with no change animations.
        adapter?.notifyDataSetChanged()
    }

    fun setOnMessageClickListener(listener: (Message) -> Unit) {
        // Can be set before or after the rows, because a tap reads the field at that moment; with
        // none set, taps do nothing.
        onMessageClickListener = listener
    }

    private inner class InboxAdapter : Adapter<MessageHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = MessageHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.common_message_inbox_item, parent, false)
        )

        override fun onBindViewHolder(holder: MessageHolder, position: Int) {
            val message = messages[position]
            holder.subject.text = message.subject
            // Both styles are set because rows are recycled: a row once bound to an unread message
            // would otherwise stay bold.
            holder.subject.setTypeface(null, if (message.read) Typeface.NORMAL else Typeface.BOLD)
            // date is in seconds, so multiplying by 1000 gives milliseconds: 1500000000 becomes
            // 1500000000000. The format uses the device's locale and time zone.
            holder.date.text = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT)
                .format(Date(message.date * 1000))
            holder.itemView.setOnClickListener { onMessageClickListener?.invoke(message) }
        }

        override fun getItemCount() = messages.size
    }

    private class MessageHolder(view: View) : ViewHolder(view) {
        val subject: TextView = view.findViewById(R.id.message_subject)
        val date: TextView = view.findViewById(R.id.message_date)
    }
}
