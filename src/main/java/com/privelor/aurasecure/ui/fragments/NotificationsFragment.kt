/*
 * Shows a fixed list of sample notifications in a vertical RecyclerView. onCreateView inflates the
 * binding and calls setAllNotificationList. That method builds the list in code, hands it to
 * NotificationAdapter and attaches the adapter to mainRecyclerView. Nothing is loaded from storage
 * or the network, and item clicks only log their position.
 */
package com.privelor.aurasecure.ui.fragments

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.privelor.aurasecure.R
import com.privelor.aurasecure.databinding.FragmentNotificationsBinding

private const val TAG = "NotificationsFragment"

class NotificationsFragment : Fragment(R.layout.fragment_notifications) {

    /**
     * Assigned in onCreateView; reading it earlier throws because it is lateinit.
     */
    private lateinit var binding: FragmentNotificationsBinding
    /**
     * Stays null until setAllNotificationList creates it, which is why the click interface is set
     * through a safe call.
     */
    private var notificationAdapter: NotificationAdapter? = null
    /**
     * Recreated on every view creation, so the entries never accumulate across views.
     */
    private var list: MutableList<NotificationModel>? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        binding = FragmentNotificationsBinding.inflate(inflater, container, false)

        // Runs on every view creation, so returning to this screen rebuilds the same entries and
        // attaches a new adapter.
        setAllNotificationList()

        return binding.root
    }

    /**
     * Each NotificationModel gets four strings and a colour resource id. The fourth string is
     * ready-made text such as "5h ago" or "07/17", so nothing here formats a time.
     */
    private fun setAllNotificationList() {
        // Starting from a new ArrayList means a second call replaces the entries rather than
        // doubling them. The 25 entries below are added in this order, and identical entries stay
        // as separate items.
        list = arrayListOf()
        list?.addAll(
            listOf(
                NotificationModel(
                    "Armed",
                    "System Armed",
                    "Wireless Keypad 1 - Main Door",
                    "5h ago",
                    R.color.white_alpha
                ),
                NotificationModel(
                    "Enter delay",
                    "Delay started",
                    "PIR Sensor",
                    "10h ago",
                    R.color.last_online
                ),
                NotificationModel(
                    "Delay end",
                    "System delay has ended",
                    "Wireless Keypad 1 - Main Door",
                    "15h ago",
                    R.color.theme_light
                ),
                NotificationModel(
                    "Exit delay",
                    "Delay started",
                    "Push to DAA Button 2",
                    "20h ago",
                    R.color.last_online
                ),
                NotificationModel(
                    "Disarmed",
                    "System Disarmed",
                    "Wireless Keypad 1 - Main Door",
                    "2days ago",
                    R.color.white_alpha
                ),
                NotificationModel(
                    "Door opened",
                    "Door sensor 1-door",
                    "Zone 1 open",
                    "2days ago",
                    R.color.last_online
                ),
                NotificationModel(
                    "Door closed",
                    "Door sensor 1-door",
                    "Zone 1 closed",
                    "2days ago",
                    R.color.last_online
                ),
                NotificationModel(
                    "Door opened",
                    "Door sensor 1-door",
                    "Zone 1 open",
                    "02/11/2023",
                    R.color.last_online
                ),
                NotificationModel(
                    "Door closed",
                    "Door sensor 1-door",
                    "Zone 1 closed",
                    "02/11/2023",
                    R.color.last_online
                ),
                NotificationModel(
                    "Arrmed",
                    "System armed",
                    "Wireless Keypad 1 - Main Door",
                    "07/17/2023",
                    R.color.white_alpha
                ),
                NotificationModel(
                    "Alarm",
                    "System has been armed...",
                    "Wireless Keypad 1 - Main Door",
                    "SUN",
                    R.color.theme_light
                ),
                NotificationModel(
                    "Scheduled",
                    "Scheduled automation for 1",
                    "Siren 1",
                    "07/17",
                    R.color.white_alpha
                ),
                NotificationModel(
                    "Scheduled",
                    "Scheduled automation for 1",
                    "Siren 1",
                    "07/17",
                    R.color.white_alpha
                ),
                NotificationModel(
                    "Tamper",
                    "Siren 1 has been tampered",
                    "Wireless Keypad 1 - Main Door",
                    "07/19",
                    R.color.last_online
                ),
                NotificationModel(
                    "Door opened",
                    "Door sensor 1-door",
                    "Zone 1 open",
                    "07/17",
                    R.color.last_online
                ),
                NotificationModel(
                    "Door closed",
                    "Door sensor 1-door",
                    "Zone 1 closed",
                    "07/17",
                    R.color.last_online
                ),
                NotificationModel(
                    "Exit delay",
                    "Delay started",
                    "Push to DAA Button 2",
                    "07/18",
                    R.color.last_online
                ),
                NotificationModel(
                    "Disarmed",
                    "System disarmed",
                    "Wireless Keypad 1 - Main Door",
                    "07/18",
                    R.color.white_alpha
                ),
                NotificationModel(
                    "Automated",
                    "RULE has been automated",
                    "Wireless Keypad 1 - Main Door",
                    "07/20",
                    R.color.last_online
                ),
                NotificationModel(
                    "Door opened",
                    "Door sensor 1-door",
                    "Zone 1 open",
                    "07/17",
                    R.color.last_online
                ),
                NotificationModel(
                    "Door closed",
                    "Door sensor 1-door",
                    "Zone 1 closed",
                    "07/18",
                    R.color.last_online
                ),
                NotificationModel(
                    "Armed",
                    "System has been armed...",
                    "Wireless Keypad 1 - Main Door",
                    "05/10",
                    R.color.white_alpha
                ),
                NotificationModel(
                    "Alarm",
                    "Alarm has been issued",
                    "Wireless Keypad 1 - Main Door",
                    "04/11",
                    R.color.theme_light
                ),
                NotificationModel(
                    "Scheduled",
                    "Scheduled automation for 1",
                    "Siren 1",
                    "03/30",
                    R.color.white_alpha
                ),
                NotificationModel(
                    "Scheduled",
                    "Scheduled automation for 1",
                    "Siren 1",
                    "03/20",
                    R.color.white_alpha
                )
            )
        )

        // list was assigned a few lines above, so !! finds a value here; the log shows 25.
        Log.i(TAG, "onCreateView: list size  ${list!!.size}")
        // The adapter is created after the list is filled, so it starts with all 25 entries.
        notificationAdapter = NotificationAdapter(list!!)
        // LinearLayoutManager defaults to a vertical list laid out from top to bottom.
        binding.mainRecyclerView.layoutManager = LinearLayoutManager(requireContext())
        // setHasFixedSize(true) tells RecyclerView that adapter content changes do not change the
        // view's own size, so it can skip a full relayout for them.
        binding.mainRecyclerView.setHasFixedSize(true)
        binding.mainRecyclerView.adapter = notificationAdapter
        // The click interface only logs the tapped position; no screen is opened.
        notificationAdapter?.setOnItemClickInterface(object :
            NotificationAdapter.OnClickInterface {
            override fun onitemClick(position: Int) {
                Log.i(TAG, "onitemClick: position: $position")
            }
        })
    }


}
