/*
 * Key function that ignores its item and always returns null.
 */
package online.mibefen.app

internal object DeliveryOrderNoKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
