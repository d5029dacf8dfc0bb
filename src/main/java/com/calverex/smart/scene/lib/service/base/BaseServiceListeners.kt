/*
 * Fixes the result type of each BaseService call. Every listener here passes the cloud's answer
 * through unchanged, so errors reach onError with the cloud's code and message, and a null result
 * reaches onSuccess as null.
 */
package com.calverex.smart.scene.lib.service.base

import com.calverex.smart.scene.api.IResultCallback
import com.calverex.smart.scene.lib.service.PassListener
import com.calverex.smart.scene.model.NormalScene
import com.calverex.smart.scene.model.ext.CountLimit

// The listeners of BaseService's calls: each hands the cloud's answer to the caller's callback.

class DeleteSceneListener(callback: IResultCallback<Boolean>?) : PassListener<Boolean>(callback)

class DeleteSceneWithHomeIdListener(callback: IResultCallback<Boolean>?) : PassListener<Boolean>(callback)

class DeleteBatchSceneDataListener(callback: IResultCallback<Boolean>?) : PassListener<Boolean>(callback)

/**
 * The network side decodes an ArrayList while the callback takes a MutableList. PassListener's
 * in-projected callback accepts that supertype, so the same list object reaches the caller, since
 * the identity function copies nothing.
 */
class GetSimpleSceneAllListener(callback: IResultCallback<MutableList<NormalScene>>?) :
    PassListener<ArrayList<NormalScene>>(callback)

class GetSceneAllMemberCacheListener(callback: IResultCallback<MutableList<NormalScene>>?) :
    PassListener<ArrayList<NormalScene>>(callback)

class GetSceneDetailListener(callback: IResultCallback<NormalScene>?) : PassListener<NormalScene>(callback)

class SaveSceneListener(callback: IResultCallback<NormalScene>?) : PassListener<NormalScene>(callback)

class ModifySceneListener(callback: IResultCallback<NormalScene>?) : PassListener<NormalScene>(callback)

class ModifySceneWithNeedCleanListener(callback: IResultCallback<NormalScene>?) : PassListener<NormalScene>(callback)

class SortSceneListListener(callback: IResultCallback<Boolean>?) : PassListener<Boolean>(callback)

class EnableAutomationListener(callback: IResultCallback<Boolean>?) : PassListener<Boolean>(callback)

class DisableAutomationListener(callback: IResultCallback<Boolean>?) : PassListener<Boolean>(callback)

class EnableAutomationWithTimeListener(callback: IResultCallback<Boolean>?) : PassListener<Boolean>(callback)

class GetCountLimitListener(callback: IResultCallback<CountLimit>?) : PassListener<CountLimit>(callback)
