/*
 * Fetches one page of a home's scenes of a given type as an HTTP GET over the fusion network
 * layer, parsing the reply into FusionPageNormalScenes for the listener.
 */
package com.calverex.smart.scene.lib.service

import com.alibaba.fastjson.JSONObject
import com.calverex.smart.android.network.fusion.FusionApiParams
import com.calverex.smart.android.network.fusion.FusionBusiness
import com.calverex.smart.scene.model.FusionPageNormalScenes

class SceneFusionBusiness: FusionBusiness() {
    fun getHomeSceneListByType(
        relationId: Long,
        sceneType: Int,
        page: Int?,
        pageSize: Int?,
        listener: FusionBusiness.ResultListener<FusionPageNormalScenes>
    ) {
        // Forms the URL from the pair's second element followed by its first.
        val fusionApiParams = FusionApiParams(SceneRestfulUrlConfig.getHomeSceneAllByType.let {
            it.second + it.first
        }).apply {
            httpMethod = "GET"
            queryParams = JSONObject().apply {
                // Paging keys are added only when they are given; with page 2 and pageSize 20 the
                // map holds ruleGenre, offset 2 and limit 20, and with both null only ruleGenre is
                // sent.
                put("rulePageQuery", mutableMapOf<String?, Any?>().apply {
                    put("ruleGenre", sceneType)
                    page?.let {
                        put("offset", it)
                    }
                    pageSize?.let {
                        put("limit", it)
                    }
                })
            }
            headerParams = JSONObject().apply {
                // The home id is sent as the X-gid header and not as a query parameter.
                put("X-gid", relationId)
            }
        }
        asyncRequest(fusionApiParams, FusionPageNormalScenes::class.java, listener)
    }
}
