/*
 * Produces a CacheKey from a suspending call, with decoder.c() run before it and decoder.e() run
 * afterwards even when the call throws.
 */
package imagecache

class CachedImageLoader(
    val fetcher: CacheStore,
    val scheduler: g4.l,
    val decoder: fe.e_2
) {

    suspend fun load(): CacheKey {
        decoder.c()
        try {
            return Wd.N(Bd.i_2.a, Wd.h0_2(Qb.h_2(this, 6), null)) as CacheKey
        } finally {
            decoder.e()
        }
    }

}
