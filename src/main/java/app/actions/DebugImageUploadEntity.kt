/*
 * Mutable pair linking a document id to an image Uri.
 */
package app.actions

import android.net.Uri

data class DebugImageUploadEntity(
	var docId: String,
	var url: Uri
)
