/*
 * Separate short-click and long-click callbacks, each given the position of the item.
 */
package com.privelor.aurasecure.interfaces

interface RecyclerViewClickListener {
    fun onClickListner(position: Int)
    fun onLongClick(position: Int)
}
