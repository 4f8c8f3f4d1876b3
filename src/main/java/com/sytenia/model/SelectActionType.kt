/*
 * Lists the four choices a dialog can return: close, premium, watchAd and ok.
 */
package com.sytenia.model

/**
 * ダイアログの種類
 */
enum class SelectActionType {
    close, premium, watchAd, ok
}
