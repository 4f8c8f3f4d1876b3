/*
 * Firebase ObjectEncoder singleton that writes a PreviewBitmaps object into the given
 * ObjectEncoderContext. It writes processName, pid, importance and defaultProcess, in that order,
 * each under the key of the same name. The four field descriptors are built once when the class
 * loads and are shared by every encode call.
 */
package session;

import java.io.IOException;

import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

public final class ProcessDetailsEncoder implements ObjectEncoder {
	public static final ProcessDetailsEncoder INSTANCE = new ProcessDetailsEncoder();
	public static final FieldDescriptor processNameKey = FieldDescriptor.of("processName");
	public static final FieldDescriptor pidKey = FieldDescriptor.of("pid");
	public static final FieldDescriptor importanceKey = FieldDescriptor.of("importance");
	public static final FieldDescriptor defaultProcessKey = FieldDescriptor.of("defaultProcess");

	@Override
	public final void encode(Object processDetails, Object dataEncoder) throws IOException {
		// Passing any other type throws ClassCastException, and the second argument must be an
		// ObjectEncoderContext.
		PreviewBitmaps value = (PreviewBitmaps)processDetails;
		((ObjectEncoderContext)dataEncoder).add(processNameKey, value.processName);
		((ObjectEncoderContext)dataEncoder).add(pidKey, value.pid);
		((ObjectEncoderContext)dataEncoder).add(importanceKey, value.importance);
		((ObjectEncoderContext)dataEncoder).add(defaultProcessKey, value.defaultProcess);
	}
}
