/*
 * Maps a list position to the content type of the item there.
 */
package online.mibefen.app

class SecondItemContentTypeAdapter(private val contentType: (Any) -> Any?, private val items: List<Any>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
