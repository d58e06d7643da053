/*
 * Contract for a mahjong rule set: it lists tile types, seats players, names stages, picks a
 * default action for a position, settles the final action from the actions open to each position,
 * and scores search requests through patterns and solvers. AbstractMahjongRules implements most of
 * it, leaving the first stage, scorers and scoring patterns to subclasses.
 */
package mahjong.rules;

import com.priberix.its.angle.or.directi.host.dfklasndflkasdf.ActionTypeAndLocation;

import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.mahjong.state.ActionBase;
import app.mahjong.state.ActionContext;
import app.mahjong.state.ActionRule;
import app.game.core.core.core.core.core.rules.scoring.ScoringPattern;
import app.game.core.core.core.core.core.rules.scoring.HandSolver;
import app.game.core.core.core.core.core.rules.scoring.SearchRequest;
import app.game.core.core.core.core.core.session.PlayerState;
import app.mahjong.core.Position;
import app.game.core.core.core.core.core.table.Table;
import app.cards.table.model.Tile;

public interface MahjongRules {

    List<Tile> listTileTypes();

    boolean isSeated(PlayerState player);

    GameStage getFirstStage();

    void seatPlayer(PlayerState player);

    boolean acceptsRules(SearchRequest searchRequest);

    List<HandSolver> getScorers();

    boolean isSeatAllowed(Table seat);

    List<ScoringPattern> getScoringPatterns();

    GameStage getStageByName(String str);

    ActionContext buildActionContext(PlayerState player, Position position, Set<ActionRule> set);

    /**
     * May return null, as AbstractMahjongRules does.
     */
    Comparator<ActionTypeAndLocation> getTileComparator();

    /**
     * Maps each scoring pattern to its score for the given request.
     */
    Map<ScoringPattern, Integer> countScores(SearchRequest searchRequest);

    /**
     * In AbstractMahjongRules the result is LIUJU for an empty wall and null otherwise.
     */
    ActionBase resolveFinalAction(PlayerState player, Map<Position, Set<ActionRule>> map);
}
