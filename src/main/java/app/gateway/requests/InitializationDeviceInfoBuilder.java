/*
 * Fills four String fields of an InitializationDeviceInfo: bundle id, device make, model and OS
 * version. Each setter calls copyOnWrite before passing the value on. The result is the
 * sub-message that InitializationRequestBuilder.setDeviceInfo accepts.
 */
package app.gateway.requests;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

import gateway.v1.InitializationRequestOuterClass$InitializationDeviceInfo;

public final class InitializationDeviceInfoBuilder extends GeneratedMessageLite.Builder implements MessageLiteOrBuilder {
    public final void setBundleId(String bundleId) {
        // Copying first means a device info message that was already built is never changed by
        // later setters.
        copyOnWrite();
        ((InitializationRequestOuterClass$InitializationDeviceInfo) this.instance).setBundleId(bundleId);
    }

    public final void setDeviceMake(String deviceMake) {
        copyOnWrite();
        ((InitializationRequestOuterClass$InitializationDeviceInfo) this.instance).setDeviceMake(deviceMake);
    }

    public final void setDeviceModel(String deviceModel) {
        copyOnWrite();
        ((InitializationRequestOuterClass$InitializationDeviceInfo) this.instance).setDeviceModel(deviceModel);
    }

    public final void setOsVersion(String osVersion) {
        copyOnWrite();
        ((InitializationRequestOuterClass$InitializationDeviceInfo) this.instance).setOsVersion(osVersion);
    }

    /**
     * Expects the InitializationDeviceInfo default instance.
     */
    public InitializationDeviceInfoBuilder(GeneratedMessageLite defaultInstance) {
        super(defaultInstance);
    }
}
