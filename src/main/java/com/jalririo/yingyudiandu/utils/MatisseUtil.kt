package com.jalririo.yingyudiandu.utils

import github.leavesczy.matisse.GlideImageEngine
import github.leavesczy.matisse.Matisse
import github.leavesczy.matisse.MediaStoreCaptureStrategy
import github.leavesczy.matisse.MediaType

/**
 * Image-only picker allowing up to maxSelectable items.
 */
fun  getMatisse(maxSelectable: Int): Matisse{
    var matisse = Matisse(
        maxSelectable = maxSelectable,
        imageEngine = GlideImageEngine(),
        mediaType = MediaType.ImageOnly
    )
    return matisse
}

/**
 * Same as getMatisse, but MediaStoreCaptureStrategy also lets the user take a photo from the
 * picker.
 */
fun  getMatisse2(maxSelectable: Int): Matisse{
    var matisse = Matisse(
        maxSelectable = maxSelectable,
        imageEngine = GlideImageEngine(),
        mediaType = MediaType.ImageOnly,
        captureStrategy = MediaStoreCaptureStrategy()
    )
    return matisse
}

/**
 * Video-only picker with a single selection.
 */
fun  getMatisseVideo(): Matisse{
    var matisse = Matisse(
        maxSelectable = 1,
        imageEngine = GlideImageEngine(),
        mediaType = MediaType.VideoOnly
    )
    return matisse
}
