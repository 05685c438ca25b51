/*
 * Stateless final implementation of DataMarker, instantiated for DataSourceDefaults.EMPTY_MARKER.
 */
package media.chunk;

public final class DataMarkerImpl implements DataMarker { }
