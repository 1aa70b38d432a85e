/*
 * Sets the three fields of an AdPlayerConfigRequest: two as raw bytes and the placement as a
 * String. Each setter calls copyOnWrite before passing the value on, so messages that were built
 * earlier are left untouched.
 */
package app.gateway.requests;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

import gateway.v1.AdPlayerConfigRequestOuterClass$AdPlayerConfigRequest;

public final class AdPlayerConfigRequestBuilder extends GeneratedMessageLite.Builder implements MessageLiteOrBuilder {
    public final void setConfigurationToken(ByteString token) {
        // Every setter here keeps the same order: secure a writable copy first, then write the
        // field.
        copyOnWrite();
        ((AdPlayerConfigRequestOuterClass$AdPlayerConfigRequest) this.instance).setConfigurationToken(token);
    }

    public final void setImpressionOpportunityId(ByteString id) {
        copyOnWrite();
        ((AdPlayerConfigRequestOuterClass$AdPlayerConfigRequest) this.instance).setImpressionOpportunityId(id);
    }

    public final void setPlacementId(String placementId) {
        copyOnWrite();
        ((AdPlayerConfigRequestOuterClass$AdPlayerConfigRequest) this.instance).setPlacementId(placementId);
    }

    /**
     * Expects the AdPlayerConfigRequest default instance as its starting template.
     */
    public AdPlayerConfigRequestBuilder(GeneratedMessageLite defaultInstance) {
        super(defaultInstance);
    }
}
