package com.calverex.smart.scene.model.ext

/** The OEM product page address. */
class ProductUrl
