package com.velrirex.testing.camera;

/**
 * Zoom changed listener.
 */
public  interface CameraZoomChangedListener {
    /**
     * Called with the zoom level once it has changed.
     */
    void zoomChanged(int zoomLevel);
}
