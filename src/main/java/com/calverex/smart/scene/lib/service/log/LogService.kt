/*
 * Stateless singleton; onDestroy is empty, so it may be called any number of times.
 */
package com.calverex.smart.scene.lib.service.log

import com.calverex.smart.scene.api.service.ILogService

/**
 * The scene service's log part: the scene service tears it down; it holds nothing to release.
 */
object LogService : ILogService {
    override fun onDestroy() {
    }
}
