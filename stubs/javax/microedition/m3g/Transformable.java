/* Stand-in for the JSR-184 (M3G) renderer, which no registry serves: only what CarSelectCanvas calls. */
package javax.microedition.m3g;

public abstract class Transformable extends Object3D
{
    float[] translation = new float[3];
    float[] scale = {1.0F, 1.0F, 1.0F};
    // the orientation as a unit quaternion x, y, z, w
    float[] orientation = {0.0F, 0.0F, 0.0F, 1.0F};

    public void setTranslation(float tx, float ty, float tz)
    {
        translation = new float[] {tx, ty, tz};
    }

    public void translate(float tx, float ty, float tz)
    {
        setTranslation(translation[0] + tx, translation[1] + ty, translation[2] + tz);
    }

    public void getTranslation(float[] xyz)
    {
        System.arraycopy(translation, 0, xyz, 0, 3);
    }

    public void setScale(float sx, float sy, float sz)
    {
        scale = new float[] {sx, sy, sz};
    }

    public void setOrientation(float angle, float ax, float ay, float az)
    {
        orientation = rotation(angle, ax, ay, az);
    }

    /**
     * Multiplies the orientation from the right by the given rotation.
     */
    public void postRotate(float angle, float ax, float ay, float az)
    {
        float[] q = orientation;
        float[] r = rotation(angle, ax, ay, az);
        orientation = new float[] {
            q[3] * r[0] + q[0] * r[3] + q[1] * r[2] - q[2] * r[1],
            q[3] * r[1] - q[0] * r[2] + q[1] * r[3] + q[2] * r[0],
            q[3] * r[2] + q[0] * r[1] - q[1] * r[0] + q[2] * r[3],
            q[3] * r[3] - q[0] * r[0] - q[1] * r[1] - q[2] * r[2]};
    }

    /**
     * A zero axis with a non-zero angle divides by zero and gives NaN components in this stub,
     * unlike M3G, which throws IllegalArgumentException.
     */
    private static float[] rotation(float angle, float ax, float ay, float az)
    {
        if (angle == 0.0F)
        {
            return new float[] {0.0F, 0.0F, 0.0F, 1.0F};
        }

        double half = Math.toRadians(angle) / 2;
        double s = Math.sin(half) / Math.sqrt(ax * ax + ay * ay + az * az);
        return new float[] {(float) (ax * s), (float) (ay * s), (float) (az * s), (float) Math.cos(half)};
    }
}
