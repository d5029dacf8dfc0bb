package com.privelor.aurasecure.services

import android.content.Context
import android.content.Intent
import android.os.Looper
import android.util.Log
import androidx.core.app.JobIntentService
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.privelor.aurasecure.database.WriteFinalJson

class WriteIntentService : JobIntentService() {


    /**
     * Overwritten by every handled action, so it only ever holds the latest result. It stays null
     * if no action ran.
     */
    private var writeResult: String?=null
    private var waitingIntentCount:Int=0

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
return super.onStartCommand(intent, flags, startId)
    }

    /**
     * Runs on the JobIntentService worker thread, one queued intent at a time. Intents with any
     * other action are ignored. PARAM1 must be present, or the !! throws before any work starts;
     * PARAM2 is optional.
     */
    override fun onHandleWork(intent: Intent) {
        when (intent.action) {
            ACTION_FOO -> {
                Log.i(TAG, "onHandleWork: ACTION_FOO")
                val param1 = intent.getStringExtra(EXTRA_PARAM1)!!
                val param2 = intent.getStringExtra(EXTRA_PARAM2)
                handleActionFoo(param1, param2)
            }
            ACTION_BAZ -> {
                Log.i(TAG, "onHandleWork: ACTION_BAZ")
                val param1 = intent.getStringExtra(EXTRA_PARAM1)!!
                val param2 = intent.getStringExtra(EXTRA_PARAM2)
                handleActionBaz(param1, param2)
            }
        }
    }

    /**
     * write by calling WriteFinalJson class which is not coroutine but UI is not blocked by calling it in intent service.
     * */
    private fun handleActionFoo(param1: String, param2: String?) {

        // Logs the thread only, because onHandleWork is expected to run off the main thread.
        if(Thread.currentThread() == Looper.getMainLooper().thread){
            Log.i(TAG, "handleActionFoo: UI thread")
        }else {
            Log.i(TAG, "handleActionFoo: worker thread")
        }
        Log.i(TAG, "handleActionFoo: started service${waitingIntentCount}-->thread name")

        writeResult = WriteFinalJson(applicationContext, param1).startWrite(
            applicationContext,
            param1
        )
    }

    /**
     * check version by calling checkVersion method of WriteFinalJson class which is not coroutine but UI is not blocked by calling it in intent service.
     * */
    private fun handleActionBaz(param1: String, param2: String?) {
        Log.i(TAG, "handleActionBaz: started service${waitingIntentCount}-->thread name")

   writeResult = WriteFinalJson(applicationContext, param1).checkVersion(applicationContext,param1)
    }

    /**
     * broadcast the result of the last handled action
     * */
    override fun onDestroy() {
        super.onDestroy()
        Log.d(TAG, "onDestroy: service finished ")
        val intent = Intent(FILTER_ACTION_KEY)
        intent.putExtra("broadcastMessage", writeResult)
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent)

    }

    companion object {


        const val JOB_ID = 1100
        val TAG = "WriteIntentService"
        const val FILTER_ACTION_KEY = "any_key"
        /**
         * A null context or work throws here. All work uses JOB_ID, so every request joins the
         * same queue.
         */
        fun enqueueWork(context: Context?, work: Intent?) {
            Log.i(TAG, "enqueueWork: ")
            enqueueWork(context!!, WriteIntentService::class.java, JOB_ID, work!!)
        }

        const val ACTION_FOO = "com.example.auramaster.service.action.FOO"
        const val ACTION_BAZ = "com.example.auramaster.service.action.BAZ"

        const val EXTRA_PARAM1 = "com.example.auramaster.service.extra.PARAM1"
        const val EXTRA_PARAM2 = "com.example.auramaster.service.extra.PARAM2"
    }
}
