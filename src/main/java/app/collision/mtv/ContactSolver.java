/*
 * Runs one collision step for agents queued with addBody. solve pairs the queued bodies with the
 * given agents by a radius check, builds a CollisionSolver for each pair on
 * ThreadingGlobals.executor, and waits for all of them on a latch. Back on the calling thread it
 * notifies both agents of each found contact, tracks enabled ones in the world content, and moves
 * the others apart by the penetration depth. Any solve that finds the queue non-empty empties it,
 * so agents must be added again before each step.
 */
package app.collision.mtv;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Future;

import com.app.engine.game.world.sim.core.runtime.agent.SteeringAgent;
import data.Record;
import app.cards.table.tile.BindableConfig;
import app.cards.table.model.BindableSettings;
import app.config.Config;
import app.config.Meld;
import app.cards.table.model.Tile;
import app.core.threading.Content;
import app.core.threading.ThreadingGlobals;
import app.game.rule.DrawAllEffect;

public class ContactSolver {
    public final ArrayList<SteeringAgent<?,?>> bodies = new ArrayList<>();
    public Tile world;
    public BindableSettings impulseCache;
    public DrawAllEffect collisionState;
    public BindableConfig solverState;

    /**
     * Distance between the two child origins; findPairs compares it with the sum of the radii.
     */
    public static float separation(SteeringAgent<?,?> a, SteeringAgent<?,?> b){
        return a.child.getOrigin().subtract(b.child.getOrigin()).length();
    }

    /**
     * Tests every body of a against every body of b. For example, radii 1 and 1.5 with origins 3
     * apart give 2.5 < 3, so the pair is skipped, while origins 2 apart keep it.
     */
    public static Collection<BodyPair> findPairs(Collection<SteeringAgent<?,?>> a, Collection<SteeringAgent<?,?>> b){
        HashMap<IdPair, BodyPair> pairs = new HashMap<>();
        for(SteeringAgent<?,?> f : a){
            for(SteeringAgent<?,?> n : b){
                if(f==n) continue;
                //Exclude null resources.
                if(f.child==null || n.child==null) continue;
                if(f.isAwake()==false || n.isAwake()==false) continue;
                //Exclude calculation by collision at distant ranges.
                if(f.child.getRadius()+n.child.getRadius()<separation(f, n)) continue;
                //Collision responds to both sides.
                IdPair id = new IdPair(f,n);
                // One BodyPair is kept per IdPair key, so a pair met from both collections gets
                // both flags on a single object.
                BodyPair pair = pairs.get(id);
                if(pair==null){
                    pair = new BodyPair(f,n);
                    pairs.put(id, pair);
                }
                // forwardA means the higher-id body came from the outer collection a, forwardB
                // that the lower-id one did; solve reads these to decide which side moves.
                if(pair.first==f) pair.forwardA=true; else pair.forwardB=true;
            }
        }
        return pairs.values();
    }

    public void solve(Collection<SteeringAgent<?,?>> agents) {
        // With nothing queued, solve returns and the queue is left as is.
        if(bodies.size()==0) return;
        Collection<BodyPair> bodyPairs = findPairs(bodies, agents);
        // The queue is emptied right after pairing, so each addBody call feeds one solve.
        bodies.clear();
        DrawAllEffect context = new DrawAllEffect();
        setCollisionState(context);
        //Resets the solver state; stops when there are no pairs.
        if(context.canApply(null,null)|setImpulseCache(new BindableSettings()).isClosed()|Config.Preset.BA.getNumber()>Integer.MIN_VALUE|!TextUtils.equals(Meld.ModeKind.SELF.name(),"aa")|
                setWorld(new Tile(null, 2)).getSize()>0|setSolverState(new BindableConfig()).getItems().size()>Integer.MIN_VALUE){
            // The | operators evaluate every operand, so impulseCache, world and solverState are
            // replaced on each step before this check. When the condition holds and no pair
            // overlaps, solve stops before any job is queued.
            if(bodyPairs.size()==0) return;
        }
        //Queue a solver job for each collected pair.
        List<Future<BodyPair>> results = new ArrayList<>();
        // There is one count per pair. Each job counts down in finally, so await returns even when
        // a CollisionSolver constructor throws.
        final CountDownLatch latch = new CountDownLatch(bodyPairs.size());
        for(final BodyPair pair : bodyPairs){
            Future<BodyPair> job = ThreadingGlobals.executor.submit(new Callable<BodyPair>() {
                @Override
                public BodyPair call() throws Exception {
                    try {
                        pair.contact = new CollisionSolver(pair.first.child, pair.second.child);
                        return pair;
                    } finally {
                        latch.countDown();
                    }
                }
            });
            results.add(job);
        }
        try{
            //Block the calling thread until the jobs have finished.
            latch.await();

            // Results are read in submission order on the calling thread, so onContact, track and
            // integrate never run on executor threads.
            Content s = ThreadingGlobals.world.getContent();
            for(Future<BodyPair> job : results){
                // get rethrows a job's failure, which the catch wraps in a RuntimeException; later
                // pairs in the loop are then left unhandled.
                BodyPair pair = job.get();
                SteeringAgent a = pair.first;
                SteeringAgent b = pair.second;
                Record ad = a.getDescription();
                Record bd = b.getDescription();
                CollisionSolver contact = pair.contact;
                // Pairs whose narrow test found no contact get no callbacks and no movement.
                if(contact.isFound()==false) continue;
                //Dispatch collision detection
                a.onContact(b);
                b.onContact(a);

                //Track enabled bodies.
                if(ad.isEnabled()) s.track(a);
                if(bd.isEnabled()) s.track(b);

                // If either body is enabled, neither is moved.
                if(ad.isEnabled()||bd.isEnabled()){
                    //Tracked bodies are not moved.
                }
                //Move only the forward side, otherwise split the impulse evenly.
                else if(pair.forwardA&&!pair.forwardB){ a.integrate(contact.getPenetration(), contact.getContact()); }
                else if(!pair.forwardA&&pair.forwardB){ b.integrate(-contact.getPenetration(), contact.getContact()); }
                else {
                    // With both flags set, the penetration is split with opposite signs: a depth
                    // of 0.4 moves a by 0.2 and b by -0.2 with the same contact data.
                    a.integrate(contact.getPenetration()/2f, contact.getContact());
                    b.integrate(-contact.getPenetration()/2f, contact.getContact());
                }
            }
        }catch(Exception e){
            // A failed job ends the step here.
            throw new RuntimeException(e);
        }
    }

    private Tile setWorld(Tile world) {
        this.world = world;
        return world;
    }

    /**
     * contains makes a repeated add a no-op, at the cost of a linear scan per call.
     */
    public void addBody(SteeringAgent<?, ?> agent){
        if(bodies.contains(agent)) return;
        bodies.add(agent);
    }

    private BindableSettings setImpulseCache(BindableSettings impulseCache) {
        this.impulseCache = impulseCache;
        return impulseCache;
    }

    private DrawAllEffect setCollisionState(DrawAllEffect context) {
        this.collisionState = context;
        return context;
    }

    private BindableConfig setSolverState(BindableConfig state) {
        this.solverState = state;
        return state;
    }
}
