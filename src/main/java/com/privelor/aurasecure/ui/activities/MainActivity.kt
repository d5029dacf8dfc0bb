/*
 * Schedules and cancels an exact wake-up alarm that broadcasts to AlarmBroadcastReceiver, driven
 * by an enable button and a disable button. Scheduling goes from scheduleAlarm() to
 * scheduleAlarmAtDateTime, which builds a Calendar time. That time goes to scheduleAlarm(Long),
 * which moves it into the future and registers it. Cancelling works by rebuilding a PendingIntent
 * that matches the scheduled one. A pair of helpers keeps an alarm-enabled flag in the activity's
 * own preferences and schedules or cancels to match it.
 */
package com.privelor.aurasecure.ui.activities

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import com.privelor.aurasecure.R
import com.privelor.aurasecure.receiver.AlarmBroadcastReceiver
import java.util.Calendar

private const val TAG = "MainActivity"

class MainActivity : AppCompatActivity() {

    /**
     * The default and key for the flag read by isAlarmEnabled and written by setAlarmEnabled.
     */
    private var ALARM_ENABLED_DEFAULT=false
    private val ALARM_PREF_KEY ="alarm_enabled"
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        Log.i(TAG, "onCreate: ")
        val enableAlarmButton = findViewById<Button>(R.id.enable)
        val disableAlarmButton = findViewById<Button>(R.id.disable)

        enableAlarmButton.setOnClickListener {
            scheduleAlarm()
        }

        disableAlarmButton.setOnClickListener {
            disableAlarm()
        }

    }

    private fun scheduleAlarm(specificTime: Long) {
        var time=specificTime
        // a time already passed is moved forward by whole days until it is in the future
        while(time<=System.currentTimeMillis()){
            // Adds one day per pass: 86,400,000 ms (24 × 60 × 60 × 1000).
            time+=24 *60 * 60 *1000
        }
        val alarmManager = getSystemService(Context.ALARM_SERVICE) as AlarmManager

        val intent = Intent(this, AlarmBroadcastReceiver::class.java)

        // The action and the request code 0 are what disableAlarm rebuilds to match this
        // PendingIntent. Extras are not part of that match.
        intent.action = "DAILY"
        intent.putExtra("requestCode", 12)
        intent.putExtra("scheduledTime", time)

        val pendingIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_IMMUTABLE)

        // setExactAndAllowWhileIdle fires at the exact time even when the device is idle. Older
        // releases fall back to plain set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, time, pendingIntent)
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, time, pendingIntent)
        }
    }
    private fun scheduleAlarmAtDateTime(year: Int, month: Int, day: Int, hour: Int, minute: Int, second: Int) {

        // Calendar months are zero-based. set does not touch the millisecond field, so the current
        // milliseconds carry into the result.
        val calendar = Calendar.getInstance().apply {
                set(year, month, day, hour, minute, second)
        }

        Log.i(TAG, "scheduleAlarmAtDateTime: time "+calendar.timeInMillis)

        scheduleAlarm(calendar.timeInMillis)
    }



    private fun isAlarmEnabled(): Boolean {
        // getPreferences uses a file private to this activity, separate from the app's shared
        // preferences file.
        val sharedPreferences = getPreferences(Context.MODE_PRIVATE)
        return sharedPreferences.getBoolean(ALARM_PREF_KEY, ALARM_ENABLED_DEFAULT)
    }

    private fun setAlarmEnabled(enabled: Boolean) {
        val sharedPreferences = getPreferences(Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        editor.putBoolean(ALARM_PREF_KEY, enabled)
        editor.apply()

        // The stored flag is saved first, then the alarm is scheduled or cancelled to agree with
        // it.
        if (enabled) {
            scheduleAlarm()
        } else {
            disableAlarm()
        }
    }

    private fun scheduleAlarm() {
        scheduleAlarmAtDateTime(2023, 6, 20, 12, 57, 0)

        // This Handler is created on the main thread, so the second scheduling runs there 2000 ms
        // later.
        Handler().postDelayed({

            scheduleAlarmAtDateTime(2023, 6, 20, 12, 58, 0)

        }, 2000)
    }


    private fun disableAlarm() {
        val alarmManager = getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // The cancel hits the scheduled alarm because the component, action and request code 0 are
        // the same. Missing extras do not prevent the match.
        alarmManager.cancel(PendingIntent.getBroadcast(this, 0, Intent(this, AlarmBroadcastReceiver::class.java).setAction("DAILY"), PendingIntent.FLAG_IMMUTABLE))
    }
}
