package com.privelor.aurasecure.ui.activities

/**
 * Shared log tag for every class in this package that logs location selection events.
 */
internal const val TAG = "SelectLocationActivity"
