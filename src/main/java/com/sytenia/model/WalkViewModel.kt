package com.sytenia.model

import androidx.lifecycle.H_2
import androidx.lifecycle.ViewModel

class WalkViewModel : ViewModel() {
    /**
     * Built on the first read of fetchTemplate, then reused for this ViewModel.
     */
    private val fetchTemplateDelegate: Lazy<H_2<Any>> =
        lazy(com.moloco.sdk.internal.d_2(this, 20))

    val fetchTemplate: H_2<Any> get() = fetchTemplateDelegate.value
}
