/*
 * Session event types, each with the numeric code that getNumber exposes to the JSON encoder.
 */
package session;

import com.google.firebase.encoders.json.NumberedEnum;

public enum EventType implements NumberedEnum {
   EVENT_TYPE_UNKNOWN(0),
   SESSION_START(1);

   public final int value;

   private EventType(int value) {
      this.value = value;
   }

   @Override
   public final int getNumber() {
      return this.value;
   }
}
