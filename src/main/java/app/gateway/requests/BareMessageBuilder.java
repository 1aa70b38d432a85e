/*
 * Adds nothing to the inherited protobuf-lite builder; the constructor only passes on the
 * message's default instance.
 */
package app.gateway.requests;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

public final class BareMessageBuilder extends GeneratedMessageLite.Builder implements MessageLiteOrBuilder {
    public BareMessageBuilder(GeneratedMessageLite defaultInstance) {
        super(defaultInstance);
    }
}
