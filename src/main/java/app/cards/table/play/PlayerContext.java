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

    Position getCurrentPlayer();

    Position getNextPlayer();

    /**
     * The seat of this view.
     */
    Position getPlayer();

    /**
     * The name of the current stage.
     */
    String getPlayerName();

    Pool getPlayerState();

    BindableSettings getPlayerSeat();

    ScoreFunction getTable();

    GameResult getResult();

    MahjongRules getRound();

    List<ActionBase> getHistory();

    /**
     * The tile this seat just drew, only while the last action is its own draw.
     */
    Tile getWinnerInfo();

    /**
     * The table with the wall.
     */
    Table getPile();

    // Other names callers use for the members above.
    default ActionBase getTarget() {
        return getCurrentTurn();
    }

    default ActionBase getCard() {
        return getCurrentTurn();
    }

    default ActionBase getContext() {
        return getCurrentTurn();
    }

    default Position getPosition() {
        return getPlayer();
    }

    default BindableSettings getHand() {
        return getPlayerSeat();
    }

    default BindableSettings getSettings() {
        return getPlayerSeat();
    }

    default BindableSettings getScene() {
        return getPlayerSeat();
    }

    default MahjongRules getRules() {
        return getRound();
    }

    default MahjongRules getChecker() {
        return getRound();
    }

    default Tile getLastTile() {
        return getWinnerInfo();
    }

    default Tile getTile() {
        return getWinnerInfo();
    }

    default String getPhase() {
        return getPlayerName();
    }
}
