package online.mibefen.app

import kotlin.jvm.internal.Lambda

internal object DeliveryOrderNoKey : Lambda<Void?>(1), (Any?) -> Void? {
    /**
     * Returns null for every item, so no item gets an explicit key.
     */
    override fun invoke(p1: Any?): Void? = null
}
