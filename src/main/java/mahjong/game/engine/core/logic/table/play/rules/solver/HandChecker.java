/*
 * Turns the solver's full solution search into a yes-or-no answer.
 */
package mahjong.game.engine.core.logic.table.play.rules.solver;

import app.game.core.core.core.core.core.rules.scoring.HandSolver;
import app.game.core.core.core.core.core.rules.scoring.SearchRequest;

/**
 * The win check: a hand wins when the solver finds at least one way to split it, with its fixed
 * melds, into four melds and a pair.
 */
public final class HandChecker {

    /**
     * Every solution is enumerated even though one would settle the answer.
     */
    public static boolean isWinning(HandSolver solver, SearchRequest request) {
        return !solver.findAllSolutions(request).isEmpty();
    }
}
