package app.dialog

/** Marks the host of IconDownloadDialogFragment (DownloadActivity), whose buttons act on it. */
interface IconDialogCallback
