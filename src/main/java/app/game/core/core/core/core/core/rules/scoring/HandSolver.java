/*
 * Contract for hand analysers; ScoreCounter calls findAllSolutions on each scorer of the rules and
 * treats any non-empty result as a win.
 */
package app.game.core.core.core.core.core.rules.scoring;

import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

import app.cards.table.model.BindableSettings;
import app.cards.table.model.Tile;
import app.config.Meld;
import mahjong.winning.Decomposition;

/**
 * Analyses hands: decompositions, discard choice, winning solutions and the win check.
 */
public interface HandSolver {

    Stream<Decomposition> findDecompositions(BindableSettings settings, int fixed, Collection<Tile> pool);

    List<Tile> selectTiles(Set<Tile> hand, Collection<Tile> pool);

    /**
     * Each inner list is one decomposition of the hand into melds.
     */
    List<List<Meld>> findAllSolutions(SearchRequest searchRequest);

    boolean checkWinning(SearchRequest searchRequest);
}
