package drawing

/**
 * The settings of the next stroke on the group image editor's drawing layer: opacity in percent
 * (0-100), blur radius in pixels, and d, the shape index (0 free brush, 1 line, 2 oval,
 * 3 rectangle).
 */
class ShapeBuilder {
    var opacity: Int = 100
    var blurRadius: Int = 0
    var d: Int = 0
}
