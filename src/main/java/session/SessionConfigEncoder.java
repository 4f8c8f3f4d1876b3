/*
 * Firebase ObjectEncoder singleton that writes a BannerViewHolder as three fields: performance,
 * crashlytics and samplingRate. The descriptors are created once and shared by all calls, and the
 * second argument must be an ObjectEncoderContext.
 */
package session;

import java.io.IOException;

import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

public final class SessionConfigEncoder implements ObjectEncoder {
	public static final SessionConfigEncoder INSTANCE = new SessionConfigEncoder();
	public static final FieldDescriptor performanceKey = FieldDescriptor.of("performance");
	public static final FieldDescriptor crashlyticsKey = FieldDescriptor.of("crashlytics");
	/**
	 * The samplingRate field is written under the key sessionSamplingRate, so the Java field name
	 * and the JSON key differ.
	 */
	public static final FieldDescriptor samplingRateKey = FieldDescriptor.of("sessionSamplingRate");

	@Override
	public final void encode(Object sessionConfig, Object dataEncoder) throws IOException {
		BannerViewHolder value = (BannerViewHolder)sessionConfig;
		((ObjectEncoderContext)dataEncoder).add(performanceKey, value.performance);
		((ObjectEncoderContext)dataEncoder).add(crashlyticsKey, value.crashlytics);
		((ObjectEncoderContext)dataEncoder).add(samplingRateKey, value.samplingRate);
	}
}
