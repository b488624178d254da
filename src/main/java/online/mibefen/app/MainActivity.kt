/*
 * Builds the partner app's Compose screens and the actions behind them. MainActivity reads the
 * account through ApiClient, and PartnerApp then shows the activation gate, the vendor tabs or the
 * courier area. Each server resource lives in a Loaded object whose state the screen reads; the
 * object is also passed down as onChanged, so a successful POST ends by reloading what it changed.
 * Image actions chain through uploadVendorMedia: the images go up one after another, then one JSON
 * request carries their server paths. Picker and camera results land as Uris in MutableState, and
 * the list builders take those states star-typed and cast them back.
 */
package online.mibefen.app

import android.content.Context
import android.net.Uri
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.AddPhotoAlternate
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.PhotoCamera
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.toMutableStateList
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.paint
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.core.content.FileProvider
import coil.compose.AsyncImage
import coil.compose.rememberAsyncImagePainter
import java.io.File
import java.util.Locale
import org.json.JSONArray
import org.json.JSONObject
import org.osmdroid.config.Configuration
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.MapEventsOverlay
import org.osmdroid.views.overlay.Marker

/** The partner app: reads the account, then shows the activation gate or the role's area. */
class MainActivity : ComponentActivity() {
    /**
     * Sets up osmdroid and the API client once per activity creation, before any composable runs.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Loads osmdroid's settings from their own preferences file here, before the composition
        // can build a MapView in LocationPointPicker.
        Configuration.getInstance().load(this, getSharedPreferences("osmdroid", MODE_PRIVATE))
        // Building ApiClient also sets the file-level apiBaseUrl, which absoluteUrl reads, so
        // every image URL resolved later in the UI depends on this line running first.
        val api = ApiClient(this)
        setContent {
            MaterialTheme {
                // The whole app sits on one full-size Surface; every screen below draws over this
                // background.
                Surface(Modifier.fillMaxSize(), color = Color(0xFFF4F6F2)) { PartnerApp(api) }
            }
        }
    }
}

val Green = Color(0xFF1E7B4F)
val Orange = Color(0xFFE07A1F)
val Muted = Color(0xFF6B766F)
val Ink = Color(0xFF1C2A22)

/**
 * Formats with Locale.US so the decimal separator is always a dot, whatever the device locale,
 * rounding to two places: 12.5 gives "$12.50" and 3.456 gives "$3.46". A field missing from the
 * JSON reaches here through optDouble as NaN and prints as "$NaN".
 */
fun money(value: Double): String = "$" + String.format(Locale.US, "%.2f", value)

/**
 * Same output as money; DeliveryOrderCard uses it for the delivery fee.
 */
fun partnerMoney(value: Double): String = money(value)

/** A server path made absolute against the base URL; absolute URLs stay as they are. */
fun absoluteUrl(path: String): String =
    if (path.startsWith("http://") || path.startsWith("https://")) path else apiBaseUrl.trimEnd('/') + "/" + path.trimStart('/')

/** Objects as they are; a plain string (store_photos hold strings) becomes {"url": s}. */
fun jsonList(array: JSONArray?): List<JSONObject> =
    (0 until (array?.length() ?: 0)).map { index -> array!!.get(index).let { it as? JSONObject ?: JSONObject().put("url", it.toString()) } }

/**
 * Paints a remote image behind the modified content, cropped to fill the node; sizeToIntrinsics =
 * false keeps the image's own size from changing the layout. The url may be a server path, because
 * it goes through absoluteUrl first.
 */
@Composable
fun Modifier.networkBackgroundImage(url: String): Modifier =
    paint(rememberAsyncImagePainter(absoluteUrl(url)), sizeToIntrinsics = false, contentScale = ContentScale.Crop)

/** A new file in the cache dir for the camera to write, as a FileProvider Uri. */
fun createVerificationCaptureUri(context: Context, tag: String): Uri =
    FileProvider.getUriForFile(context, context.packageName + ".files", File.createTempFile(tag + "_", ".jpg", context.cacheDir))

internal fun MutableState<Uri?>.readIdCard() = value
internal fun MutableState<Uri?>.readLicense() = value
internal fun MutableState<Uri?>.readVehicle() = value
internal fun MutableState<Uri?>.readSelfie() = value
internal fun MutableState<Uri?>.readProof() = value
internal fun MutableState<Uri?>.writeVehicle(uri: Uri?) { value = uri }
internal fun MutableState<Uri?>.writeSelfie(uri: Uri?) { value = uri }
internal fun MutableState<Boolean>.readUploading() = value
internal fun MutableState<Boolean>.writeUploading(uploading: Boolean) { value = uploading }
internal fun MutableState<Boolean>.readLoading() = value
internal fun MutableState<String>.readProgress() = value
internal fun MutableState<String>.writeProgress(progress: String) { value = progress }
internal fun idCardUri(state: MutableState<Uri?>) = state.value
internal fun selfieUri(state: MutableState<Uri?>) = state.value
internal fun localPhotoUri(state: MutableState<Uri?>) = state.value
internal fun setPendingId(state: MutableState<Uri?>, uri: Uri) { state.value = uri }
internal fun setPendingSelfie(state: MutableState<Uri?>, uri: Uri) { state.value = uri }
internal fun setPendingLocal(state: MutableState<Uri?>, uri: Uri) { state.value = uri }
internal fun uploading(state: MutableState<Boolean>) = state.value
internal fun setUploading(state: MutableState<Boolean>, uploading: Boolean) { state.value = uploading }
internal fun message(state: MutableState<String>) = state.value
internal fun setMessage(state: MutableState<String>, message: String) { state.value = message }
internal fun State<(Double, Double) -> Unit>.currentPointHandler() = value

/** The list contents receive their states star-typed; each is cast to the type its user takes. */
@Suppress("UNCHECKED_CAST")
private fun <T> Any.cast(): T = this as T

/**
 * remember has no keys here, so initial is read only on the first composition at this call site.
 * Later calls with a different initial value keep the old state, which is why forms seeded from
 * JSON do not change when the data reloads while the screen stays composed.
 */
@Composable
internal fun <T> rememberState(initial: T) = remember { mutableStateOf(initial) }

/** Camera capture into the pending Uri; the photo counts only once the camera reports success. */
@Composable
internal fun rememberCapture(photo: MutableState<Uri?>, pending: MutableState<Uri?>) =
    rememberLauncherForActivityResult(ActivityResultContracts.TakePicture()) { if (it) photo.value = pending.value }

/**
 * GetContent passes null when the user backs out, and in that case the earlier pick is kept.
 */
@Composable
internal fun rememberPicker(picked: MutableState<Uri?>) =
    rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { if (it != null) picked.value = it }

/** A server resource held for a screen: loaded once, and again each time it is invoked (onChanged). */
internal class Loaded(private val api: ApiClient, private val path: String) : () -> Unit {
    /**
     * Stays null until the first 2xx answer. A later failure does not clear it, so a screen that
     * has data keeps showing it.
     */
    val data = mutableStateOf<JSONObject?>(null)
    /**
     * Written only on a failed request and never reset here. The screens show it through Loading,
     * which only appears while data is still null.
     */
    val error = mutableStateOf("")
    /**
     * Asynchronous: ApiClient answers on the main thread, so these state writes trigger
     * recomposition of whatever read data or error. A status of 0 means the connection itself
     * failed, and body then holds the exception's message.
     */
    override fun invoke() {
        api.request("GET", path, null, true) { code, json, body ->
            if (code in 200..299) data.value = json else error.value = body ?: "Error"
        }
    }
}

@Composable
internal fun rememberLoaded(api: ApiClient, path: String): Loaded {
    // Keyed on path, so a different path builds a new Loaded. The LaunchedEffect keyed on that
    // instance fires the first load once, not on every recomposition; later loads happen only when
    // someone invokes it.
    val loaded = remember(path) { Loaded(api, path) }
    LaunchedEffect(loaded) { loaded() }
    return loaded
}

/**
 * A blank error means the request is still pending, so the muted placeholder shows; otherwise the
 * error text shows in the theme's error colour.
 */
@Composable
internal fun Loading(error: String) = Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
    Text(error.ifBlank { "Cargando…" }, color = if (error.isBlank()) Muted else MaterialTheme.colorScheme.error)
}

@Composable
internal fun PartnerApp(api: ApiClient) {
    // Loaded for the whole app session; the same object is handed to the gate as its onChanged, so
    // submitting proof re-reads the account.
    val account = rememberLoaded(api, "/api/account")
    // The early return ends this composition with the Loading screen until the account arrives, so
    // nothing below runs on null data.
    val data = account.data.value ?: return Loading(account.error.value)
    // Any status other than "active" goes to the gate, including a missing field, since optString
    // then gives "". Only an active account reaches a work area.
    when {
        data.optString("activation_status") != "active" -> PartnerActivationGate(api, data, account)
        // Only the exact role "vendor" opens VendorArea; any other value, an empty one included,
        // opens the courier area.
        data.optString("role") == "vendor" -> VendorArea(api)
        else -> DeliveryArea(api)
    }
}

/**
 * On 2xx it runs onChanged (usually a Loaded reload) and leaves error as it was; otherwise it
 * stores the server's message. ApiClient's error text is null on success, so the "Error" fallback
 * covers failures that come without a message.
 */
internal fun postAction(api: ApiClient, path: String, body: JSONObject?, error: MutableState<String>, onChanged: () -> Unit) =
    api.request("POST", path, body, true) { code, _, message ->
        if (code in 200..299) onChanged() else error.value = message ?: "Error"
    }

/** Uploads one image, then POSTs its server path under key; busy is set meanwhile. */
internal fun postImage(api: ApiClient, uri: Uri, folder: String, path: String, key: String, busy: MutableState<Boolean>, error: MutableState<String>, onChanged: () -> Unit) {
    // Setting busy before anything else lets callers disable their button on it, so a second tap
    // cannot start a second upload.
    busy.value = true
    // Clears the previous failure so an old message does not stay up during a retry.
    error.value = ""
    // A one-item list keyed by key, so urls[key] is the server path of this one image; a failed
    // upload goes to the second lambda and the POST is never sent.
    uploadVendorMedia(api, listOf(Triple(key, uri, folder)), { urls ->
        api.request("POST", path, JSONObject().put(key, urls[key]), true) { code, _, message ->
            busy.value = false
            // busy was cleared on the line above in both outcomes, so the button comes back
            // whether the POST succeeded or not.
            if (code in 200..299) onChanged() else error.value = message ?: "Error"
        }
    }, { busy.value = false; error.value = it })
}

@Composable
internal fun PartnerActivationGate(api: ApiClient, account: JSONObject, onChanged: () -> Unit) {
    // The picked proof image; it stays null until the user chooses one.
    val proof = rememberState<Uri?>(null)
    // True from the start of postImage until the server answers; the submit button is disabled
    // meanwhile.
    val loading = rememberState(false)
    val error = rememberState("")
    val pickProof = rememberPicker(proof)
    Column(Modifier.fillMaxSize().padding(20.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        Text("Activa tu cuenta", fontSize = 24.sp, fontWeight = FontWeight.Black)
        // "pending" shows only a waiting notice. Every other non-active status, such as a missing
        // or rejected one, shows the upload form again.
        if (account.optString("activation_status") == "pending") {
            Text("Tu pago está en revisión. Te avisaremos cuando tu cuenta esté activa.", color = Green)
        } else {
            Text("Adjunta el comprobante del pago de activación para empezar a vender o repartir.", color = Muted)
            OutlinedButton({ pickProof.launch("image/*") }, Modifier.fillMaxWidth()) { PartnerActivationGateProofLabel(proof)(this, 0) }
            // The button is enabled only when proof holds a Uri and no upload is running, and the
            // proof.value!! in its action relies on that.
            Button(
                { postImage(api, proof.value!!, "activation", "/api/partner/activation", "payment_proof", loading, error, onChanged) },
                Modifier.fillMaxWidth(),
                enabled = proof.value != null && !loading.value,
                colors = ButtonDefaults.buttonColors(containerColor = Green),
            ) { PartnerActivationGateSubmitLabel(loading)(this, 0) }
            // Shows the last failure from the upload or the POST; postImage clears it when a new
            // attempt starts.
            if (error.value.isNotBlank()) Text(error.value, color = MaterialTheme.colorScheme.error)
        }
    }
}

// ---- network helpers ----

/** Uploads each (key, image, folder) in turn; onDone gets each key's server path. */
fun uploadVendorMedia(api: ApiClient, files: List<Triple<String, Uri, String>>, onDone: (Map<String, String>) -> Unit, onError: (String) -> Unit, onStep: (Int) -> Unit = {}) {
    // Each step starts the next upload only from the previous upload's callback, so images go up
    // strictly in list order and at most one is in flight. urls is rebuilt with + at each step, so
    // no step alters an earlier map.
    fun next(index: Int, urls: Map<String, String>) {
        // An empty list calls onDone right away with an empty map, with no request made.
        if (index == files.size) return onDone(urls)
        // For example, [("a", u1, f), ("b", u2, f)] uploads u1 and gives {a=p1}, then uploads u2
        // and gives {a=p1, b=p2}, which onDone receives.
        val (key, uri, folder) = files[index]
        // onStep gets the zero-based index just before that image starts uploading.
        onStep(index)
        // The first failure stops the chain: later images are never sent, and images already
        // uploaded stay on the server without a follow-up request.
        api.upload(uri, folder) { code, json, error ->
            if (code in 200..299) next(index + 1, urls + (key to json!!.optString("url"))) else onError("Error al subir la imagen: ${error ?: code}")
        }
    }
    // Starts the chain at the first file with no paths collected yet.
    next(0, emptyMap())
}

/**
 * The documents' positions pick their keys: 0 ID card, 1 licence, 2 vehicle, 3 selfie, so the
 * caller must pass them in that order, at most four. With four documents, the step at index 0
 * reports "Subiendo documento 1 de 4…".
 */
fun uploadDeliveryDocuments(api: ApiClient, documents: List<Uri>, onProgress: (String) -> Unit, onUploaded: () -> Unit, onError: (String) -> Unit) {
    // These keys become the field names of the verification POST, because JSONObject(urls) turns
    // each key-to-path pair into one field.
    val keys = listOf("id_card_image", "license_image", "vehicle_image", "selfie_image")
    uploadVendorMedia(api, documents.mapIndexed { index, uri -> Triple(keys[index], uri, "delivery_documents") }, { urls ->
        onProgress("Enviando documentos…")
        // Sent only after every document has uploaded; a failed upload goes straight to onError
        // and this request is skipped.
        api.request("POST", "/api/delivery/verification", JSONObject(urls), true) { code, _, error ->
            if (code in 200..299) onUploaded() else onError("Error: ${error ?: code}")
        }
    }, onError, { onProgress("Subiendo documento ${it + 1} de ${documents.size}…") })
}

/**
 * Sends the whole photo list, so callers must pass the existing paths plus the new ones. A list of
 * only the new photos would be saved as the whole gallery.
 */
fun saveStorePhotos(api: ApiClient, photos: List<String>, onSuccess: () -> Unit, onError: (String) -> Unit) =
    api.request("POST", "/api/vendor/store/photos", JSONObject().put("store_photos", JSONArray(photos)), true) { code, _, error ->
        if (code in 200..299) onSuccess() else onError("Error al guardar las fotos: ${error ?: code}")
    }

/**
 * Only a 2xx answer calls onChanged; a failure gives no callback at all, so the UI keeps showing
 * the previous availability.
 */
fun toggleAvailability(api: ApiClient, available: Boolean, onChanged: () -> Unit) =
    api.request("POST", "/api/delivery/availability", JSONObject().put("is_available", available), true) { code, _, _ ->
        if (code in 200..299) onChanged()
    }

// ---- small composables and actions ----

@Composable
fun UploadDocButton(label: String, done: Boolean, onClick: () -> Unit) = OutlinedButton(
    onClick,
    Modifier.fillMaxWidth().height(52.dp),
    colors = ButtonDefaults.outlinedButtonColors(containerColor = if (done) Color(0xFFE8F2EC) else Color.White, contentColor = if (done) Green else Ink),
) {
    // The check icon is described as "Listo", while the camera icon gets no description and is
    // treated as decorative.
    Icon(if (done) Icons.Default.CheckCircle else Icons.Default.PhotoCamera, if (done) "Listo" else null)
    Text(label, Modifier.padding(start = 8.dp))
}

@Composable
fun DeliveryStat(label: String, value: String, color: Color, modifier: Modifier) =
    Card(modifier, shape = RoundedCornerShape(18.dp), colors = CardDefaults.cardColors(containerColor = Color.White)) {
        Column(Modifier.padding(12.dp)) {
            // The value comes first and larger, with its label under it in the muted colour.
            Text(value, color = color, fontWeight = FontWeight.Black, fontSize = 18.sp)
            Text(label, color = Muted, fontSize = 12.sp)
        }
    }

internal class DeliveryOrdersTabClick(private val index: Int, private val tabState: MutableIntState) : () -> Unit {
    override fun invoke() {
        // intValue is the selected tab index that the tab composables read.
        tabState.intValue = index
    }
}

internal fun DeliveryOrdersTabLabel(text: String): @Composable () -> Unit = { Text(text) }

internal class ExistingImageRemover(private val list: SnapshotStateList<String>, private val url: String) : () -> Unit {
    override fun invoke() {
        // remove drops the first equal entry only, so with the same URL listed twice one tap
        // removes one copy.
        list.remove(url)
    }
}

internal class SelectedPhotoRemover(private val list: SnapshotStateList<Uri>, private val uri: Uri) : () -> Unit {
    override fun invoke() {
        // Uris compare by value, so this removes the first selection equal to uri.
        list.remove(uri)
    }
}

/**
 * Ids compare as strings because optString turns a numeric id such as 3 into "3". Tapping the chip
 * that is already selected keeps it selected; there is no way to clear the choice here.
 */
@Composable
internal fun CategoryChip(category: JSONObject, selectedId: MutableState<String>) = FilterChip(
    selectedId.value == category.optString("id"),
    { selectedId.value = category.optString("id") },
    label = { Text(category.optString("name")) },
)

/**
 * The limit counts kept server images and new picks together: 3 existing plus 2 selected gives 5,
 * and the label switches to "Máximo 5 fotos". It only changes the text; it does not stop the
 * picker.
 */
@Composable
internal fun PickerButtonLabel(existing: List<String>, selected: List<Uri>) {
    Icon(Icons.Default.AddPhotoAlternate, null)
    Text(if (existing.size + selected.size < 5) " Agregar fotos" else " Máximo 5 fotos")
}

/** Map of the store's point: a tap picks it; the point shows as one marker. */
@Composable
fun ColumnScope.LocationPointPicker(latitude: Double?, longitude: Double?, onPick: (Double, Double) -> Unit) {
    // The tap listener is built once in the factory, so it holds this State rather than onPick
    // itself and always calls the latest callback.
    val pointHandler = rememberUpdatedState(onPick)
    // A remembered JSONObject used as a plain holder for the last centred point; changing it does
    // not trigger recomposition.
    val centred = remember { JSONObject() }
    // Keeps the one Marker across updates so the map never gets a second marker overlay.
    val marker = rememberState<Marker?>(null)
    Text("Ubicación: toca el mapa", Modifier.padding(top = 10.dp), fontWeight = FontWeight.Bold)
    // factory builds the MapView once; update runs after that and again when this composable
    // recomposes with new coordinates.
    AndroidView(
        factory = { context ->
            MapView(context).apply {
                setMultiTouchControls(true)
                // Starting zoom only; the user can change it later with multi-touch.
                controller.setZoom(14.0)
                // MapEventsOverlay sends map taps to the listener, which reports the point through
                // pointHandler.
                overlays.add(MapEventsOverlay(LocationPointTapListener(pointHandler)))
            }
        },
        modifier = Modifier.fillMaxWidth().height(220.dp).padding(vertical = 8.dp).clip(RoundedCornerShape(14.dp)),
        update = { LocationMapUpdate(latitude, longitude, centred, marker, this)(it) },
    )
    // The coordinates appear as text only when both are known, the same condition under which a
    // marker is drawn.
    if (latitude != null && longitude != null) Text("Lat $latitude · Lng $longitude", color = Muted, fontSize = 12.sp)
}

/** Centres the map when the point changes (centred remembers the last one) and keeps one marker on it. */
internal fun updateMapView(latitude: Double?, longitude: Double?, centred: JSONObject, marker: MutableState<*>, scope: ColumnScope, map: MapView) {
    // With no coordinates the map still centres on this default point, but the check below then
    // returns before any marker is made.
    val point = GeoPoint(latitude ?: 10.4806, longitude ?: -66.9036)
    // Comparing the point's string form means the map recentres only when the point really
    // changes, so recompositions with the same point leave the user's panning alone. Example: the
    // first update centres on the stored point, the user pans, an unrelated recomposition leaves
    // the view, and a tap on a new point centres the map there.
    if (centred.optString("point") != point.toString()) {
        map.controller.setCenter(point)
        centred.put("point", point.toString())
    }
    // Both coordinates are needed for a marker; with only one, the map centres using the default
    // for the other and draws nothing.
    if (latitude == null || longitude == null) return
    // The first call with coordinates creates the marker, adds it to the overlays and stores it;
    // later calls only move it.
    val pin = marker.value as Marker? ?: Marker(map).also { map.overlays.add(it); marker.cast<MutableState<Marker?>>().value = it }
    pin.position = point
    // Makes the map redraw so the moved marker shows.
    map.invalidate()
}

@Composable
internal fun OrderCard(content: @Composable ColumnScope.() -> Unit) =
    Card(Modifier.fillMaxWidth(), shape = RoundedCornerShape(18.dp), colors = CardDefaults.cardColors(containerColor = Color.White)) {
        Column(Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(4.dp), content = content)
    }

@Composable
internal fun DeliveryOrderCard(api: ApiClient, order: JSONObject, mine: Boolean, onChanged: () -> Unit) = OrderCard {
    // Per-card error state, so a failed action shows under the card that caused it.
    val error = rememberState("")
    // Both actions below extend this base path with the order's id.
    val path = "/api/delivery/orders/${order.optString("id")}"
    Text(order.optString("store_name"), fontWeight = FontWeight.Bold, color = Ink)
    Text(order.optString("address"), color = Muted)
    // A missing total or fee comes through optDouble as NaN and prints as "$NaN".
    Text("Total ${money(order.optDouble("total"))} · Envío ${partnerMoney(order.optDouble("delivery_fee"))}", fontWeight = FontWeight.Bold)
    Text("Estado: ${order.optString("status")}", color = Orange)
    // An order that is not yours can only be accepted. Your own order offers one step, marking it
    // delivered, until its status reads "delivered"; after that no button shows.
    if (!mine) {
        Button({ postAction(api, "$path/accept", null, error, onChanged) }, colors = ButtonDefaults.buttonColors(containerColor = Green)) { Text("Aceptar pedido") }
    } else if (order.optString("status") != "delivered") {
        Button({ postAction(api, "$path/status", JSONObject().put("status", "delivered"), error, onChanged) }, colors = ButtonDefaults.buttonColors(containerColor = Green)) { Text("Marcar entregado") }
    }
    if (error.value.isNotBlank()) Text(error.value, color = MaterialTheme.colorScheme.error)
}

/** The vendor's next step for the order's status (status sent, button text), if any. */
@Composable
internal fun OrderStatusButton(api: ApiClient, order: JSONObject, steps: Map<String, Pair<String, String>>, onChanged: () -> Unit) {
    // Each card holds its own error state.
    val error = rememberState("")
    // The order's status is lowercased before the lookup, so "Accepted" matches the "accepted"
    // step. A status with no entry returns early, so no button or error line is drawn.
    val (status, label) = steps[order.optString("status").lowercase()] ?: return
    Button(
        { postAction(api, "/api/vendor/orders/${order.optString("id")}/status", JSONObject().put("status", status), error, onChanged) },
        colors = ButtonDefaults.buttonColors(containerColor = Green),
    ) { Text(label) }
    // Shows the failure message from postAction under the button.
    if (error.value.isNotBlank()) Text(error.value, color = MaterialTheme.colorScheme.error)
}

@Composable
internal fun VendorOrderCard(api: ApiClient, order: JSONObject, onChanged: () -> Unit) = OrderCard {
    Text("Pedido #${order.optString("id")} · ${order.optString("customer_name")}", fontWeight = FontWeight.Bold, color = Ink)
    // jsonList also turns plain-string entries into {"url": …}, so such an item shows quantity 0
    // and an empty name.
    jsonList(order.optJSONArray("items")).forEach {
        Text("${it.optInt("quantity")} × ${it.optString("name")} · ${money(it.optDouble("price"))}", color = Muted, fontSize = 13.sp)
    }
    Text("Total: ${money(order.optDouble("total"))}", fontWeight = FontWeight.Bold)
    Text("Estado: ${order.optString("status")}", color = Orange)
    // Only an exact "DELIVERY" gets vendor steps here: pending to accepted, then accepted to
    // ready. After "ready" there is no entry, so the button disappears.
    if (order.optString("fulfillment_method") == "DELIVERY") {
        OrderStatusButton(api, order, mapOf("pending" to ("accepted" to "Aceptar pedido"), "accepted" to ("ready" to "Listo para el repartidor")), onChanged)
    }
}

@Composable
internal fun PickupOrderActions(api: ApiClient, order: JSONObject, onChanged: () -> Unit) = Column(Modifier.padding(top = 6.dp)) {
    // The pickup chain runs pending to accepted, accepted to ready_for_pickup, then
    // ready_for_pickup to completed; once the status is "completed", the lookup misses and no
    // button is drawn.
    OrderStatusButton(
        api, order,
        mapOf("pending" to ("accepted" to "Aceptar pedido"), "accepted" to ("ready_for_pickup" to "Listo para retirar"), "ready_for_pickup" to ("completed" to "Entregado al cliente")),
        onChanged,
    )
}

@Composable
internal fun VendorRefundCard(api: ApiClient, order: JSONObject, onChanged: () -> Unit) {
    // With no refund object every field reads "": the method label is blank and, since the status
    // is not "completed", the upload form shows.
    val refund = order.optJSONObject("refund") ?: JSONObject()
    val proof = rememberState<Uri?>(null)
    val sending = rememberState(false)
    val error = rememberState("")
    val pickProof = rememberPicker(proof)
    val method = refund.optString("method")
    Card(Modifier.fillMaxWidth().padding(top = 7.dp), shape = RoundedCornerShape(18.dp), colors = CardDefaults.cardColors(containerColor = Color(0xFFFFF4E8))) {
        // Known method codes get display names; any other code shows as it is, an empty one
        // included.
        VendorRefundDetails(mapOf("pago_movil" to "Pago móvil", "transferencia" to "Transferencia", "binance" to "Binance")[method] ?: method, refund)
        Column(Modifier.padding(12.dp)) {
            // Only "completed" hides the form; every other status lets the vendor send a proof.
            if (refund.optString("status") == "completed") {
                Text("Reembolso completado", color = Green, fontWeight = FontWeight.Bold)
            } else {
                OutlinedButton({ pickProof.launch("image/*") }, Modifier.fillMaxWidth()) { VendorRefundProofButtonContent(proof.value) }
                // Enabled only with a picked proof and no upload running, which the proof.value!!
                // in the action relies on.
                Button(
                    { postImage(api, proof.value!!, "refund_proofs", "/api/vendor/orders/${order.optString("id")}/refund", "refund_proof", sending, error, onChanged) },
                    Modifier.fillMaxWidth(),
                    enabled = proof.value != null && !sending.value,
                    colors = ButtonDefaults.buttonColors(containerColor = Green),
                ) { VendorRefundSubmitButtonContent(sending.value) }
                // Shows the last failure from the upload or the POST.
                if (error.value.isNotBlank()) Text(error.value, color = MaterialTheme.colorScheme.error)
            }
        }
    }
}

// ---- vendor ----

@Composable
internal fun VendorArea(api: ApiClient) {
    // The store data is loaded once here and shared: the store tab receives it, and the Loaded
    // itself serves as that tab's and the verification screen's onChanged.
    val store = rememberLoaded(api, "/api/vendor/store")
    val data = store.data.value ?: return Loading(store.error.value)
    // Missing store data or a missing status gives "", which is not gated and goes straight to the
    // tabs.
    val status = data.optJSONObject("store")?.optString("verification_status").orEmpty()
    // Only "unverified" and "rejected" are gated; any other status, such as one under review,
    // opens the tabs.
    if (status == "unverified" || status == "rejected") return VendorVerificationScreen(api, status, store)
    // The tab choice survives recompositions and reloads but starts at Pedidos again whenever
    // VendorArea leaves and re-enters the composition.
    val tab = remember { mutableIntStateOf(0) }
    Column {
        TabRow(tab.intValue, containerColor = Color.White) {
            listOf("Pedidos", "Productos", "Tienda").forEachIndexed { index, title ->
                Tab(tab.intValue == index, { tab.intValue = index }, text = { Text(title) })
            }
        }
        // Any index other than 0 or 1 shows the store tab.
        when (tab.intValue) {
            0 -> VendorOrdersScreen(api)
            1 -> VendorProductsScreen(api)
            else -> VendorStoreScreen(api, data, store)
        }
    }
}

@Composable
internal fun PartnerList(content: LazyListScope.() -> Unit) = LazyColumn(
    Modifier.fillMaxSize(),
    contentPadding = PaddingValues(16.dp),
    verticalArrangement = Arrangement.spacedBy(12.dp),
    content = content,
)

/**
 * Each photo has two states: pending holds the Uri handed to the camera, and the main state takes
 * it only after a successful capture.
 */
@Composable
internal fun VendorVerificationScreen(api: ApiClient, status: String, onChanged: () -> Unit) {
    val context = LocalContext.current
    val idCard = rememberState<Uri?>(null)
    val pendingId = rememberState<Uri?>(null)
    val selfie = rememberState<Uri?>(null)
    val pendingSelfie = rememberState<Uri?>(null)
    val localPhoto = rememberState<Uri?>(null)
    val pendingLocal = rememberState<Uri?>(null)
    val uploading = rememberState(false)
    // Status or error text for the submission.
    val message = rememberState("")
    val takeId = rememberCapture(idCard, pendingId)
    val takeSelfie = rememberCapture(selfie, pendingSelfie)
    val takeLocal = rememberCapture(localPhoto, pendingLocal)
    PartnerList {
        // The three launchers, their states and the submit states go to the list builder in a
        // fixed order.
        VendorVerificationListContent(status, context, takeId, idCard, pendingId, takeSelfie, selfie, pendingSelfie, takeLocal, localPhoto, pendingLocal, api, onChanged, uploading, message)(this)
    }
}

internal fun textMediaListContent(
    status: String, context: Context,
    takeId: ManagedActivityResultLauncher<*, *>, idCard: MutableState<*>, pendingId: MutableState<*>,
    takeSelfie: ManagedActivityResultLauncher<*, *>, selfie: MutableState<*>, pendingSelfie: MutableState<*>,
    takeLocal: ManagedActivityResultLauncher<*, *>, localPhoto: MutableState<*>, pendingLocal: MutableState<*>,
    api: ApiClient, onChanged: () -> Unit, uploading: MutableState<*>, message: MutableState<*>, scope: LazyListScope,
) = with(scope) {
    // The items render in this order: status text, ID card, selfie, store photo, submit.
    item { VendorStatusTextItem(status)(this) }
    item { VendorIdCardUploadItem(context, takeId.cast(), idCard.cast(), pendingId.cast())(this) }
    item { VendorSelfieUploadItem(context, takeSelfie.cast(), selfie.cast(), pendingSelfie.cast())(this) }
    item { VendorLocalPhotoUploadItem(context, takeLocal.cast(), localPhoto.cast(), pendingLocal.cast())(this) }
    // The submit item gets the three captured photo states, not the pending ones.
    item { VendorSubmitItem(api, onChanged, uploading.cast(), idCard.cast(), selfie.cast(), message.cast(), localPhoto.cast())(this) }
}

@Composable
internal fun VendorOrdersScreen(api: ApiClient) {
    // Orders load once on entry and again when the Loaded is invoked as onChanged.
    val loaded = rememberLoaded(api, "/api/vendor/orders")
    // The early return shows Loading until the first answer; a missing "orders" array gives an
    // empty list.
    val orders = jsonList((loaded.data.value ?: return Loading(loaded.error.value)).optJSONArray("orders"))
    PartnerList {
        // Items are keyed by each order's "id", so every order needs an id and no two may share
        // one, since LazyColumn rejects duplicate keys.
        items(orders.size, VendorStoreItemsKey({ (it as JSONObject).get("id") }, orders).cast(), VendorStoreItemsContentType(VendorStoreItemsDefaultKey, orders)) {
            with(VendorOrderItem(orders, api, loaded)) { Content(it) }
        }
    }
}

@Composable
internal fun VendorProductsScreen(api: ApiClient) {
    val context = LocalContext.current
    val loaded = rememberLoaded(api, "/api/vendor/products")
    // The same object carries both the product list and the category list.
    val data = loaded.data.value ?: return Loading(loaded.error.value)
    // null means the dialog creates a new product; an object means it edits that product.
    val editing = rememberState<JSONObject?>(null)
    val dialogOpen = rememberState(false)
    PartnerList {
        VendorProductsListContent(data, data, jsonList(data.optJSONArray("products")), data, api, loaded, editing, dialogOpen, context)(this)
    }
    // The dialog sits outside the list and is composed only while open, so closing it drops all
    // its form state.
    if (dialogOpen.value) ProductDialog(api, jsonList(data.optJSONArray("categories")), editing, dialogOpen, loaded)
}

internal fun productsListContent(
    item: JSONObject, details: JSONObject, products: List<*>, catalog: JSONObject, api: ApiClient, onChanged: () -> Unit,
    editing: MutableState<*>, dialogOpen: MutableState<*>, context: Context, scope: LazyListScope,
) = with(scope) {
    // Sets the product before opening, so the dialog's first composition seeds its fields from it.
    val onEdit: (JSONObject) -> Unit = { editing.cast<MutableState<JSONObject?>>().value = it; dialogOpen.cast<MutableState<Boolean>>().value = true }
    item {
        // Clears editing first so a new product never opens with the last edited product's values.
        Button({ editing.cast<MutableState<JSONObject?>>().value = null; dialogOpen.cast<MutableState<Boolean>>().value = true }, Modifier.fillMaxWidth(), colors = ButtonDefaults.buttonColors(containerColor = Green)) {
            Icon(Icons.Default.Add, null)
            Text(" Nuevo producto")
        }
    }
    // Keyed by product id, like the orders list, so ids must be present and unique.
    items(products.size, ItemKeyAdapter({ (it as JSONObject).get("id") }, products.cast()), ItemContentTypeAdapter(NullContentType, products.cast())) { index ->
        val product = products[index] as JSONObject
        Card(Modifier.fillMaxWidth(), shape = RoundedCornerShape(18.dp), colors = CardDefaults.cardColors(containerColor = Color.White)) {
            Row(Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
                // The first image is the thumbnail; with no images the model is null and only the
                // grey background shows.
                AsyncImage(
                    model = jsonList(product.optJSONArray("images")).firstOrNull()?.let { absoluteUrl(it.optString("url")) },
                    contentDescription = null,
                    modifier = Modifier.size(64.dp).clip(RoundedCornerShape(12.dp)).background(Color(0xFFF1F3EF)),
                    contentScale = ContentScale.Crop,
                )
                Column(Modifier.weight(1f).padding(horizontal = 10.dp)) {
                    Text(product.optString("name"), fontWeight = FontWeight.Bold, color = Ink)
                    // A missing stock reads as 0 through optInt.
                    Text("${money(product.optDouble("price"))} · Stock ${product.optInt("stock")}", color = Muted, fontSize = 13.sp)
                }
                IconButton(ProductEditAction(onEdit, product)) { Icon(Icons.Default.Edit, "Editar") }
                // The delete action also receives the Loaded as onChanged.
                IconButton(ProductDeleteAction(context, api, product, onChanged)) { Icon(Icons.Default.Delete, "Eliminar") }
            }
        }
    }
}

@Composable
internal fun ProductDialog(api: ApiClient, categories: List<JSONObject>, editing: MutableState<JSONObject?>, dialogOpen: MutableState<Boolean>, onChanged: () -> Unit) {
    // Read at the dialog's first composition only; the fields below copy it once, because
    // rememberState ignores later values.
    val product = editing.value
    val name = rememberState(product?.optString("name").orEmpty())
    // A price of 12.5 fills the field as "12.5"; for a new product every text field starts empty.
    val price = rememberState(product?.optDouble("price")?.toString().orEmpty())
    val stock = rememberState(product?.optInt("stock")?.toString().orEmpty())
    val description = rememberState(product?.optString("description").orEmpty())
    val category = rememberState(product?.optString("category_id").orEmpty())
    val digital = rememberState(product?.optBoolean("is_digital") ?: false)
    val error = rememberState("")
    // Server paths of the product's current images; removing one here drops it from the list that
    // is saved.
    val existingImages = remember { jsonList(product?.optJSONArray("images")).map { it.optString("url") }.toMutableStateList() }
    val selectedPhotos = remember { mutableStateListOf<Uri>() }
    // Newly picked photos are appended to earlier picks; a cancelled pick adds an empty list.
    val picker = rememberLauncherForActivityResult(ActivityResultContracts.GetMultipleContents()) { selectedPhotos.addAll(it) }
    // On success the dialog closes and onChanged reloads the products, so the list shows the saved
    // version.
    val save = ProductSaveAction(api, name, price, stock, description, category, digital, error, existingImages, selectedPhotos, editing) {
        dialogOpen.value = false
        onChanged()
    }
    // A tap outside or the back button closes the dialog without saving, and its edits are lost.
    Dialog({ dialogOpen.value = false }, DialogProperties(usePlatformDefaultWidth = false)) {
        Card(Modifier.fillMaxWidth().padding(16.dp), shape = RoundedCornerShape(24.dp), colors = CardDefaults.cardColors(containerColor = Color.White)) {
            LazyColumn(Modifier.padding(16.dp)) {
                // The title depends on whether editing held a product when the dialog opened.
                item { Text(if (product == null) "Nuevo producto" else "Editar producto", fontSize = 20.sp, fontWeight = FontWeight.Black) }
                item { with(ProductDialogItemContent(existingImages, selectedPhotos, picker, categories, name, price, stock, description, category, product, digital, error)) { Content() } }
                item {
                    Row(Modifier.fillMaxWidth().padding(top = 10.dp), horizontalArrangement = Arrangement.End) {
                        TextButton({ dialogOpen.value = false }) { Text("Cancelar") }
                        // Every tap calls save again.
                        Button({ save() }, colors = ButtonDefaults.buttonColors(containerColor = Green)) { Text("Guardar producto") }
                    }
                }
            }
        }
    }
}

/** Uploads the dialog's picked photos, then creates (POST) or updates (PUT) the product. */
internal fun submitForm(
    api: ApiClient, name: MutableState<*>, price: MutableState<*>, stock: MutableState<*>, description: MutableState<*>,
    category: MutableState<*>, digital: MutableState<*>, error: MutableState<*>, existingImages: SnapshotStateList<*>,
    selectedPhotos: SnapshotStateList<*>, editing: MutableState<*>, onDone: () -> Unit,
) {
    // Decides between create and update, and which id goes into the path.
    val product = editing.value as JSONObject?
    val message = error.cast<MutableState<String>>()
    // Clears the last failure before the new attempt.
    message.value = ""
    // The keys are the photos' positions, "0", "1" and so on, so each server path can be matched
    // back to its photo.
    uploadVendorMedia(api, selectedPhotos.mapIndexed { index, uri -> Triple("$index", uri as Uri, "products") }, { urls ->
        val body = JSONObject().put("name", name.value).put("price", (price.value as String).toDoubleOrNull())
            .put("stock", (stock.value as String).toIntOrNull() ?: 0).put("description", description.value)
            .put("category_id", (category.value as String).toIntOrNull()).put("is_digital", digital.value)
            .put("images", JSONArray(existingImages + selectedPhotos.indices.map { urls["$it"] }))
        // With a product the path gets "/id" appended and PUT updates it; without one, POST
        // creates a new product.
        val path = "/api/vendor/products" + (product?.let { "/" + it.optString("id") } ?: "")
        // The callback's body is ApiClient's error text, which is null on success; it shadows the
        // outer body.
        api.request(if (product == null) "POST" else "PUT", path, body, true) { code, _, body ->
            if (code in 200..299) onDone() else message.value = body ?: "Error"
        }
    }, { message.value = it })
}

@Composable
internal fun VendorStoreScreen(api: ApiClient, data: JSONObject, onChanged: () -> Unit) {
    // Each missing section falls back to an empty object, so every field below starts as "" or
    // false.
    val store = data.optJSONObject("store") ?: JSONObject()
    val payments = data.optJSONObject("payments") ?: JSONObject()
    val mobile = payments.optJSONObject("pago_movil") ?: JSONObject()
    val transfer = payments.optJSONObject("transferencia") ?: JSONObject()
    val binance = payments.optJSONObject("binance") ?: JSONObject()
    // Bumped after the gallery is saved. Changing store's JSON in place is invisible to Compose,
    // so this counter is what the gallery reads to redraw.
    val galleryRevision = remember { mutableIntStateOf(0) }
    val savingPhotos = rememberState(false)
    val message = rememberState("")
    val saving = rememberState(false)
    val logo = rememberState<Uri?>(null)
    val banner = rememberState<Uri?>(null)
    val binanceQr = rememberState<Uri?>(null)
    // Each gallery pick goes through StorePhotosPickResult, which also receives the revision
    // counter.
    val pickPhotos = rememberLauncherForActivityResult(ActivityResultContracts.GetMultipleContents()) {
        StorePhotosPickResult(store, api, savingPhotos, message, onChanged, galleryRevision)(it)
    }
    val pickLogo = rememberPicker(logo)
    val pickBanner = rememberPicker(banner)
    val pickBinanceQr = rememberPicker(binanceQr)
    // All form fields are seeded once; a reload after saving does not reset them while this tab
    // stays composed.
    val name = rememberState(store.optString("store_name"))
    val slug = rememberState(store.optString("slug"))
    val description = rememberState(store.optString("description"))
    val address = rememberState(store.optString("address"))
    val latitude = rememberState(store.optString("latitude"))
    val longitude = rememberState(store.optString("longitude"))
    val mobileBank = rememberState(mobile.optString("bank"))
    val mobilePhone = rememberState(mobile.optString("phone"))
    val mobileId = rememberState(mobile.optString("cedula"))
    val mobileName = rememberState(mobile.optString("name"))
    val transferBank = rememberState(transfer.optString("bank_name"))
    val account = rememberState(transfer.optString("account_number"))
    val binanceEmail = rememberState(binance.optString("email"))
    // The three enabled flags let a payment method be switched off while its details are kept.
    val mobileEnabled = rememberState(mobile.optBoolean("enabled"))
    val transferEnabled = rememberState(transfer.optBoolean("enabled"))
    val binanceEnabled = rememberState(binance.optBoolean("enabled"))
    // Every launcher and state goes to the list builder, which splits them across the photos,
    // branding, details, payment and save items.
    PartnerList {
        VendorStoreListContent(
            store, galleryRevision, pickPhotos, api, onChanged, savingPhotos, message, pickLogo, pickBanner, logo, banner,
            name, slug, description, address, latitude, longitude, mobileBank, mobilePhone, mobileId, mobileName, transferBank, account,
            binanceEmail, binance, pickBinanceQr, mobileEnabled, transferEnabled, binanceEnabled, binanceQr, saving,
        )(this)
    }
}

internal fun formListContent(
    store: JSONObject, galleryRevision: MutableIntState, pickPhotos: ManagedActivityResultLauncher<*, *>, api: ApiClient, onChanged: () -> Unit,
    savingPhotos: MutableState<*>, message: MutableState<*>, pickLogo: ManagedActivityResultLauncher<*, *>, pickBanner: ManagedActivityResultLauncher<*, *>,
    logo: MutableState<*>, banner: MutableState<*>, name: MutableState<*>, slug: MutableState<*>, description: MutableState<*>, address: MutableState<*>,
    latitude: MutableState<*>, longitude: MutableState<*>, mobileBank: MutableState<*>, mobilePhone: MutableState<*>, mobileId: MutableState<*>,
    mobileName: MutableState<*>, transferBank: MutableState<*>, account: MutableState<*>, binanceEmail: MutableState<*>, binance: JSONObject,
    pickBinanceQr: ManagedActivityResultLauncher<*, *>, mobileEnabled: MutableState<*>, transferEnabled: MutableState<*>, binanceEnabled: MutableState<*>,
    binanceQr: MutableState<*>, saving: MutableState<*>, scope: LazyListScope,
) = with(scope) {
    item { VendorStorePhotosItem(store, pickPhotos.cast(), api, galleryRevision, onChanged, savingPhotos.cast(), message.cast()) }
    item { VendorStoreItem(store, pickLogo.cast(), pickBanner.cast(), logo.cast(), banner.cast()) }
    item { with(VendorStoreCardItem(name.cast(), slug.cast(), description.cast(), address.cast(), latitude.cast(), longitude.cast())) { Content() } }
    item {
        with(
            VendorStorePaymentItem(
                mobileBank.cast(), mobilePhone.cast(), mobileId.cast(), mobileName.cast(), transferBank.cast(), account.cast(), binanceEmail.cast(),
                binance, pickBinanceQr.cast(), mobileEnabled.cast(), transferEnabled.cast(), binanceEnabled.cast(), binanceQr.cast(),
            )
        ) { Content() }
    }
    item {
        VendorStoreSaveItem(
            api, name.cast(), slug.cast(), description.cast(), address.cast(), latitude.cast(), longitude.cast(), binance,
            mobileEnabled.cast(), mobileBank.cast(), mobilePhone.cast(), mobileId.cast(), mobileName.cast(), transferEnabled.cast(),
            transferBank.cast(), account.cast(), binanceEnabled.cast(), binanceEmail.cast(), onChanged, saving.cast(), message.cast(),
            logo.cast(), banner.cast(), binanceQr.cast(),
        )(this)
    }
}

/** The gallery picker's result: uploads the picked photos (10 in all at most) and saves the new list. */
internal fun onListResult(store: JSONObject, api: ApiClient, savingPhotos: MutableState<*>, message: MutableState<*>, onChanged: () -> Unit, galleryRevision: MutableIntState, picked: List<*>) {
    // The states arrive star-typed and are cast back to the types this function writes.
    val saving = savingPhotos.cast<MutableState<Boolean>>()
    val text = message.cast<MutableState<String>>()
    // Paths already in the gallery; plain-string entries are read through jsonList's "url"
    // wrapping.
    val current = jsonList(store.optJSONArray("store_photos")).map { it.optString("url") }
    // The gallery holds at most 10 photos in all: with 7 stored and 5 picked, only the first 3
    // picks are sent.
    val uris = picked.map { it as Uri }.take(10 - current.size)
    // A cancelled pick or a full gallery returns here before any state changes or request.
    if (uris.isEmpty()) return
    saving.value = true
    text.value = "Subiendo fotos…"
    // Shared by both stages: a failed upload or a failed save ends saving and shows the message.
    val failed: (String) -> Unit = { saving.value = false; text.value = it }
    // Keys are the photos' indices, matching the index lookup below.
    uploadVendorMedia(api, uris.mapIndexed { index, uri -> Triple("$index", uri, "store_photos") }, { urls ->
        val photos = current + uris.indices.map { urls.getValue("$it") }
        saveStorePhotos(api, photos, {
            // Updates the loaded JSON in place so the gallery shows the new list at once, without
            // waiting for the reload.
            store.put("store_photos", JSONArray(photos))
            // Forces the gallery to recompose, since the JSON change above is not observed.
            galleryRevision.intValue++
            saving.value = false
            text.value = "Fotos guardadas"
            // Reloads the store so the rest of the screen matches the server.
            onChanged()
        }, failed)
    }, failed)
}

// ---- courier ----

@Composable
internal fun DeliveryArea(api: ApiClient) {
    // Both requests start at once; the orders are only shown after the profile clears the gate.
    val context = LocalContext.current
    val profile = rememberLoaded(api, "/api/delivery/profile")
    val orders = rememberLoaded(api, "/api/delivery/orders")
    // The profile is checked first: no orders screen is drawn until it has loaded.
    val data = profile.data.value ?: return Loading(profile.error.value)
    val status = data.optString("status")
    // Only "unverified" and "rejected" are gated; the profile's Loaded is the reload after
    // documents are sent.
    if (status == "unverified" || status == "rejected") return DeliveryVerificationScreen(api, data, profile)
    // Once verified, the orders must arrive before the list is drawn.
    val ordersData = orders.data.value ?: return Loading(orders.error.value)
    // Reloads both resources, since accepting or delivering an order can change the profile as
    // well as the lists.
    val onChanged = { profile(); orders() }
    val available = jsonList(ordersData.optJSONArray("available"))
    val active = jsonList(ordersData.optJSONArray("active"))
    val history = jsonList(ordersData.optJSONArray("history"))
    val tab = remember { mutableIntStateOf(0) }
    // The counts come from the current lists, so they refresh with every reload.
    val tabs = listOf("Disponibles (${available.size})", "Activos (${active.size})", "Historial (${history.size})")
    // Index 0 shows available orders, 1 active orders and 2 history.
    val shown = listOf(available, active, history)[tab.intValue]
    // Account fields are seeded once and keep unsaved edits across reloads.
    val name = rememberState(data.optString("name"))
    val phone = rememberState(data.optString("phone"))
    val vehicle = rememberState(data.optString("vehicle_type"))
    val plate = rememberState(data.optString("license_plate"))
    val message = rememberState("")
    val currentPassword = rememberState("")
    val newPassword = rememberState("")
    PartnerList {
        // Only the status "approved" counts as approved; a missing "available_earnings" reads as
        // 0.0.
        DeliverySummaryListContent(active, data, status == "approved", api, onChanged, {}, history, ordersData.optDouble("available_earnings", 0.0), context)(this)
        item {
            LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // The tabs scroll sideways as one item of the vertical list.
                items(tabs.size, contentType = DeliveryOrdersTabContentType(DeliveryOrderNoKey, tabs)) { DeliveryOrdersTabItem(tabs, available, active, history, tab)(this, it) }
            }
        }
        // Keyed by order id, which must be present and unique within the list shown.
        items(shown.size, DeliveryOrderKey({ (it as JSONObject).get("id") }, shown).cast(), DeliveryOrderContentType(DeliveryOrderNoKey, shown)) {
            DeliveryOrderRow(shown, api, onChanged, tab)(this, it)
        }
        // The account section gets the profile's Loaded, so saving reloads the profile alone.
        DeliveryAccountListContent(name, phone, vehicle, plate, api, profile, message, currentPassword, newPassword)(this)
    }
}

internal fun summaryListContent(
    active: List<*>, profile: JSONObject, approved: Boolean, api: ApiClient, onChanged: () -> Unit, onGps: () -> Unit,
    history: List<*>, availableEarnings: Double, context: Context, scope: LazyListScope,
) = with(scope) {
    // The profile card and the stats row are the first two items of the courier list.
    item { DeliveryProfileCard(profile, approved, api, onChanged, onGps)(this) }
    // Only the active and history lists feed the stats, together with the earnings figure.
    item { DeliveryStatsRow(active.cast(), history.cast(), availableEarnings)(this) }
}

internal fun accountListContent(
    name: MutableState<*>, phone: MutableState<*>, vehicle: MutableState<*>, plate: MutableState<*>, api: ApiClient, onChanged: () -> Unit,
    message: MutableState<*>, currentPassword: MutableState<*>, newPassword: MutableState<*>, scope: LazyListScope,
) = with(scope) {
    // Profile and security items share one message state, so each overwrites the other's message.
    item { DeliveryProfileItem(name.cast(), phone.cast(), vehicle.cast(), plate.cast(), api, onChanged, message.cast()) }
    item { DeliverySecurityCard(api, currentPassword.cast(), newPassword.cast(), message.cast())() }
}

@Composable
internal fun DeliveryVerificationScreen(api: ApiClient, profile: JSONObject, onChanged: () -> Unit) {
    val context = LocalContext.current
    val idCard = rememberState<Uri?>(null)
    val pendingId = rememberState<Uri?>(null)
    val license = rememberState<Uri?>(null)
    val pendingLicense = rememberState<Uri?>(null)
    val vehicle = rememberState<Uri?>(null)
    val pendingVehicle = rememberState<Uri?>(null)
    val selfie = rememberState<Uri?>(null)
    val pendingSelfie = rememberState<Uri?>(null)
    val uploading = rememberState(false)
    // Progress or error text during submission.
    val progress = rememberState("")
    val takeId = rememberCapture(idCard, pendingId)
    val takeLicense = rememberCapture(license, pendingLicense)
    val takeVehicle = rememberCapture(vehicle, pendingVehicle)
    val takeSelfie = rememberCapture(selfie, pendingSelfie)
    PartnerList {
        // The four launchers and states go to the list builder in the same order as the keys in
        // uploadDeliveryDocuments.
        DeliveryVerificationListContent(
            profile, context, takeId, idCard, pendingId, takeLicense, license, pendingLicense, takeVehicle, vehicle, pendingVehicle,
            takeSelfie, selfie, pendingSelfie, api, onChanged, uploading, progress,
        )(this)
    }
}

internal fun mediaListContent(
    profile: JSONObject, context: Context,
    takeId: ManagedActivityResultLauncher<*, *>, idCard: MutableState<*>, pendingId: MutableState<*>,
    takeLicense: ManagedActivityResultLauncher<*, *>, license: MutableState<*>, pendingLicense: MutableState<*>,
    takeVehicle: ManagedActivityResultLauncher<*, *>, vehicle: MutableState<*>, pendingVehicle: MutableState<*>,
    takeSelfie: ManagedActivityResultLauncher<*, *>, selfie: MutableState<*>, pendingSelfie: MutableState<*>,
    api: ApiClient, onChanged: () -> Unit, uploading: MutableState<*>, progress: MutableState<*>, scope: LazyListScope,
) = with(scope) {
    // The title is built from the profile it receives.
    item { DeliveryVerificationTitle(profile)() }
    item { DeliveryVerificationIdButton(context, takeId.cast(), idCard.cast(), pendingId.cast())() }
    item { DeliveryVerificationLicenseButton(context, takeLicense.cast(), license.cast(), pendingLicense.cast())() }
    item { DeliveryVerificationVehicleButton(context, takeVehicle.cast(), vehicle.cast(), pendingVehicle.cast())(this, 0) }
    item { DeliveryVerificationSelfieButton(context, takeSelfie.cast(), selfie.cast(), pendingSelfie.cast())(this, 0) }
    // ID card, licence, vehicle and selfie reach the submit item in the same order as the keys in
    // uploadDeliveryDocuments.
    item { DeliveryVerificationSubmitItem(api, onChanged, uploading.cast(), idCard.cast(), license.cast(), vehicle.cast(), selfie.cast(), progress.cast())(this, 0) }
}
