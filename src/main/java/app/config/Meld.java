/*
 * Represents one meld found by the hand solver as a value with its MeldType, a copied list of
 * tiles and an optional claimed tile. mode is derived from whether a claimed tile is present.
 * Instances come only from the create factories, and equality compares the type, the tiles in
 * order and the claimed tile.
 */
package app.config;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

import app.cards.table.model.Tile;
import mahjong.game.engine.core.logic.table.play.model.MeldType;

/**
 * A meld found by the hand solver: its shape, its tiles and, for a claimed meld, the claimed tile.
 */
public final class Meld {

    /**
     * Whether the meld was formed by the seat itself or completed with a claimed tile.
     */
    public enum ModeKind {
        SELF, CLAIMED
    }

    public final MeldType type;
    public final List<Tile> tiles;
    public final Tile claimed;
    public final ModeKind mode;

    private Meld(MeldType type, Collection<Tile> tiles, Tile claimed) {
        this.type = type;
        // Copying keeps later changes to the caller's collection out of the meld, though the list
        // itself can still be changed through getTiles.
        this.tiles = new ArrayList<>(tiles);
        this.claimed = claimed;
        // mode is derived here rather than passed in, so it always agrees with claimed.
        this.mode = claimed == null ? ModeKind.SELF : ModeKind.CLAIMED;
    }

    public static Meld create(MeldType type, Collection<Tile> tiles) {
        return new Meld(type, tiles, null);
    }

    public static Meld create(MeldType type, Collection<Tile> tiles, Tile claimed) {
        return new Meld(type, tiles, claimed);
    }

    public MeldType getType() {
        return type;
    }

    public List<Tile> getTiles() {
        return tiles;
    }

    public Tile getClaimed() {
        return claimed;
    }

    public ModeKind getMode() {
        return mode;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Meld)) {
            return false;
        }
        Meld other = (Meld) obj;
        // Tiles compare as lists, so the same tiles in a different order make a different meld.
        // mode is left out because it follows from claimed.
        return type == other.type && tiles.equals(other.tiles) && Objects.equals(claimed, other.claimed);
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, tiles, claimed);
    }

    @Override
    public String toString() {
        return type + (claimed == null ? "" : "*" + claimed) + tiles;
    }
}
