package unnamed

/** Kind 17: the device's LAN address for the FTP server's passive replies. */
class ServerCallback(val kind: Int) : HostIpProvider {
    override fun invoke(): String? = Assertions.localIpAddress().ifBlank { null }
}
