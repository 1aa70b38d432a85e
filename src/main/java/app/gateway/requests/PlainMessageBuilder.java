/*
 * Declares no fields or setters; its constructor hands the supplied default instance straight to
 * the library builder.
 */
package app.gateway.requests;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

public final class PlainMessageBuilder extends GeneratedMessageLite.Builder implements MessageLiteOrBuilder {
    public PlainMessageBuilder(GeneratedMessageLite defaultInstance) {
        super(defaultInstance);
    }
}
