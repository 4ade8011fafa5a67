/*
 * Builds Matisse picker configurations that all use the Glide image engine. There are two
 * image-only pickers with a caller-chosen limit, the second also allowing camera capture through
 * MediaStore, and a video-only picker limited to one item.
 */
package com.jalririo.yingyudiandu.utils

import github.leavesczy.matisse.GlideImageEngine
import github.leavesczy.matisse.Matisse
import github.leavesczy.matisse.MediaStoreCaptureStrategy
import github.leavesczy.matisse.MediaType

fun  getMatisse(maxSelectable: Int): Matisse{
    return Matisse(
        maxSelectable = maxSelectable,
        imageEngine = GlideImageEngine(),
        mediaType = MediaType.ImageOnly
    )
}

fun  getMatisse2(maxSelectable: Int): Matisse{
    return Matisse(
        maxSelectable = maxSelectable,
        imageEngine = GlideImageEngine(),
        mediaType = MediaType.ImageOnly,
        captureStrategy = MediaStoreCaptureStrategy()
    )
}

fun  getMatisseVideo(): Matisse{
    return Matisse(
        maxSelectable = 1,
        imageEngine = GlideImageEngine(),
        mediaType = MediaType.VideoOnly
    )
}
