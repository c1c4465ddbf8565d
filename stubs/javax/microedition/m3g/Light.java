/* Stand-in for the JSR-184 (M3G) renderer, which no registry serves: only what CarSelectCanvas calls. */
package javax.microedition.m3g;

public class Light extends Node
{
    public static final int AMBIENT = 128;

    int color;
    float intensity;
    int mode;

    public void setColor(int rgb)
    {
        color = rgb;
    }

    public void setIntensity(float intensity)
    {
        this.intensity = intensity;
    }

    public void setMode(int mode)
    {
        // Any mode is kept here, while M3G rejects an unknown one.
        this.mode = mode;
    }
}
