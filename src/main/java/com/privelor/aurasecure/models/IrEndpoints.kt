/*
 * Holds one endpoint's properties as nullable values that many overlapping constructors fill in
 * different subsets, leaving untouched fields null, or 0 for floor and permissions. Most
 * properties have private setters, so after construction only id, name, url, propertiesModel,
 * functions and events can be changed from outside. Instances are passed through an Android
 * Parcel: writeToParcel writes nineteen values in a fixed order, and the Parcel constructor,
 * reached through CREATOR, reads them back in that same order. propertiesModel, functions, events
 * and timer_in_sec are not part of that stream, so a copy rebuilt from a Parcel has them null.
 */
package com.privelor.aurasecure.models

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONArray
import org.json.JSONObject

class IrEndpoints : Parcelable {
    /**
     * Publicly settable; toString returns it with !!, so it must be non-null whenever the object
     * is turned into a string.
     */
    var id: String? = null
    /**
     * Like the other private-set properties, this can only be assigned by a constructor, including
     * the Parcel constructor.
     */
    var class1: String? = null
        private set
    var name: String? = null
    /**
     * Stays 0 when a constructor has no floor parameter; it is carried through the Parcel with
     * writeInt and readInt.
     */
    var floor = 0
        private set

    var roomname: String? = null
        private set
    var manufacturer: String? = null
        private set

    var model: String? = null
        private set
    var type: String? = null
        private set
    var owner: String? = null
        private set

    /**
     * Filled only by the two constructors whose url parameter follows device_name; it can also be
     * set from outside afterwards.
     */
    var url: String? = null
    /**
     * Defaults to 0, and constructors without a permissions parameter leave it at that value; in
     * the Parcel it sits between url and master.
     */
    var permissions = 0
        private set

    var master: String? = null
        private set
    /**
     * Sent with writeStringArray and rebuilt with createStringArray, so the copy is a new array
     * holding the same strings.
     */
    var capabilities: Array<String>? = null
        private set

    var mac_id: String? = null
        private set
    var device_name: String? = null
        private set

    var function: String? = null
        private set

    var value: String? = null
        private set

    var timer: String? = null
        private set
    var controller_id: String? = null
        private set

    /**
     * propertiesModel, functions and events are never written to the Parcel; each is filled only
     * by its own constructor overload or by direct assignment.
     */
    var propertiesModel: IrPropertiesModel? = null
    var functions: JSONArray? = null
    var events: JSONObject? = null

    /**
     * Set only by the twelve-argument timer constructor, and not parcelled.
     */
    var timer_in_sec: String? = null
        private set

    /**
     * Base fourteen-argument form, with permissions as the tenth argument; the overloads below
     * repeat this list and add trailing values, and Kotlin picks among them by argument count and
     * type.
     */
    constructor(
        id: String?,
        class1: String?,
        name: String?,
        floor: Int,
        roomname: String?,
        manufacturer: String?,
        model: String?,
        type: String?,
        owner: String?,
        permissions: Int,
        master: String?,
        capabilities: Array<String>?,
        mac_id: String?,
        device_name: String?
    ) {
        this.id = id
        this.class1 = class1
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
        this.mac_id = mac_id
        this.device_name = device_name
    }

    /**
     * The four fifteen-argument overloads differ only in the type of the last argument: JSONArray,
     * String url, IrPropertiesModel or JSONObject. A bare null there matches all four and will not
     * compile, while null as JSONArray? selects this one, leaving url, events and propertiesModel
     * null.
     */
    constructor(
        id: String?,
        class1: String?,
        name: String?,
        floor: Int,
        roomname: String?,
        manufacturer: String?,
        model: String?,
        type: String?,
        owner: String?,
        permissions: Int,
        master: String?,
        capabilities: Array<String>?,
        mac_id: String?,
        device_name: String?,
        functions: JSONArray?
    ) {
        this.id = id
        this.class1 = class1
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
        this.mac_id = mac_id
        this.device_name = device_name
        this.functions = functions

    }

    /**
     * The url variant; its String? last parameter is what separates it from the other
     * fifteen-argument forms.
     */
    constructor(
        id: String?,
        class1: String?,
        name: String?,
        floor: Int,
        roomname: String?,
        manufacturer: String?,
        model: String?,
        type: String?,
        owner: String?,
        permissions: Int,
        master: String?,
        capabilities: Array<String>?,
        mac_id: String?,
        device_name: String?,
        url: String?
    ) {
        this.id = id
        this.class1 = class1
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
        this.mac_id = mac_id
        this.device_name = device_name
        this.url = url

    }

    /**
     * The IrPropertiesModel variant; this is the only constructor that sets propertiesModel.
     */
    constructor(
        id: String?,
        class1: String?,
        name: String?,
        floor: Int,
        roomname: String?,
        manufacturer: String?,
        model: String?,
        type: String?,
        owner: String?,
        permissions: Int,
        master: String?,
        capabilities: Array<String>?,
        mac_id: String?,
        device_name: String?,
        propertiesModel: IrPropertiesModel?
    ) {
        this.id = id
        this.class1 = class1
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
        this.mac_id = mac_id
        this.device_name = device_name
        this.propertiesModel = propertiesModel

    }

    /**
     * The events variant; the JSONObject reference is stored as given, so later changes to that
     * object show up here.
     */
    constructor(
        id: String?,
        class1: String?,
        name: String?,
        floor: Int,
        roomname: String?,
        manufacturer: String?,
        model: String?,
        type: String?,
        owner: String?,
        permissions: Int,
        master: String?,
        capabilities: Array<String>?,
        mac_id: String?,
        device_name: String?,
        events: JSONObject?
    ) {
        this.id = id
        this.class1 = class1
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
        this.mac_id = mac_id
        this.device_name = device_name
        this.events = events

    }

    /**
     * The three sixteen-argument forms that take permissions are told apart by the type of the
     * fifteenth argument (url String, events JSONObject or functions JSONArray); controller_id
     * comes last in all three.
     */
    constructor(
        id: String?,
        class1: String?,
        name: String?,
        floor: Int,
        roomname: String?,
        manufacturer: String?,
        model: String?,
        type: String?,
        owner: String?,
        permissions: Int,
        master: String?,
        capabilities: Array<String>?,
        mac_id: String?,
        device_name: String?,
        url: String?,
        controller_id: String?
    ) {
        this.id = id
        this.class1 = class1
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
        this.mac_id = mac_id
        this.device_name = device_name
        this.url = url
        this.controller_id = controller_id
    }

    /**
     * The events and controller_id variant; url and functions stay null.
     */
    constructor(
        id: String?,
        class1: String?,
        name: String?,
        floor: Int,
        roomname: String?,
        manufacturer: String?,
        model: String?,
        type: String?,
        owner: String?,
        permissions: Int,
        master: String?,
        capabilities: Array<String>?,
        mac_id: String?,
        device_name: String?,
        events: JSONObject?,
        controller_id: String?
    ) {
        this.id = id
        this.class1 = class1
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
        this.mac_id = mac_id
        this.device_name = device_name
        this.events = events
        this.controller_id = controller_id
    }

    /**
     * Same fourteen-argument length as the base form, but the tenth argument is master (String?)
     * instead of permissions (Int), which is how calls select this one; controller_id comes last
     * and permissions keeps its default 0.
     */
    constructor(
        id: String?,
        class1: String?,
        name: String?,
        floor: Int,
        roomname: String?,
        manufacturer: String?,
        model: String?,
        type: String?,
        owner: String?,
        master: String?,
        capabilities: Array<String>?,
        mac_id: String?,
        device_name: String?,
        controller_id: String?
    ) {
        this.id = id
        this.class1 = class1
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
        this.mac_id = mac_id
        this.device_name = device_name
        this.controller_id = controller_id
    }

    /**
     * Adds function and value after controller_id; with sixteen arguments and a String in the
     * tenth position, it stays apart from the sixteen-argument forms that take an Int permissions
     * value.
     */
    constructor(
        id: String?,
        class1: String?,
        name: String?,
        floor: Int,
        roomname: String?,
        manufacturer: String?,
        model: String?,
        type: String?,
        owner: String?,
        master: String?,
        capabilities: Array<String>?,
        mac_id: String?,
        device_name: String?,
        controller_id: String?,
        function: String?,
        value: String?
    ) {
        this.id = id
        this.class1 = class1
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
        this.mac_id = mac_id
        this.device_name = device_name
        this.controller_id = controller_id
        this.function = function
        this.value = value
    }

    /**
     * The functions and controller_id variant; url and events stay null.
     */
    constructor(
        id: String?,
        class1: String?,
        name: String?,
        floor: Int,
        roomname: String?,
        manufacturer: String?,
        model: String?,
        type: String?,
        owner: String?,
        permissions: Int,
        master: String?,
        capabilities: Array<String>?,
        mac_id: String?,
        device_name: String?,
        functions: JSONArray?,
        controller_id: String?
    ) {
        this.id = id
        this.class1 = class1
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
        this.mac_id = mac_id
        this.device_name = device_name
        this.functions = functions
        this.controller_id = controller_id

    }

    /**
     * Widest form, with eighteen arguments; it still leaves url, events, propertiesModel, timer
     * and timer_in_sec unset.
     */
    constructor(
        id: String?,
        class1: String?,
        name: String?,
        floor: Int,
        roomname: String?,
        manufacturer: String?,
        model: String?,
        type: String?,
        owner: String?,
        permissions: Int,
        master: String?,
        capabilities: Array<String>?,
        mac_id: String?,
        device_name: String?,
        functions: JSONArray?,
        controller_id: String?,
        function: String?,
        value: String?
    ) {
        this.id = id
        this.class1 = class1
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
        this.mac_id = mac_id
        this.device_name = device_name
        this.functions = functions
        this.controller_id = controller_id
        this.function = function
        this.value = value
    }

    /**
     * Minimal form taking id, manufacturer, model, type and device_name in that order; all other
     * strings stay null, and floor and permissions stay 0.
     */
    constructor(id: String?, manufacturer: String?, model: String?, type: String?, device_name: String?) {
        this.id = id
        this.manufacturer = manufacturer
        this.model = model
        this.type = type
        this.device_name = device_name

    }

    /**
     * The argument order differs from the property order: id, master, capabilities, macid, name,
     * type, roomname, floor, function, value. class1, manufacturer, model, owner, url,
     * device_name, timer and controller_id stay null.
     */
    constructor(
        id: String?,
        master: String?,
        capabilities: Array<String>?,
        macid: String?,
        name: String?,
        type: String?,
        roomname: String?,
        floor: Int,
        function: String?,
        value: String?
    ) {
        this.id = id
        this.master = master
        this.function = function
        this.value = value
        this.name = name
        this.type = type
        this.roomname = roomname
        this.floor = floor
        this.capabilities = capabilities
        // No this. is needed because the parameter is named macid, so mac_id can only refer to the
        // property.
        mac_id = macid

    }

    /**
     * Same as the previous form plus timer as the eleventh argument.
     */
    constructor(
        id: String?,
        master: String?,
        capabilities: Array<String>?,
        macid: String?,
        name: String?,
        type: String?,
        roomname: String?,
        floor: Int,
        function: String?,
        value: String?,
        timer: String?
    ) {
        this.id = id
        this.master = master
        this.function = function
        this.value = value
        this.name = name
        this.type = type
        this.roomname = roomname
        this.floor = floor
        this.capabilities = capabilities
        mac_id = macid
        this.timer = timer

    }

    /**
     * Adds timer_sec, which is stored as timer_in_sec. Because that property is not parcelled, a
     * Parcel round trip with timer "5" and timer_sec "300" brings back timer "5" and timer_in_sec
     * null.
     */
    constructor(
        id: String?,
        master: String?,
        capabilities: Array<String>?,
        macid: String?,
        name: String?,
        type: String?,
        roomname: String?,
        floor: Int,
        function: String?,
        value: String?,
        timer: String?,
        timer_sec: String?
    ) {
        this.id = id
        this.master = master
        this.function = function
        this.value = value
        this.name = name
        this.type = type
        this.roomname = roomname
        this.floor = floor
        this.capabilities = capabilities
        mac_id = macid
        this.timer = timer
        timer_in_sec = timer_sec

    }

    /**
     * Only timer is set; id stays null, so calling toString on such an instance throws a
     * NullPointerException.
     */
    constructor(timer: String?) {
        this.timer = timer

    }

    /**
     * This order starts with type: type, macid, function, value, id, name, roomname, master. floor
     * and permissions stay 0.
     */
    constructor(
        type: String?,
        macid: String?,
        function: String?,
        value: String?,
        id: String?,
        name: String?,
        roomname: String?,
        master: String?
    ) {
        this.function = function
        this.value = value
        this.type = type
        mac_id = macid
        this.id = id
        this.name = name
        this.roomname = roomname
        this.master = master

    }

    /**
     * The !! makes this throw a NullPointerException whenever id is null, instead of returning a
     * placeholder text.
     */
    override fun toString(): String {
        return id!!
    }

    /**
     * Reads the nineteen values in exactly the order writeToParcel writes them. Parcel reads are
     * positional, so adding, removing or moving a field on only one side shifts every later value
     * into the wrong property.
     */
    protected constructor(inn: Parcel) {
        id = inn.readString()
        class1 = inn.readString()
        name = inn.readString()
        floor = inn.readInt()
        roomname = inn.readString()
        manufacturer = inn.readString()
        model = inn.readString()
        type = inn.readString()
        owner = inn.readString()
        url = inn.readString()
        permissions = inn.readInt()
        master = inn.readString()
        // Pairs with writeStringArray; a null array written there reads back as null.
        capabilities = inn.createStringArray()
        mac_id = inn.readString()
        device_name = inn.readString()
        function = inn.readString()
        value = inn.readString()
        timer = inn.readString()
        controller_id = inn.readString()
    }

    /**
     * Writes id through controller_id in the order the Parcel constructor expects. For example,
     * floor goes out as an int in the fourth slot and permissions in the eleventh, and the reader
     * pulls them from those same slots.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(class1)
        dest.writeString(name)
        dest.writeInt(floor)
        dest.writeString(roomname)
        dest.writeString(manufacturer)
        dest.writeString(model)
        dest.writeString(type)
        dest.writeString(owner)
        dest.writeString(url)
        dest.writeInt(permissions)
        dest.writeString(master)
        dest.writeStringArray(capabilities)
        dest.writeString(mac_id)
        dest.writeString(device_name)
        dest.writeString(function)
        dest.writeString(value)
        dest.writeString(timer)
        dest.writeString(controller_id)

    }

    /**
     * 0 declares that the parcelled data holds no special objects such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<IrEndpoints> = object : Parcelable.Creator<IrEndpoints> {
            // Delegates to the Parcel constructor, which holds the read order.
            override fun createFromParcel(inn: Parcel): IrEndpoints {
                return IrEndpoints(inn)
            }

            // Returns an array of the requested size filled with nulls, for the Parcel machinery
            // to fill with instances.
            override fun newArray(size: Int): Array<IrEndpoints?> {
                return arrayOfNulls(size)
            }
        }
    }
}
