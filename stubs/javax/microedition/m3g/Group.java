/* Stand-in for the JSR-184 (M3G) renderer, which no registry serves: only what CarSelectCanvas calls. */
package javax.microedition.m3g;

import java.util.Vector;

public class Group extends Node
{
    Vector children = new Vector();

    /**
     * A node has one parent: one that has a parent already is refused.
     */
    public void addChild(Node child)
    {
        // Unlike M3G, this stub accepts a parentless ancestor of this group, which makes a cycle.
        if (child.parent != null)
        {
            throw new IllegalArgumentException("the node already has a parent");
        }

        child.parent = this;
        children.addElement(child);
    }

    /**
     * Removing null or a node that is not a child does nothing.
     */
    public void removeChild(Node child)
    {
        if (child != null && child.parent == this)
        {
            child.parent = null;
            children.removeElement(child);
        }
    }

    public Object3D find(int userID)
    {
        Object3D found = super.find(userID);
        for (int i = 0; found == null && i < children.size(); ++i)
        {
            found = ((Node) children.elementAt(i)).find(userID);
        }
        return found;
    }
}
