/*
 * Handles alarm broadcasts. When the action is ACTION_SCHEDULE_RECEIVER and a scheduleId extra is
 * present, it runs that schedule through a new SceneExecution instance. Any other action, or a
 * missing id, is only logged.
 */
package com.privelor.aurasecure.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log

import com.privelor.aurasecure.singleton.SceneExecution

private const val TAG = "AlarmBroadcastReceiver"
class AlarmBroadcastReceiver: BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {

        Log.i(TAG, "onReceive: action is ${intent.action}")

        if (intent.action == "ACTION_SCHEDULE_RECEIVER"){
            val scheduleId = intent.getStringExtra("scheduleId")

            // Falls back to 0 when the extra is absent; the value is only logged and plays no part
            // in deciding whether the schedule runs.
            val scheduledTime = intent.getLongExtra("scheduledTime", 0)
            val currentTime = System.currentTimeMillis()
            Log.i(TAG, "onReceive: scheduled time $scheduledTime")
            Log.i(TAG, "onReceive: current time $currentTime")

            Log.i(TAG, "onReceive: called alarm...sch id code is  $scheduleId")

            scheduleId?.let {
                executeSchedule(it)
            }

        }else{

            Log.i(TAG, "onReceive: action different")
        }


    }

     private fun executeSchedule(shd :String){
        Log.i(TAG, "execute: shd $shd")
        SceneExecution().executeSchedule(shd)
    }
}
