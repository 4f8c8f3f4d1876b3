package com.sytenia.model

import androidx.lifecycle.H_2
import androidx.lifecycle.ViewModel

class WalkViewModel : ViewModel() {
    /**
     * Built on the first read of fetchTemplate, then reused for this ViewModel.
     */
    private val fetchTemplateDelegate: Lazy<H_2<Any>> =
        lazy { H_2<Any>() }

    val fetchTemplate: H_2<Any> get() = fetchTemplateDelegate.value

    /** The loaded recommend selects are published to the same holder fetchTemplate observers read. */
    fun recommendSelects(): H_2<Any> = fetchTemplate
}
