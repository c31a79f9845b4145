package unnamed

/**
 * The pool is LIFO: acquire hands back the most recently released object first.
 */
open class XI(maxPoolSize: Int) {
    private val pool: Array<Any?>

    /**
     * Размер очереди
     */
    private var size: Int

    /**
     * @param maxPoolSize Максимальное количество объектов в пуле
     */
    init {
        require(maxPoolSize > 0) { "The max pool size must be > 0" }
        pool = arrayOfNulls<Any>(maxPoolSize)
        size = 0
    }

    constructor() : this(256)

    /**
     * Получить объект из пула, если пул не пуст
     */
    open fun acquire(): Any? {
        if (size > 0) {
            val lastPooledIndex = size - 1
            val instance: Any? = pool[lastPooledIndex]
            // Clearing the slot drops the pool's reference to the object being handed out.
            pool[lastPooledIndex] = null
            size--
            return instance
        }
        return null
    }

    /**
     * Помещает объект в пул без проверки на повтор, если есть место.
     */
    fun release(instance: Any) {
        // When the pool is full, the instance is silently discarded.
        if (size < pool.size) {
            pool[size] = instance
            size++
        }
    }

    /**
     * Помещает объект в пул, проверив, что его там ещё нет; возвращает false, если пул полон
     */
    open fun releaseChecked(instance: Any): Boolean {
        // Duplicates are detected by reference identity and cause an IllegalStateException.
        for (i in 0 until size) {
            check(pool[i] !== instance) { "Already in the pool!" }
        }
        if (size < pool.size) {
            pool[size] = instance
            size++
            return true
        }
        return false
    }
}
