/*
 * Plain mutable holder with empty defaults. The sign-up pages write their fields one by one, and
 * the profile page reads them all for the sign-up request.
 */
package com.evrinex.login.domain

/**
 * What the user entered on the pages of the current flow. [credential] tells the forgotten-credential
 * page what to recover: 1 the username, 2 the password.
 */
class LoginFlowDTO {
    var userEmail: String = ""
    var userName: String = ""
    var credential: Int = 0
    var firstName: String = ""
    var lastName: String = ""
    var password: String = ""
    var confirmPassword: String = ""
    var newsLetter: Boolean = false
}
