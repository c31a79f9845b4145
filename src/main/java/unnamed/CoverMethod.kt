package unnamed

/**
 * Where an EPUB's cover was found: the manifest item marked as cover, or the first image.
 */
enum class CoverMethod { MANIFEST_COVER, FIRST_IMAGE }
