/*
 * Keeps a collision skeleton posed in world space; the skeleton is loaded by asset name in onStart
 * and released in onDispose. applyPose is the per-step entry: setEndpoints skips a repeated pose,
 * and updateTransform builds the full matrix from the pose plus the skeleton's own offset and
 * rotation. The origin and tail points then take the full transform, while head points take only
 * its rotation part. onStart must run before applyPose, since it loads the skeleton and sizes both
 * point lists to match it.
 */
package app.collision.mtv;

import java.io.Serializable;
import java.util.ArrayList;

import app.core.threading.AgentComponent;
import app.core.threading.ThreadingGlobals;
import app.gl.resource.Edge;
import app.core.math.geom.Corner;
import render.mesh.AssetModelLoader;

/**
 * Collision shape that transforms the points of its skeleton model
 * by the last applied position and rotation.
 */
public class Bone extends AgentComponent implements Serializable {

    public static final long serialVersionUID = 1L;
    public String name; //Asset name of the skeleton model.
    /**
     * transform is the full pose matrix; worldTransform is the same matrix with its translation
     * cleared, so it only rotates.
     */
    public float[] transform, worldTransform; //Mat4.
    /**
     * head and tail stay null until the first applyPose, so that call always computes.
     */
    public Corner origin, head, tail; //Tail holds the last applied rotation.
    public ArrayList<Corner> headPoints, tailPoints;
    public transient Edge skeleton;

    public Bone(String name) {
        this.name = name;
        transform = new float[16];
        worldTransform = new float[16];
        origin = new Corner();
        headPoints = new ArrayList<>();
        tailPoints = new ArrayList<>();
    }

    /**
     * Returns false when both values equal the stored ones, letting applyPose skip all matrix work
     * for a repeated pose. The first call stores copies rather than the caller's objects, and
     * later calls overwrite those copies in place.
     */
    private boolean setEndpoints(Corner newHead, Corner newTail) {
        if (head == null || tail == null) {
            head = new Corner(newHead);
            tail = new Corner(newTail);
        } else {
            if (newHead.equals(head) && newTail.equals(tail)) {
                return false;
            } else {
                head.set(newHead);
                tail.set(newTail);
            }
        }
        return true;
    }

    public static void addVectors(ArrayList<Corner> container, int size){
        for (int i = 0; i<size; i++) container.add(Corner.obtain());
    }

    public static void clearVectors(ArrayList<Corner> container){
        Corner.releaseAll(container);
        container.clear();
    }

    /**
     * The pose translation and X, Y, Z rotations come first, with android.opengl.Matrix angles in
     * degrees. The skeleton's source offset and target rotations come after, so skeleton points
     * are placed in the skeleton frame and then moved by the pose.
     */
    private void updateTransform(Corner newHead, Corner newRotation){
        android.opengl.Matrix.setIdentityM(transform, 0);
        android.opengl.Matrix.translateM(transform, 0, newHead.getX(), newHead.getY(), newHead.getZ());
        android.opengl.Matrix.rotateM(transform, 0, newRotation.getX(), 1, 0, 0);
        android.opengl.Matrix.rotateM(transform, 0, newRotation.getY(), 0, 1, 0);
        android.opengl.Matrix.rotateM(transform, 0, newRotation.getZ(), 0, 0, 1);
        android.opengl.Matrix.translateM(transform, 0, skeleton.source.getX(), skeleton.source.getY(), skeleton.source.getZ());
        android.opengl.Matrix.rotateM(transform, 0, skeleton.target.getX(), 1, 0, 0);
        android.opengl.Matrix.rotateM(transform, 0, skeleton.target.getY(), 0, 1, 0);
        android.opengl.Matrix.rotateM(transform, 0, skeleton.target.getZ(), 0, 0, 1);
        System.arraycopy(transform, 0, worldTransform, 0, worldTransform.length);
        // Zeroing elements 12 to 14, the translation of a column-major matrix, leaves
        // worldTransform as rotation only.
        worldTransform[12] = 0;
        worldTransform[13] = 0;
        worldTransform[14] = 0;
    }

    public Corner getTail(){
        return tail;
    }

    public void applyPose(Corner newHead, Corner newRotation){
        // The rotation is passed as the tail, so the stored tail is the last rotation; an
        // unchanged head and rotation return without touching any output.
        if(setEndpoints(newHead, newRotation)==false) return;
        updateTransform(newHead, newRotation);
        // Transforming the zero vector yields the translation part of transform, the world
        // position of the skeleton origin.
        android.opengl.Matrix.multiplyMV(origin.toArray(), 0, transform, 0, Corner.ZERO.toArray(), 0);
        //Renew input-vectors.
        for(int i=0; i<skeleton.inputs.size(); i++){
            Corner v = skeleton.inputs.get(i);
            // tailPoints needs at least as many entries as skeleton.inputs, which onStart
            // provides.
            android.opengl.Matrix.multiplyMV(tailPoints.get(i).toArray(), 0, transform, 0, v.toArray(), 0);
        }
        //Renew boundary vectors.
        for(int i=0; i<skeleton.outputs.size(); i++){
            Corner p = skeleton.outputs.get(i);
            Corner v = headPoints.get(i);
            // Head points use the rotation-only matrix, so they are offsets relative to origin
            // rather than world positions.
            android.opengl.Matrix.multiplyMV(v.toArray(), 0, worldTransform, 0, p.toArray(), 0);
            v.refresh();
        }
    }

    public ArrayList<Corner> getTailPoints() {
        return tailPoints;
    }

    @Override
    public void onStart() {
        //Load skeleton model by name.
        skeleton = ThreadingGlobals.assetsLoader.getPhGeometry(new AssetModelLoader(name));
        // Clearing head and tail makes the next applyPose recompute, even if the pose equals the
        // one before a restart.
        head = null; tail = null;
        //Allocate one vector per skeleton point.
        addVectors(headPoints, skeleton.outputs.size());
        addVectors(tailPoints, skeleton.inputs.size());
        super.onStart();
    }

    /**
     * The skeleton weight serves as the bounding radius.
     */
    public float getRadius() {
        return skeleton.weight;
    }

    public Corner getOrigin() {
        return origin;
    }

    @Override
    public void onDispose() {
        super.onDispose();
        // clearVectors returns the pooled vectors before each list is emptied.
        clearVectors(headPoints);
        clearVectors(tailPoints);
        ThreadingGlobals.assetsLoader.releasePhGeometry(skeleton);
    }

    public ArrayList<Corner> getHeadPoints() {
        return headPoints;
    }

}
