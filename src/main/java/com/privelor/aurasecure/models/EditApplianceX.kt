/*
 * Holds String keys mapped to EndpointsX entries in the endpoints HashMap.
 */
package com.privelor.aurasecure.models

import java.util.HashMap

data class EditApplianceX(val endpoints: HashMap<String, EndpointsX>)
