package com.evrinex.login.domain

/**
 * The two flows of the login screen: logging in with an existing account, or signing up.
 */
enum class FlowType { Login, SignUp }
