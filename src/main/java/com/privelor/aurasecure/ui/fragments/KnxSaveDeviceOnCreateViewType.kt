/*
 * Gson type token that captures KNXEditModel so Gson can deserialize into it.
 */
package com.privelor.aurasecure.ui.fragments

import com.privelor.aurasecure.models.KNXEditModel
import com.google.gson.reflect.TypeToken

class KnxSaveDeviceOnCreateViewType : TypeToken<KNXEditModel>()
