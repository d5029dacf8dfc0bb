package com.privelor.aurasecure.ui.fragments

/**
 * Result keys and curtain states of the scene dialogs (SceneCurtainDialog): the key its parent
 * sends the curtain details under, the key it answers with, and the states it sends.
 */
object Constants {
    const val CURTAIN_DETAILS_SCENE_KEY = "curtain_details_scene"
    const val CURTAIN_DATA_KEY = "curtain_data"
    const val OPEN_LOWER_CASE = "open"
    const val CLOSE_LOWER_CASE = "close"
    const val UNKNOWN_LOWER_CASE = "unknown"
}
