package com.privelor.aurasecure.ui.fragments

/**
 * One row of NotificationsFragment: the event, its text, the device it came from, when, and the
 * colour resource of its marker.
 */
data class NotificationModel(
    val event: String,
    val message: String,
    val device: String,
    val time: String,
    val color: Int
)
