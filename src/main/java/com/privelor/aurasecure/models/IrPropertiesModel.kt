package com.privelor.aurasecure.models

/**
 * What the IR API needs to reach a remote: the IR blaster's device id and the remote's id.
 */
class IrPropertiesModel(var device_id: String?, var remote_id: String?)
