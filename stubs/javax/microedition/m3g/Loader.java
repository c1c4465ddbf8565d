/* Stand-in for the JSR-184 (M3G) renderer, which no registry serves: only what CarSelectCanvas calls. */
package javax.microedition.m3g;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Vector;
import java.util.zip.InflaterInputStream;

/**
 * Reads the JSR-184 file format: the file identifier, then sections of objects. Worlds, meshes,
 * appearances, vertex buffers and triangle strip arrays are read; other object types are skipped
 * by their length and read as null.
 */
public class Loader
{
    private static final byte[] IDENTIFIER = {(byte) 0xAB, 0x4A, 0x53, 0x52, 0x31, 0x38, 0x34, (byte) 0xBB, 0x0D, 0x0A, 0x1A, 0x0A};

    // the object table: index 0 is null, index 1 the header
    private Vector objects = new Vector();
    private Vector referenced = new Vector();

    private Loader()
    {
    }

    /**
     * Returns the root objects, those that no other object refers to, the World first.
     */
    public static Object3D[] load(String name) throws IOException
    {
        InputStream stream = Loader.class.getResourceAsStream(name);
        if (stream == null)
        {
            throw new IOException("no resource " + name);
        }

        DataInputStream file = new DataInputStream(stream);
        byte[] identifier = new byte[IDENTIFIER.length];
        file.readFully(identifier);
        if (!Arrays.equals(identifier, IDENTIFIER))
        {
            throw new IOException("not a JSR-184 file: " + name);
        }

        Loader loader = new Loader();
        loader.objects.addElement(null);
        int compression;
        while ((compression = file.read()) != -1)
        {
            byte[] section = new byte[readInt(file) - 13];
            int uncompressedLength = readInt(file);
            file.readFully(section);
            readInt(file); // checksum
            InputStream objects = new ByteArrayInputStream(section);
            if (compression == 1)
            {
                objects = new InflaterInputStream(objects);
            }
            byte[] uncompressed = new byte[uncompressedLength];
            new DataInputStream(objects).readFully(uncompressed);
            loader.readObjects(new DataInputStream(new ByteArrayInputStream(uncompressed)));
        }
        file.close();

        Vector roots = new Vector();
        for (int i = loader.objects.size() - 1; i > 1; --i)
        {
            Object object = loader.objects.elementAt(i);
            if (object != null && !loader.referenced.contains(object))
            {
                roots.insertElementAt(object, object instanceof World ? 0 : roots.size());
            }
        }
        Object3D[] result = new Object3D[roots.size()];
        roots.copyInto(result);
        return result;
    }

    private void readObjects(DataInputStream section) throws IOException
    {
        int type;
        while ((type = section.read()) != -1)
        {
            byte[] body = new byte[readInt(section)];
            section.readFully(body);
            InputStream in = new ByteArrayInputStream(body);
            // Only the object types handled below are built, and any other object stays null in
            // this stub. M3G's Loader, unlike this, builds every object type of the format, such
            // as cameras, backgrounds and textures.
            Object3D object = null;
            if (type == 22)
            {
                World world = new World();
                readGroup(in, world);
                // Camera and Background objects are never built here, so both fields end up null,
                // unlike M3G.
                world.activeCamera = (Camera) reference(in);
                world.background = (Background) reference(in);
                object = world;
            }
            else if (type == 14)
            {
                Mesh mesh = new Mesh(null);
                readNode(in, mesh);
                // The vertex buffer and index buffers are dropped, so a loaded Mesh has no
                // geometry in this stub; in M3G it keeps them.
                reference(in); // vertex buffer
                mesh.appearances = new Appearance[readInt(in)];
                for (int i = 0; i < mesh.appearances.length; ++i)
                {
                    reference(in); // index buffer
                    mesh.appearances[i] = (Appearance) reference(in);
                }
                object = mesh;
            }
            else if (type == 3)
            {
                Appearance appearance = new Appearance();
                readObject3D(in, appearance);
                in.read(); // layer
                appearance.compositingMode = (CompositingMode) reference(in);
                reference(in); // fog
                reference(in); // polygon mode
                reference(in); // material
                for (int i = readInt(in); i > 0; --i)
                {
                    // Texture references are read but not attached to the Appearance in this stub,
                    // while M3G's Loader sets them.
                    reference(in); // texture
                }
                object = appearance;
            }
            else if (type == 21 || type == 11)
            {
                // a vertex buffer or a triangle strip array: only its user ID is read
                object = new Object3D()
                {
                };
                readObject3D(in, object);
            }
            objects.addElement(object);
        }
    }

    private void readObject3D(InputStream in, Object3D object) throws IOException
    {
        object.userID = readInt(in);
        for (int i = readInt(in); i > 0; --i)
        {
            reference(in); // animation track
        }
        for (int i = readInt(in); i > 0; --i)
        {
            readInt(in); // parameter ID
            in.skip(readInt(in));
        }
    }

    private void readNode(InputStream in, Node node) throws IOException
    {
        readObject3D(in, node);
        if (in.read() != 0)
        {
            node.setTranslation(readFloat(in), readFloat(in), readFloat(in));
            node.setScale(readFloat(in), readFloat(in), readFloat(in));
            node.setOrientation(readFloat(in), readFloat(in), readFloat(in), readFloat(in));
        }
        if (in.read() != 0)
        {
            in.skip(16 * 4); // general transform
        }
        node.renderingEnabled = in.read() != 0;
        in.skip(1 + 1 + 4); // picking, alpha factor, scope
        if (in.read() != 0)
        {
            in.skip(2); // alignment targets
            reference(in);
            reference(in);
        }
    }

    private void readGroup(InputStream in, Group group) throws IOException
    {
        readNode(in, group);
        for (int i = readInt(in); i > 0; --i)
        {
            Node child = (Node) reference(in);
            if (child != null)
            {
                group.addChild(child);
            }
        }
    }

    private Object3D reference(InputStream in) throws IOException
    {
        Object3D object = (Object3D) objects.elementAt(readInt(in));
        if (object != null)
        {
            referenced.addElement(object);
        }
        return object;
    }

    // integers and floats are little-endian
    private static int readInt(InputStream in) throws IOException
    {
        return in.read() | in.read() << 8 | in.read() << 16 | in.read() << 24;
    }

    private static float readFloat(InputStream in) throws IOException
    {
        return Float.intBitsToFloat(readInt(in));
    }
}
