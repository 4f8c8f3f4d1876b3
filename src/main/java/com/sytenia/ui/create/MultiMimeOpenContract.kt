package com.sytenia.ui.create

import android.content.Context
import android.content.Intent
import androidx.fragment.app.W_2

class MultiMimeOpenContract(mode: Int) : W_2(mode) {
    override fun a(context: Context, input: Any?): Intent = d(context, input as String)

    override fun d(context: Context, input: String): Intent {
        val types = input.split(";").toTypedArray()
        val intent: Intent = super.d(context, "*/*")
        // A semicolon-separated input such as "image/png;image/jpeg" becomes two entries in
        // EXTRA_MIME_TYPES.
        intent.putExtra(Intent.EXTRA_MIME_TYPES, types)
        return intent
    }

}
