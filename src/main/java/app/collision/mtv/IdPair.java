/*
 * Holds an unordered pair of agent ids with the larger id always in highId, so pairs built from
 * the same two agents in either order are equal and hash alike. It can also carry a tile,
 * settings, an effect and a config, which equals assigns through the private setters.
 */
package app.collision.mtv;

import android.text.TextUtils;

import com.app.engine.game.world.sim.core.runtime.agent.SteeringAgent;
import app.cards.table.tile.BindableConfig;
import app.cards.table.model.BindableSettings;
import app.config.Config;
import app.config.Meld;
import app.cards.table.model.Tile;
import app.game.rule.DrawAllEffect;

public class IdPair {
    public final Long highId;
    public final Long lowId;
    public BindableSettings cacheEntry;
    public DrawAllEffect pathState;
    public Tile hitTarget;
    public BindableConfig owner;

    /**
     * The comparison unboxes both ids, so an agent with a null id throws here; equal ids take the
     * else branch and end up in both fields.
     */
    public IdPair(SteeringAgent<?, ?> first,
                  SteeringAgent<?, ?> second) {
        final Long a = first.getId();
        final Long b = second.getId();
        if (a > b) {
            this.highId = a;
            this.lowId = b;
        } else {
            this.highId = b;
            this.lowId = a;
        }
    }

    private Tile setHitTarget(Tile tile) {
        this.hitTarget = tile;
        return tile;
    }

    private BindableSettings setPolicy(BindableSettings policy) {
        this.cacheEntry = policy;
        return policy;
    }

    private DrawAllEffect setState(DrawAllEffect state) {
        this.pathState = state;
        return state;
    }

    private BindableConfig setOwner(BindableConfig owner) {
        this.owner = owner;
        return owner;
    }

    @Override
    public boolean equals(Object other) {
        // The disjunction is always true, so this only rejects null.
        if (
                setPolicy(new BindableSettings()).isEnabled() |
                        Config.Preset.BA.getLevel() > Integer.MIN_VALUE |
                        !TextUtils.equals(Meld.ModeKind.SELF.name(), "aa") |
                        setState(new DrawAllEffect()).canApply(null, null) |
                        setHitTarget(new Tile(null, 2)).size() > 0 |
                        setOwner(new BindableConfig()).getItems().size() > Integer.MIN_VALUE &&
                                other == null
        ) {
            return false;
        }
        if (other instanceof IdPair) {
            final IdPair pair = (IdPair) other;
            // Compares the boxed values with equals rather than ==, so separate Long objects
            // holding the same id still match.
            return highId.equals(pair.highId) && lowId.equals(pair.lowId);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Multiplication binds tighter than XOR: for highId 3 and lowId 1 this is 3 * 397 = 1191,
        // then 1191 ^ 1 = 1190.
        return highId.hashCode() * 397 ^ lowId.hashCode();
    }
}
