/*
 * Describes one device as a set of mutable fields, of which only ip must be given; every other
 * field starts as null or 0. Seven secondary constructors each fill a different subset: sign-in
 * and revision data, network state with or without both MAC fields, or just addresses and
 * location. Each one leaves the remaining fields at their defaults, so code reading an instance
 * must know which constructor built it.
 */
package com.privelor.aurasecure.models

class DeviceData {
    /**
     * Declared without a default, so every constructor must assign it; it is the only non-null
     * String field here.
     */
    var ip: String
    var mac: String? = null
    var signin: String? = null
    var isConnected = 0
    var db_rev: String? = null
    var state_rev: String? = null
    var device_signin = 0
    var wmac: String? = null
    var emac: String? = null
    var subid: String? = null
    var rss: String? = null
    var loc: String? = null
    var ip_type: String? = null
    var head: String? = null
    var app_rev: String? = null
    var sce_rev: String? = null
    var state = 0
    var connintf: String? = null
    var id: String? = null
    var sign = 0

    /**
     * Kotlin names the JVM accessors of isConnected isConnected() and setConnected(), so these
     * bean-style names do not clash with them.
     */
    fun getIsConnected(): Int = isConnected

    fun setIsConnected(isConnected: Int) {
        this.isConnected = isConnected
    }

    constructor(ip: String, mac: String?, signin: String?, isConnected: Int, db_rev: String?, state_rev: String?, device_signin: Int) {
        this.ip = ip
        this.mac = mac
        this.signin = signin
        this.isConnected = isConnected
        this.db_rev = db_rev
        this.state_rev = state_rev
        this.device_signin = device_signin
    }

    /**
     * Fills the same fields as the next constructor except wmac and emac, which stay null.
     */
    constructor(ip: String, ip_type: String?, state: Int, connintf: String?, rss: String?, loc: String?, subid: String?, app_rev: String?, sce_rev: String?, sign: Int, head: String?) {
        this.ip = ip
        this.ip_type = ip_type
        this.state = state
        this.connintf = connintf
        this.rss = rss
        this.loc = loc
        this.subid = subid
        this.app_rev = app_rev
        this.sce_rev = sce_rev
        device_signin = sign
        this.head = head
    }

    constructor(ip: String, ip_type: String?, wmac: String?, state: Int, emac: String?, connintf: String?, rss: String?, loc: String?, subid: String?, app_rev: String?, sce_rev: String?, sign: Int, head: String?) {
        this.ip = ip
        this.ip_type = ip_type
        this.wmac = wmac
        this.state = state
        this.emac = emac
        this.connintf = connintf
        this.rss = rss
        this.loc = loc
        this.subid = subid
        this.app_rev = app_rev
        this.sce_rev = sce_rev
        device_signin = sign
        this.head = head
    }

    constructor(ip: String, head: String?, loc: String?, ip_type: String?) {
        this.ip = ip
        this.head = head
        this.loc = loc
        this.ip_type = ip_type
    }

    constructor(loc: String?, ip: String, wmac: String?, emac: String?, head: String?) {
        this.ip = ip
        this.wmac = wmac
        this.emac = emac
        this.loc = loc
        this.head = head
    }

    /**
     * Takes emac before wmac, the reverse of the five-argument constructor above, so the two MAC
     * arguments are easy to swap by mistake.
     */
    constructor(ip: String, emac: String?, wmac: String?) {
        this.ip = ip
        this.emac = emac
        this.wmac = wmac
    }

    constructor(ip: String, loc: String?) {
        this.ip = ip
        this.loc = loc
    }
}
