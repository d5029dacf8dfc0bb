/*
 * Gson type token that lets Gson deserialize JSON into FloorPlan.
 */
package com.privelor.aurasecure.ui.fragments

import com.privelor.auradatabase.models.FloorPlan
import com.google.gson.reflect.TypeToken

class KnxSaveDeviceInitViewType : TypeToken<FloorPlan>()
