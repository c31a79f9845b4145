package unnamed

/** The failure of calling a listener of a type that has no instance here: a null one or a wrong cast. */
object IteratorFailures {
    fun fromNext(iterator: Iterator<*>): Throwable = if (iterator.next() == null) NullPointerException() else ClassCastException()
}
