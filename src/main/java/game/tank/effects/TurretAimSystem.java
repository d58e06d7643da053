/*
 * Fixes an effect's pose at the turret. On the first bind it turns the pose by the turret angle
 * relative to the hull and pushes the position out along that heading by the child's radius. It
 * takes the anchor from the primary point of the mesh named by the projectile's label. The three
 * results are cached, and the built flag makes every later bind copy them back instead of
 * recomputing. The pose therefore stays where it was first placed even if the tank turns.
 */
package game.tank.effects;

import app.core.threading.ThreadingGlobals;
import data.Label;
import data.Slot;
import app.core.math.geom.Corner;
import app.render.pose.TransformedRenderer;
import app.gl.resource.GlBuffer;
import render.mesh.RawMeshLoader;
import app.render.widget.ViewBinder;
import app.tank.client.game.shared.core.base.gameplay.projectile.Projectile;

public class TurretAimSystem
extends ViewBinder<TransformedRenderer.Pose, Projectile> {
    public static final long SERIAL_VERSION = 1L;
    public boolean built;
    public Projectile tankData;
    public Corner aimTarget;
    public Corner lastTarget;
    public Corner lastAim;

    public TurretAimSystem(Projectile tankData) {
        super(tankData, TransformedRenderer.Pose.class, null);
        this.tankData = tankData;
        this.aimTarget = Corner.obtain();
        this.lastTarget = Corner.obtain();
        this.lastAim = Corner.obtain();
    }

    @Override
    public void onBind(TransformedRenderer.Pose z, Slot m) {
        // The pose is computed once and replayed on later binds.
        if (this.built) {
            z.position.set(this.aimTarget);
            z.anchor.set(this.lastTarget);
            z.rotation.set(this.lastAim);
        } else {
            Label label = this.tankData.getDescription().getLabel();
            GlBuffer resource = ThreadingGlobals.assetsLoader.getGeometry(new RawMeshLoader(label.text));
            float zDeg = this.source.getAngle() - this.source.getPosition().getZ();
            float distance = this.source.child.getRadius();
            z.rotation.rotate(zDeg);
            z.position.setAlongPath(distance, z.rotation);
            z.anchor.set(resource.getPrimary());
            this.aimTarget.set(z.position);
            this.lastTarget.set(z.anchor);
            this.lastAim.set(z.rotation);
            this.built = true;
            // The mesh is needed only for its primary point, so it is released as soon as the
            // anchor has been copied.
            ThreadingGlobals.assetsLoader.releaseGeometry(resource);
        }
        z.offset.setY(90.0f);
    }
}
