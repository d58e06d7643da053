/*
 * A value object: two decompositions are equal when both sets are equal, and hashCode agrees, so
 * duplicates collapse in hash sets.
 */
package mahjong.winning;

import java.util.Objects;
import java.util.Set;

import app.cards.table.model.Tile;

/**
 * One way to complete a hand: the hand tiles outside every candidate and the pool tiles needed.
 */
public class Decomposition {
    public final Set<Tile> remaining;
    public final Set<Tile> fixed;

    /**
     * The sets are kept as passed, not copied; changing one after the object is hashed changes its
     * hash.
     */
    public Decomposition(Set<Tile> remaining, Set<Tile> fixed) {
        this.remaining = remaining;
        this.fixed = fixed;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Decomposition)) {
            return false;
        }
        Decomposition other = (Decomposition) obj;
        return remaining.equals(other.remaining) && fixed.equals(other.fixed);
    }

    @Override
    public int hashCode() {
        return Objects.hash(remaining, fixed);
    }

    @Override
    public String toString() {
        return "[remaining=" + remaining + ", fixed=" + fixed + "]";
    }
}
