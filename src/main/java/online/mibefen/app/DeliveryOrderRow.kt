/*
 * Renders one order row by casting the indexed item to a JSON object and showing it as a card.
 */
package online.mibefen.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import org.json.JSONObject

internal class DeliveryOrderRow(
    private val items: List<Any?>,
    private val api: ApiClient,
    private val onChanged: () -> Unit,
    private val tabDelegate: MutableIntState
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // Any element that is not a JSONObject, null included, makes this cast throw.
        val order = items[index] as JSONObject
        // The flag is true for any selected tab other than index 0.
        DeliveryOrderCard(api, order, tabDelegate.intValue != 0, onChanged)
    }
}
