/*
 * Immutable key and value string pair; INSTANCE is a shared PostCardBindingBase created when the
 * class loads.
 */
package session;

public final class SessionIds {
   public static final PostCardBindingBase INSTANCE = new PostCardBindingBase();
   public final String key;
   public final String value;

   public SessionIds(String key, String value) {
      this.key = key;
      this.value = value;
   }
}
