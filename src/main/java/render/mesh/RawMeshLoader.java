/*
 * Loads a mesh from "Models/<assetName>.raw", splitting the bytes into a fixed-size header and a
 * float payload. The header gives the vertex count and the min and max corners, and MeshData gets
 * the payload as a float view of a direct buffer.
 */
package render.mesh;

import app.core.threading.ThreadingGlobals;
import app.core.math.geom.Corner;
import scene.BufferUsage;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class RawMeshLoader extends Mesh
{

    /**
     * The first 28 bytes hold the vertex count and the two bound corners; everything after them is
     * vertex data.
     */
    public static final int HEADER_SIZE = 28;
    public String assetName;


    public RawMeshLoader(String assetName)
    {
        super(assetName, BufferUsage.Static);
        this.assetName = assetName;
    }

    @Override
    public MeshData build()
    {
        try
        {
            InputStream currentAsset = ThreadingGlobals.context.getAssets()
                    .open(String.format("Models/%s.raw", assetName));

            int size = currentAsset.available();
            byte[] buffer = new byte[size];
            new DataInputStream(currentAsset).readFully(buffer);
            currentAsset.close();

            // A file shorter than HEADER_SIZE makes this capacity negative, and allocateDirect
            // then throws.
            ByteBuffer data = ByteBuffer.allocateDirect(size - HEADER_SIZE);
            // Both buffers use the device's native order, so the file has to be written in that
            // order.
            data.order(ByteOrder.nativeOrder());
            data.put(buffer, HEADER_SIZE, size - HEADER_SIZE);
            ((Buffer) data).position(0);

            ByteBuffer header = ByteBuffer.allocateDirect(HEADER_SIZE);
            header.order(ByteOrder.nativeOrder());
            header.put(buffer, 0, HEADER_SIZE);
            ((Buffer) header).position(0);
            int vertexCount = header.getInt();
            Corner min = Corner.read(header);
            Corner max = Corner.read(header);
            // The float view starts at position 0, so a 100-byte file yields 72 payload bytes, or
            // 18 floats.
            return new MeshData(data.asFloatBuffer(), vertexCount, min, max);
        }
        catch (IOException e)
        {
            throw new RuntimeException(e);
        }
    }
}
