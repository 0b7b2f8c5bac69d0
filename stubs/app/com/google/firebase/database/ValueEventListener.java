// Stand-in for Firebase Realtime Database (com.google.firebase:firebase-database), which no
// registry here serves: the value listener interface.
package com.google.firebase.database;

import androidx.annotation.NonNull;

/** Told the whole value at a location, once on registration and after every change beneath. */
public interface ValueEventListener {

    void onDataChange(@NonNull DataSnapshot snapshot);

    /**
     * This stub never calls it, whereas Firebase calls it when a read is denied.
     */
    void onCancelled(@NonNull DatabaseError error);
}
