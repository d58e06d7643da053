/*
 * Defines the read-only view one seat has of a running game, handed to rules and bots: turn order,
 * the current stage, this seat's hand and discards, scoring, the result, the rule set, the action
 * history and the wall. It declares only getters, so everything it exposes comes from the
 * implementing game.
 */
package app.cards.table.play;

import java.util.List;

import com.priberix.its.angle.or.directi.host.fdsajfklasndfklasdf.GameResult;

import app.cards.table.model.BindableSettings;
import app.cards.table.model.Tile;
import app.engine.core.game.table.board.play.model.Pool;
import app.game.core.core.core.core.core.table.Table;
import app.mahjong.core.Position;
import app.mahjong.state.ActionBase;
import mahjong.rules.MahjongRules;
import mahjong.rules.ScoreFunction;

/**
 * What one seat sees of the game: passed to rules and bots.
 */
public interface PlayerContext {

    /**
     * The last applied action, or null before the first.
     */
    ActionBase getCurrentTurn();

    /**
     * The seat whose turn it is now.
     */
    Position getCurrentPlayer();

    /**
     * The seat that plays after the current one.
     */
    Position getNextPlayer();

    /**
     * The seat of this view.
     */
    Position getPosition();

    /**
     * The name of the current stage.
     */
    String getPhase();

    /**
     * The discards of this seat.
     */
    Pool getDiscards();

    /**
     * This seat's own hand, with its tiles, melds and closed flag.
     */
    BindableSettings getHand();

    ScoreFunction getScoreFunction();

    GameResult getResult();

    MahjongRules getRules();

    List<ActionBase> getHistory();

    /**
     * The tile this seat just drew, only while the last action is its own draw.
     */
    Tile getLastTile();

    /**
     * The table with the wall.
     */
    Table getPile();
}
