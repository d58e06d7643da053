/*
 * Each frame, apply writes the render state for one path overlay. It hides the strip unless the
 * projectile has life left and the owner tank's active handle is a PathWalker. Otherwise it
 * refills z.points from that walker's current points and sets the colour.
 */
package game.tank.effects;

import java.util.ArrayList;

import com.app.engine.game.world.sim.core.runtime.joint.SourceHandle;
import app.core.math.geom.Corner;
import app.core.math.geom.Vertex;
import app.render.pose.ColorQuadRenderer;
import app.render.widget.VisibleBuffer;
import app.path.walk.PathWalker;
import app.tank.client.game.shared.core.base.gameplay.projectile.Projectile;
import app.game.unit.Mover;

/**
 * Draws the owner tank's current walker path as a strip. It is shown only while the source
 * projectile has life left and the tank's active handle is a PathWalker.
 */
public class WalkerPathSystem
extends VisibleBuffer<ColorQuadRenderer.ColorQuadState> {
    public static final long SERIAL_VERSION = 1L;
    
    public final Projectile source;
    public final Mover ownerTank;

    public WalkerPathSystem(Projectile source, Mover ownerTank) {
        super(ColorQuadRenderer.ColorQuadState.class);
        this.source = source;
        this.ownerTank = ownerTank;
    }

    @Override
    public void apply(ColorQuadRenderer.ColorQuadState z) {
        // Each early exit still calls super.apply after setVisible(false), so the hidden state is
        // written into z.
        if (source.getLifeRemaining() <= 0.0f) {
            setVisible(false);
            super.apply(z);
            return;
        }
        SourceHandle handle = ownerTank.getActiveHandle();
        if (handle == null) {
            setVisible(false);
            super.apply(z);
            return;
        }
        if (!(handle instanceof PathWalker)) {
            setVisible(false);
            super.apply(z);
            return;
        }
        setVisible(true);
        // super.apply runs before the points are rebuilt, so it sees the previous frame's point
        // list.
        super.apply(z);
        // Rebuild the drawn points from the walker's current path.
        ArrayList<Vertex> pathPoints = ((PathWalker)handle).getPoints();
        // The old corners are recycled before the list is cleared, because clearing first would
        // drop the only references to them.
        Corner.releaseAll(z.points);
        z.points.clear();
        // The whole list is rebuilt every frame, so it follows the walker's points; an empty path
        // leaves the strip visible with no points.
        for (Vertex pathPoint : pathPoints) {
            Corner particle = Corner.copyOf(pathPoint);
            // setZ overrides whatever z copyOf produced, so every corner lies at 0.5.
            particle.setZ(0.5f);
            z.points.add(particle);
        }
        // Yellow: full red and green, no blue.
        z.color.setXYZ(1.0f, 1.0f, 0.0f);
        z.alpha = 3.0f;
    }
}
