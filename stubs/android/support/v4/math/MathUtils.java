// Stand-in for the support library's MathUtils, which support-v4 r7 lacks.
package android.support.v4.math;

public class MathUtils {
    public static float clamp(float value, float min, float max) {
        return value < min ? min : Math.min(value, max);
    }
}
