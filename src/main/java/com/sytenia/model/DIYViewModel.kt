/*
 * Exposes two LiveData values, each built lazily by a DiyListLoader on first access and reused
 * after that. Index 0 feeds the top data and index 1 feeds the list data.
 */
package com.sytenia.model

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

class DIYViewModel : ViewModel() {

    private val _fetchTopData: LiveData<*> by lazy(DiyListLoader(this, 0))

    private val _fetchListData: LiveData<*> by lazy(DiyListLoader(this, 1))

    fun getFetchTopData(): LiveData<*> {
        return _fetchTopData
    }

    fun getFetchListData(): LiveData<*> {
        return _fetchListData
    }
}
