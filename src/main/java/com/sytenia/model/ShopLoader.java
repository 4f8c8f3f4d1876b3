/*
 * No-argument loader keyed by kind. Kind 0 returns whatever ShopViewModel.getShops produces for
 * the view model. Any other kind starts a shop-list request and hands back a newly created H_2
 * right away, without waiting for the request to finish.
 */
package com.sytenia.model;

import androidx.lifecycle.H_2;

import app.network.ApiRequest;

import app.bridge.LambdaDispatcher;

import com.sytenia.MyApp;

import java.util.HashMap;

public final class ShopLoader implements Ld.a_2 {
    public final int kind;
    public final ShopViewModel viewModel;

    public ShopLoader(ShopViewModel viewModel, int kind) {
        this.kind = kind;
        this.viewModel = viewModel;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return ShopViewModel.getShops(this.viewModel);
            default:
                H_2 data = new H_2();
                HashMap params = new HashMap<>();
                // The endpoint depends on the app language: the Japanese list when isJapanese is
                // true, the English list otherwise.
                String url = MyApp.Companion.isJapanese() ? "https://s.shopfront.example/api/list/shops_ja.json" : "https://s.shopfront.example/api/list/shops_en.json";
                // The response is handed to a LambdaDispatcher built on the view model, not to the
                // object returned below.
                new ApiRequest(null, params, url, 1).execute(new LambdaDispatcher(this.viewModel, 14));
                return data;
        }
    }
}
