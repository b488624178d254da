/*
 * Shows three equal-width stat tiles in a row: the number of active orders, the number of
 * delivered orders, and the available earnings formatted by partnerMoney. Each tile gets weight
 * 1f, so each takes one third of the row's width.
 */
package online.mibefen.app

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import org.json.JSONObject

internal class DeliveryStatsRow(
    private val active: List<JSONObject>,
    private val history: List<JSONObject>,
    private val availableEarnings: Double,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(
        scope: LazyItemScope,
    ) {
        Row(horizontalArrangement = Arrangement.spacedBy(9.dp), verticalAlignment = Alignment.Top) {
            // The counts are plain list sizes, so an empty list shows "0".
            DeliveryStat("Activos", active.size.toString(), Green, Modifier.weight(1f))
            DeliveryStat("Entregas", history.size.toString(), Color(0xFF3567A6), Modifier.weight(1f))
            DeliveryStat(
                "Ganancia",
                partnerMoney(availableEarnings),
                Orange,
                Modifier.weight(1f)
            )
        }
    }
}
