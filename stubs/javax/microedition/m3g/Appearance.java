/* Stand-in for the JSR-184 (M3G) renderer, which no registry serves: only what CarSelectCanvas calls. */
package javax.microedition.m3g;

public class Appearance extends Object3D
{
    Texture2D[] textures = new Texture2D[2];
    CompositingMode compositingMode;

    public void setTexture(int index, Texture2D texture)
    {
        textures[index] = texture;
    }

    public void setCompositingMode(CompositingMode compositingMode)
    {
        this.compositingMode = compositingMode;
    }
}
