/*
 * Tests a mahjong bot's choice of action from the rules offered, a local game played by one bot
 * with bots in the other seats, and a bot competition's log. The table and tile helpers come from
 * MahjongRulesTest. rules() keeps the order in which actions are offered. The competition test
 * captures System.err to read the log lines and restores it afterwards.
 */
package com.priberix.its.angle.or.directi.host.fhaksldfnaslkdfasd;

import static app.game.rule.MahjongRulesTest.t;
import static app.game.rule.MahjongRulesTest.table;
import static app.game.core.core.core.core.core.model.model.MahjongActions.*;
import static app.mahjong.core.Position.*;
import static mahjong.game.engine.core.logic.table.play.model.TileKind.*;
import static org.junit.Assert.*;

import com.priberix.its.angle.or.directi.host.fhaksldfnaslkdfasd.bazbot.BazBot;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.*;
import java.util.logging.LogManager;

import app.cards.table.play.PlayerContext;
import app.mahjong.competition.BotCompetition;
import app.mahjong.core.Position;
import app.mahjong.player.Player;
import app.mahjong.state.ActionBase;
import app.mahjong.state.ActionContext;
import app.mahjong.state.ActionRule;

public class BotsAndGameTest {

    /**
     * LinkedHashSet keeps the order given and drops repeats.
     */
    static Set<ActionRule> rules(ActionRule... rules) {
        return new LinkedHashSet<>(Arrays.asList(rules));
    }

    @Test
    public void botClaimsAWinThenFlowersThenALegalActionThenDraws() throws Exception {
        Player ctx = table("PLAYING");
        // SOUTH holds 1, 2, 4 and 5 of WAN plus MEI, and then EAST discards 3 of WAN, which SOUTH
        // can claim.
        ctx.getHand(SOUTH).getTiles().addAll(Arrays.asList(t(WAN_1, 0), t(WAN_2, 0), t(MEI, 0), t(WAN_4, 0), t(WAN_5, 0)));
        ctx.record(new ActionContext(EAST, DISCARD, t(WAN_3, 0)));
        PlayerContext view = ctx.getContext(SOUTH);
        AbstractBot bot = new BazBot();

        ActionContext win = bot.act(view, rules(CHI, WIN));
        // When WIN is offered next to CHI, the bot takes WIN.
        assertEquals(new ActionContext(SOUTH, WIN), win);
        ActionContext flower = bot.act(view, rules(CHI, BUHUA));
        // With BUHUA offered next to CHI, the bot plays BUHUA with the MEI tile.
        assertEquals(new ActionContext(SOUTH, BUHUA, t(MEI, 0)), flower);
        // three chi sets: the bot's own choice picks one
        ActionContext chi = bot.act(view, rules(CHI));
        // After the CHI-only choice, getCallCount reads 1, and the chosen action must pass CHI's
        // own canApply check on the same table.
        assertEquals(1, bot.getCallCount());
        assertSame(CHI, chi.getSource());
        assertTrue(CHI.canApply(ctx, chi));
        assertEquals(new ActionContext(SOUTH, DRAW), bot.act(view, rules(DRAW)));
        // With only PENG offered, the bot returns null.
        assertNull(bot.act(view, rules(PENG)));

        try {
            // A pair given in decreasing order is rejected with IllegalArgumentException.
            bot.setThinkingTime(20, 10);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void localGameStarts() throws Exception {
        List<PlayerContext> seen = new ArrayList<>();
        AbstractBot card = new BazBot() {
            @Override
            public void onAction(PlayerContext context, ActionBase action) {
                seen.add(context);
            }
        };
        int[] games = {0};
        // The supplier returns true only on its first call (0 == 0), so one game is played; the
        // counter ends at 2 because it is asked again after that game.
        LocalGame game = new LocalGame(card, () -> games[0]++ == 0);
        // Bots for the other seats come from this factory, which the loop below checks.
        game.botFactory = BazBot::new;
        game.start();

        // one game played to its end at the card's EAST seat, with a bot at every other wind
        assertEquals(2, games[0]);
        assertEquals(EAST, seen.get(0).getPosition());
        // The last context the card saw carries a result, so the game was played to the end.
        assertNotNull(seen.get(seen.size() - 1).getResult());
        for (Position p : Arrays.asList(SOUTH, WEST, NORTH)) {
            assertTrue(seen.get(0).getPile().getPlayer(p) instanceof BazBot);
        }
    }

    @Test
    public void botCompetitionLogsEachResult() throws Exception {
        PrintStream err = System.err;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The autoflush stream catches log lines written to standard error while the competition
        // runs.
        System.setErr(new PrintStream(out, true));
        try {
            BotCompetition.main(new String[]{"5"});
        } finally {
            System.setErr(err);
            // Reading the logging configuration again rebuilds the handlers, so none of them keeps
            // writing to the captured stream after this test.
            LogManager.getLogManager().readConfiguration();
        }
        String log = out.toString();
        // The first game logs either a draw or a winner followed by its details.
        assertTrue(log, log.matches("(?s).*INFO BotCompetition: Game 1: (liuju|[A-Z]+ wins \\{.*).*"));
        // most games are won, so five games without a win practically never happen
        assertTrue(log, log.matches("(?s).*INFO BotCompetition: Game [1-5]: [A-Z]+ wins \\{HU=.*"));
        assertTrue(log, log.contains("INFO BotCompetition: Game 5: "));
        // The argument "5" bounds the run, so no sixth game appears.
        assertFalse(log, log.contains("Game 6: "));
    }
}
