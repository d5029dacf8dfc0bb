package com.calverex.smart.scene.model.ext

/** How many scenes a home may hold. */
class CountLimit
