/*
 * Click callback that identifies an item by an app ID string plus floor and room names.
 */
package com.privelor.aurasecure.interfaces

interface OnFavItemClickListener {
    fun clickInterface(appId:String,floor:String,room:String)
}
