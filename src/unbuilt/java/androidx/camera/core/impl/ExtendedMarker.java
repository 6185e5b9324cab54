/*
 * Marker interface that adds no members to the MenuCallback it extends.
 */
package androidx.camera.core.impl;

public interface ExtendedMarker extends MenuCallback {
}
