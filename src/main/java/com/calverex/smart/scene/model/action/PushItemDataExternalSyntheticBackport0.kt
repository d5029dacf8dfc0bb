/*
 * Declares an empty class with no members or behaviour.
 */
package com.calverex.smart.scene.model.action

class PushItemDataExternalSyntheticBackport0
