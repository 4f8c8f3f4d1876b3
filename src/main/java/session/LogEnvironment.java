/*
 * Logging environments numbered 0 to 3, exposed through NumberedEnum so the encoder can write each
 * constant as its number.
 */
package session;

import com.google.firebase.encoders.json.NumberedEnum;

public enum LogEnvironment implements NumberedEnum {
   LOG_ENVIRONMENT_UNKNOWN(0),
   LOG_ENVIRONMENT_AUTOPUSH(1),
   LOG_ENVIRONMENT_STAGING(2),
   LOG_ENVIRONMENT_PROD(3);

   public final int value;

   private LogEnvironment(int value) {
      this.value = value;
   }

   @Override
   public final int getNumber() {
      return this.value;
   }
}
