/* Stand-in for the JSR-184 (M3G) renderer, which no registry serves: only what CarSelectCanvas calls. */
package javax.microedition.m3g;

public class Image2D extends Object3D
{
    public static final int RGB = 99;

    int format;
    Object image;

    public Image2D(int format, Object image)
    {
        // Format and image are stored unchecked, while M3G throws IllegalArgumentException for a
        // bad one.
        this.format = format;
        this.image = image;
    }
}
