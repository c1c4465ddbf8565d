/* Stand-in for the JSR-184 (M3G) renderer, which no registry serves: only what CarSelectCanvas calls. */
package javax.microedition.m3g;

public abstract class Object3D
{
    int userID;

    /**
     * Returns this object or one it holds with the given user ID, or null.
     */
    public Object3D find(int userID)
    {
        // Only this object is checked here, while M3G also searches the objects it references.
        return this.userID == userID ? this : null;
    }
}
