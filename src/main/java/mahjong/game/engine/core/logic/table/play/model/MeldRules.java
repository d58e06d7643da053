/*
 * Each constant carries its meld size. isComplete tests a full tile list against the shape, and
 * missingKinds lists the kinds that would finish a partial one. Sequences need one numbered suit
 * and consecutive numbers, flowers are single tiles, and the other shapes need identical
 * non-flower kinds.
 */
package mahjong.game.engine.core.logic.table.play.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.cards.table.model.Tile;
import app.config.Config;

/**
 * The meld shapes: sequence, triplet, pair, quad and flower.
 */
public enum MeldRules implements MeldType {
    SHUNZI(3), KEZI(3), JIANG(2), GANG(4), HUA(1);

    public final int size;

    MeldRules(int size) {
        this.size = size;
    }

    @Override
    public int size() {
        return size;
    }

    /**
     * True when the tiles are exactly this shape.
     */
    @Override
    public boolean isComplete(List<Tile> tiles) {
        // Also guards get(0) below, since every size is at least one.
        if (tiles.size() != size) {
            return false;
        }
        TileKind first = tiles.get(0).getKind();
        switch (this) {
            case SHUNZI:
                if (!first.getSuit().isNumbered()) {
                    return false;
                }
                List<Integer> numbers = new ArrayList<>();
                for (Tile t : tiles) {
                    // Suit is compared before number is read, so only numbered configs reach the
                    // cast in number.
                    if (t.getKind().getSuit() != first.getSuit()) {
                        return false;
                    }
                    numbers.add(number(t.getKind()));
                }
                Collections.sort(numbers);
                // Integer compared with int unboxes, so this compares values: 5, 3, 4 sorts to 3,
                // 4, 5 and passes.
                return numbers.get(1) == numbers.get(0) + 1 && numbers.get(2) == numbers.get(1) + 1;
            case HUA:
                return first.getSuit() == Suit.FLOWER;
            default:
                // Triplet, pair and quad: every tile is the same kind as the first.
                return first.getSuit() != Suit.FLOWER && tiles.stream().allMatch(t -> t.getKind() == first);
        }
    }

    /**
     * Every alternative list of kinds that completes the partial tiles into this shape; empty when
     * none does.
     */
    @Override
    public List<List<TileKind>> missingKinds(List<Tile> partial) {
        List<List<TileKind>> result = new ArrayList<>();
        // Nothing is missing from an empty or already full list.
        if (partial.isEmpty() || partial.size() >= size) {
            return result;
        }
        TileKind first = partial.get(0).getKind();
        if (this == SHUNZI) {
            if (!first.getSuit().isNumbered()) {
                return result;
            }
            List<Integer> have = new ArrayList<>();
            for (Tile t : partial) {
                // A repeated number or a second suit cannot be part of one run; the suit test
                // short-circuits before number is read.
                if (t.getKind().getSuit() != first.getSuit() || have.contains(number(t.getKind()))) {
                    return result;
                }
                have.add(number(t.getKind()));
            }
            int min = Collections.min(have);
            int max = Collections.max(have);
            // every run of three numbers in 1..9 that holds the given numbers
            for (int start = Math.max(1, max - 2); start <= Math.min(7, min); start++) {
                List<TileKind> lacked = new ArrayList<>();
                for (int n = start; n < start + 3; n++) {
                    if (!have.contains(n)) {
                        lacked.add(TileKind.of(first.getSuit(), n));
                    }
                }
                result.add(lacked);
            }
            return result;
        }
        // A flower never needs company, and mixed kinds cannot form a triplet, pair or quad.
        if (this == HUA || first.getSuit() == Suit.FLOWER || partial.stream().anyMatch(t -> t.getKind() != first)) {
            return result;
        }
        // One KEZI tile of a kind needs two more of it; a single JIANG tile needs one.
        result.add(new ArrayList<>(Collections.nCopies(size - partial.size(), first)));
        return result;
    }

    private static int number(TileKind kind) {
        return ((Config.Preset) kind.getConfig()).getNumber();
    }
}
