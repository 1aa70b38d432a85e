package app.gateway.requests;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.s2_2;

/**
 * Adds no setters; only the base builder's generic operations apply.
 */
public final class BlankMessageBuilder extends GeneratedMessageLite.Builder implements s2_2 {
    public BlankMessageBuilder(GeneratedMessageLite defaultInstance) {
        super(defaultInstance);
    }
}
