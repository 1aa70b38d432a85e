/*
 * Wraps a single InitializationRequestBuilder in a final field that the constructor sets once.
 */
package app.gateway.requests;

public final class InitializationRequestHolder {
    public final InitializationRequestBuilder requestBuilder;

    public InitializationRequestHolder(InitializationRequestBuilder requestBuilder) {
        this.requestBuilder = requestBuilder;
    }
}
