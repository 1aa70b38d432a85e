/*
 * Wraps one AdRequestBuilder in a final field assigned once at construction.
 */
package app.gateway.requests;

public final class WrappedBuilderHolder {
    public final AdRequestBuilder builder;

    public WrappedBuilderHolder(AdRequestBuilder builder) {
        this.builder = builder;
    }
}
