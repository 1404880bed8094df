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

    public static void checkAvailable() {
    	//do nothing
    }

    public static boolean isZoomSupported(Camera.Parameters params) {
        return zoomAvaible ? true : false;
    }

    public static int getMaxZoom(Camera.Parameters params) {
        // Ignores params; reports 0 when zoom is supported (API 8 and up), and -1 otherwise.
        return zoomAvaible ? 0 : -1;
    }

    public static void setZoom(Camera.Parameters params, int zoomValue) {
        //do nothing
    }
}
