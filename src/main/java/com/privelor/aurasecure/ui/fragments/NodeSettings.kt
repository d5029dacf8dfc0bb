package com.privelor.aurasecure.ui.fragments

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.privelor.aurasecure.R

/**
 * The settings screen of the node at the address DiscoveryDevice passes in the "IPAddress" extra.
 */
class NodeSettings : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_node_settings)
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { finish() }
        findViewById<TextView>(R.id.IPAddress).text = intent.getStringExtra("IPAddress")
    }
}
