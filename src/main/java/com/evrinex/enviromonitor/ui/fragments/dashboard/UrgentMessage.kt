package com.evrinex.enviromonitor.ui.fragments.dashboard

/**
 * The urgent message as the Firebase database keeps it under urgentMsg; all fields null means
 * there is none.
 */
class UrgentMessage(
    var subject: String? = null,
    var url: String? = null,
    var id: String? = null
)
