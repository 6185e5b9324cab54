/*
 * Picks a camera id for a requested lens direction, but only when the available ids include both
 * "0" and "1". In every other case, including a null direction, it returns null. For a back
 * request it reads the facing of camera "0" and answers "1" if that facing is the back value. For
 * a front request it reads the facing of camera "1" and answers "0" if that facing is the front
 * value.
 */
package app.core2;

import android.hardware.camera2.CameraCharacteristics;

import androidx.annotation.Nullable;
import androidx.camera.camera2.internal.compat.CameraAccessExceptionCompat;
import androidx.camera.core.CameraSelector;

import camerainfo.CameraLookup;

import java.util.List;

public abstract class CameraIdResolver {

    @Nullable
    public static String resolveCameraId(CameraLookup cameraManagerCompat, Integer lensFacing, List<String> availableCameraIds) throws CameraAccessExceptionCompat {
        if (lensFacing == null) {
            // Invalid lensFacing specified.
            return null;
        }
        String cameraId = null;
        if (availableCameraIds.contains("0") && availableCameraIds.contains("1")) {
            if (lensFacing == CameraSelector.LENS_FACING_BACK) {
                int facing0 = (Integer) cameraManagerCompat.characteristicsFor("0").get(CameraCharacteristics.LENS_FACING);
                if (facing0 == CameraCharacteristics.LENS_FACING_BACK) {
                    cameraId = "1";
                }
            } else if (lensFacing == CameraSelector.LENS_FACING_FRONT) {
                int facing0 = (Integer) cameraManagerCompat.characteristicsFor("1").get(CameraCharacteristics.LENS_FACING);
                if (facing0 == CameraCharacteristics.LENS_FACING_FRONT) {
                    cameraId = "0";
                }
            }
        }
        return cameraId;
    }
}
