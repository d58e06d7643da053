package game.tank.effects;

import app.core.threading.ThreadingGlobals;
import com.app.engine.game.world.sim.core.runtime.agent.SteeringAgent;
import app.core.math.geom.Corner;
import app.render.pose.TexturedSpriteRenderer;
import app.render.widget.VisibleBuffer;
import app.tank.client.game.shared.core.base.gameplay.projectile.GroundAgent;

public class GridPositionSystem
extends VisibleBuffer<TexturedSpriteRenderer.TexturedSpriteState> {
    public static final long SERIAL_VERSION = 1L;
    public final GroundAgent source;

    public GridPositionSystem(GroundAgent source) {
        super(TexturedSpriteRenderer.TexturedSpriteState.class);
        this.source = source;
    }

    // Snaps the position to the centre of its 50-unit tile.
    private Corner snapPosition() {
        // The content's steering agent takes precedence over the source when one exists. For
        // example, x=120 gives tile 2 and 125, and x=-120 gives tile -2 and -125. x=-0.5 gives
        // -25, while exactly 0 stays at 0 because signum is 0.
        SteeringAgent agent = ThreadingGlobals.world.getContent().getAgent();
        Corner position = agent != null ? agent.getVelocity() : this.source.getVelocity();
        int tileX = (int)(position.getX() / 50.0f);
        int tileY = (int)(position.getY() / 50.0f);
        Corner aligned = Corner.obtain();
        aligned.setX(tileX * 50.0f + Math.signum(position.getX()) * 50.0f / 2.0f);
        aligned.setY(tileY * 50.0f + Math.signum(position.getY()) * 50.0f / 2.0f);
        aligned.setZ(-0.1f);
        return aligned;
    }

    @Override
    public void apply(TexturedSpriteRenderer.TexturedSpriteState z) {
        super.apply(z);
        z.position.set(this.snapPosition());
        z.rotation.set(this.source.getPosition());
        z.scale = 1.0f;
    }
}
