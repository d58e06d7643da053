/*
 * Keeps a ring of particles in one direct float buffer, four floats each: an x, y, z start point
 * and a spawn time. The constructor scatters every start point once with a time of 0. Each update
 * call then advances a clock by the clamped frame delta times 1000 and stamps spawn times into
 * slots in turn, which a consumer reads through getBuffer and getElapsedTime.
 */
package app.render.pose;

import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Random;

import app.core.threading.DeltaTimer;
import app.core.math.geom.Corner;

public class ParticleSystem {
    public final static int COMPONENTS_PER_PARTICLE = 4;
    public static final int TIME_OFFSET = COMPONENTS_PER_PARTICLE - 1;
    public static final int FIRST_SLOT = 1;
    public final FloatBuffer buffer;
    public final float spacing;

    public final int particleCount;
    public int writeIndex;
    public float elapsedTime;

    public ParticleSystem(int particleCount, float particleSpacing, float maxDistance, float maxAngle) {
        this.particleCount = particleCount;
        this.spacing = particleSpacing;
        this.buffer = ByteBuffer.allocateDirect(particleCount * COMPONENTS_PER_PARTICLE * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        scatterParticles(buffer, maxDistance, maxAngle);
    }

    public static void scatterParticles(FloatBuffer buffer, float maxDistance, float maxAngle) {
        int particleCount = buffer.limit()/COMPONENTS_PER_PARTICLE;
        float[] rotationMatrix = new float[16];
        Random random = new Random();
        Corner corner = new Corner();

        buffer.position(0);
        // Each point starts on the z axis at a length between 0.7 and 1.0, is rotated maxAngle
        // degrees about a random axis, and is scaled by maxDistance.
        for (int i = 0; i < particleCount; i++){
            corner.setXYZ(0, 0, random.nextFloat()*0.3f+0.7f);
            Matrix.setRotateM(rotationMatrix, 0, maxAngle, random.nextFloat()-0.5f, random.nextFloat()-0.5f, random.nextFloat()-0.5f);
            Matrix.multiplyMV(corner.toArray(), 0, rotationMatrix, 0, corner.toArray(), 0);
            buffer.put(corner.getX() * maxDistance);
            buffer.put(corner.getY() * maxDistance);
            buffer.put(corner.getZ() * maxDistance);
            buffer.put(0f);
        }
    }

    public void update() {
        float newTime = elapsedTime + DeltaTimer.clampedDelta()*1000;

        // time since the last spawn point plus the time that passed in this step
        float pending = elapsedTime % spacing + (newTime - elapsedTime);

        // add particles for the timespan in between
        float timeOffset = 0;
        // Each whole spacing in pending emits one particle, stamped at the last spawn boundary
        // plus k spacings: spacing 100, elapsedTime 250 and a step of 180 give pending 230, times
        // 300 and 400, and 30 left over.
        while (pending >= spacing) {
            pending -= spacing;
            timeOffset += spacing;

            int slot = writeIndex++;
            if (slot >= particleCount) {
                // wrap around: this particle takes slot 0, the next one slot 1
                writeIndex = FIRST_SLOT;
                slot = 0;
            }
            // This absolute put changes only the time float and leaves the buffer position where
            // it is.
            buffer.put(slot * COMPONENTS_PER_PARTICLE + TIME_OFFSET,
                    elapsedTime - elapsedTime % spacing + timeOffset);
        }

        elapsedTime = newTime;
    }


    public int getCount(){
        return particleCount;
    }
    public FloatBuffer getBuffer(){
        return buffer;
    }
    public float getElapsedTime(){
        return elapsedTime;
    }
}
