/*
 * Plain data holder with public fields and no methods. A new instance has userId 0 and all strings
 * null.
 */
package com.evrinex.enviromonitor.domain.user;

/**
 * Signed-in user profile; stored as JSON in the credentials preferences
 */
public class User {

    public int userId;
    public String username;
    public String email;
    public String firstName;
    public String lastName;
    public String imageUrl;
}
