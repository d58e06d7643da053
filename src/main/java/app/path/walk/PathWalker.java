/*
 * Drives a SteeringAgent through an ordered list of points, one step() call at a time. Each step
 * stops if the agent has stayed within MAX_DISTANCE of its anchor until the budget ran out.
 * Otherwise it refreshes the anchor, skips points within stepSize, and sets the agent's position
 * to a Corner whose z is the heading toward the next point. It accelerates only when the earlier
 * heading was within 15 of it. Anchor, budget and cursor persist between calls, and cursor only
 * grows, so passed points are never revisited.
 */
package app.path.walk;

import java.util.ArrayList;

import app.core.threading.DeltaTimer;
import app.collision.mtv.Bone;
import com.app.engine.game.world.sim.core.runtime.agent.SteeringAgent;
import app.core.math.geom.Vertex;
import app.core.math.geom.Corner;
import com.app.engine.game.world.sim.core.runtime.joint.SourceHandle;

public class PathWalker implements SourceHandle {
   /**
    * Seconds the agent may stay within MAX_DISTANCE of its anchor before the walk counts as stuck.
    */
   public static final float RESET_LIMIT = 5.0F;
   public static final float DEFAULT_SCALE = 1.0F;
   public static final float MAX_DISTANCE = 2.0F;
   public static final long VERSION = 1L;
   public final SteeringAgent<?, ?> agent;
   /**
    * The same list is handed out by getPoints and returned to the pool by release().
    */
   public final ArrayList<Vertex> points;
   public final float stepSize;
   /**
    * Null until the first step; it marks where the stall timer started.
    */
   public Vertex anchor;
   public float budget;
   /**
    * Index of the next point to head for; only searchSegment advances it.
    */
   public int cursor;

   public PathWalker(SteeringAgent<?, ?> agent, ArrayList<Vertex> points) {
      this.agent = agent;
      this.points = points;
      // Without a child bone, the step threshold falls back to DEFAULT_SCALE.
      Bone bone;
      if ((bone = agent.child) != null) {
         this.stepSize = bone.getRadius();
      } else {
         this.stepSize = DEFAULT_SCALE;
      }

   }

   // Re-anchors when the agent has moved away; otherwise drains the time budget.
   private void updateAnchor() {
      if (this.anchor == null) {
         // Setting the budget with the first anchor keeps isBudgetExhausted false until time is
         // actually drained.
         this.anchor = Vertex.copyOf(this.agent.getVelocity());
         this.budget = RESET_LIMIT;
      } else if (measureDistance(this.agent, this.anchor) > MAX_DISTANCE) {
         // The old anchor goes back to the pool before being replaced, so each anchor is released
         // exactly once.
         Vertex.release(this.anchor);
         this.anchor = Vertex.copyOf(this.agent.getVelocity());
         this.budget = RESET_LIMIT;
      } else {
         this.budget -= DeltaTimer.clampedDelta();
      }
   }

   // True when the agent stayed near the anchor until the budget ran out.
   private boolean isBudgetExhausted() {
      if (this.anchor == null) {
         return false;
      } else if (measureDistance(this.agent, this.anchor) > MAX_DISTANCE) {
         return false;
      } else {
         return this.budget <= 0.0F;
      }
   }

   // Returns the offset to the first remaining point farther away than stepSize, or null; the
   // caller releases the offset.
   private Vertex searchSegment() {
      Vertex position = Vertex.copyOf(this.agent.getVelocity());
      Vertex offset = Vertex.obtain();

      // Example: with stepSize 1, a point 0.8 away is skipped and cursor moves on, while the next
      // point 3 away is returned.
      while(this.cursor < this.points.size()) {
         offset.set(this.points.get(this.cursor));
         offset.subtractInPlace(position);
         if (offset.length() > this.stepSize) {
            Vertex.release(position);
            return offset;
         }

         ++this.cursor;
      }

      Vertex.release(position);
      Vertex.release(offset);
      return null;
   }
   
   public static float measureDistance(SteeringAgent<?, ?> agent, Vertex target) {
      Vertex position = Vertex.copyOf(agent.getVelocity());
      Vertex difference = position.subtract(target);
      float distance = difference.length();
      Vertex.release(difference);
      Vertex.release(position);
      return distance;
   }
   
   @Override
   public Corner getOutput() {
      int size;
      // Returns a copy of the last point, or null for an empty list.
      return (size = this.points.size()) < 1 ? null : Corner.copyOf(this.points.get(size - 1));
   }
   
   public ArrayList<Vertex> getPoints() {
      return this.points;
   }
   
   @Override
   public boolean step() {
      // This is checked before updateAnchor, so a budget drained on the previous call ends the
      // walk unless the agent has moved away.
      if (this.isBudgetExhausted()) {
         return false;
      } else {
         this.updateAnchor();
         Vertex direction;
         if ((direction = this.searchSegment()) == null) {
            return false;
         } else {
            float angle = Vertex.Angles.angleOf(direction);
            Vertex.release(direction);
            Corner rotation = Corner.obtain(0.0F, 0.0F, angle);
            // The old heading is read before setPosition overwrites it. Example: old 40, target 50
            // gives 10, so the agent accelerates; old 20, target 50 gives 30, so it only turns.
            float current = this.agent.getPosition().getZ();
            this.agent.setPosition(rotation);
            Corner.release(rotation);
            // Only move forward once the heading is close enough to the target.
            if (Math.abs(current - angle) >= 15.0F) {
               return true;
            } else {
               this.agent.accelerate();
               return true;
            }
         }
      }
   }
   
   @Override
   public float getProgress() {
      Corner first = this.start();
      Corner last = this.getOutput();
      float length = 0.0F;
      if (first != null && last != null) {
         // Progress is the straight-line distance from the first to the last point, not the
         // distance covered. It stays 0 when either end is missing.
         Corner span = last.subtract(first);
         length = span.length();
         Corner.release(span);
      }

      Corner.release(first);
      Corner.release(last);
      return length;
   }
   
   @Override
   public void release() {
      Vertex.releaseAll(this.points);
   }
   
   @Override
   public Corner start() {
      return this.points.size() < 1 ? null : Corner.copyOf(this.points.get(0));
   }
}
