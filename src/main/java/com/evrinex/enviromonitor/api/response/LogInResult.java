/*
 * Holds an immutable login reply: one user reference set at construction.
 */
package com.evrinex.enviromonitor.api.response;

/**
 * The answer to a login: the account whose credentials were checked.
 */
public class LogInResult {
    public final User user;

    public LogInResult(User user) {
        this.user = user;
    }
}
