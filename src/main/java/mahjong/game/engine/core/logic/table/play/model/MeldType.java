/*
 * Describes a meld shape by its size, a test on a full list, and the kinds that would finish a
 * partial list.
 */
package mahjong.game.engine.core.logic.table.play.model;

import java.util.List;

import app.cards.table.model.Tile;

/**
 * The shape of a meld, its size and how partial tiles complete it. {@link MeldRules} holds the
 * shapes.
 */
public interface MeldType {

    /**
     * Number of tiles in a complete meld of this shape.
     */
    int size();

    /**
     * True when the tiles are exactly this shape.
     */
    boolean isComplete(List<Tile> tiles);

    /**
     * Every alternative list of kinds that completes the partial tiles into this shape; empty when
     * none does.
     */
    List<List<TileKind>> missingKinds(List<Tile> partial);
}
