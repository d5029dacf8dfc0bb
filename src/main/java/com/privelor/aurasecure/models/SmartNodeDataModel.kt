/*
 * Wraps one SmartNodeConfig as the config field, nesting module name and payload one level down.
 */
package com.privelor.aurasecure.models

data class SmartNodeDataModel(var config: SmartNodeConfig)
