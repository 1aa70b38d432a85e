/*
 * Sets the static and dynamic device info sub-messages on an InitializationCompletedEventRequest.
 * Each setter runs copyOnWrite and then passes the whole sub-message to the request's own setter.
 */
package app.gateway.requests;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

import gateway.v1.DynamicDeviceInfoOuterClass$DynamicDeviceInfo;
import gateway.v1.InitializationCompletedEventRequestOuterClass$InitializationCompletedEventRequest;
import gateway.v1.StaticDeviceInfoOuterClass$StaticDeviceInfo;

public final class InitializationCompletedEventRequestBuilder extends GeneratedMessageLite.Builder implements MessageLiteOrBuilder {
    public final void setDynamicDeviceInfo(DynamicDeviceInfoOuterClass$DynamicDeviceInfo info) {
        // Copying before the write means a request already returned by build keeps its old device
        // info.
        copyOnWrite();
        ((InitializationCompletedEventRequestOuterClass$InitializationCompletedEventRequest) this.instance).setDynamicDeviceInfo(info);
    }

    public final void setStaticDeviceInfo(StaticDeviceInfoOuterClass$StaticDeviceInfo info) {
        copyOnWrite();
        ((InitializationCompletedEventRequestOuterClass$InitializationCompletedEventRequest) this.instance).setStaticDeviceInfo(info);
    }

    /**
     * Expects this request type's default instance as the template.
     */
    public InitializationCompletedEventRequestBuilder(GeneratedMessageLite defaultInstance) {
        super(defaultInstance);
    }
}
