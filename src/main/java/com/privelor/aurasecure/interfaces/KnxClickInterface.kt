/*
 * Callback that hands over a list of KNXEditModel entries with an integer floor, a room string and
 * a position.
 */
package com.privelor.aurasecure.interfaces

import com.privelor.aurasecure.models.KNXEditModel

interface KnxClickInterface {
    fun clickInterface(
        model:  ArrayList<KNXEditModel>,
        floor: Int,
        room: String,
        pos: Int
    )
}
