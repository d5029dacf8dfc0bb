package com.calverex.smart.scene.model.ext

/** The guide banners of the scene pages. */
class BannerList
