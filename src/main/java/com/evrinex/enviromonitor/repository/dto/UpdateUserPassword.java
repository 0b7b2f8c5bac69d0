/*
 * Carries the password and its confirmation for operation 1004. This class stores both as given
 * and never compares them.
 */
package com.evrinex.enviromonitor.repository.dto;

/**
 * New password and its confirmation.
 */
public class UpdateUserPassword {

    private final String password;
    private final String confirmPassword;

    public UpdateUserPassword(String password, String confirmPassword) {
        this.password = password;
        this.confirmPassword = confirmPassword;
    }

    public String getPassword() {
        return password;
    }

    public String getConfirmPassword() {
        return confirmPassword;
    }
}
