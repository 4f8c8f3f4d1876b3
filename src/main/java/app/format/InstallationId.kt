/*
 * Holds an installation id and auth token as a value type; equals, hashCode and toString all
 * depend on both nullable fields.
 */
package app.format

import app.strings.FilterOperatorUtils

class InstallationId(
    @JvmField val fid: String?,
    @JvmField val authToken: String?
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is InstallationId) return false
        if (this.fid != other.fid) return false
        if (this.authToken != other.authToken) return false
        return true
    }

    override fun hashCode(): Int {
        // Nulls hash as 0, so an instance with both fields null hashes to 0*31+0 = 0.
        val result = fid?.hashCode() ?: 0
        val result2 = result * 31
        return result2 + (authToken?.hashCode() ?: 0)
    }

    override fun toString(): String {
        return FilterOperatorUtils.appendWithSuffix(
            StringBuilder("FirebaseInstallationId(fid=").append(fid).append(", authToken="),
            authToken,
            ')'
        )
    }
}
