package com.evrinex.messaging.repository

import android.content.Context
import com.evrinex.api.RestApi
import com.evrinex.messaging.model.MessagesNumber
import com.evrinex.messaging.model.UrgentMessage
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import io.reactivex.Observable
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The signed-in user's messages: the unread count from the message service and the urgent message
 * from the Firebase database. [initialize] and [setFirebase] must run before the streams are used.
 */
@Singleton
class MessageRepository @Inject constructor(private val context: Context, private val restApi: RestApi) {

    var userId: Int = -1
        private set
    private var url: String = ""
    private var header: String = ""
    private var database: FirebaseDatabase? = null

    fun initialize(userId: Int, url: String, header: String) {
        this.userId = userId
        this.url = url
        this.header = header
    }

    fun setFirebase(database: FirebaseDatabase) {
        this.database = database
    }

    fun newMessagesNumber(): Observable<MessagesNumber> =
        restApi.newMessagesNumber("${url}messages/$userId/unread", header)
            .map { it.data ?: MessagesNumber() }
            .toObservable()

    /**
     * Emits the current urgent message and each change of it; an empty message when none is set.
     */
    fun urgentMessage(): Observable<UrgentMessage> = Observable.create { emitter ->
        val reference = database!!.getReference(URGENT_MESSAGE)
        val listener = object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) {
                emitter.onNext(snapshot.getValue(UrgentMessage::class.java) ?: UrgentMessage())
            }

            override fun onCancelled(error: DatabaseError) {
                emitter.tryOnError(error.toException())
            }
        }
        reference.addValueEventListener(listener)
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
