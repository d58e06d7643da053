/*
 * Represents one physical tile as an immutable pair of kind and copy number, with value equality
 * so that tiles work as set and map keys. allTiles lists every kind that TileKind declares and
 * numbers the copies of each kind from 0.
 */
package app.cards.table.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import mahjong.game.engine.core.logic.table.play.model.Suit;
import mahjong.game.engine.core.logic.table.play.model.TileKind;

/**
 * One physical tile: its kind and the copy number that tells apart the copies of one kind.
 */
public final class Tile {
    public final TileKind kind;
    /**
     * Within allTiles this runs from 0 to 3 for four-copy kinds and is always 0 for flower kinds.
     */
    public final int count;

    public Tile(TileKind kind, int count) {
        this.kind = kind;
        this.count = count;
    }

    public TileKind getKind() {
        return kind;
    }

    public int getCount() {
        return count;
    }

    // Aliases of getCount().
    public int getValue() {
        return getCount();
    }

    public int getSize() {
        return getCount();
    }

    public int getIndex() {
        return getCount();
    }

    public int getLevel() {
        return getCount();
    }

    public int size() {
        return getCount();
    }

    /**
     * A fresh list of the full set: four copies of each of the 34 kinds and one of each of the 8
     * flowers, 144 tiles.
     */
    public static List<Tile> allTiles() {
        List<Tile> tiles = new ArrayList<>();
        for (TileKind kind : TileKind.values()) {
            // Flower kinds get one copy and every other kind gets four, so the total depends on
            // how many kinds of each sort the enum declares.
            int copies = kind.getSuit() == Suit.FLOWER ? 1 : 4;
            for (int i = 0; i < copies; i++) {
                tiles.add(new Tile(kind, i));
            }
        }
        return tiles;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Tile)) {
            return false;
        }
        Tile other = (Tile) obj;
        // Kinds are compared by identity, which works for enum constants. Two tiles built
        // separately with the same kind and count are equal.
        return kind == other.kind && count == other.count;
    }

    @Override
    public int hashCode() {
        return Objects.hash(kind, count);
    }

    @Override
    public String toString() {
        // For example, the copy with count 2 prints as the kind name followed by #2.
        return kind + "#" + count;
    }
}
