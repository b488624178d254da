package online.mibefen.app

import kotlin.jvm.internal.Lambda

internal class DeliveryOrderContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : Lambda<Any?>(1), (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
