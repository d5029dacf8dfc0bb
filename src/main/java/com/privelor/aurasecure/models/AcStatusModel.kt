/*
 * Holds mode, power, wind and temp as strings, each null until it is assigned.
 */
package com.privelor.aurasecure.models

class AcStatusModel {
    var mode: String?=null
    var power: String?=null
    var wind: String?=null
    var temp: String?=null
}
