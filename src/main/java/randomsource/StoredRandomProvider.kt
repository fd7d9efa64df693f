/*
 * Supplies whichever Random its single RandomStorage instance returns from get().
 */
package randomsource

import java.util.Random

class StoredRandomProvider : RandomProvider() {

    val implStorage = RandomStorage()

    override fun random(): Random {
        return implStorage.get()
    }
}
