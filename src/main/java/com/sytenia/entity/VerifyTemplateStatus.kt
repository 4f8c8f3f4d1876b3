/*
 * Lists the seven template verification outcomes, from prepare to ok.
 */
package com.sytenia.entity

enum class VerifyTemplateStatus {
    prepare,
    limited,
    needCodeInput,
    needUpdate, // 最新版に更新する
    needPayment, // 有料版の契約をする
    expired,
    ok
}
