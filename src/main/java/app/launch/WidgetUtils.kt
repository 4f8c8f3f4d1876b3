package app.launch

import androidx.lifecycle.MutableLiveData

/** The login page's observable section number, the source that MappedSourceViewModel maps. */
internal class WidgetUtils : MutableLiveData<Int>()
