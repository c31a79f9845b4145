/*
 * Describes one SDK by name, type, version and description.
 */
package unnamed

data class SdkInfo(val name: String, val type: String, val version: String, val description: String)
