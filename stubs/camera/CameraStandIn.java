// Stand-in for the device camera under Robolectric: one back camera, with auto and
// continuous-picture focus, whose takePicture hands the JPEG callback the bytes of the file named
// by the system property photo.camera.jpeg (an empty array when it is unset or unreadable).
// Registered in robolectric.properties.
package camera;

import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

import java.nio.file.Files;
import java.nio.file.Paths;

@Implements(Camera.class)
public class CameraStandIn extends ShadowCamera {
    @RealObject
    private Camera camera;

    @Implementation
    protected static int getNumberOfCameras() {
        return 1;
    }

    @Implementation
    protected static void getCameraInfo(int cameraId, Camera.CameraInfo info) {
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        info.orientation = 90;
    }

    @Implementation
    @Override
    protected Camera.Parameters getParameters() {
        Camera.Parameters parameters = super.getParameters();
        parameters.set("focus-mode-values", "auto,continuous-picture");
        return parameters;
    }

    @Implementation
    @Override
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        // Callbacks run at once on the caller's thread. A real Camera delivers them later through
        // its event handler.
        if (shutter != null) {
            shutter.onShutter();
        }
        if (raw != null) {
            raw.onPictureTaken(null, camera);
        }
        byte[] data = new byte[0];
        try {
            data = Files.readAllBytes(Paths.get(System.getProperty("photo.camera.jpeg", "")));
        } catch (Exception ignored) {
        }
        if (jpeg != null) {
            jpeg.onPictureTaken(data, camera);
        }
    }
}
