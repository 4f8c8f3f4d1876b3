/*
 * Holds a text with its segment start and end, a confidence value and X and Y coordinates for
 * vertices A to D, all defaulting to empty or zero.
 */
package com.sytenia.entity

import la.b_2

/**
 * Each property has a b_2 annotation with a lower-camel-case key, so vertexAX pairs with the
 * property VertexAX.
 */
data class ItemEntity(
    @b_2("text")
    private val text: String = "",

    @b_2("segmentStart")
    private val segmentStart: Float = 0f,

    @b_2("segmentEnd")
    private val segmentEnd: Float = 0f,

    @b_2("confidence")
    private val confidence: Float = 0f,

    @b_2("vertexAX")
    private val VertexAX: Float = 0f,

    @b_2("vertexBX")
    private var VertexBX: Float = 0f,

    @b_2("vertexCX")
    private var VertexCX: Float = 0f,

    @b_2("vertexDX")
    private var VertexDX: Float = 0f,

    @b_2("vertexAY")
    private val VertexAY: Float = 0f,

    @b_2("vertexBY")
    private var VertexBY: Float = 0f,

    @b_2("vertexCY")
    private var VertexCY: Float = 0f,

    @b_2("vertexDY")
    private var VertexDY: Float = 0f,
)
