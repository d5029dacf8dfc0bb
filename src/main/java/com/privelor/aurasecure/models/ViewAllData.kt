/*
 * Mutable row model for list screens. Several secondary constructors each fill only some fields
 * and leave the rest at their defaults: zero, null, false or an empty list. The endpoints, aid,
 * power, level, rgbw and white_tuning fields have private setters, so only the constructors set
 * them. The text, status, value and favourite fields stay writable by callers afterwards.
 */
package com.privelor.aurasecure.models

class ViewAllData {
    var imageId = 0
    var text1: String? = null
    var text2: String? = null
    var endpoints: Endpoints? = null
        private set
    /**
     * Backticks let the property take the Kotlin keyword as its name; from Java it is reached
     * through getVal and setVal.
     */
    var `val`: String? = null
    var status: String? = null
    /**
     * Starts empty, so callers can add to it without a null check. Only the five-argument
     * endpoints constructor swaps in the caller's own list, and that list is shared by reference
     * rather than copied.
     */
    var status1 = ArrayList<String>()
    var aid: String? = null
        private set
    var power: String? = null
        private set
    var level: String? = null
        private set
    var rgbw: String? = null
        private set
    var white_tuning: String? = null
        private set
    val mac: String? = null
    var value: String? = null
    var favStatus = false

    constructor(endpoints: Endpoints?, imageId: Int, text1: String?, text2: String?) {
        status1 = ArrayList()
        this.imageId = imageId
        this.text1 = text1
        this.text2 = text2
        this.endpoints = endpoints
    }

    constructor(
        endpoints: Endpoints?,
        imageId: Int,
        text1: String?,
        text2: String?,
        status1: ArrayList<String>
    ) {
        this.status1 = ArrayList()
        this.imageId = imageId
        this.text1 = text1
        this.text2 = text2
        this.endpoints = endpoints
        this.status1 = status1
    }

    constructor(text1: String?) {
        status1 = ArrayList()
        this.text1 = text1
    }

    /**
     * From here on, every overload takes only nullable strings, so Kotlin chooses among them by
     * argument count alone, from two to seven.
     */
    constructor(aid: String?, power: String?) {
        status1 = ArrayList()
        this.aid = aid
        this.power = power
    }

    constructor(aid: String?, power: String?, level: String?) {
        status1 = ArrayList()
        this.aid = aid
        this.power = power
        this.level = level
    }

    constructor(aid: String?, level: String?, value: String?, status: String?) {
        status1 = ArrayList()
        this.aid = aid
        this.level = level
    }

    constructor(aid: String?, power: String?, level: String?, rgbw: String?, white_tuning: String?) {
        status1 = ArrayList()
        this.aid = aid
        this.power = power
        this.level = level
        this.rgbw = rgbw
        this.white_tuning = white_tuning
    }

    constructor(aid: String?, rgbw: String?, value: String?, status: String?, mac: String?, value1: String?) {
        status1 = ArrayList()
        this.aid = aid
        this.rgbw = rgbw
    }

    constructor(
        aid: String?,
        white_tuning: String?,
        value: String?,
        level: String?,
        rgbw: String?,
        mac: String?,
        value1: String?
    ) {
        status1 = ArrayList()
        this.aid = aid
        this.white_tuning = white_tuning
    }
}
