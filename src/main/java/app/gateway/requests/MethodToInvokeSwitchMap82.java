/*
 * Assigns case numbers 1 to 7 to seven MethodToInvoke constants in a table indexed by ordinal,
 * built once when the class loads.
 */
package app.gateway.requests;

import com.google.protobuf.GeneratedMessageLite;

// Maps MethodToInvoke constants to the case indices of a switch over them.
public abstract class MethodToInvokeSwitchMap82 {
    /**
     * A switch looks up a constant's ordinal here to find its case. GET_MEMOIZED_IS_INITIALIZED
     * yields 6, and anything unlisted yields 0.
     */
    public static final int[] $SwitchMap$com$google$protobuf$GeneratedMessageLite$MethodToInvoke;

    static {
        int[] iArr = new int[GeneratedMessageLite.MethodToInvoke.values().length];
        // The constant is referenced inside its own try. A NoSuchFieldError, raised when the
        // runtime enum lacks it, leaves only this entry at 0.
        try {
            iArr[GeneratedMessageLite.MethodToInvoke.NEW_MUTABLE_INSTANCE.ordinal()] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            iArr[GeneratedMessageLite.MethodToInvoke.NEW_BUILDER.ordinal()] = 2;
        } catch (NoSuchFieldError unused) {
        }
        try {
            iArr[GeneratedMessageLite.MethodToInvoke.BUILD_MESSAGE_INFO.ordinal()] = 3;
        } catch (NoSuchFieldError unused) {
        }
        try {
            iArr[GeneratedMessageLite.MethodToInvoke.GET_DEFAULT_INSTANCE.ordinal()] = 4;
        } catch (NoSuchFieldError unused) {
        }
        try {
            iArr[GeneratedMessageLite.MethodToInvoke.GET_PARSER.ordinal()] = 5;
        } catch (NoSuchFieldError unused) {
        }
        try {
            iArr[GeneratedMessageLite.MethodToInvoke.GET_MEMOIZED_IS_INITIALIZED.ordinal()] = 6;
        } catch (NoSuchFieldError unused) {
        }
        try {
            iArr[GeneratedMessageLite.MethodToInvoke.SET_MEMOIZED_IS_INITIALIZED.ordinal()] = 7;
        } catch (NoSuchFieldError unused) {
        }
        $SwitchMap$com$google$protobuf$GeneratedMessageLite$MethodToInvoke = iArr;
    }
}
