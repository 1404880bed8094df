package com.velrirex.testing.camera;

import android.hardware.Camera;
import android.os.Build;

public class CameraWrapper {

	/**
	 * Set once at class load.
	 */
	private static boolean zoomAvaible = false;

    static {
        // check the API level - zooming only supported on API level 8 +
    	zoomAvaible = Build.VERSION.SDK_INT > 7;
    }

    /**
     * Throws when the device's API level has no zoom, so a caller can hide its zoom controls.
     */
    public static void checkAvailable() {
    	if (!zoomAvaible)
    		throw new UnsupportedOperationException("Zoom needs API level 8");
    }

    public static boolean isZoomSupported(Camera.Parameters params) {
        return zoomAvaible ? params.isZoomSupported() : false;
    }

    public static int getMaxZoom(Camera.Parameters params) {
        // The camera's highest zoom value (0 when it cannot zoom) on API 8 and up, and -1 otherwise.
        return zoomAvaible ? params.getMaxZoom() : -1;
    }

    /**
     * Sets the zoom value (0 to getMaxZoom) in params; the caller hands them back to the camera.
     */
    public static void setZoom(Camera.Parameters params, int zoomValue) {
    	if (zoomAvaible)
    		params.setZoom(zoomValue);
    }
}
