package com.sytenia.ui.create

import android.app.Dialog
import android.content.Context

/** The dialog that lists the installed apps to pick one from; closed once an app was picked. */
class AppPickerDialog(context: Context) : Dialog(context)
