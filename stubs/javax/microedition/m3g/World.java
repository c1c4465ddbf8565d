/* Stand-in for the JSR-184 (M3G) renderer, which no registry serves: only what CarSelectCanvas calls. */
package javax.microedition.m3g;

public class World extends Group
{
    Camera activeCamera;
    Background background;

    public void setActiveCamera(Camera camera)
    {
        // A null camera is stored here, unlike M3G, which throws NullPointerException.
        activeCamera = camera;
    }

    public void setBackground(Background background)
    {
        this.background = background;
    }
}
