package collections;

import java.util.Collection;
import java.util.Set;

import J4.MappedMarker;

/**
 * Combines Set with the MappedMarker type and adds no methods.
 */
public interface SetView extends Set, Collection, MappedMarker {
}
