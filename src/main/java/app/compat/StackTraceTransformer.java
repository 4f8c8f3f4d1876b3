package app.compat;

/**
 * Transforms an array of stack trace elements into another one.
 */
public interface StackTraceTransformer {

    /**
     * Takes the raw frames and returns the frames to use in their place.
     */
    StackTraceElement[] transform(StackTraceElement[] rawFrames);
}
