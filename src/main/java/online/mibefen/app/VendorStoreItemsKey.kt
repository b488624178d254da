/*
 * Adapts a per-item key lambda to an index-based lookup over items.
 */
package online.mibefen.app

data class VendorStoreItemsKey(
    val key: (Any?) -> Any?,
    val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return key(items[index])
    }
}
