/*
 * Public fields let the profile be filled and read without accessors.
 */
package com.evrinex.enviromonitor.repository.firebase.domain;

import com.evrinex.enviromonitor.domain.user.User;

/**
 * Profile values of the signed-in user (users/{uid}/values).
 */
public class UserInfo {

    public String username;
    public String email;
    public String firstName;
    public String lastName;
    public String imageUrl;

    /**
     * Copies the profile values into the given user; the user id stays.
     */
    public void map(User user) {
        // Overwrites all five User fields unconditionally, so a value missing here also sets the
        // matching User field to null.
        user.username = username;
        user.email = email;
        user.firstName = firstName;
        user.lastName = lastName;
        user.imageUrl = imageUrl;
    }
}
