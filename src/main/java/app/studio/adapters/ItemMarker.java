package app.studio.adapters;

/**
 * Marker interface.
 */
public interface ItemMarker {
}
