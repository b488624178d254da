/*
 * Shows the refund method label and every field of the refund's customer_details object as lines
 * in a column under a fixed heading.
 */
package online.mibefen.app

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import org.json.JSONObject

/**
 * A missing customer_details object yields no detail lines. Each key has its underscores turned
 * into spaces and its first letter capitalised, so bank_name prints as "Bank name: " followed by
 * optString of its value, in the object's key order.
 */
@Composable fun VendorRefundDetails(methodLabel: String, refund: JSONObject) { Column(Modifier.padding(12.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) { Text("Datos enviados por el cliente", color = Green, fontWeight = FontWeight.Black); Text("Método: $methodLabel", Modifier.padding(top = 5.dp), color = Ink, fontWeight = FontWeight.Bold); val cd = refund.optJSONObject("customer_details") ?: JSONObject(); cd.keys().forEach { k -> Text("${k.replace('_', ' ').replaceFirstChar { it.uppercase() }}: ${cd.optString(k)}", Modifier.padding(top = 3.dp), color = Ink, fontSize = 12.sp) } } }
