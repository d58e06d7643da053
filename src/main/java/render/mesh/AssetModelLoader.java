/*
 * Reads a little-endian binary model from the app assets and returns an Edge. The file holds an
 * int polygon count, then two Corner records for the stored bounds, then four position/normal
 * pairs per polygon. load keeps each distinct position and each distinct normalized normal, then
 * computes an enclosing radius from the kept positions. reload and unload do nothing.
 */
package render.mesh;

import app.core.threading.ThreadingGlobals;
import app.core.math.geom.Corner;
import app.gl.resource.Edge;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

public class AssetModelLoader implements ResourceLoader<Edge> {

    public String name;

    public AssetModelLoader(String name) { this.name = name; }

    @Override
    public String getName() { return name; }

    @Override
    public Edge load() {
        try {
            // The path is built from the loader's name, so a name of "ship" opens
            // "Models/ship.ph"; an open failure is rethrown unchecked below.
            InputStream currentAsset = ThreadingGlobals.context.getAssets().open(String.format("Models/%s.ph", name));

            // convert input stream to byte array
            int size = currentAsset.available();
            byte[] buffer = new byte[size];
            new DataInputStream(currentAsset).readFully(buffer);
            currentAsset.close();

            // load to buffer which will be used to initialize model data
            ByteBuffer data = ByteBuffer.allocateDirect(buffer.length);
            data.put(buffer, 0, buffer.length);
            // The order must be set before the first getInt or Corner.read so that every
            // multi-byte value decodes little-endian; the put above copies raw bytes and is
            // unaffected.
            data.order(ByteOrder.LITTLE_ENDIAN);
            ((Buffer) data).position(0);
            // load data from buffer
            int PolygonCount = data.getInt();
            // Each polygon contributes four vertex records, so PolygonCount * 4 only presizes the
            // list for the case where no positions repeat.
            ArrayList<Corner> uniqueVerticies = new ArrayList<>(PolygonCount * 4);
            ArrayList<Corner> uniqueNormals = new ArrayList<>();
            // The bounds come right after the count and before the vertex records, so these reads
            // must stay in this order.
            Corner edgeBounsMin = Corner.read(data);
            Corner edgeBounsMax = Corner.read(data);

            // Each pass consumes one position and then one normal, matching the interleaved
            // layout.
            for (int i = 0; i < PolygonCount * 4; i++) {
                Corner sourceVertex = Corner.read(data);
                // skip not unique vertices
                if (!uniqueVerticies.contains(sourceVertex)) {
                    uniqueVerticies.add(sourceVertex);
                }
                Corner sourceNormal = Corner.read(data);
                // Normalizing first makes normals that differ only in length count as one.
                sourceNormal.normalize();
                boolean isUnique = true;
                for (Corner uniqueNormal : uniqueNormals) {
                    // A normal is a duplicate when its difference from a kept normal is zero.
                    if (uniqueNormal.subtract(sourceNormal).isZero()) {
                        isUnique = false;
                        break;
                    }
                }
                if (isUnique) {
                    uniqueNormals.add(sourceNormal);
                }
            }

            // find OutBound sphere radius
            float outBoundRadius = 0.0f;
            // The radius is measured from the origin, not from the box centre: kept positions of
            // length 1.0 and 2.5 give 2.5, and no positions give 0.
            for (Corner uniqueVertex : uniqueVerticies) {
                float length = uniqueVertex.length();
                if (length > outBoundRadius) {
                    outBoundRadius = length;
                }
            }
            ((Buffer) data).clear();

            return new Edge(name, uniqueVerticies, uniqueNormals, edgeBounsMin, edgeBounsMax, outBoundRadius);

        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void reload( Edge resource) {
    }

    @Override
    public void unload( Edge resource) {
    }
}
