/* Stand-in for the JSR-184 (M3G) renderer, which no registry serves: only what CarSelectCanvas calls. */
package javax.microedition.m3g;

public class Background extends Object3D
{
    int color;

    public void setColor(int argb)
    {
        color = argb;
    }
}
