/*
 * Stateless singleton whose empty onDestroy lets the scene service tear it down repeatedly without
 * effect.
 */
package com.calverex.smart.scene.lib.service.recommend

import com.calverex.smart.scene.api.service.IRecommendService

/**
 * The scene service's recommend part: the scene service tears it down; it holds nothing to release.
 */
object RecommendService : IRecommendService {
    override fun onDestroy() {
    }
}
