/*
 * Firebase ObjectEncoder singleton that writes a LayoutMetrics object as a session event with
 * eventType, sessionData and applicationInfo fields.
 */
package session;

import java.io.IOException;

import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

public final class SessionEventEncoder implements ObjectEncoder {
	public static final SessionEventEncoder INSTANCE = new SessionEventEncoder();
	public static final FieldDescriptor eventTypeKey = FieldDescriptor.of("eventType");
	public static final FieldDescriptor sessionDataKey = FieldDescriptor.of("sessionData");
	public static final FieldDescriptor applicationInfoKey = FieldDescriptor.of("applicationInfo");

	@Override
	public final void encode(Object sessionEvent, Object dataEncoder) throws IOException {
		LayoutMetrics value = (LayoutMetrics)sessionEvent;
		((ObjectEncoderContext)dataEncoder).add(eventTypeKey, EventType.SESSION_START);
		((ObjectEncoderContext)dataEncoder).add(sessionDataKey, value.sessionData);
		((ObjectEncoderContext)dataEncoder).add(applicationInfoKey, value.applicationInfo);
	}
}
