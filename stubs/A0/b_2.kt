// Stand-in for a library-internal class (obfuscated A0.b_2, library not identifiable from its one caller), which the registry does not serve.
package A0

/** MediaHelper only constructs it and drops the result; it holds nothing. */
class b_2
