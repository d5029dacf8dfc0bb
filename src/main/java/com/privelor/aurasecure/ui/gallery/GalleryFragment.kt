package com.privelor.aurasecure.ui.gallery

import androidx.fragment.app.Fragment
import com.privelor.aurasecure.R

/**
 * The settings page of the "automation" row (galleryFragment in the navigation graphs): the plain
 * page of its layout fragment_gallery, whose text_gallery names it.
 */
class GalleryFragment : Fragment(R.layout.fragment_gallery)
