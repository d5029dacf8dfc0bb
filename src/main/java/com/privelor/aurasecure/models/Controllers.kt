/*
 * Holds a HashMap from cid String keys to ContrilCid entries.
 */
package com.privelor.aurasecure.models

import com.fasterxml.jackson.annotation.JsonAutoDetect
import java.util.HashMap

/**
 * Jackson may bind the field directly, whatever its visibility.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
data class Controllers(val cid: HashMap<String, ContrilCid>)
