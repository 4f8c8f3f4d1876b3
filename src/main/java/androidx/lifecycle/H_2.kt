package androidx.lifecycle

import android.os.Looper

/** The app's observable value holder (a MutableLiveData); [k] publishes a new value. */
open class H_2<T> : MutableLiveData<T>() {
    /** Sets [value] at once on the main thread, otherwise posts it to the main thread. */
    fun k(value: T) {
        if (Looper.myLooper() == Looper.getMainLooper()) setValue(value) else postValue(value)
    }
}
