package com.privelor.aurasecure.ui.activities

/**
 * File-private log tag of location selection (each location selection class declares its own copy).
 */
private const val TAG = "SelectLocationActivity"
