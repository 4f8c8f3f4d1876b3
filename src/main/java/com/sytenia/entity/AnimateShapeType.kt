/*
 * Shape choices whose raw values are dot-separated names rather than the case names, so disk is
 * stored as "smallcircle.filled.circle.fill", and lookups by rawValue must use these strings.
 */
package com.sytenia.entity

enum class AnimateShapeType(val rawValue: String) {
    none("none"),
    disk("smallcircle.filled.circle.fill"),
    seal("seal.fill"),
    circle("circle.fill"),
    heart("heart.fill"),
    app("app.fill"),
    hexagon("hexagon.fill"),
    star("star.fill"),
    syringe("syringe.fill"),
    sun("sun.max.fill"),
    moon("moon.fill"),
    triangle("triangle.fill"),
    rhombus("rhombus.fill"),
    pill("pill.fill"),
    cross("cross.fill"),
    crossCircle("cross.circle.fill"),
    shield("shield.fill"),
    baseball("baseball.fill"),
    /**
     * Unlike its neighbours, soccerball's value ends in "inverse" rather than "fill".
     */
    soccerball("soccerball.inverse"),
    basketball("basketball.fill"),
    tennisball("tennisball.fill"),
    volleyball("volleyball.fill");

    companion object
}
