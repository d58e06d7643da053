/*
 * Static helpers used by AbstractMahjongRules: every search request is accepted, and scores come
 * from ScoreCounter.count on the request alone.
 */
package mahjong.rules;

import java.util.Map;

import app.game.core.core.core.core.core.rules.scoring.ScoreCounter;
import app.game.core.core.core.core.core.rules.scoring.SearchRequest;

public final class Card {
    public static boolean accepts(MahjongRules rules, SearchRequest searchRequest) {
        return true;
    }

    public static Map countScores(MahjongRules rules, SearchRequest searchRequest) {
        rules.getScoringPatterns();
        rules.getScorers();
        return ScoreCounter.count(searchRequest);
    }
}
