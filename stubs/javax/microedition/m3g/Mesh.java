/* Stand-in for the JSR-184 (M3G) renderer, which no registry serves: only what CarSelectCanvas calls. */
package javax.microedition.m3g;

public class Mesh extends Node
{
    // one appearance for each submesh
    Appearance[] appearances;

    Mesh(Appearance[] appearances)
    {
        this.appearances = appearances;
    }

    public Appearance getAppearance(int index)
    {
        return appearances[index];
    }

    public void setAppearance(int index, Appearance appearance)
    {
        appearances[index] = appearance;
    }
}
