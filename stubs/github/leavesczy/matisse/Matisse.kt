/*
 * Stand-in for the Matisse media picker (github.leavesczy.matisse), which no registry here serves:
 * only the picker settings that utils/MatisseUtil.kt builds. It opens no picker.
 */
package github.leavesczy.matisse

class Matisse(
    val maxSelectable: Int,
    val imageEngine: GlideImageEngine,
    val mediaType: MediaType,
    val captureStrategy: MediaStoreCaptureStrategy? = null
)

class GlideImageEngine

class MediaStoreCaptureStrategy

sealed class MediaType {
    object ImageOnly : MediaType()
    object VideoOnly : MediaType()
}
