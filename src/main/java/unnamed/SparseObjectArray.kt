/*
 * Maps int keys to objects through two parallel arrays kept sorted by key, so lookups
 * binary-search the keys. put appends in place when keys arrive in ascending order and hands every
 * other key to insert, which overwrites, reuses a CoverExtractor.DELETED slot or shifts entries
 * right; get reports that marker as absent.
 */
package unnamed

class SparseObjectArray : Cloneable {

    /**
     * size counts the used slots; keys holds them in ascending order and matches values index by
     * index.
     */
    @JvmField
    var size: Int
    @JvmField
    var keys: IntArray
    @JvmField
    var values: Array<Any?>

    fun put(key: Int, value: Any?) {
        val keysIndex = keys
        var size = this.size
        // A key above the last one goes at the end with no search or shift; an equal or smaller
        // key goes to insert, so a repeated key replaces its value.
        if (size == 0 || key > keysIndex[size - 1]) {
            if (size >= keysIndex.size) {
                // grow to the next size of the form 2^n - 12 bytes that fits
                val size1 = (size + 1) * 4
                var i = 4
                var size2 = 40
                while (true) {
                    // If no power of two in range fits, capacity becomes exactly size + 1.
                    if (i >= 32) {
                        size2 = size1
                        break
                    }
                    size2 = (1 shl i) - 12
                    if (size1 <= size2) {
                        break
                    }
                    i++
                }
                val sizes = size2 / 4
                keys = keysIndex.copyOf(sizes)
                values = this.values.copyOf(sizes)
            }
            keys[size] = key
            values[size] = value
            size = size + 1
            this.size = size
            return
        } else {
            insert(key, value)
            return
        }
    }

    fun get(key: Int): Any? {
        // A missing key and a slot holding the DELETED marker both give null.
        val keyIndex = CategoryValidator.binarySearch(keys, size, key)
        if (keyIndex >= 0) {
            val value = values[keyIndex]
            if (value !== CoverExtractor.DELETED) {
                return value
            }
            return null
        } else {
            return null
        }
    }

    fun insert(key: Int, value: Any?) {
        val keyIndex = CategoryValidator.binarySearch(keys, size, key)
        if (keyIndex >= 0) {
            values[keyIndex] = value
            return
        } else {
            // A missing key comes back as the complement of its insertion point, so -3 becomes
            // index 2.
            val insertIndex = keyIndex.inv()
            var size = size
            if (insertIndex < size) {
                // reuse a slot freed by a removal
                var array: Array<Any?> = values
                // A removed entry at the insertion point is overwritten in place, because the new
                // key still falls between its neighbours.
                if (array[insertIndex] === CoverExtractor.DELETED) {
                    keys[insertIndex] = key
                    array[insertIndex] = value
                    return
                }
            }
            if (size >= keys.size) {
                val size1 = (size + 1) * 4
                var i = 4
                var size2 = 40
                while (true) {
                    if (i >= 32) {
                        size2 = size1
                        break
                    }
                    size2 = (1 shl i) - 12
                    if (size1 <= size2) {
                        break
                    }
                    i++
                }
                val sizes = size2 / 4
                keys = keys.copyOf(sizes)
                values = values.copyOf(sizes)
            }
            // Entries from insertIndex move one place right to open the slot; nothing moves when
            // inserting at the end.
            if (size - insertIndex != 0) {
                var keysIndex = keys
                keysIndex.copyInto(keysIndex, insertIndex + 1, insertIndex, size)
                var valuesIndex = values
                valuesIndex.copyInto(valuesIndex, insertIndex + 1, insertIndex, this.size)
            }
            keys[insertIndex] = key
            values[insertIndex] = value
            size++
            this.size = size
            return
        }
    }

    override fun clone(): Any {
        // Both arrays are copied so changes to the clone do not reach this map, while the stored
        // values stay shared.
        val clone = super.clone() as SparseObjectArray
        clone.keys = keys.clone()
        clone.values = values.clone()
        return clone
    }

    public override fun toString(): String {
        if (size <= 0) {
            return "{}"
        } else {
            val buffer = StringBuilder(size * 28)
            buffer.append('{')
            for (i in 0..<size) {
                if (i > 0) {
                    buffer.append(", ")
                }
                buffer.append(keys[i])
                buffer.append('=')
                val value = values[i]
                // A map holding itself prints a placeholder instead of recursing forever.
                if (value !== this) {
                    buffer.append(value)
                } else {
                    buffer.append("(this Map)")
                }
            }
            buffer.append('}')
            return buffer.toString()
        }
    }

    init {
        size = 0
        keys = IntArray(10)
        values = arrayOfNulls<Any?>(10)
        // The smallest 2^n - 12 of at least 40 is 52 at n = 6, which gives 13 slots and replaces
        // the 10-slot arrays above.
        for (i in 4..<32) {
            if (40 <= (1 shl i) - 12) {
                val size1 = ((1 shl i) - 12) / 4
                keys = IntArray(size1)
                values = arrayOfNulls<Any?>(size1)
                break
            }
        }
    }
}
