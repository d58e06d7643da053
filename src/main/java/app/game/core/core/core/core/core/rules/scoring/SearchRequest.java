/*
 * Carries one analysis job between the solvers and the scoring. The constructor fixes the hand,
 * tile and self-draw flag; setParent and setCandidates are filled in later, the cache holds
 * results per solver, and setSets receives what ScoreCounter found. getHand lets a candidate set
 * stand in for the hand's tiles without changing the hand.
 */
package app.game.core.core.core.core.core.rules.scoring;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.cards.table.model.BindableSettings;
import app.cards.table.model.Tile;
import app.cards.table.play.PlayerContext;
import app.cards.table.tile.BindableConfig;
import app.config.Meld;

/**
 * One hand to analyse: the hand, the winning tile, whether it was self-drawn, the asking seat's
 * view, the solvers' cached results and the winning decompositions found by scoring.
 */
public class SearchRequest {
    public final BindableSettings hand;
    public final Tile tile;
    /**
     * Boxed from the primitive constructor argument, so it is never null for requests built here.
     */
    public final Boolean selfDrawn;
    /**
     * Keyed by solver in a HashMap, so a solver's equals and hashCode decide what counts as the
     * same entry; a second cacheResult for the same solver replaces the first.
     */
    public final Map<HandSolver, List<List<Meld>>> cache = new HashMap<>();
    public PlayerContext parent;
    public Set<Tile> candidates;
    public List<List<Meld>> sets;

    public SearchRequest(BindableSettings hand, Tile tile, boolean selfDrawn) {
        this.hand = hand;
        this.tile = tile;
        this.selfDrawn = selfDrawn;
    }

    /**
     * @param tile the winning tile, null when there is none
     * @param selfDrawn false when the tile is another seat's discard
     */
    public static SearchRequest create(BindableSettings hand, Tile tile, boolean selfDrawn) {
        return new SearchRequest(hand, tile, selfDrawn);
    }

    public PlayerContext getParent() {
        return parent;
    }

    public void setParent(PlayerContext parent) {
        this.parent = parent;
    }

    public void setCandidates(Set<Tile> candidates) {
        this.candidates = candidates;
    }

    /**
     * The tiles to analyse: the candidates if set, else the hand's tiles.
     */
    public Collection<Tile> getHand() {
        // Setting candidates back to null makes getHand return the hand's own tiles again.
        return candidates != null ? candidates : hand.getTiles();
    }

    public List<BindableConfig> getMelds() {
        return hand.getMelds();
    }

    public Tile getTile() {
        return tile;
    }

    public Boolean getSelfDrawn() {
        return selfDrawn;
    }

    public Map<HandSolver, List<List<Meld>>> getCache() {
        return cache;
    }

    public void cacheResult(HandSolver solver, List<List<Meld>> result) {
        cache.put(solver, result);
    }

    /**
     * The winning decompositions found by scoring, null before scoring.
     */
    public List<List<Meld>> getSets() {
        return sets;
    }

    public void setSets(List<List<Meld>> sets) {
        this.sets = sets;
    }
}
