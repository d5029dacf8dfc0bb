/*
 * Gson type token that captures ATPv1EndpointsModel as a full generic type.
 */
package com.privelor.aurasecure.ui.fragments

import com.privelor.auradatabase.models.ATPv1EndpointsModel
import com.google.gson.reflect.TypeToken

class KnxSaveDeviceSyncApplianceDocOnResponseType : TypeToken<ATPv1EndpointsModel>()
