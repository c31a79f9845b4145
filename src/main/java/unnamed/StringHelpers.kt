/*
 * Provides small helpers that null-check arguments with Kotlin's Intrinsics, apply a function to
 * one element of a string or array, or build a string by appending to a prefix. A check helper
 * throws, naming the value in the message, when that value is null. Otherwise it returns a length,
 * an iterator, a child FqName or encoded bytes.
 */
package unnamed

import java.nio.charset.Charset
import kotlin.jvm.internal.Intrinsics
import kotlin.reflect.jvm.internal.impl.name.FqName
import kotlin.reflect.jvm.internal.impl.name.Name

// Arguments ending in "Name" or "Expression" are the names reported when the matching value is null.

fun combineHash(seed: Int, multiplier: Int, list: List<*>) =
    (seed + list.hashCode()) * multiplier

/**
 * Returns the length after both checks, so "abc" gives 3 whatever f is.
 */
fun countChars(sequence: CharSequence?, sequenceName: String, f: Function1<*, *>?, functionName: String): Int {
    Intrinsics.checkNotNullParameter(sequence, sequenceName)
    Intrinsics.checkNotNullParameter(f, functionName)
    return sequence!!.length
}

/**
 * An index outside the sequence fails before f is called.
 */
fun mapCharAt(sequence: CharSequence, index: Int, f: (Char) -> Any?) = f(sequence[index])

/**
 * The unsigned variants do the same for one element of an unsigned array.
 */
@OptIn(ExperimentalUnsignedTypes::class)
fun mapUByteAt(data: UByteArray, index: Int, f: (UByte) -> Any?) = f(data[index])

@OptIn(ExperimentalUnsignedTypes::class)
fun mapUIntAt(data: UIntArray, index: Int, f: (UInt) -> Any?) = f(data[index])

@OptIn(ExperimentalUnsignedTypes::class)
fun mapULongAt(data: ULongArray, index: Int, f: (ULong) -> Any?) = f(data[index])

@OptIn(ExperimentalUnsignedTypes::class)
fun mapUShortAt(data: UShortArray, index: Int, f: (UShort) -> Any?) = f(data[index])

/**
 * The int follows the prefix, so appendInt(7, "n=") gives "n=7".
 */
fun appendInt(int: Int, intStringRepresentation: String) =
    with(StringBuilder(intStringRepresentation)) { append(int); toString() }

/**
 * Class.toString() text, such as "class java.lang.String", follows the prefix.
 */
fun appendClass(cls: Class<*>, intStringRepresentation: String) =
    with(StringBuilder(intStringRepresentation)) { append(cls); toString() }

/**
 * Writes into the caller's builder, so its contents change; [1, 2] with ';' adds "[1, 2];".
 */
fun appendList(appendable: StringBuilder, list: List<*>, c: Char) =
    with(appendable) { append(list); append(c); toString() }

/**
 * Works like countChars, but returns the sequence's iterator; f is only null-checked.
 */
fun sequenceIterator(sequence: Sequence<*>?, sequenceName: String, f: Function1<*, *>?, functionName: String): Iterator<*> {
    Intrinsics.checkNotNullParameter(sequence, sequenceName)
    Intrinsics.checkNotNullParameter(f, functionName)
    return sequence!!.iterator()
}

/**
 * Name.identifier builds the last segment, so parent a.b with "c" yields a.b.c.
 */
fun childFqName(simpleName: String, nameExpression: String, parent: FqName): FqName {
    val name = Name.identifier(simpleName)
    Intrinsics.checkNotNullExpressionValue(name, nameExpression)
    return parent.child(name)
}

fun encodeBytes(
    charset: Charset?,
    charsetExpression: String,
    text: String,
    targetCharset: Charset,
    bytesExpression: String
): ByteArray {
    // Only charset is null-checked; the encoding itself uses targetCharset.
    Intrinsics.checkNotNullExpressionValue(charset, charsetExpression)
    val bytes = text.toByteArray(targetCharset)
    Intrinsics.checkNotNullExpressionValue(bytes, bytesExpression)
    return bytes
}
