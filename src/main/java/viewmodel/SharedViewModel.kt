package viewmodel

import androidx.lifecycle.ViewModel

/** The view model DetailActivity keeps for its screen; it holds no state of its own yet. */
class SharedViewModel : ViewModel()
