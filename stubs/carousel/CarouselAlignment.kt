// Stand-in for WhyNotImageCarousel's carousel gravity (renamed package), which the registry does not serve.
package carousel

/** Where the carousel puts its current item. */
enum class CarouselAlignment {
    START,
    CENTER,
}
