/*
 * Holds the base and marker interfaces of the scene sub-services.
 */
package com.calverex.smart.scene.api.service

/** What every scene sub-service does: it is torn down by the scene service's onDestroy. */
interface ISubService {
    fun onDestroy()
}

/**
 * These four declare nothing beyond onDestroy.
 */
interface IConditionService : ISubService

interface IRecommendService : ISubService

interface ILogService : ISubService

interface IExtService : ISubService

/** The cloud API names and versions of the scene service's calls. */
interface IAtopUrlConfig
