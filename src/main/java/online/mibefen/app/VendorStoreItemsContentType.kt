/*
 * Adapts a per-item contentType lambda to an index-based lookup over items.
 */
package online.mibefen.app

data class VendorStoreItemsContentType(
    val contentType: (Any?) -> Any?,
    val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
