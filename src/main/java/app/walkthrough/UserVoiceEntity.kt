/*
 * Plain value type that pairs a title and subtitle with an image string.
 */
package app.walkthrough

data class UserVoiceEntity(
  val title: String,
  val subTitle: String,
  val image: String
)
