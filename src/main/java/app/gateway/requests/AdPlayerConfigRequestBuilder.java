package app.gateway.requests;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.H_2;
import com.google.protobuf.s2_2;

import gateway.v1.AdPlayerConfigRequestOuterClass$AdPlayerConfigRequest;

/**
 * Builder for an AdPlayerConfigRequest. Each setter copies on write before writing, so messages
 * already built keep their values.
 */
public final class AdPlayerConfigRequestBuilder extends GeneratedMessageLite.Builder implements s2_2 {
    public final void setConfigurationToken(H_2 token) {
        copyOnWrite();
        ((AdPlayerConfigRequestOuterClass$AdPlayerConfigRequest) this.instance).setConfigurationToken(token);
    }

    public final void setImpressionOpportunityId(H_2 id) {
        copyOnWrite();
        ((AdPlayerConfigRequestOuterClass$AdPlayerConfigRequest) this.instance).setImpressionOpportunityId(id);
    }

    public final void setPlacementId(String placementId) {
        copyOnWrite();
        ((AdPlayerConfigRequestOuterClass$AdPlayerConfigRequest) this.instance).setPlacementId(placementId);
    }

    /**
     * Must receive the AdPlayerConfigRequest default instance, or the setter casts fail.
     */
    public AdPlayerConfigRequestBuilder(GeneratedMessageLite defaultInstance) {
        super(defaultInstance);
    }
}
