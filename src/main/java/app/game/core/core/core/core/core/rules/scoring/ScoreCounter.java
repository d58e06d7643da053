/*
 * Static entry point that asks every scorer of the request's rules for solutions, stores them on
 * the request, and then asks each scoring pattern for points.
 */
package app.game.core.core.core.core.core.rules.scoring;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.config.Meld;
import mahjong.rules.MahjongRules;

/**
 * Scores a request with the rules of the asking seat.
 */
public final class ScoreCounter {

    /**
     * Collects the winning decompositions of every scorer into the request, then maps each
     * pattern that applies to its points; empty when the hand does not win.
     */
    public static Map<ScoringPattern, Integer> count(SearchRequest request) {
        // setParent must already have run on the request; without a parent, this line throws
        // NullPointerException.
        MahjongRules rules = request.getParent().getRules();
        List<List<Meld>> solutions = new ArrayList<>();
        for (HandSolver solver : rules.getScorers()) {
            solutions.addAll(solver.findAllSolutions(request));
        }
        // Stored even when empty, so after count, getSets returns a list and not null, whether or
        // not the hand won.
        request.setSets(solutions);
        // LinkedHashMap keeps the order of getScoringPatterns, and patterns scoring 0 are left
        // out, so a win on a discard with HU and ZIMO both listed maps to {HU=1}.
        Map<ScoringPattern, Integer> scores = new LinkedHashMap<>();
        if (solutions.isEmpty()) {
            return scores;
        }
        for (ScoringPattern pattern : rules.getScoringPatterns()) {
            int score = pattern.score(request, solutions);
            if (score > 0) {
                scores.put(pattern, score);
            }
        }
        return scores;
    }
}
