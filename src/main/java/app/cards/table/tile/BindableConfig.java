/*
 * Describes one declared meld as a mutable record of its group kind, claimed tile, seat relation
 * and tile set. Every constructor funnels into the four-argument one, which copies the given tiles
 * into a new HashSet so that later changes to the caller's set do not reach the meld. The fields
 * stay public, so the copy only protects the state at construction.
 */
package app.cards.table.tile;

import java.util.HashSet;
import java.util.Set;

import app.cards.table.model.Tile;
import app.mahjong.core.Position;

/**
 * A meld declared in a hand: its kind, the claimed tile (null if concealed), the seat the tile came
 * from relative to the owner, and all tiles of the group, the claimed one included.
 */
public class BindableConfig {
    public GroupType type;
    public Tile tile;
    public Position.Relation relation;
    public Set<Tile> tiles;

    public BindableConfig() {
        // The default has no kind and no claimed tile, SELF as its relation and an empty tile set.
        this(null, null, Position.Relation.SELF, new HashSet<>());
    }

    public BindableConfig(GroupType type, Set<Tile> tiles) {
        // Without a claimed tile the relation is SELF, as it is for a concealed meld.
        this(type, null, Position.Relation.SELF, tiles);
    }

    public BindableConfig(GroupType type, Tile tile, Position.Relation relation, Set<Tile> tiles) {
        this.type = type;
        this.tile = tile;
        this.relation = relation;
        // Because the set is copied, a null tiles argument throws here instead of being stored.
        this.tiles = new HashSet<>(tiles);
    }

    public GroupType getType() {
        return type;
    }

    public Tile getTile() {
        return tile;
    }

    public Position.Relation getRelation() {
        return relation;
    }

    public Set<Tile> getTiles() {
        return tiles;
    }

    // Aliases of the members above.
    public GroupType getConfig() {
        return getType();
    }

    public Set<Tile> getItems() {
        return getTiles();
    }

    public Set<Tile> getEntries() {
        return getTiles();
    }

    @Override
    public String toString() {
        // A claimed tile adds a star, the tile and its relation between the kind and the tile set.
        return type + (tile == null ? "" : "*" + tile + "@" + relation) + tiles;
    }
}
