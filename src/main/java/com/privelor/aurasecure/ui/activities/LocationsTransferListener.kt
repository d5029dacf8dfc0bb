/*
 * Watches an S3 TransferUtility download of the locations file and drives SelectLocationActivity
 * from its state changes. On COMPLETED, a nonzero total marks the file as present. If every byte
 * arrived, the file is read back through ReadWrite and each entry under "locations" becomes a
 * LocationDetails in the activity's list. The text is then stored through LocationDBManager and
 * the adapter is refreshed. Network-loss states hide progress and show a network error. FAILED and
 * CANCELED show the retry option only when a nonzero size was reported. Byte counts come from
 * downloadObserver, not from the callback arguments.
 */
package com.privelor.aurasecure.ui.activities

import android.util.Log
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState
import com.privelor.auradatabase.LocationDBManager
import com.privelor.aurasecure.models.LocationDetails
import com.privelor.aurasecure.models.TuyaDetails
import com.privelor.aurasecure.models.WifiDetails
import com.privelor.aurasecure.singleton.ReadWrite
import org.json.JSONObject
import java.util.Date

private const val TAG = "SelectLocationActivity"

internal class LocationsTransferListener(downloadObserver: TransferObserver?, val activity: SelectLocationActivity) : TransferListener {

    /**
     * Source of bytesTotal and bytesTransferred for every check below; when it is null the log
     * lines print null.
     */
    var downloadObserver: TransferObserver? = downloadObserver
    override fun onStateChanged(downloadId: Int, state: TransferState) {
        Log.i(TAG, "${state.toString()}")
        Log.i(TAG, "onStateChanged: bytesTotal " + downloadObserver?.getBytesTotal())
        Log.i(TAG, "onStateChanged: bytesTransferred " + downloadObserver?.getBytesTransferred())

        // The total size decides the outcome: 0 means the remote locations file does not exist,
        // and anything larger means it does. It is read once here, so the FAILED and CANCELED
        // lambdas see the value from this callback.
        val res = downloadObserver?.getBytesTotal()
        when (state) {
            TransferState.COMPLETED -> {
                //on Completed
                activity.setVisible(false)
                activity.setRetryVisibilty(false)
                Log.i(TAG, "onStateChanged: COMPLETED")
                activity.progressDialog.hideProgress()
                if (res == 0.toLong()) {
                    Log.i(TAG, "Locations file not present")
                }
                else if (res!! >0) {
                    activity. setFilePresent(true)

                    // Only a complete transfer is parsed; for example, 2048 of 2048 bytes passes,
                    // while 1024 of 2048 does not.
                    if (downloadObserver?.getBytesTotal() == downloadObserver?.getBytesTransferred()) {
                        Log.i(TAG, "Locations file is downloaded")
                        activity.setFileDownloaded(true)
                        val file = activity.file
                        // The local file must exist before its text is read back through ReadWrite
                        // using the activity's locationDB.
                        val exist = file != null && file.exists()
                        if (exist) {
                            Log.i(TAG, "onStateChanged: download success ")
                            val text =
                                ReadWrite.read(activity, activity.locationDB)
                            Log.i(TAG, "download: json $text")
                            // A null or empty read leaves the current list untouched.
                            if (text != null && text.length>0) {
                                // Clearing first keeps a repeated completion from appending the
                                // same locations twice.
                                activity.locationDetails.clear()
                                // Expects {"locations": {anyKey: {"location_name": ...,
                                // "location_id": ...}}}. A missing field makes org.json throw
                                // JSONException, which is not caught here.
                                val json = JSONObject(text)
                                val locations = json.getJSONObject("locations")
                                val keys = locations.keys()
                                while (keys.hasNext()) {
                                    val key = keys.next()
                                    Log.i(TAG, "onStateChanged: key $key")
                                    val location = locations.getJSONObject(key)
                                    val locName = location.getString("location_name")
                                    val locId = location.getString("location_id")
                                    Log.i(TAG, "onStateChanged: $locName $locId")
                                    // Wi-Fi details come from the activity's ssid and gateway_ip
                                    // only when both are set; otherwise both fields are empty
                                    // strings. Tuya details are always empty.
                                    if(activity.ssid!=null &&activity.gateway_ip!=null) {
                                        activity.locationDetails.add(
                                            LocationDetails(
                                                locName,
                                                locId,
                                                TuyaDetails("", ""),
                                                WifiDetails(activity.ssid!!, activity.gateway_ip!!)
                                            )
                                        )
                                    }else{
                                        activity.locationDetails.add(
                                            LocationDetails(
                                                locName,
                                                locId,
                                                TuyaDetails("", ""),
                                                WifiDetails("", "")
                                            )
                                        )
                                    }

                                    // Stores the whole downloaded JSON with the current time in
                                    // epoch milliseconds; LocationsSaveCompletionHandler only logs
                                    // the outcome.
                                    val time = Date()
                                    val ts = time.time
                                    LocationDBManager.getInstance()
                                        .addLocationDocument(text, ts, activity,LocationsSaveCompletionHandler())
                                    Log.i(TAG, "onStateChanged: size is ${activity.locationDetails.size}")
                                }
                                // Tells the list adapter the data changed so the parsed locations
                                // are shown.
                                activity.adapter?.notifyDataSetChanged()

                            }
                            else {
                                Log.i(TAG, "onStateChanged: json string is null")
                            }
                        } else {
                            Log.i(TAG, "onStateChanged: file does not exist")
                        }

                    }
                }

            }
            TransferState.UNKNOWN -> {
                Log.i(TAG, "onStateChanged: UNKNOWN")
            }
            TransferState.WAITING -> {
                Log.i(TAG, "onStateChanged: WAITING")
            }
            // Network loss hides the progress dialog and shows the activity's network error on the
            // UI thread.
            TransferState.WAITING_FOR_NETWORK -> {
                activity.runOnUiThread {
                    activity.progressDialog.hideProgress()
                    Log.i(TAG, "onStateChanged: WAITING_FOR_NETWORK")
                    activity.showNetworkError()
                }
            }
            TransferState.IN_PROGRESS -> {
                Log.i(TAG, "onStateChanged: IN_PROGRESS")
            }
            TransferState.PAUSED -> {
                Log.i(TAG, "onStateChanged: PAUSED")
            }
            TransferState.RESUMED_WAITING -> {
                Log.i(TAG, "onStateChanged: RESUMED_WAITING")
            }
            TransferState.PENDING_CANCEL -> {
                Log.i(TAG, "onStateChanged: PENDING_CANCEL")
            }
            TransferState.PENDING_PAUSE -> {
                Log.i(TAG, "onStateChanged: PENDING_PAUSE")
            }
            // Handled the same way as WAITING_FOR_NETWORK.
            TransferState.PENDING_NETWORK_DISCONNECT -> {
                activity.runOnUiThread {
                    activity.progressDialog.hideProgress()
                    Log.i(TAG, "onStateChanged: PENDING_NETWORK_DISCONNECT")
                    activity.showNetworkError()
                }
            }
            TransferState.PART_COMPLETED -> {
                Log.i(TAG, "onStateChanged: PART_COMPLETED")
            }
            // The retry option appears only for a nonzero total; a zero total is treated as no
            // file to retry.
            TransferState.FAILED -> {
              //  on failed
                activity.runOnUiThread {
                    activity.progressDialog.hideProgress()
                    Log.i(TAG, "onStateChanged: FAILED")

                    if (res == 0.toLong()) {
                        Log.i(TAG, "Locations file not present")
                    }
                    else if (res!!>0) {
                        activity.setRetryVisibilty(true)
                        Log.i(TAG, "onStateChanged: res > 0")
                    }
                    }

            }
            // Treated like FAILED: progress is hidden, and retry is shown only for a nonzero
            // total.
            TransferState.CANCELED -> {
                activity.runOnUiThread {
                Log.i(TAG, "onStateChanged: CANCELED")
                activity.progressDialog.hideProgress()
                Log.i(TAG, "onStateChanged: FAILED")

                if (res == 0.toLong()) {
                    Log.i(TAG, "Locations file not present")
                }
                else if (res!!>0) {
                    activity.setRetryVisibilty(true)
                    Log.i(TAG, "onStateChanged: res > 0")


                }
                }
            }
            else -> {
                // Handle any other state
            }
        }
    }

    /**
     * Only logs progress; the percentage exists for the log line, e.g. 512 of 2048 bytes gives
     * 25%.
     */
    override fun onProgressChanged(downloadId: Int, bytesCurrent: Long, bytesTotal: Long) {
        Log.i(TAG, "onProgressChanged: ")
        val percentage = (bytesCurrent.toFloat() / bytesTotal * 100).toInt()
        Log.i(TAG, "   ID:" + downloadId + "   bytesCurrent: " + bytesCurrent + "   bytesTotal: " + bytesTotal + " " + percentage + "%")


    }

    /**
     * Only logs the exception; no activity state or UI is changed here.
     */
    override fun onError(downloadId: Int, ex: Exception) {
       Log.i(TAG, "onError: " + ex.toString() + ".")
    }

    init {
        this.downloadObserver = downloadObserver
    }
}
