/*
 * Fills an AdDataRefreshRequest message one field at a time. Each of the six setters first calls
 * copyOnWrite so the builder holds a writable copy, then passes its argument to the message's own
 * setter. The setters return void, so calls cannot be chained. The finished message comes from the
 * inherited build methods.
 */
package app.gateway.requests;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

import gateway.v1.AdDataRefreshRequestOuterClass$AdDataRefreshRequest;
import gateway.v1.CampaignStateOuterClass$CampaignState;
import gateway.v1.DynamicDeviceInfoOuterClass$DynamicDeviceInfo;
import gateway.v1.SessionCountersOuterClass$SessionCounters;
import gateway.v1.StaticDeviceInfoOuterClass$StaticDeviceInfo;

public final class AdDataRefreshRequestBuilder extends GeneratedMessageLite.Builder implements MessageLiteOrBuilder {
    public final void setAdDataRefreshToken(ByteString token) {
        // This call must come before the write. If build has already returned the current message,
        // copyOnWrite copies it first, so the built message stays unchanged.
        copyOnWrite();
        ((AdDataRefreshRequestOuterClass$AdDataRefreshRequest) this.instance).setAdDataRefreshToken(token);
    }

    public final void setCampaignState(CampaignStateOuterClass$CampaignState state) {
        copyOnWrite();
        ((AdDataRefreshRequestOuterClass$AdDataRefreshRequest) this.instance).setCampaignState(state);
    }

    public final void setDynamicDeviceInfo(DynamicDeviceInfoOuterClass$DynamicDeviceInfo info) {
        copyOnWrite();
        ((AdDataRefreshRequestOuterClass$AdDataRefreshRequest) this.instance).setDynamicDeviceInfo(info);
    }

    public final void setImpressionOpportunityId(ByteString id) {
        copyOnWrite();
        ((AdDataRefreshRequestOuterClass$AdDataRefreshRequest) this.instance).setImpressionOpportunityId(id);
    }

    public final void setSessionCounters(SessionCountersOuterClass$SessionCounters counters) {
        copyOnWrite();
        ((AdDataRefreshRequestOuterClass$AdDataRefreshRequest) this.instance).setSessionCounters(counters);
    }

    public final void setStaticDeviceInfo(StaticDeviceInfoOuterClass$StaticDeviceInfo info) {
        copyOnWrite();
        ((AdDataRefreshRequestOuterClass$AdDataRefreshRequest) this.instance).setStaticDeviceInfo(info);
    }

    /**
     * Takes the message's default instance, which the inherited builder uses as the template for
     * new writable messages.
     */
    public AdDataRefreshRequestBuilder(GeneratedMessageLite defaultInstance) {
        super(defaultInstance);
    }
}
