/*
 * Wraps a provider so the real descriptor is built only when a structural query first needs it.
 * Element counts, names, indices, kind and serial name are then forwarded to that built
 * descriptor.
 */
package descriptors

import kotlinx.serialization.descriptors.SerialDescriptor as TypeDescriptor

/**
 * Descriptor that creates the wrapped descriptor on first use and forwards to it.
 */
internal class LazySerialDescriptor(provider: () -> TypeDescriptor) : TypeDescriptor {
    val delegate = lazy(provider)
    val original: TypeDescriptor get() = delegate.value

    override val isNullable = false
    override val elementsCount get() = original.elementsCount
    override fun getElementName(index: Int) = original.getElementName(index)
    override fun getElementIndex(name: String) = original.getElementIndex(name)
    override val kind get() = original.kind
    override fun getElementDescriptor(index: Int) = original.getElementDescriptor(index)
    override fun getElementAnnotations(index: Int) = original.getElementAnnotations(index)
    override fun isElementOptional(index: Int) = original.isElementOptional(index)
    override val serialName get() = original.serialName
    /**
     * Nullability, annotations and inline status are fixed here and never call the provider, so
     * reading them does not force creation.
     */
    override val annotations: List<Annotation> get() = emptyList()
    override val isInline get() = false
}
