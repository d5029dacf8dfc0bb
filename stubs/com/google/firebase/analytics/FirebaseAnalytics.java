// Stand-in for Firebase Analytics (com.google.firebase:firebase-analytics, a Google service not
// rebuilt here): the app only declares a field of this type and calls nothing on it.
package com.google.firebase.analytics;

public final class FirebaseAnalytics {
    /**
     * Unlike Firebase Analytics, this stub has no getInstance, so no instance can exist.
     */
    private FirebaseAnalytics() {
    }
}
