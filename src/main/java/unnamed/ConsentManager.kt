package unnamed

/**
 * Program B's privacy-consent holder: one instance per process, created by the welcome screen.
 * The consent itself is stored in the "privacy_consent" preferences.
 */
class ConsentManager {
    companion object {
        @Volatile
        var instance: ConsentManager? = null
    }
}
