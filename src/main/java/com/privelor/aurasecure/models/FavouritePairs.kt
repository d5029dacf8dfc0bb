/*
 * Pairs a ViewAllData with an Int; getE returns data.endpoints, which may be null.
 */
package com.privelor.aurasecure.models

class FavouritePairs(var data: ViewAllData, var value: Int){
    fun getE(): Endpoints?{
        return data.endpoints
    }
}
