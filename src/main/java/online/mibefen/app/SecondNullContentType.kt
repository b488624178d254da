/*
 * Content-type function that returns null for every item it gets.
 */
package online.mibefen.app

object SecondNullContentType : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? {
        return null
    }
}
