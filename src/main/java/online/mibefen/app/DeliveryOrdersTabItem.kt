/*
 * Draws one tab as a filter chip, selected when the shared tab index equals this tab's position,
 * found by matching its text against the three labels rebuilt from the current list sizes.
 */
package online.mibefen.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.FilterChip
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.remember

internal class DeliveryOrdersTabItem(
    private val items: List<String>,
    private val available: List<*>,
    private val active: List<*>,
    private val history: List<*>,
    private val tabDelegate: MutableIntState
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {

        val tab = items[index]

        val tabs = listOf(
            "Disponibles (${available.size})",
            "Activos (${active.size})",
            "Historial (${history.size})"
        )

        // An exact text match is needed, so a label built from different counts gives -1 and the
        // chip never shows as selected.
        val selected = tabs.indexOf(tab)

        FilterChip(
            selected = tabDelegate.intValue == selected, onClick = remember(selected) {
                DeliveryOrdersTabClick(
                    selected,
                    tabDelegate
                )
            }, label = DeliveryOrdersTabLabel(tab)
        )
    }
}
