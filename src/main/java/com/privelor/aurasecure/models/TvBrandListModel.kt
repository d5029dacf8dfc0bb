package com.privelor.aurasecure.models

/**
 * One brand of the IR brand list of a category.
 */
class TvBrandListModel(var brand_id: String?, var brand_name: String?)
