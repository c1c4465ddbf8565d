/* Stand-in for the JSR-184 (M3G) renderer, which no registry serves: only what CarSelectCanvas calls. */
package javax.microedition.m3g;

public class CompositingMode extends Object3D
{
    public static final int ALPHA_ADD = 65;

    int blending;

    public void setBlending(int mode)
    {
        // Any mode is kept here, while M3G throws IllegalArgumentException for an unknown one.
        blending = mode;
    }
}
