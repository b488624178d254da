/*
 * Renders one vendor order inside a lazy list: a status card, pickup actions for pickup orders, a
 * refund card for cancelled orders that carry a refund, and payment notes. Each child gets the
 * shared api and onChanged so its actions can refresh the list. Orders are read by position, so
 * index must lie within items.
 */
package online.mibefen.app

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import org.json.JSONObject

internal class VendorOrderItem(
    private val items: List<JSONObject>,
    private val api: ApiClient,
    private val onChanged: () -> Unit
) {
    @Composable
    fun LazyItemScope.Content(index: Int) {
        val order = items[index]
        Column(Modifier, Arrangement.Top, Alignment.Start) {
            // Pending pickup orders are shown to the vendor as "pickup_pending"
            val shown = if (order.optString("fulfillment_method") == "PICKUP" && order.optString("status").lowercase() == "pending") JSONObject(order.toString()).put("status","pickup_pending") else order
            VendorOrderCard(api, shown, onChanged)
            // Pickup actions get the unmodified order, with status "pending" rather than
            // "pickup_pending".
            if (order.optString("fulfillment_method") == "PICKUP") PickupOrderActions(api, order, onChanged)
            if (order.optString("status").lowercase() == "cancelled" && order.optJSONObject("refund") != null) VendorRefundCard(api, order, onChanged)
            // optDouble returns NaN when a key is absent, and NaN > 0 is false, so missing amounts
            // keep the payment card hidden.
            val wallet=order.optDouble("wallet_applied"); val external=order.optDouble("external_product_total")
            if(wallet>0||external>0){
                Card(Modifier.fillMaxWidth().padding(top=7.dp), shape=RoundedCornerShape(18.dp), colors=CardDefaults.cardColors(containerColor=Color(0xFFE8F2EC))){ Column(verticalArrangement=Arrangement.spacedBy(5.dp)){
                    if(external>0) Text("Faltam ${money(external)} em produtos por pagar externamente.", color=Color(0xFF8A5A00), fontWeight=FontWeight.Bold); if(wallet>0) Text("Carteira usada: ${money(wallet)}.", color=Color(0xFF8A5A00))
                }}
                // The proof image appears only while an external balance remains. Blank values are
                // skipped, and so is the literal text "null" that optString returns for a JSON
                // null.
                val proof=order.optString("payment_proof"); if(external>0&&proof.isNotBlank()&&proof!="null") Card(Modifier.fillMaxWidth().padding(top=7.dp), shape=RoundedCornerShape(18.dp), colors=CardDefaults.cardColors(containerColor=Color.White)){ Column(Modifier.networkBackgroundImage(proof).height(180.dp), verticalArrangement=Arrangement.Bottom){ Text("Comprovativo do cliente", Modifier.background(Color(0xD9FFFFFF)).padding(8.dp), fontWeight=FontWeight.Bold) } }
            }
        }
    }
}
