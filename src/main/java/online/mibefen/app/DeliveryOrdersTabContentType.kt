/*
 * Maps a list index to the content type of the tab item there.
 */
package online.mibefen.app

internal class DeliveryOrdersTabContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
