/*
 * Tests the mahjong rules in two ways. Whole games are played by BazBot seats through MahjongGame,
 * checking that every tile is kept and that claims are offered only to seats able to make them.
 * Single actions are checked with canApply and then applied to a Player built by hand. Helpers
 * create tiles, a Player on a full wall in a named stage, tiles added to a seat's hand, and an
 * action with its seat and tiles. Many tests first record an earlier action because the rules
 * judge who may act from what was recorded last.
 */
package app.game.rule;

import static app.game.core.core.core.core.core.model.model.MahjongActions.*;
import static app.mahjong.core.Position.*;
import static mahjong.game.engine.core.logic.table.play.model.TileKind.*;
import static org.junit.Assert.*;

import com.priberix.its.angle.or.directi.host.fdsajfklasndfklasdf.GameResult;
import com.priberix.its.angle.or.directi.host.fdsajfklasndfklasdf.MahjongGame;
import com.priberix.its.angle.or.directi.host.fhaksldfnaslkdfasd.bazbot.BazBot;

import org.junit.Test;

import java.util.*;

import app.cards.table.model.BindableSettings;
import app.cards.table.model.Tile;
import app.cards.table.play.PlayerContext;
import app.cards.table.tile.BindableConfig;
import app.cards.table.tile.GroupType;
import app.game.core.core.core.core.core.rules.scoring.ScoringPattern;
import app.game.core.core.core.core.core.table.Table;
import app.mahjong.core.Position;
import app.mahjong.player.Player;
import app.mahjong.rules.standard.StandardWinningRules;
import app.mahjong.state.*;
import mahjong.game.engine.core.logic.table.play.model.TileKind;
import mahjong.rules.ScoreFunction;

public class MahjongRulesTest {

    /**
     * A tile is a kind plus a copy number, so t(WAN_1, 0) and t(WAN_1, 1) are different tiles of
     * the same kind.
     */
    public static Tile t(TileKind kind, int copy) {
        return new Tile(kind, copy);
    }

    // A game context as MahjongGame builds it: full wall, EAST deals, in the given stage.
    public static Player table(String stage) {
        Table seat = new Table();
        seat.setWall(Tile.allTiles());
        Player ctx = new Player(new StandardWinningRules(), ScoreFunction.DEFAULT, seat);
        ctx.setPosition(EAST);
        // The stage is looked up by name on the rules, so the name must be one that
        // StandardWinningRules defines.
        ctx.setState(ctx.getRules().getStageByName(stage));
        return ctx;
    }

    /**
     * Adds the tiles to the set that getTiles returns and hands that set back; later tests see
     * rule effects through it, so it is the seat's own hand.
     */
    static Set<Tile> hand(Player ctx, Position p, Tile... tiles) {
        Set<Tile> hand = ctx.getHand(p).getTiles();
        hand.addAll(Arrays.asList(tiles));
        return hand;
    }

    static ActionContext act(Position p, Node rule, Tile... tiles) {
        // The tiles are copied into a new HashSet, so the rule receives an unordered set with
        // duplicates dropped.
        return new ActionContext(p, rule, new HashSet<>(Arrays.asList(tiles)));
    }

    // 123 456 789 wan, 123 tiao, 55 bing
    static Tile[] complete() {
        // Fourteen tiles: four sequences and a pair, with the pair last, so copyOf(win, 13) leaves
        // a hand that waits on win[13].
        return new Tile[]{t(WAN_1, 0), t(WAN_2, 0), t(WAN_3, 0), t(WAN_4, 0), t(WAN_5, 0), t(WAN_6, 0), t(WAN_7, 0),
                t(WAN_8, 0), t(WAN_9, 0), t(TIAO_1, 0), t(TIAO_2, 0), t(TIAO_3, 0), t(BING_5, 0), t(BING_5, 1)};
    }

    @Test
    public void botsPlayAGameThatKeepsEveryHandWhole() throws Exception {
        Table seat = new Table();
        seat.initialize();
        for (Position p : Position.values()) seat.assign(p, new BazBot());
        GameResult result = new MahjongGame(new StandardWinningRules(), ScoreFunction.DEFAULT).play(seat);
        assertNotNull(result);
        // Starts from what is left of the wall; adding every meld, hand and discard must reach 144
        // distinct tiles, so no tile was lost.
        Set<Tile> all = new HashSet<>(seat.wall);
        for (BindableSettings h : seat.getBoard().values()) {
            int held = h.getTiles().size();
            for (BindableConfig m : h.getMelds()) {
                // A gang holds four tiles but counts as three toward the hand size, and flower
                // melds count nothing, so a seat holds 13 between turns or 14 just after a draw.
                if (m.getType() != GroupType.BUHUA_GROUP) held += 3;
                all.addAll(m.getTiles());
            }
            assertTrue(h.toString(), held == 13 || held == 14);
            all.addAll(h.getTiles());
            all.addAll(h.discarded());
        }
        assertEquals(144, all.size());
    }

    @Test
    public void aClaimIsOfferedOnlyToASeatHoldingItsTiles() throws Exception {
        List<String> claimsWithoutTiles = new ArrayList<>();
        Table seat = new Table();
        seat.initialize();
        // Each seat's bot logs any CHI, PENG or ZHIGANG it is offered with no candidate tiles,
        // then plays as a plain BazBot.
        for (Position p : Position.values()) seat.assign(p, new BazBot() {
            @Override
            public ActionContext act(PlayerContext context, Set<ActionRule> rules) throws InterruptedException {
                for (ActionRule claim : Arrays.asList(CHI, PENG, ZHIGANG)) {
                    if (rules.contains(claim) && claim.candidates(context).isEmpty()) {
                        claimsWithoutTiles.add(p + " " + claim + " " + context.getCurrentTurn() + " " + context.getHand());
                    }
                }
                return super.act(context, rules);
            }
        });
        new MahjongGame(new StandardWinningRules(), ScoreFunction.DEFAULT).play(seat);
        assertEquals(Collections.emptyList(), claimsWithoutTiles);
    }

    @Test
    public void drawFollowsThePreviousSeatsDiscard() throws Exception {
        Player ctx = table("PLAYING");
        ctx.record(act(EAST, DISCARD, t(DONG, 0)));
        // After EAST's discard only the next seat, SOUTH, may draw; WEST is refused.
        assertFalse(DRAW.canApply(ctx, act(WEST, DRAW)));
        ActionContext draw = act(SOUTH, DRAW);
        assertTrue(DRAW.canApply(ctx, draw));
        DRAW.apply(ctx, draw);
        // The wall is Tile.allTiles in order, so the draw takes WAN_1 copy 0, marks it as the last
        // tile and writes it into the action's tiles.
        assertEquals(Collections.singleton(t(WAN_1, 0)), ctx.getHand(SOUTH).getTiles());
        assertEquals(t(WAN_1, 0), ctx.getHand(SOUTH).getLastTile());
        assertEquals(Collections.singleton(t(WAN_1, 0)), draw.getTiles());
        try {
            // A bare ActionBase has no seat, so canApply throws instead of returning false.
            DRAW.canApply(ctx, new ActionBase(DRAW));
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void discardMovesTheTileAndAClosedHandOnlyTheDrawnOne() throws Exception {
        Player ctx = table("PLAYING");
        // Entries 1 to 13 of complete(), which is every tile except WAN_1; the draw below brings
        // WAN_1 copy 0 back.
        Set<Tile> hand = hand(ctx, SOUTH, Arrays.copyOfRange(complete(), 1, 14));
        ctx.record(act(EAST, DISCARD, t(DONG, 0)));
        ActionContext draw = act(SOUTH, DRAW);
        DRAW.apply(ctx, draw);
        // Recording the draw lets the following discard be judged against it.
        ctx.record(draw);
        // DONG copy 1 is not in SOUTH's hand.
        assertFalse(DISCARD.canApply(ctx, act(SOUTH, DISCARD, t(DONG, 1))));
        DISCARD.apply(ctx, act(SOUTH, DISCARD, t(WAN_9, 0)));
        assertFalse(hand.contains(t(WAN_9, 0)));
        assertEquals(Collections.singletonList(t(WAN_9, 0)), ctx.getHand(SOUTH).discarded());

        // declaring ready (ReadyRule) discards too and closes the hand
        hand.add(t(WAN_9, 1));
        READY.apply(ctx, act(SOUTH, READY, t(WAN_9, 1)));
        assertTrue(ctx.getHand(SOUTH).isClosed());
        hand.add(t(DONG, 2));
        // Simulates a draw by hand: the tile is marked as last and a DRAW of it is recorded.
        ctx.getHand(SOUTH).setLastTile(t(DONG, 2));
        ctx.record(act(SOUTH, DRAW, t(DONG, 2)));
        // A closed hand cannot declare ready again, and it may discard only the tile it just drew,
        // not WAN_8 from the hand.
        assertFalse(READY.canApply(ctx, act(SOUTH, READY, t(DONG, 2))));
        assertFalse(DISCARD.canApply(ctx, act(SOUTH, DISCARD, t(WAN_8, 0))));
        assertTrue(DISCARD.canApply(ctx, act(SOUTH, DISCARD, t(DONG, 2))));
    }

    @Test
    public void chiPengAndGangOnADiscard() throws Exception {
        Player ctx = table("PLAYING");
        hand(ctx, SOUTH, t(WAN_1, 0), t(WAN_2, 0));
        hand(ctx, NORTH, t(WAN_1, 1), t(WAN_2, 1));
        hand(ctx, WEST, t(WAN_3, 1), t(WAN_3, 2), t(WAN_3, 3));
        ctx.record(act(EAST, DISCARD, t(WAN_3, 0)));
        // EAST discarded WAN_3; SOUTH, the next seat, may chi it with WAN_1 and WAN_2, while NORTH
        // holding the same pair may not.
        assertTrue(CHI.canApply(ctx, act(SOUTH, CHI, t(WAN_1, 0), t(WAN_2, 0))));
        assertFalse(CHI.canApply(ctx, act(NORTH, CHI, t(WAN_1, 1), t(WAN_2, 1))));
        // WEST holds the other three WAN_3 copies, which is enough for a gang on the discard.
        assertTrue(ZHIGANG.canApply(ctx, act(WEST, ZHIGANG, t(WAN_3, 1), t(WAN_3, 2), t(WAN_3, 3))));
        // A group rule built without seats takes the discard from any seat.
        GroupRule anyPeng = new GroupRule(GroupType.PENG_GROUP);
        assertTrue(anyPeng.canApply(ctx, act(WEST, anyPeng, t(WAN_3, 1), t(WAN_3, 2))));
        // The claimed discard joins WEST's two tiles in a three-tile meld whose tile is the
        // discard and whose relation to the discarder EAST is OPPOSITE; only WAN_3 copy 3 stays in
        // the hand.
        PENG.apply(ctx, act(WEST, PENG, t(WAN_3, 1), t(WAN_3, 2)));
        BindableConfig meld = ctx.getHand(WEST).getMelds().get(0);
        assertEquals(GroupType.PENG_GROUP, meld.getType());
        assertEquals(t(WAN_3, 0), meld.getTile());
        assertEquals(Position.Relation.OPPOSITE, meld.getRelation());
        assertEquals(3, meld.getTiles().size());
        assertEquals(Collections.singleton(t(WAN_3, 3)), ctx.getHand(WEST).getTiles());
    }

    @Test
    public void concealedAndAddedGangs() throws Exception {
        Player ctx = table("PLAYING");
        Set<Tile> hand = hand(ctx, EAST, t(WAN_5, 0), t(WAN_5, 1), t(WAN_5, 2), t(WAN_5, 3), t(WAN_7, 3));
        // A concealed gang needs four tiles of one kind, and WAN_7 copy 3 breaks the set.
        assertFalse(ANGANG.canApply(ctx, act(EAST, ANGANG, t(WAN_5, 0), t(WAN_5, 1), t(WAN_5, 2), t(WAN_7, 3))));
        ANGANG.apply(ctx, act(EAST, ANGANG, t(WAN_5, 0), t(WAN_5, 1), t(WAN_5, 2), t(WAN_5, 3)));
        assertEquals(GroupType.ANGANG_GROUP, ctx.getHand(EAST).getMelds().get(0).getType());
        // The four gang tiles have left the hand, and the helper's set shows it.
        assertEquals(Collections.singleton(t(WAN_7, 3)), hand);

        hand.add(t(DONG, 0));
        // Builds an open PENG of WAN_7 from the previous seat by hand, so BUGANG has a meld to
        // extend.
        ctx.getHand(EAST).getMelds().add(new BindableConfig(GroupType.PENG_GROUP, t(WAN_7, 0), Position.Relation.PREVIOUS,
                new HashSet<>(Arrays.asList(t(WAN_7, 0), t(WAN_7, 1), t(WAN_7, 2)))));
        // DONG matches no open PENG.
        assertFalse(BUGANG.canApply(ctx, act(EAST, BUGANG, t(DONG, 0))));
        // The fourth WAN_7 turns that PENG into a four-tile BUGANG meld, which keeps its PREVIOUS
        // relation and leaves only DONG in the hand.
        BUGANG.apply(ctx, act(EAST, BUGANG, t(WAN_7, 3)));
        BindableConfig gang = ctx.getHand(EAST).getMelds().get(1);
        assertEquals(GroupType.BUGANG_GROUP, gang.getType());
        assertEquals(4, gang.getTiles().size());
        assertEquals(Position.Relation.PREVIOUS, gang.getRelation());
        assertEquals(Collections.singleton(t(DONG, 0)), hand);
    }

    @Test
    public void flowersMovedOutBeforeAndDuringPlayThenAReplacementDraw() throws Exception {
        Player ctx = table("BEFORE_PLAYING");
        hand(ctx, NORTH, t(MEI, 0), t(WAN_1, 1));
        // Only flower tiles may be moved out, so WAN_1 is refused.
        assertFalse(BUHUA.canApply(ctx, act(NORTH, BUHUA, t(WAN_1, 1))));
        // DRAW_BOTTOM is accepted only for the seat whose recorded action is the flower move.
        assertFalse(DRAW_BOTTOM.accepts(ctx, NORTH));
        ActionContext buhua = act(NORTH, BUHUA, t(MEI, 0));
        BUHUA.apply(ctx, buhua);
        assertEquals(GroupType.BUHUA_GROUP, ctx.getHand(NORTH).getMelds().get(0).getType());
        ctx.record(buhua);
        assertTrue(DRAW_BOTTOM.accepts(ctx, NORTH));
        assertFalse(DRAW_BOTTOM.accepts(ctx, EAST));
        DRAW_BOTTOM.apply(ctx, act(NORTH, DRAW_BOTTOM));
        // The replacement draw brings WAN_1 copy 0 and makes it the last tile.
        assertEquals(new HashSet<>(Arrays.asList(t(WAN_1, 1), t(WAN_1, 0))), ctx.getHand(NORTH).getTiles());
        assertEquals(t(WAN_1, 0), ctx.getHand(NORTH).getLastTile());

        // while playing only a hand of 3n+2 tiles, and in no other stage
        hand(ctx, NORTH, t(LAN, 0));
        ctx.setState(ctx.getRules().getStageByName("PLAYING"));
        // NORTH now holds three tiles, 3n+0, so the flower is refused; two DONGs raise it to five,
        // 3·1+2, and the move is accepted.
        assertFalse(BUHUA.canApply(ctx, act(NORTH, BUHUA, t(LAN, 0))));
        hand(ctx, NORTH, t(DONG, 0), t(DONG, 1));
        assertTrue(BUHUA.canApply(ctx, act(NORTH, BUHUA, t(LAN, 0))));
        ctx.setState(new StandardWinningRules.Stage("SCORING", Collections.emptyList(), Collections.emptyList()));
        assertFalse(BUHUA.canApply(ctx, act(NORTH, BUHUA, t(LAN, 0))));
    }

    @Test
    public void dealGivesTheDealerItsFourteenthTile() throws Exception {
        Player ctx = table("BEFORE_PLAYING");
        ActionBase deal = new ActionBase(GameAction.DEAL);
        assertTrue(deal.getSource().canApply(ctx, deal));
        deal.getSource().apply(ctx, deal);
        // The deal gives only the dealer EAST one tile, the first one in the wall.
        assertEquals(Collections.singleton(t(WAN_1, 0)), ctx.getHand(EAST).getTiles());
        assertTrue(ctx.getHand(SOUTH).getTiles().isEmpty());
    }

    @Test
    public void winClaimsAreScoredIntoTheResultOrRefused() throws Exception {
        Player ctx = table("PLAYING");
        Tile[] win = complete();
        hand(ctx, EAST, win);
        // The fourteenth tile is marked and recorded as EAST's own draw, which makes this a
        // self-drawn win.
        ctx.getHand(EAST).setLastTile(win[13]);
        ctx.record(act(EAST, DRAW, win[13]));
        assertTrue(WIN.canApply(ctx, act(EAST, WIN)));
        WIN.apply(ctx, act(EAST, WIN));
        GameResult result = ctx.getResult();
        assertEquals(EAST, result.getPendingPlayer());
        assertEquals(win[13], result.getWinningTile());
        // The self-draw scores HU and ZIMO at one point each, with EAST as the pending player and
        // win[13] as the winning tile.
        assertEquals(Map.of(ScoringPattern.HU, 1, ScoringPattern.ZIMO, 1), result.getPlayerScores());

        // on another seat's discard: the discarder is recorded and there is no self-draw point
        ctx = table("PLAYING");
        hand(ctx, NORTH, Arrays.copyOf(win, 13));
        // EAST discards the tile that NORTH waits on, and NORTH's 13 tiles plus that discard
        // complete the hand.
        ctx.record(act(EAST, DISCARD, win[13]));
        WIN.apply(ctx, act(NORTH, WIN));
        assertEquals(NORTH, ctx.getResult().getPendingPlayer());
        assertEquals(EAST, ctx.getResult().resolveMove());
        assertEquals(Map.of(ScoringPattern.HU, 1), ctx.getResult().getPlayerScores());

        ctx = table("PLAYING");
        hand(ctx, SOUTH, Arrays.copyOf(win, 13));
        // DONG does not complete SOUTH's hand, so WIN is refused, and apply throws
        // RuleViolationException without writing a result.
        ctx.record(act(EAST, DISCARD, t(DONG, 0)));
        assertFalse(WIN.canApply(ctx, act(SOUTH, WIN)));
        try {
            WIN.apply(ctx, act(SOUTH, WIN));
            fail();
        } catch (RuleViolationException expected) {
            assertNull(ctx.getResult());
        }
    }

    @Test
    public void liujuOnlyWhilePlayingAndStageSwitchByName() throws Exception {
        Player ctx = table("BEFORE_PLAYING");
        ActionBase liuju = new ActionBase(GameAction.LIUJU);
        // LIUJU is refused outside PLAYING.
        assertFalse(GameAction.LIUJU.canApply(ctx, liuju));
        StageAction playing = new StageAction("PLAYING");
        // StageAction looks up the stage by name and switches the Player's state to it.
        assertTrue(playing.getSource().canApply(ctx, playing));
        playing.getSource().apply(ctx, playing);
        assertEquals("PLAYING", ctx.getState().getName());
        assertTrue(GameAction.LIUJU.canApply(ctx, liuju));
        GameAction.LIUJU.apply(ctx, liuju);
        // The drawn game leaves a result with no pending winner.
        assertNull(ctx.getResult().getPendingPlayer());

        StageAction unknown = new StageAction("NOPE");
        // An unknown stage name is refused, and apply throws while the current stage stays in
        // place.
        assertFalse(unknown.getSource().canApply(ctx, unknown));
        try {
            unknown.getSource().apply(ctx, unknown);
            fail();
        } catch (RuleViolationException expected) {
            assertEquals("PLAYING", ctx.getState().getName());
        }
    }
}
