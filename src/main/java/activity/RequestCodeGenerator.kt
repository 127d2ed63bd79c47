/*
 * Returns a random Int from 0x10000 through Int.MAX_VALUE inclusive.
 */
package activity

import kotlin.random.Random

public object RequestCodeGenerator : () -> Int {
    override fun invoke(): Int {
        val nextRand = Random.Default.nextInt(2147418112)
        return nextRand + 0x10000
    }
}
