/*
 * Fills an InitializationRequest through eleven setters that take Strings, ByteStrings, a boolean
 * and two nested messages. Every setter calls copyOnWrite and then passes the value to the
 * request's own setter. Nested values such as the device info are built separately and passed in
 * whole.
 */
package app.gateway.requests;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

import gateway.v1.ClientInfoOuterClass$ClientInfo;
import gateway.v1.InitializationRequestOuterClass$InitializationDeviceInfo;
import gateway.v1.InitializationRequestOuterClass$InitializationRequest;

public final class InitializationRequestBuilder extends GeneratedMessageLite.Builder implements MessageLiteOrBuilder {
    public final void setAnalyticsUserId(String analyticsUserId) {
        // Without this copy, setting a field after build would also change the request that build
        // returned.
        copyOnWrite();
        ((InitializationRequestOuterClass$InitializationRequest) this.instance).setAnalyticsUserId(analyticsUserId);
    }

    /**
     * setAuid takes raw bytes while setAuidString takes text; each passes its value to its own
     * setter on the message.
     */
    public final void setAuid(ByteString auid) {
        copyOnWrite();
        ((InitializationRequestOuterClass$InitializationRequest) this.instance).setAuid(auid);
    }

    public final void setAuidString(String auidString) {
        copyOnWrite();
        ((InitializationRequestOuterClass$InitializationRequest) this.instance).setAuidString(auidString);
    }

    public final void setCache(ByteString cache) {
        copyOnWrite();
        ((InitializationRequestOuterClass$InitializationRequest) this.instance).setCache(cache);
    }

    public final void setClientInfo(ClientInfoOuterClass$ClientInfo clientInfo) {
        copyOnWrite();
        ((InitializationRequestOuterClass$InitializationRequest) this.instance).setClientInfo(clientInfo);
    }

    /**
     * Takes an InitializationDeviceInfo, the message type that InitializationDeviceInfoBuilder
     * fills, so that builder's output is set here as one value.
     */
    public final void setDeviceInfo(InitializationRequestOuterClass$InitializationDeviceInfo deviceInfo) {
        copyOnWrite();
        ((InitializationRequestOuterClass$InitializationRequest) this.instance).setDeviceInfo(deviceInfo);
    }

    public final void setIdfi(String idfi) {
        copyOnWrite();
        ((InitializationRequestOuterClass$InitializationRequest) this.instance).setIdfi(idfi);
    }

    /**
     * The argument is a primitive, so unlike the object setters this one cannot receive null.
     */
    public final void setIsFirstInit(boolean isFirstInit) {
        copyOnWrite();
        ((InitializationRequestOuterClass$InitializationRequest) this.instance).setIsFirstInit(isFirstInit);
    }

    public final void setLegacyFlowUserConsent(String consent) {
        copyOnWrite();
        ((InitializationRequestOuterClass$InitializationRequest) this.instance).setLegacyFlowUserConsent(consent);
    }

    public final void setPrivacy(ByteString privacy) {
        copyOnWrite();
        ((InitializationRequestOuterClass$InitializationRequest) this.instance).setPrivacy(privacy);
    }

    public final void setSessionId(ByteString sessionId) {
        copyOnWrite();
        ((InitializationRequestOuterClass$InitializationRequest) this.instance).setSessionId(sessionId);
    }

    /**
     * Expects the InitializationRequest default instance as its starting template;
     * InitializationRequestHolder keeps one such builder.
     */
    public InitializationRequestBuilder(GeneratedMessageLite defaultInstance) {
        super(defaultInstance);
    }
}
