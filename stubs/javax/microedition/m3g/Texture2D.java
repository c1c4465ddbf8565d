/* Stand-in for the JSR-184 (M3G) renderer, which no registry serves: only what CarSelectCanvas calls. */
package javax.microedition.m3g;

public class Texture2D extends Transformable
{
    Image2D image;

    public Texture2D(Image2D image)
    {
        // No check is made here, while M3G rejects null and sizes that are not powers of two.
        this.image = image;
    }
}
