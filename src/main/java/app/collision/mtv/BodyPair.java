package app.collision.mtv;

import com.app.engine.game.world.sim.core.runtime.agent.SteeringAgent;

/** Pairs two bodies whose bounds overlap.
 *
 * Whichever object has a higher identification-value
 * becomes the first body.
 */
public class BodyPair {
    public final SteeringAgent<?,?> first, second;
    public boolean forwardA, forwardB;
    public CollisionSolver contact;

    public BodyPair(SteeringAgent<?, ?> a, SteeringAgent<?, ?> b) {
        Long id = a.getId(), otherId = b.getId();
        // Ordering by id gives the same pair for either argument order. Equal ids put b first.
        if(id.compareTo(otherId)>0){
            first = a;
            second = b;
        } else {
            first = b;
            second = a;
        }
    }
}
