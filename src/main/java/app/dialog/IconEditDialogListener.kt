package app.dialog

/** Marks the host of IconEditDialogFragment (DownloadActivity). */
interface IconEditDialogListener
