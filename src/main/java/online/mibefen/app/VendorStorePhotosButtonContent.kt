/*
 * Label for the multi-photo upload button: a gallery icon with text that switches to an uploading
 * message while savingPhotos is true.
 */
package online.mibefen.app

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Collections
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable fun RowScope.VendorStorePhotosButtonContent(savingPhotos: Boolean) { Icon(Icons.Default.Collections, null); Text(if (savingPhotos) " Subiendo fotos…" else " Subir varias fotos") }
