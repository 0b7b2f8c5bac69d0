/*
 * Holds the four profile values sent with operation 1002. They are the same fields that UserInfo
 * reads from Firebase and copies into a User, apart from username.
 */
package com.evrinex.enviromonitor.repository.dto;

/**
 * Profile values sent to the server.
 */
public class UpdateUserInfo {

    private final String email;
    private final String firstName;
    private final String lastName;
    /**
     * Stored as a plain string; nothing here checks that it is a well-formed URL.
     */
    private final String imageUrl;

    public UpdateUserInfo(String email, String firstName, String lastName, String imageUrl) {
        this.email = email;
        this.firstName = firstName;
        this.lastName = lastName;
        this.imageUrl = imageUrl;
    }

    public String getEmail() {
        return email;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
