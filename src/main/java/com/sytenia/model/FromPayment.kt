/*
 * Holds a uid and itemId pair, fixed at construction because both setters are private.
 */
package com.sytenia.model

class FromPayment {
    var uid: String
        private set

    var itemId: String
        private set

    constructor(uid: String, itemId: String) {
        this.uid = uid
        this.itemId = itemId
    }
}
