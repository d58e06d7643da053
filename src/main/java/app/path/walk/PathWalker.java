package app.path.walk;

import java.util.ArrayList;

import app.core.threading.DeltaTimer;
import app.collision.mtv.Bone;
import app.core.entity.Agent;
import app.core.math.geom.Vec2;
import app.core.math.geom.Vec3;
import app.core.navigation.Route;

public class PathWalker implements Route {
   /**
    * This matches the budget literal set on re-anchoring, and MAX_DISTANCE matches the 2.0
    * re-anchor radius.
    */
   public static final float RESET_LIMIT = 5.0F;
   public static final float DEFAULT_SCALE = 1.0F;
   public static final float MAX_DISTANCE = 2.0F;
   public static final long VERSION = 1L;
   public final Agent<?, ?> agent;
   public final ArrayList<Vec2> points;
   public final float stepSize;
   public Vec2 anchor;
   public float budget;
   public int cursor;

   public PathWalker(Agent<?, ?> agent, ArrayList<Vec2> points) {
      this.agent = agent;
      this.points = points;
      // Without a child bone, the step threshold falls back to 1.0, the same value as
      // DEFAULT_SCALE.
      Bone bone;
      if ((bone = agent.child) != null) {
         this.stepSize = bone.getRadius();
      } else {
         this.stepSize = 1.0F;
      }

   }

   // Re-anchors when the agent has moved away; otherwise drains the time budget.
   private void updateAnchor() {
      if (this.anchor == null) {
         this.anchor = Vec2.copyOf(this.agent.getVelocity());
         this.budget = 5.0F;
      } else if (measureDistance(this.agent, this.anchor) > 2.0F) {
         this.anchor = Vec2.copyOf(this.agent.getVelocity());
         this.budget = 5.0F;
      } else {
         this.budget -= DeltaTimer.clampedDelta();
      }
   }

   // True when the agent stayed near the anchor until the budget ran out.
   private boolean isBudgetExhausted() {
      if (this.anchor == null) {
         return false;
      } else if (measureDistance(this.agent, this.anchor) > 2.0F) {
         return false;
      } else {
         return this.budget <= 0.0F;
      }
   }

   // Returns the offset to the first remaining point farther away than stepSize, or null.
   private Vec2 searchSegment() {
      Vec2 position = Vec2.copyOf(this.agent.getVelocity());
      Vec2 offset = Vec2.obtain();

      // cursor only ever increases, so points already passed within stepSize are never revisited.
      // A null result leaves cursor equal to points.size().
      while(this.cursor < this.points.size()) {
         offset.set(this.points.get(this.cursor));
         offset.subtract(position);
         if (offset.length() > this.stepSize) {
            Vec2.free(position);
            return offset;
         }

         ++this.cursor;
      }

      Vec2.free(position);
      return null;
   }
   
   public static float measureDistance(Agent<?, ?> agent, Vec2 target) {
      Vec2 position = Vec2.copyOf(agent.getVelocity());
      Vec2 difference = position.minus(target);
      float distance = difference.length();
      Vec2.free(difference);
      Vec2.free(position);
      return distance;
   }
   
   @Override
   public Vec3 getOutput() {
      int size;
      return (size = this.points.size()) < 1 ? null : Vec3.of(this.points.get(size - 1));
   }
   
   public ArrayList<Vec2> getPoints() {
      return this.points;
   }
   
   @Override
   public boolean step() {
      // Checked before updateAnchor, so the step that drains the budget to zero or below still
      // moves, and the next step returns false. Starting from 5.0 with a steady delta of 0.5, that
      // allows ten moving steps.
      if (this.isBudgetExhausted()) {
         return false;
      } else {
         this.updateAnchor();
         Vec2 direction;
         if ((direction = this.searchSegment()) == null) {
            return false;
         } else {
            float angle = Vec2.Angles.angleOf(direction);
            Vec3 rotation = Vec3.obtain(0.0F, 0.0F, angle);
            Vec3 current = this.agent.getPosition();
            this.agent.setRotation(rotation);
            Vec3.free(rotation);
            // Only move forward once the heading is close enough to the target.
            if (Math.abs(current.getZ() - angle) >= 15.0F) {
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
      Vec3 first = this.start();
      Vec3 last = this.getOutput();
      float length = 0.0F;
      // This is the straight-line distance from the first point to the last, not the length along
      // the path. A single point gives 0.
      if (first != null && last != null) {
         Vec3 span = last.minus(first);
         length = span.length();
         Vec3.free(span);
      }

      Vec3.free(first);
      Vec3.free(last);
      return length;
   }
   
   @Override
   public void release() {
      Vec2.freeAll(this.points);
   }
   
   @Override
   public Vec3 start() {
      return this.points.size() < 1 ? null : Vec3.of(this.points.get(0));
   }
}
