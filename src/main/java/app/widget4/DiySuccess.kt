/*
 * A state that carries a source URL and a video URL, with value equality over both fields.
 */
package app.widget4

class DiySuccess(val sourceURL: String, val videoURL: String) : BaseState() {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DiySuccess) return false

        if (sourceURL != other.sourceURL) return false
        if (videoURL != other.videoURL) return false

        return true
    }

    override fun hashCode(): Int {
        var result = sourceURL.hashCode()
        // Combines the two hashes with the usual 31 multiplier, so pairs that are equal under
        // equals also hash equal.
        result = 31 * result + videoURL.hashCode()
        return result
    }

    override fun toString(): String {
        return "success_diy(sourceURL=$sourceURL, videoURL=$videoURL)"
    }
}
