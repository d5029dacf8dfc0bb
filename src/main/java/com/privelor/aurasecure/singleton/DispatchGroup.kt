/*
 * Counts pending tasks through enter and leave, and runs the runnable given to notify once the
 * count is zero or below.
 */
package com.privelor.aurasecure.singleton

class DispatchGroup {



    private var count = 0
    private var runnable: Runnable?=null
    @Synchronized
    fun enter() {
        count++
    }

    @Synchronized
    fun leave() {
        count--
        notifyGroup()
    }

    fun notify(r:Runnable) {
        runnable = r
        notifyGroup()
    }

    private fun notifyGroup() {
        if (count <= 0) {
            runnable?.run()
        }
    }

}
