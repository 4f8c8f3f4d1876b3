/*
 * Holds an icon item's name, image, profile and description, set by the four-argument constructor
 * or left empty by the empty one; neither constructor sets docId.
 */
package com.sytenia.entity

class IconItemEntity {
    private var docId: String = ""
    private var name: String = ""
    private var image: String = ""
    private var profile: String = ""
    private var desc: String = ""

    constructor(){}

    constructor(
        name: String,
        image: String,
        profile: String,
        desc: String
    ) {
        this.name = name
        this.image = image
        this.profile = profile
        this.desc = desc
    }
}
