package online.mibefen.app

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.MutableState
import org.json.JSONObject
import org.osmdroid.views.MapView

// Captured values of a map update lambda; invoke forwards them together with the MapView.
class LocationMapUpdate(
    @JvmField val latitude: Double?,
    @JvmField val longitude: Double?,
    @JvmField val item: JSONObject,
    @JvmField val state: MutableState<*>,
    @JvmField val scope: ColumnScope
) : Function1<Any?, Any?> {

    /**
     * This is built anew on each AndroidView update. item and state are remembered by
     * LocationPointPicker, so the last centred point and the marker outlive this object.
     */
    override fun invoke(obj: Any?): Any? {
        // latitude and longitude may be null and are forwarded as-is, so updateMapView must handle
        // missing coordinates. The argument must be a non-null MapView or the cast throws.
        return updateMapView(latitude, longitude, item, state, scope, obj as MapView)
    }
}
