/*
 * Wraps the aid map of string keys to integers; Jackson reads and writes its fields at any
 * visibility.
 */
package com.privelor.aurasecure.models

import com.fasterxml.jackson.annotation.JsonAutoDetect

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
data class SlaveAddresses(val aid: HashMap<String, Int>)
