/*
 * IOException for reader errors. The message-only constructor passes a null cause.
 */
package unnamed

import java.io.IOException

/**
 *  ReaderIoException 继承自 IOException
 *  包含两个构造函数，一个接受错误消息，一个接受错误消息和原始异常
 */
class ReaderIoException : IOException {
    constructor(message: String) : super(message, null)
    constructor(message: String?, cause: Throwable?) : super(message, cause)
}
