/*
 * A ViewModel with no behaviour, holding one lateinit reference to its own type.
 */
package com.sytenia.model

import androidx.lifecycle.ViewModel

class MainViewModel: ViewModel() {
    private lateinit var viewModel: MainViewModel
}
