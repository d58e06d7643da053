/*
 * Builds a play screen with a per-frame task that reads the agent projectile from the world's
 * biome scene, shows its vertical velocity and remaining life on the left gauge and its progress
 * on the right one, steers it, then reveals a banner from the scene's outcome code. Steering
 * combines the joystick angle with the left and right buttons, which build assigns and steer
 * reads, so steering depends on build having run. Fire launches the current agent and Menu
 * navigates away.
 */
package app.core.menu;

import app.core.Registry;
import app.core.data.stats.TankStats;
import app.tank.client.game.shared.core.base.gameplay.projectile.Projectile;
import app.core.threading.DeltaTimer;
import app.core.threading.ThreadingGlobals;
import app.core.math.geom.Corner;
import app.core.math.geom.Vertex;
import app.core.threading.task.Task;
import app.core.threading.ui.UiScreen;
import app.core.threading.ui.control.Button;
import app.core.threading.ui.control.Joystick;
import app.core.threading.ui.control.Panel;
import app.render.pose.TextRenderer;
import app.render.widget.TextLabel;
import app.scene.biome.BiomeScene;
import app.screen.state.Navigator;

public class PlayScene extends UiScreen {
   public Panel topLeftPanel;
   public Button rightButton;
   public Joystick joystick;
   public TextLabel loseBanner;
   public Panel topRightPanel;
   public TextLabel winBanner;
   public Button leftButton;
   
   /**
    * Static entry point that the scheduled task uses to reach the private steer.
    */
   public static void steerFrom(PlayScene ps, Projectile projectile) {
      ps.steer(projectile);
   }
   
   // Turns the projectile toward the joystick angle; boosts when roughly aligned,
   // brakes when facing away, and turns the turret with the left/right buttons.
   private void steer(final Projectile projectile) {
      // No life left skips all steering, including the button forces below.
      if (projectile.getLifeRemaining() <= 0) {
         return;
      }
      float stickAngle = joystickAngle();
      // The gap between the stick angle and the heading (position z) is folded into 0..180 below;
      // for example, stick 350 and heading 10 give 340, which becomes 20.
      float diff = Math.abs(stickAngle - projectile.getPosition().getZ());
      if (diff > 180) {
         diff = 360 - diff;
      }
      // Within 90 degrees the stick points forward. Under 45 it boosts, and over 3 it turns toward
      // the stick angle, so a gap of 3 or less is a dead zone. A gap of 20 does both.
      if (diff <= 90) {
         if (diff < 45) {
            projectile.accelerate();
         }
         if (diff > 3) {
            final Corner diffVector = Corner.obtain(0, 0, stickAngle);
            projectile.moveToward(diffVector);
            // Each Corner made here is released right after the moveToward call and is not kept.
            Corner.release(diffVector);
         }
      } else {
         // Beyond 90 degrees the stick points backward. Over 135 it brakes, and under 177 it turns
         // toward the reversed stick angle (stickAngle - 180). A gap of 170 does both.
         if (diff > 135) {
            projectile.decelerate();
         }
         if (diff < 177) {
            final Corner diffVector = Corner.obtain(0, 0, stickAngle - 180);
            projectile.moveToward(diffVector);
            Corner.release(diffVector);
         }
      }
      final TankStats motion = projectile.getMotion();
      if (leftButton.isPressed()) {
         // The turret turns by its speed (degrees per second) times the clamped frame delta. Pressing
         // both buttons applies equal and opposite turns in the same tick.
         final float force = motion.getTurretSpeed();
         projectile.applyForce(DeltaTimer.clampedDelta() * force);
      }
      if (rightButton.isPressed()) {
         final float force = -motion.getTurretSpeed();
         projectile.applyForce(DeltaTimer.clampedDelta() * force);
      }
   }
   
   public static Panel getTopRightPanel(PlayScene ps) {
      return ps.topRightPanel;
   }
   
   public static TextLabel getLoseBanner(PlayScene ps) {
      return ps.loseBanner;
   }
   
   /**
    * The stick angle is compared with the heading in degrees, as the 180 and 360 folding in steer
    * assumes.
    */
   private float joystickAngle() {
      final Vertex sticker = joystick.getVertex();
      return Vertex.Angles.angleOf(sticker);
   }
   
   public static TextLabel getWinBanner(PlayScene ps) {
      return ps.winBanner;
   }
   
   public static Panel getTopLeftPanel(PlayScene ps) {
      return ps.topLeftPanel;
   }
   
   @Override public void build() {
      super.build();
      schedule(new Task() {
         @Override public void update() {
            // Each update fetches the scene and its agent again. The casts throw
            // ClassCastException if the world's content or agent has another type.
            final BiomeScene scene = (BiomeScene) ThreadingGlobals.world.getContent();
            final Projectile projectile = (Projectile) scene
               .getAgent();
            final Corner projVel = projectile.getVelocity();
            getTopLeftPanel(PlayScene.this).setGaugeY(projVel.getY());
            getTopLeftPanel(PlayScene.this).setGauge(projectile.getLifeRemaining());
            getTopRightPanel(PlayScene.this).setGauge(projectile.getProgress());
            steerFrom(PlayScene.this, projectile);
            // Code 1 shows WIN and 2 shows LOSE. Any other value changes nothing, and nothing here
            // hides a banner once it is shown.
            final int state = scene.readOutcome();
            switch (state) {
               case 2:
                  getLoseBanner(PlayScene.this).setVisible(true);
                  break;
               case 1:
                  getWinBanner(PlayScene.this).setVisible(true);
                  break;
            }
         }
      });
      final Button fire = new Button("Fire");
      fire.setPosition(725, -50);
      fire.setSize(300, 200);
      fire.setOnClick(new Runnable() {
         @Override public void run() {
            ((Projectile) ThreadingGlobals.world.getContent().getAgent()).launch();
         }
      });
      addWidget(fire);
      final Button menu = new Button("Menu");
      menu.setPosition(-810, 440);
      menu.setSize(300, 200);
      menu.setOnClick(new Runnable() {
         @Override public void run() {
            Registry.navigator.navigate(new Navigator(false));
         }
      });
      addWidget(menu);
      // Steer reads rightButton and leftButton on every update to apply the turret turns.
      rightButton = new Button("Right");
      rightButton.setPosition(800, -290);
      rightButton.setSize(150, 150);
      addWidget(rightButton);
      leftButton = new Button("Left");
      leftButton.setPosition(600, -290);
      leftButton.setSize(150, 150);
      addWidget(leftButton);
      joystick = new Joystick(-710, -290, 150);
      addWidget(joystick);
      topRightPanel = new Panel();
      topRightPanel.setPosition(220, 520);
      addWidget(topRightPanel);
      topLeftPanel = new Panel();
      topLeftPanel.setPosition(-220, 520);
      addWidget(topLeftPanel);
      // Both banners start hidden and are drawn through a TextRenderer rather than added as
      // widgets. The task makes one visible.
      winBanner = new TextLabel("WIN");
      winBanner.setSize(60, 80);
      winBanner.setVisible(false);
      addRenderer(new TextRenderer(winBanner));
      loseBanner = new TextLabel("LOSE");
      loseBanner.setSize(60, 80);
      loseBanner.setVisible(false);
      addRenderer(new TextRenderer(loseBanner));
   }
   
}
