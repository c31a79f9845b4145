package unnamed

import kotlin.random.Random

object RandomPortSupplier : () -> Int {
    // Yields a value from RANGE_START up to Int.MAX_VALUE
    override fun invoke(): Int {
        // Largest result is 2147418111 + 65536 = Int.MAX_VALUE, so the sum never overflows.
        return Random.nextInt(RANGE_SIZE) + RANGE_START
    }
    private const val RANGE_START: Int = 65536
    private const val RANGE_SIZE: Int = 2147418112
}
