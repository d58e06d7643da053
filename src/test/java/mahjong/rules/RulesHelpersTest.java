/*
 * Checks the helpers the mahjong rules use to run a round. It covers picking a default action from
 * the allowed set, ending the round on an empty wall, showing a drawn tile only to the seat that
 * drew it normally, and equality of action-type-and-location keys. Most tests take a table from
 * the imported table("PLAYING") helper, add tiles or record actions on it, then ask its rules for
 * a decision; the first test plays a whole game through MahjongGame instead.
 */
package mahjong.rules;

import static app.game.rule.MahjongRulesTest.t;
import static app.game.rule.MahjongRulesTest.table;
import static app.game.core.core.core.core.core.model.model.MahjongActions.*;
import static app.mahjong.core.Position.*;
import static mahjong.game.engine.core.logic.table.play.model.TileKind.*;
import static org.junit.Assert.*;

import com.priberix.its.angle.or.directi.host.dfklasndflkasdf.ActionTypeAndLocation;
import com.priberix.its.angle.or.directi.host.fdsajfklasndfklasdf.GameResult;
import com.priberix.its.angle.or.directi.host.fdsajfklasndfklasdf.MahjongGame;
import com.priberix.its.angle.or.directi.host.fhaksldfnaslkdfasd.bazbot.BazBot;

import org.junit.Test;

import java.util.*;

import app.cards.table.model.Tile;
import app.cards.table.play.PlayerContext;
import app.game.core.core.core.core.core.table.Table;
import app.game.rule.GameAction;
import app.mahjong.core.Position;
import app.mahjong.player.Player;
import app.mahjong.rules.standard.StandardWinningRules;
import app.mahjong.state.ActionContext;
import app.mahjong.state.ActionRule;

public class RulesHelpersTest {

    /**
     * Collects the given rules into a HashSet, so the order they are passed in never matters and
     * repeats collapse; the tests below rely on this to show that priority comes from the rules,
     * not from argument order.
     */
    static Set<ActionRule> rules(ActionRule... rules) {
        return new HashSet<>(Arrays.asList(rules));
    }

    // Seats that leave every choice open: the game plays the rules' default actions to the end.
    @Test
    public void defaultActionsPlayAGameUntilTheWallIsEmpty() throws Exception {
        Table seat = new Table();
        seat.initialize();
        for (Position p : Position.values()) {
            seat.assign(p, new BazBot() {
                @Override
                public ActionContext act(PlayerContext view, Set<ActionRule> allowed) {
                    return null;
                }
            });
        }
        // The game must end with no player pending, the wall drawn down to zero and every seat
        // having discarded at least once.
        GameResult result = new MahjongGame(new StandardWinningRules(), ScoreFunction.DEFAULT).play(seat);
        assertNull(result.getPendingPlayer());
        assertEquals(0, seat.remaining());
        for (Position p : Position.values()) assertFalse(seat.getBoard().get(p).discarded().isEmpty());
    }

    @Test
    public void buildActionContextPrefersDrawThenDrawBottomThenTheTileJustDrawn() {
        Player ctx = table("PLAYING");
        MahjongRules rules = ctx.getRules();
        ctx.getHand(SOUTH).getTiles().addAll(Arrays.asList(t(DONG, 0), t(WAN_5, 0)));
        // DRAW wins over DRAW_BOTTOM and DISCARD; once DRAW is gone from the set, DRAW_BOTTOM wins
        // over DISCARD.
        assertEquals(new ActionContext(SOUTH, DRAW),
                rules.buildActionContext(ctx, SOUTH, rules(DISCARD, DRAW_BOTTOM, DRAW)));
        assertEquals(new ActionContext(SOUTH, DRAW_BOTTOM),
                rules.buildActionContext(ctx, SOUTH, rules(DISCARD, DRAW_BOTTOM)));
        // After a recorded normal draw of 5 wan, a lone DISCARD gives up that same tile.
        ctx.record(new ActionContext(SOUTH, DRAW, t(WAN_5, 0)));
        assertEquals(new ActionContext(SOUTH, DISCARD, t(WAN_5, 0)),
                rules.buildActionContext(ctx, SOUTH, rules(DISCARD)));
        // After a bottom draw of the same tile, the default discard is east instead, so a bottom
        // draw does not make the drawn tile the default discard.
        ctx.record(new ActionContext(SOUTH, DRAW_BOTTOM, t(WAN_5, 0)));
        assertEquals(new ActionContext(SOUTH, DISCARD, t(DONG, 0)),
                rules.buildActionContext(ctx, SOUTH, rules(DISCARD)));
        // A set with no default, such as PENG alone, gives null.
        assertNull(rules.buildActionContext(ctx, SOUTH, rules(PENG)));
    }

    @Test
    public void resolveFinalActionEndsTheRoundAsLiujuOnAnEmptyWall() {
        Player ctx = table("PLAYING");
        Map<Position, Set<ActionRule>> allowed = Collections.singletonMap(SOUTH, rules(DRAW));
        // While tiles remain, a pending DRAW gets no final action.
        assertNull(ctx.getRules().resolveFinalAction(ctx, allowed));
        // Drawing 144 tiles empties the wall, so the same allowed set now resolves to an action
        // whose source is LIUJU.
        ctx.getGame().drawTiles(144);
        assertSame(GameAction.LIUJU, ctx.getRules().resolveFinalAction(ctx, allowed).getSource());
    }

    @Test
    public void winnerInfoOnlyOnTheSeatsOwnDrawTurn() {
        Player ctx = table("PLAYING");
        Tile drawn = t(WAN_5, 0);
        ctx.getHand(SOUTH).setLastTile(drawn);
        // The hand's last tile shows through a seat's context only after a normal DRAW by that
        // seat: a bottom draw hides it, another seat sees null, and a later discard clears it.
        ctx.record(new ActionContext(SOUTH, DRAW_BOTTOM, drawn));
        assertNull(ctx.getContext(SOUTH).getLastTile());
        ctx.record(new ActionContext(SOUTH, DRAW, drawn));
        assertEquals(drawn, ctx.getContext(SOUTH).getLastTile());
        assertNull(ctx.getContext(WEST).getLastTile());
        ctx.record(new ActionContext(SOUTH, DISCARD, drawn));
        assertNull(ctx.getContext(SOUTH).getLastTile());
    }

    @Test
    public void actionTypeAndLocationEqualityIgnoresTheContext() {
        // The context argument takes no part in equals or hashCode, while the action type and the
        // position, including a null position, do.
        ActionTypeAndLocation a = new ActionTypeAndLocation(PENG, EAST, table("PLAYING"));
        ActionTypeAndLocation b = new ActionTypeAndLocation(PENG, EAST);
        assertEquals(a, b);
        assertEquals(a.hashCode(), b.hashCode());
        assertNotEquals(a, new ActionTypeAndLocation(PENG, SOUTH));
        assertNotEquals(a, new ActionTypeAndLocation(CHI, EAST));
        assertNotEquals(a, new ActionTypeAndLocation(PENG, null));
    }
}
