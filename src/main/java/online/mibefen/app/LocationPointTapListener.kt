/*
 * Forwards osmdroid single taps and long presses to a coordinate handler, passing latitude first
 * and longitude second.
 */
package online.mibefen.app

import androidx.compose.runtime.State
import org.osmdroid.events.MapEventsReceiver
import org.osmdroid.util.GeoPoint

class LocationPointTapListener(
    private val pointHandler: State<(Double, Double) -> Unit>,
) : MapEventsReceiver {
    override fun singleTapConfirmedHelper(point: GeoPoint): Boolean {
        // The handler is read from the State on every event, so it can be swapped without
        // recreating this receiver. Returning true marks the event as consumed.
        pointHandler.currentPointHandler().invoke(point.latitude, point.longitude)
        return true
    }

    override fun longPressHelper(point: GeoPoint): Boolean {
        pointHandler.currentPointHandler().invoke(point.latitude, point.longitude)
        return true
    }
}
