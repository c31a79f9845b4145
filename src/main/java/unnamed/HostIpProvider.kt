package unnamed

/** Gives the address that the FTP server names in its passive-mode replies, or null. */
fun interface HostIpProvider {
    operator fun invoke(): String?
}
