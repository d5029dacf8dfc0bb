/*
 * Holds one device record built from plain values and raw org.json arrays and objects, which it
 * stores without parsing them. All six constructors take the same thirteen required values. They
 * differ only in which optional extras they also store: functions, controller_id, url or
 * propertiesModel. Every constructor assigns every lateinit property, so reading one after
 * construction cannot throw. The required values have private setters and stay fixed, while url,
 * propertiesModel and functions stay writable by callers.
 */
package com.privelor.aurasecure.models

import org.json.JSONArray
import org.json.JSONObject

class JsonModel {

    /**
     * Stores the base values plus a function list; controller_id, url and propertiesModel stay
     * null. A bare null as the last argument also fits the controller_id constructor of the same
     * length, so callers pass a typed value or a named argument.
     */
    constructor(
        id: String,
        name: String,
        floor: Int,
        roomname: String,
        manufacturer: String,
        model: String,
        type: String,
        owner: String,
        master: String,
        capabilities: JSONArray,
        device_name: String,
        mac_id: String,
        permission: Int,
        functions: JSONArray?,
    ) {
        this.name = name
        this.floor = floor
        this.roomname = roomname
        this.manufacturer = manufacturer
        this.model = model
        this.type = type
        this.owner = owner
        this.permissions = permission
        this.master = master
        this.id = id
        this.capabilities = capabilities
        this.device_name = device_name
        this.mac_id = mac_id
        this.functions = functions
    }


    /**
     * Stores the base values only; every optional extra keeps its null default.
     */
    constructor(
        id: String,
        name: String,
        floor: Int,
        roomname: String,
        manufacturer: String,
        model: String,
        type: String,
        owner: String,
        master: String,
        capabilities: JSONArray,
        device_name: String,
        mac_id: String,
        permission: Int,
    ) {
        this.name = name
        this.floor = floor
        this.roomname = roomname
        this.manufacturer = manufacturer
        this.model = model
        this.type = type
        this.owner = owner
        this.permissions = permission
        this.master = master
        this.id = id
        this.capabilities = capabilities
        this.device_name = device_name
        this.mac_id = mac_id
    }

    /**
     * Stores both the function list and controller_id; url and propertiesModel stay null.
     */
    constructor(
        id: String,
        name: String,
        floor: Int,
        roomname: String,
        manufacturer: String,
        model: String,
        type: String,
        owner: String,
        master: String,
        capabilities: JSONArray,
        device_name: String,
        mac_id: String,
        permission: Int,
        functions: JSONArray?,
        controller_id: String?
    ) {
        this.name = name
        this.floor = floor
        this.roomname = roomname
        this.manufacturer = manufacturer
        this.model = model
        this.type = type
        this.owner = owner
        this.permissions = permission
        this.master = master
        this.id = id
        this.capabilities = capabilities
        this.device_name = device_name
        this.mac_id = mac_id
        this.functions = functions
        this.controller_id = controller_id
    }

    /**
     * Stores the base values plus controller_id, with functions left null.
     */
    constructor(
        id: String,
        name: String,
        floor: Int,
        roomname: String,
        manufacturer: String,
        model: String,
        type: String,
        owner: String,
        master: String,
        capabilities: JSONArray,
        device_name: String,
        mac_id: String,
        permission: Int,
        controller_id: String?
    ) {
        this.name = name
        this.floor = floor
        this.roomname = roomname
        this.manufacturer = manufacturer
        this.model = model
        this.type = type
        this.owner = owner
        this.permissions = permission
        this.master = master
        this.id = id
        this.capabilities = capabilities
        this.device_name = device_name
        this.mac_id = mac_id
        this.controller_id = controller_id
    }

    /**
     * This parameter is spelled permissions, unlike the earlier overloads, so a named-argument
     * call must use each overload's own spelling. A bare null as the last argument also fits the
     * propertiesModel constructor.
     */
    constructor(
        id: String,
        name: String,
        floor: Int,
        roomname: String,
        manufacturer: String,
        model: String,
        type: String,
        owner: String,
        master: String,
        capabilities: JSONArray,
        device_name: String,
        mac_id: String,
        permissions: Int,
        controller_id: String?,
        url: String?
    ) {
        this.id = id
        this.name = name
        this.floor = floor
        this.roomname = roomname
        this.manufacturer = manufacturer
        this.model = model
        this.type = type
        this.owner = owner
        this.permissions = permissions
        this.master = master
        this.capabilities = capabilities
        this.device_name = device_name
        this.mac_id = mac_id
        this.controller_id = controller_id
        this.url = url
    }

    /**
     * Same shape as the url constructor but ending in a JSON object; url and functions stay null.
     */
    constructor(
        id: String,
        name: String,
        floor: Int,
        roomname: String,
        manufacturer: String,
        model: String,
        type: String,
        owner: String,
        master: String,
        capabilities: JSONArray,
        device_name: String,
        mac_id: String,
        permissions: Int,
        controller_id: String?,
        propertiesModel: JSONObject?
    ) {
        this.id = id
        this.name = name
        this.floor = floor
        this.roomname = roomname
        this.manufacturer = manufacturer
        this.model = model
        this.type = type
        this.owner = owner
        this.permissions = permissions
        this.master = master
        this.capabilities = capabilities
        this.device_name = device_name
        this.mac_id = mac_id
        this.controller_id = controller_id
        this.propertiesModel = propertiesModel
    }

    /**
     * No constructor assigns this, so it reads null unless code inside this class sets it.
     */
    var class1: String? = null
        private set
    lateinit var name: String
        private set
    var floor = 0
        private set
    lateinit var roomname: String
        private set
    lateinit var manufacturer: String
        private set
    lateinit var model: String
        private set
    lateinit var type: String
        private set
    lateinit var owner: String
        private set
    /**
     * Filled from the constructor parameter named permission or permissions.
     */
    var permissions = 0
        private set
    lateinit var master: String
        private set
    lateinit var id: String
        private set
    /**
     * Holds a reference to the caller's JSONArray, so later changes to that array show here.
     */
    lateinit var capabilities: JSONArray
        private set
    lateinit var device_name: String
        private set
    lateinit var mac_id: String
        private set
    var controller_id: String? = null
        private set
    /**
     * These properties are declared after the constructors, but Kotlin runs property initializers
     * before any secondary constructor body. So these null defaults never overwrite values the
     * constructors set.
     */
    var url: String? = null
    var propertiesModel: JSONObject? = null
    var functions: JSONArray? = null

}
