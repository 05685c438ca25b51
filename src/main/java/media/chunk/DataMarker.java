/*
 * Marker interface with no methods, implemented by DataMarkerImpl.
 */
package media.chunk;

public interface DataMarker { }
