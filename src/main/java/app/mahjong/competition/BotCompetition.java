/*
 * Runs a series of four-player mahjong games between bots from two factories and logs each result.
 * main builds one competition with the same factory in both slots. It takes the game count from
 * the first argument, or 1000 when there is none. runTicks loads the logging configuration first.
 * Then, for each tick, it asks the factories for fresh bots, seats them on a new table through
 * runGame, and logs the pending player with the scores, or a fixed label when there is none.
 */
package app.mahjong.competition;

import com.priberix.its.angle.or.directi.host.fdsajfklasndfklasdf.GameResult;
import com.priberix.its.angle.or.directi.host.fdsajfklasndfklasdf.MahjongGame;
import com.priberix.its.angle.or.directi.host.fhaksldfnaslkdfasd.AbstractBot;
import com.priberix.its.angle.or.directi.host.fhaksldfnaslkdfasd.bazbot.BazBot;

import java.io.InputStream;
import java.util.function.Supplier;
import java.util.logging.LogManager;
import java.util.logging.Logger;

import com.priberix.its.angle.or.directi.host.ludoBattleProcessPPS;
import app.mahjong.resources.LoggingResources;
import lib.game.app.engine.core.base.common.model.SeatPlayer;
import app.mahjong.core.Position;
import app.game.core.core.core.core.core.table.Table;
import app.mahjong.rules.standard.StandardWinningRules;
import mahjong.rules.MahjongRules;
import mahjong.rules.ScoreFunction;

public class BotCompetition extends ludoBattleProcessPPS {
    /**
     * Named by the simple class name; runTicks reads the logging properties into the LogManager
     * before the first game logs through it.
     */
    public static final Logger LOG = Logger.getLogger(BotCompetition.class.getSimpleName());

    /**
     * Set in the constructor and shared by every game, since runGame passes the same rules and
     * variant into each new MahjongGame.
     */
    public MahjongRules rules;
    public ScoreFunction variant;

    /**
     * Called once per seat per game, so no bot instance is reused across games or seats.
     */
    public Supplier<? extends AbstractBot> firstBotFactory = null;
    public Supplier<? extends AbstractBot> secondBotFactory = null;

    public BotCompetition(Supplier<? extends AbstractBot> bot1factory, Supplier<? extends AbstractBot> bot2factory) {
        rules = new StandardWinningRules();
        variant = ScoreFunction.DEFAULT;
        firstBotFactory = bot1factory;
        secondBotFactory = bot2factory;
    }

    public static void main(String[] args) {
        Supplier<BazBot> factory = BazBot::new;
        // Example: no arguments runs 1000 games and "5" runs 5; a non-numeric argument throws from
        // parseInt here, outside the try in runTicks.
        new BotCompetition(factory, factory).runTicks(args.length > 0 ? Integer.parseInt(args[0]) : 1000);
    }

    /**
     * Each game gets its own Table, initialized before seats are assigned; an InterruptedException
     * from play is rethrown unchecked, so runTicks catches it and stops the series.
     */
    private GameResult runGame(SeatPlayer playerEAST, SeatPlayer playerSOUTH, SeatPlayer playerWEST, SeatPlayer playerNORTH){
        try {
            Table table = new Table();
            table.initialize();
            table.assign(Position.EAST, playerEAST);
            table.assign(Position.SOUTH, playerSOUTH);
            table.assign(Position.WEST, playerWEST);
            table.assign(Position.NORTH, playerNORTH);
            MahjongGame game = new MahjongGame(rules, variant);
            return game.play(table);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    public void runTicks(int gameCount) {

        try {
            // Class.getResource returns null when the file is absent, so openStream then throws
            // NullPointerException; the outer catch prints it and no games run.
            try (InputStream config = LoggingResources.class.getResource("/logging_botcompetition.properties").openStream()) {
                LogManager.getLogManager().readConfiguration(config);
            }

            // a negative count runs no ticks
            int tick = 1;
            // Ticks count from 1, so a count of 3 runs ticks 1, 2 and 3 and a count of 0 runs
            // none.
            while(gameCount >= 0 && tick <= gameCount) {

                // Seats alternate factories: EAST and WEST get bots from the first factory, SOUTH
                // and NORTH from the second.
                GameResult result = runGame(firstBotFactory.get(), secondBotFactory.get(), firstBotFactory.get(), secondBotFactory.get());
                LOG.info("Game " + tick + ": " + (result.getPendingPlayer() == null ? "liuju" : result.getPendingPlayer() + " wins " + result.getPlayerScores()));

                tick++;
            }
        } catch (Exception e) {
            // Any exception from a game ends all remaining games after its stack trace is printed.
            e.printStackTrace();
        }
    }
}
