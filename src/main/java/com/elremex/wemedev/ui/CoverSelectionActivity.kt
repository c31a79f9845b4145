package com.elremex.wemedev.ui

import androidx.appcompat.app.AppCompatActivity

/**
 * Placeholder, only so that the library's "change cover" entries compile: the cover screen (job
 * B11) is written by the covers area and replaces this class.
 */
class CoverSelectionActivity : AppCompatActivity()
