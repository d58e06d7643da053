/*
 * Attaches a one-time pair of particle effects to a projectile when a hit arrives after its life
 * has run out, and greys its sprite while it is dead. onEvent routes "GameObject_Hit" to
 * spawnBullets, which checks the spawned flag and the remaining life before building anything.
 * onBind applies the tint separately on every bind, whether or not the effects were spawned.
 */
package game.tank.effects;

import data.Slot;
import app.core.math.geom.Corner;
import app.render.pose.ParticleTrailEffect;
import app.render.pose.RandomParticleEffect;
import app.render.pose.TexturedSpriteRenderer;
import app.render.pose.TransformedRenderer;
import app.render.widget.DefaultViewBinder;
import app.render.widget.ViewBinder;
import app.tank.client.game.shared.core.base.gameplay.projectile.Projectile;

public class HitTriggeredSpawner
extends DefaultViewBinder<Projectile> {
    public static final long SERIAL_VERSION = 1L;
    /**
     * Set only after the life check passes. A hit while life is still above zero leaves it false,
     * so a later hit can still spawn the effects.
     */
    public boolean spawned;

    public HitTriggeredSpawner(Projectile source, Slot key) {
        super(source, key);
    }

    private void spawnBullets() {
        if (this.spawned) {
            return;
        }
        if (this.source.getLifeRemaining() > 0.0f) {
            return;
        }
        this.spawned = true;
        // Each effect gets its own binder over the same projectile. Both are then added as the
        // projectile's children, so the burst and the trail follow it.
        ViewBinder<TransformedRenderer.Pose, Projectile> thisBuffer1 = new ViewBinder<TransformedRenderer.Pose, Projectile>(this.source, TransformedRenderer.Pose.class, null);
        RandomParticleEffect effect1 = new RandomParticleEffect(thisBuffer1).setDuration(1000.0f).setSpread(30.0f, 60.0f).setParticleCount(2000);
        ViewBinder<TransformedRenderer.Pose, Projectile> thisBuffer2 = new ViewBinder<TransformedRenderer.Pose, Projectile>(this.source, TransformedRenderer.Pose.class, null);
        ParticleTrailEffect effect2 = new ParticleTrailEffect(thisBuffer2).setSize(30.0f, 70.0f).setSegmentLength(10.0f).setParticleCount(400).setLineWidth(9.0f).setDuration(20000.0f).setTrailLength(30.0f).setColors(new Corner(1.4f, 0.6f, 0.0f, 1.0f), new Corner(0.3f, 0.3f, 0.3f, 0.0f));
        this.source.addChild(effect1);
        this.source.addChild(effect2);
    }

    @Override
    public void onBind(TexturedSpriteRenderer.TexturedSpriteState z, Slot m) {
        super.onBind(z, m);
        if (this.source.getLifeRemaining() <= 0.0f) {
            z.red = 0.2f;
            z.green = 0.2f;
            z.blue = 0.2f;
        }
    }

    @Override
    public void onEvent(String msg) {
        switch (msg) {
            case "GameObject_Hit": {
                this.spawnBullets();
            }
        }
    }
}
