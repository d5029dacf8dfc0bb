/*
 * Stateless singleton; its onDestroy has no body, so repeated teardown leaves nothing changed.
 */
package com.calverex.smart.scene.lib.service.ext

import com.calverex.smart.scene.api.service.IExtService

/**
 * The scene service's ext part: the scene service tears it down; it holds nothing to release.
 */
object ExtService : IExtService {
    override fun onDestroy() {
    }
}
