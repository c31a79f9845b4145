/*
 * A ResultBase subtype that carries one throwable, finalException.
 */
package unnamed

class FinalFailure(val finalException: Throwable) : ResultBase()
