/*
 * Maps a list position to the key of the item there.
 */
package online.mibefen.app

class SecondItemKeyAdapter(private val key: (Any) -> Any, private val items: List<Any>) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
