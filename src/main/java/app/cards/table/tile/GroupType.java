/*
 * Lists the meld kinds a seat can declare and maps each one to a MeldType from MeldRules, which
 * supplies its size and its completeness test. The three kong kinds share one MeldType and differ
 * only by constant name.
 */
package app.cards.table.tile;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import app.cards.table.model.Tile;
import app.cards.table.tiles.Shape;
import mahjong.game.engine.core.logic.table.play.model.MeldRules;
import mahjong.game.engine.core.logic.table.play.model.MeldType;

/**
 * Kinds of meld a seat declares, with their size and shape.
 */
public enum GroupType implements Shape {
    CHI_GROUP(MeldRules.SHUNZI),
    PENG_GROUP(MeldRules.KEZI),
    ZHIGANG_GROUP(MeldRules.GANG),
    ANGANG_GROUP(MeldRules.GANG),
    BUGANG_GROUP(MeldRules.GANG),
    BUHUA_GROUP(MeldRules.HUA);

    public final MeldType type;

    GroupType(MeldType type) {
        this.type = type;
    }

    public int size() {
        return type.size();
    }

    /**
     * True when the whole group, claimed tile included, has this size and shape.
     */
    public boolean matches(Set<Tile> tiles) {
        // A null set or a set of the wrong size is rejected before the shape check, so isComplete
        // only ever sees groups of the exact size.
        if (tiles == null || tiles.size() != size()) {
            return false;
        }
        // The set is copied to a list because isComplete takes a list. The list order follows the
        // iteration order of the set.
        List<Tile> list = new ArrayList<>(tiles);
        return type.isComplete(list);
    }

    public MeldType getType() {
        return type;
    }
}
