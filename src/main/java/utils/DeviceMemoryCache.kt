package utils

/**
 * Whether the device counts as low on memory (a per-app heap class of 128 MB or less). Null until
 * the first league or match card checks it; it then holds for the whole process.
 */
object DeviceMemoryCache {
    /**
     * Null means not yet checked, so every reader must handle all three states.
     */
    var isLowMemory: Boolean? = null
}
