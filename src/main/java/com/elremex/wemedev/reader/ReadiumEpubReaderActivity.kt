package com.elremex.wemedev.reader

import com.teltavik.bailing.reader.Hilt_ReadiumEpubReaderActivity

/**
 * Placeholder, only so that the screens that open the EPUB reader compile: the reader itself (job
 * B7) is written by the reader area and replaces this class.
 */
class ReadiumEpubReaderActivity : Hilt_ReadiumEpubReaderActivity()
