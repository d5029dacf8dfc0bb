/*
 * Carries the Events object nested under an endpoint's properties.
 */
package com.privelor.tuya.models

data class PropertiesX(val events: Events) {
}
