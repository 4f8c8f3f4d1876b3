/*
 * Exposes shop screen data as lazily created LiveData. Because fetchCarousel reads carouselData()
 * during construction, the Firestore carousel query in loadCarousel starts as soon as the
 * ViewModel is created, and its listeners write the banners into that same lazily stored instance.
 * The shop list and live items come from ShopLoader, called with 1 and 0 respectively, the first
 * time shopData() or liveItems() is called; each call after that returns the same instance.
 */
package com.sytenia.model

import androidx.lifecycle.H_2
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.sytenia.MyApp
import com.sytenia.entity.TopBannerEntity
import app.widget4.StorageInitializer

class ShopViewModel : ViewModel() {

    /**
     * Supplies the Firestore instance that loadCarousel queries.
     */
    private var firebaseRepository: StorageInitializer = StorageInitializer()

    // 画面データ
    // ショップトップを取得
    private val _fetchCarousel: MutableLiveData<List<Any>> by lazy {
        loadCarousel(this)
    }
    val fetchCarousel: LiveData<List<Any>> = carouselData()

    fun carouselData(): MutableLiveData<List<Any>> {
        return _fetchCarousel
    }

    private val _fetchTopData: MutableLiveData<List<Any>> by lazy {
        // Nothing in this class posts to this.
        MutableLiveData<List<Any>>()
    }
    fun topData(): MutableLiveData<List<Any>> {
        return _fetchTopData
    }

    /**
     * The shop list (creators, items, sets). The first call starts its request through
     * ShopLoader; every call returns the same instance, which the request's answer fills.
     */
    private val _shopData: H_2<Any> by lazy { ShopLoader(this, 1).invoke() as H_2<Any> }
    fun shopData(): H_2<Any> {
        return _shopData
    }

    /**
     * Created the first time liveItems() is called; the result is cast to H_2<Any> without a
     * check.
     */
    private val _liveItems: H_2<Any> by lazy { ShopLoader(this, 0).invoke() as H_2<Any> }
    fun liveItems(): H_2<Any> {
        return _liveItems
    }

    // Firebase通信
    companion object {
        /** The shop list of [shopViewModel]. */
        @JvmStatic
        fun getShops(shopViewModel: ShopViewModel): H_2<Any> = shopViewModel.shopData()

        /**
         * ショップトップを取得
         */
        fun loadCarousel(
            shopViewModel: ShopViewModel,
        ): MutableLiveData<List<Any>> {
            val rtnLiveData = MutableLiveData<List<Any>>()

            // Reads banner/top-carousel/platform-main-shop, keeps documents whose lang is "ja"
            // when MyApp.isJapanese is true and "en" otherwise, and orders them by priority
            // ascending.
            shopViewModel.firebaseRepository.firestore
                .collection("banner")
                .document("top-carousel")
                .collection("platform-main-shop")
                .whereEqualTo("lang", if (MyApp.isJapanese) { "ja" } else { "en" })
                .orderBy("priority")
                .get()
                .addOnSuccessListener { querySnapshot ->
                    shopViewModel.carouselData().value = querySnapshot.documents.map { TopBannerEntity(it.data, it.id) }
                }
                .addOnFailureListener {
                    // A failed query posts an empty list, so observers still get a value.
                    shopViewModel.carouselData().value = ArrayList()
                }
            // The listeners set their value through carouselData(), not by writing to rtnLiveData
            // directly.
            return rtnLiveData

        }
    
    }

}
