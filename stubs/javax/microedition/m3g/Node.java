/* Stand-in for the JSR-184 (M3G) renderer, which no registry serves: only what CarSelectCanvas calls. */
package javax.microedition.m3g;

public abstract class Node extends Transformable
{
    Node parent;
    boolean renderingEnabled = true;

    public void setRenderingEnable(boolean enable)
    {
        renderingEnabled = enable;
    }
}
