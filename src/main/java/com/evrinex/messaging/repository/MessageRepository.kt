/*
 * Builds every message-service path from the user id and base address given to initialize, and
 * sends the stored header with each call. The urgent message comes from a listener on one database
 * key. markAsRead and newMessagesNumber are linked through a subject: each successful mark makes
 * the count stream ask again. No call checks its state first, so a path built before initialize,
 * or after clearMessages, carries user -1 and an empty base address.
 */
package com.evrinex.messaging.repository

import android.content.Context
import com.evrinex.api.RestApi
import com.evrinex.messaging.model.Message
import com.evrinex.messaging.model.MessagesNumber
import com.evrinex.messaging.model.UrgentMessage
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.subjects.PublishSubject
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The signed-in user's messages: the inbox, each message's page and the unread count from the
 * message service, and the urgent message from the Firebase database. [initialize] and
 * [setFirebase] must run before the streams are used.
 */
@Singleton
class MessageRepository @Inject constructor(private val context: Context, private val restApi: RestApi) {

    /**
     * Readable from outside but set only through initialize and clearMessages; -1 means no user.
     */
    var userId: Int = -1
        private set
    /**
     * Joined straight to the path with no separator, so it must end with a slash: "api/" and user
     * 7 give "api/messages/7".
     */
    private var url: String = ""
    private var header: String = ""
    private var database: FirebaseDatabase? = null
    /** Fires when a message was marked read, so the unread count is asked again. */
    private val readChanges = PublishSubject.create<Unit>()

    fun initialize(userId: Int, url: String, header: String) {
        this.userId = userId
        this.url = url
        this.header = header
    }

    fun setFirebase(database: FirebaseDatabase) {
        this.database = database
    }

    /**
     * Emits the unread count now and again after each message marked read.
     */
    fun newMessagesNumber(): Observable<MessagesNumber> =
        readChanges.startWith(Unit).switchMapSingle {
            // startWith makes the first request at subscription. switchMapSingle drops a request
            // still running when the next signal comes, so a late older count never follows a
            // newer one. A missing body counts as 0.
            restApi.newMessagesNumber("${url}messages/$userId/unread", header)
                .map { it.data ?: MessagesNumber() }
        }

    fun messages(): Single<List<Message>> =
        restApi.messages("${url}messages/$userId", header)
            .map { it.data ?: emptyList() }

    /**
     * Address of the page that shows the message with [id].
     */
    fun messageUrl(id: Int): String = "${url}messages/$userId/$id"

    /**
     * doOnComplete runs only on success, so a failed mark sends no signal. The signal reaches only
     * count streams subscribed at that moment.
     */
    fun markAsRead(id: Int): Completable =
        restApi.markMessageRead("${messageUrl(id)}/read", header)
            .ignoreElement()
            .doOnComplete { readChanges.onNext(Unit) }

    /**
     * Emits the current urgent message and each change of it; an empty message when none is set.
     */
    fun urgentMessage(): Observable<UrgentMessage> = Observable.create { emitter ->
        val reference = database!!.getReference(URGENT_MESSAGE)
        val listener = object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) {
                // An empty key yields null, which is replaced by an empty message because RxJava
                // streams can't carry null.
                emitter.onNext(snapshot.getValue(UrgentMessage::class.java) ?: UrgentMessage())
            }

            override fun onCancelled(error: DatabaseError) {
                emitter.tryOnError(error.toException())
            }
        }
        reference.addValueEventListener(listener)
        // Disposing the stream removes the listener from the database.
        emitter.setCancellable { reference.removeEventListener(listener) }
    }

    /**
     * Forgets the user, as on logout.
     */
    fun clearMessages() {
        userId = -1
        url = ""
        header = ""
    }

    private companion object {
        const val URGENT_MESSAGE = "urgentMsg"
    }
}
