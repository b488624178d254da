/*
 * Key function that returns null for every item it gets.
 */
package online.mibefen.app

data object VendorStoreItemsDefaultKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? {
        return null
    }
}
