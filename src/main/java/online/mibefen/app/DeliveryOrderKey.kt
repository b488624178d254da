package online.mibefen.app

import kotlin.jvm.internal.Lambda

internal class DeliveryOrderKey(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>
) : Lambda<Any?>(1), (Int) -> Any? {
    /**
     * Maps a list position to the key of the item at that position.
     */
    override fun invoke(index: Int): Any? = key(items[index])
}
