package com.calverex.smart.scene.model.ext

/** The public product page address. */
class PublicProductUrl
