/*
 * Adds a particle burst to a tank each time it fires and draws its sprite turned to the turret
 * angle. onEvent sends "Tank_Fire" to spawnShell. There is no once-only flag, so every fire event
 * adds another child effect.
 */
package game.tank.effects;

import data.Slot;
import app.render.pose.RandomParticleEffect;
import app.render.pose.TexturedSpriteRenderer;
import app.render.widget.DefaultViewBinder;
import app.tank.client.game.shared.core.base.gameplay.projectile.Projectile;

public class TankFireSpawner
extends DefaultViewBinder<Projectile> {
    public static final long SERIAL_VERSION = 1L;

    public TankFireSpawner(Projectile source, Slot key) {
        super(source, key);
    }

    private void spawnShell() {
        // Each shot gets a fresh aim system, so each burst fixes its own pose from the angle and
        // radius at the moment of firing.
        TurretAimSystem guide = new TurretAimSystem(this.source);
        RandomParticleEffect effect = new RandomParticleEffect(guide).setDuration(400.0f).setParticleCount(1000).setSize(90.0f).setSpread(30.0f, 45.0f).setPointSize(6.0f);
        this.source.addChild(effect);
    }

    @Override
    public void onBind(TexturedSpriteRenderer.TexturedSpriteState z, Slot m) {
        super.onBind(z, m);
        // The sprite's z offset turns it from the hull's heading to the turret angle on every bind.
        z.offset.setXYZ(0.0f, 0.0f, this.source.getAngle() - this.source.getPosition().getZ());
        if (this.source.getLifeRemaining() <= 0.0f) {
            z.red = 0.2f;
            z.green = 0.2f;
            z.blue = 0.2f;
        }
    }

    @Override
    public void onEvent(String msg) {
        switch (msg) {
            case "Tank_Fire": {
                this.spawnShell();
            }
        }
    }
}
