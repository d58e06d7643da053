/*
 * Gives each pattern a fixed point value; score decides for each request whether the pattern
 * counts, returning its points or 0.
 */
package app.game.core.core.core.core.core.rules.scoring;

import java.util.List;

import app.config.Meld;

/**
 * A scoring pattern and its points for a winning hand.
 */
public enum ScoringPattern {
    /** Any winning hand. */
    HU(1),
    /** The winning tile was drawn by the winner. */
    ZIMO(1);

    public final int points;

    ScoringPattern(int points) {
        this.points = points;
    }

    /**
     * The points this pattern gives the request with its winning decompositions, 0 if it does not
     * apply.
     */
    public int score(SearchRequest request, List<List<Meld>> solutions) {
        // Returns 0 for an empty solution list, whatever the caller checked before.
        if (solutions.isEmpty()) {
            return 0;
        }
        switch (this) {
            case ZIMO:
                // Boolean.TRUE.equals treats null as not self-drawn instead of throwing on
                // unboxing.
                return Boolean.TRUE.equals(request.getSelfDrawn()) ? points : 0;
            default:
                return points;
        }
    }
}
