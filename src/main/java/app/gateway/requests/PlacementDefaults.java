/*
 * Holds one shared map-entry prototype whose key is a String and whose value is a Placement
 * message.
 */
package app.gateway.requests;

import com.google.protobuf.MapEntryLite;
import com.google.protobuf.WireFormat;

import gateway.v1.InitializationResponseOuterClass$Placement;

/**
 * newDefaultInstance records the STRING and MESSAGE wire types and their default values, which are
 * used when entries are encoded and decoded.
 */
public abstract class PlacementDefaults {
    // Default entry for a string-keyed map of placements.
    public static final MapEntryLite defaultPlacement = MapEntryLite.newDefaultInstance(WireFormat.FieldType.STRING, "", WireFormat.FieldType.MESSAGE, InitializationResponseOuterClass$Placement.getDefaultInstance());
}
