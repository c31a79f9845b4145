package unnamed

import java.net.Inet4Address
import java.net.NetworkInterface

object Assertions {
    /** The first IPv4 address of a network interface that is up and not loopback, or "" when there is none. */
    fun localIpAddress(): String = try {
        NetworkInterface.getNetworkInterfaces().toList()
            .filter { it.isUp && !it.isLoopback }
            .flatMap { it.inetAddresses.toList() }
            .firstOrNull { it is Inet4Address }?.hostAddress ?: ""
    } catch (e: Exception) {
        ""
    }
}
