/*
 * Tests HandAnalyzer, which splits tiles into melds plus one JIANG pair. The tests cover whole
 * solutions for a fourteen-tile hand with or without a declared meld, and no solution for a count
 * that is not 3n+2. They also cover decompositions that fill a hand from a pool to find its waits,
 * and picking the least connected tiles. Hands are BindableSettings built by hand(), and
 * SearchRequest bundles a hand with its winning tile for both the analyzer and the standard rules.
 */
package mahjong.winning;

import static mahjong.game.engine.core.logic.table.play.model.TileKind.*;
import static org.junit.Assert.*;

import org.junit.Test;

import java.util.*;
import java.util.stream.Collectors;

import app.cards.table.model.BindableSettings;
import app.cards.table.model.Tile;
import app.cards.table.tile.BindableConfig;
import app.cards.table.tile.GroupType;
import app.config.Meld;
import app.game.core.core.core.core.core.rules.scoring.SearchRequest;
import app.mahjong.core.Position;
import app.mahjong.rules.standard.StandardWinningRules;
import mahjong.game.engine.core.logic.table.play.model.MeldRules;
import mahjong.game.engine.core.logic.table.play.model.TileKind;

public class HandAnalyzerTest {

    /**
     * Copies of one kind are distinct tiles, so 5 bing copies 0 and 1 can form a pair and a set of
     * tiles keeps both.
     */
    static Tile t(TileKind kind, int copy) {
        return new Tile(kind, copy);
    }

    static BindableSettings hand(Tile... tiles) {
        BindableSettings hand = new BindableSettings();
        hand.getTiles().addAll(Arrays.asList(tiles));
        return hand;
    }

    // 123 456 789 wan, 123 tiao and a single 5 bing: waits on 5 bing
    static final Tile[] SINGLE_WAIT = {t(WAN_1, 0), t(WAN_2, 0), t(WAN_3, 0), t(WAN_4, 0), t(WAN_5, 0), t(WAN_6, 0),
            t(WAN_7, 0), t(WAN_8, 0), t(WAN_9, 0), t(TIAO_1, 0), t(TIAO_2, 0), t(TIAO_3, 0), t(BING_5, 0)};

    // The standard rules accept a win through the analyzer, as the game's win claim asks them.
    @Test
    public void completeHandDecomposesIntoMeldsAndAPair() {
        // copyOf pads the thirteen-tile wait to fourteen, and the added second copy of 5 bing
        // completes the pair.
        Tile[] tiles = Arrays.copyOf(SINGLE_WAIT, 14);
        tiles[13] = t(BING_5, 1);
        SearchRequest request = SearchRequest.create(hand(tiles), tiles[13], true);
        assertTrue(new StandardWinningRules().acceptsRules(request));
        List<List<Meld>> solutions = HandAnalyzer.INSTANCE.findAllSolutions(request);
        // The only split is 123, 456 and 789 wan, 123 tiao and the 5 bing pair, and together its
        // melds use all fourteen tiles.
        assertEquals(1, solutions.size());
        assertEquals(1, solutions.get(0).stream().filter(m -> m.getType() == MeldRules.JIANG).count());
        assertEquals(new HashSet<>(Arrays.asList(tiles)),
                solutions.get(0).stream().flatMap(m -> m.getTiles().stream()).collect(Collectors.toSet()));

        // a declared meld is part of every solution, and a claimed winning tile is marked in its meld
        BindableSettings withMeld = hand(Arrays.copyOfRange(tiles, 3, 14));
        withMeld.getMelds().add(new BindableConfig(GroupType.CHI_GROUP, t(WAN_3, 0), Position.Relation.PREVIOUS,
                new HashSet<>(Arrays.asList(tiles).subList(0, 3))));
        request = SearchRequest.create(withMeld, tiles[13], false);
        solutions = HandAnalyzer.INSTANCE.findAllSolutions(request);
        assertEquals(1, solutions.size());
        // Four melds come from the eleven tiles and one from the declaration, which comes first as
        // a SHUNZI.
        assertEquals(5, solutions.get(0).size());
        assertEquals(MeldRules.SHUNZI, solutions.get(0).get(0).getType());
        assertTrue(solutions.get(0).contains(Meld.create(MeldRules.JIANG, Arrays.asList(t(BING_5, 0), t(BING_5, 1)), t(BING_5, 1))));
    }

    @Test
    public void handWhoseCountIsNot3nPlus2GivesNone() {
        // Thirteen tiles leave 1 when divided by 3, not 2, so the analyzer finds no split and
        // checkWinning is false.
        SearchRequest request = SearchRequest.create(hand(SINGLE_WAIT), null, true);
        assertTrue(HandAnalyzer.INSTANCE.findAllSolutions(request).isEmpty());
        assertFalse(HandAnalyzer.INSTANCE.checkWinning(SearchRequest.create(hand(SINGLE_WAIT), null, true)));
    }

    /**
     * Keeps only decompositions with nothing left over and returns each one's fixed tiles, so
     * every entry is a set of pool tiles that completes the hand.
     */
    static List<Set<Tile>> waits(BindableSettings hand, Tile... pool) {
        return HandAnalyzer.INSTANCE.findDecompositions(hand, 1, Arrays.asList(pool))
                .filter(d -> d.remaining.isEmpty()).map(d -> d.fixed).collect(Collectors.toList());
    }

    @Test
    public void waitingHandListsTheTilesItLacks() {
        // 123 wan, east and red triplets, 123 tiao, a single 5 bing: waits on 5 bing
        Tile[] single = {t(WAN_1, 0), t(WAN_2, 0), t(WAN_3, 0), t(DONG, 0), t(DONG, 1), t(DONG, 2), t(ZHONG, 0),
                t(ZHONG, 1), t(ZHONG, 2), t(TIAO_1, 0), t(TIAO_2, 0), t(TIAO_3, 0), t(BING_5, 0)};
        // A fourth east would still leave the 5 bing single, and 6 bing pairs with nothing, so
        // only the second 5 bing completes the hand.
        assertEquals(Collections.singletonList(Collections.singleton(t(BING_5, 1))),
                waits(hand(single), t(DONG, 3), t(BING_5, 1), t(BING_6, 0)));

        // Another copy of 1 wan in the hand and a pool's first tile one copy lower give the same
        // mixed hash of hand and pool, yet each hand waits on its own pool's tile.
        assertEquals(List.of(Set.of(t(BING_5, 2))), waits(hand(single), t(BING_5, 2), t(DONG, 3)));
        // Cloned so that single stays unchanged for the last case below.
        Tile[] otherCopy = single.clone();
        otherCopy[0] = t(WAN_1, 1);
        assertEquals(List.of(Set.of(t(BING_5, 1))), waits(hand(otherCopy), t(BING_5, 1), t(DONG, 3)));

        // 23 tiao and 55 bing in place of 123 tiao and 5 bing: waits on 1 or 4 tiao
        single[9] = t(BING_5, 1);
        // Compared as sets, so the order in which the two waits come back does not matter.
        assertEquals(new HashSet<>(Arrays.asList(Collections.singleton(t(TIAO_1, 1)), Collections.singleton(t(TIAO_4, 1)))),
                new HashSet<>(waits(hand(single), t(TIAO_1, 1), t(TIAO_4, 1), t(TIAO_7, 0), t(DONG, 3))));
    }

    @Test
    public void selectTilesPicksTheLoosestTiles() {
        // 123 wan is a run and the two 5 tiao are a pair, while east, 9 bing and red stand alone;
        // the pool is every other tile from Tile.allTiles.
        Set<Tile> tiles = new LinkedHashSet<>(Arrays.asList(t(WAN_1, 0), t(WAN_2, 0), t(WAN_3, 0), t(TIAO_5, 0),
                t(TIAO_5, 1), t(DONG, 0), t(BING_9, 0), t(ZHONG, 0)));
        List<Tile> pool = Tile.allTiles();
        pool.removeAll(tiles);
        assertEquals(new HashSet<>(Arrays.asList(t(DONG, 0), t(BING_9, 0), t(ZHONG, 0))),
                new HashSet<>(HandAnalyzer.INSTANCE.selectTiles(tiles, pool)));
    }
}
