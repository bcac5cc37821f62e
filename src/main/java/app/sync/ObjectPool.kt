/*
 * A fixed-capacity stack of reusable objects: release pushes onto items at index count, and
 * acquire pops the most recently released one and nulls its slot. count is the stack height and
 * stays between 0 and the capacity given to the constructor.
 */
package app.sync

// Mode 0 accepts any instance; other modes reject an instance that is already pooled.
class ObjectPool(maxSize: Int, val mode: Int) {
    /**
     * Slots below count hold pooled objects; slots at count and above are null.
     */
    var count = 0
    val items : Array<Any?>

    init {
        count = 0
        if (maxSize <= 0) {
            throw IllegalArgumentException("The max pool size must be > 0")
        }
        items = arrayOfNulls(maxSize)
    }

    fun acquire(): Any? {
        val poolItems = items
        when (mode) {
            0 -> {
                // An empty pool returns null instead of throwing, so a null result means no pooled
                // object was available.
                val acquiredItem = if (count > 0) {
                    count--
                    poolItems[count].also { poolItems[count] = null }
                } else {
                    null
                }
                return acquiredItem
            }

            else -> {
                var acquired: Any?
                if (count > 0) {
                    count--
                    acquired = poolItems[count]
                    poolItems[count] = null
                    return acquired
                }
                return null
            }
        }
    }

    fun release(instance: Any): Boolean {
        val poolItems = items
        when (mode) {
            0 -> {
                // A full pool returns false and keeps nothing; for example, with maxSize 2, a
                // third release without an acquire returns false.
                if (count < poolItems.size) {
                    poolItems[count] = instance
                    count++
                    return true
                }
                return false
            }
            else -> {
                var contains = false
                // Identity comparison over the filled slots only; the scan is linear in count.
                for (i in 0..count-1) {
                    if (poolItems[i]===instance) {
                        contains = true
                        break
                    }
                }
                if (!contains) {
                    if (count < poolItems.size) {
                        poolItems[count]=instance
                        count++
                        return true
                    }
                    return false
                } else {
                    throw IllegalStateException("Already in the pool!")
                }

            }
        }
    }
}
