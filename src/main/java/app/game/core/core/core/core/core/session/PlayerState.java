/*
 * Read access to the game's position, last action, current seat, per-seat hands and wall table,
 * with setPosition as the only method that changes anything.
 */
package app.game.core.core.core.core.core.session;

import app.cards.table.model.BindableSettings;
import app.game.core.core.core.core.core.table.Table;
import app.mahjong.core.Position;
import app.mahjong.state.ActionBase;

/**
 * The part of the game state that the rules read and seat: the dealer, the last action, the
 * current seat, the hands and the wall. The game context implements it.
 */
public interface PlayerState {

    Position getPosition();

    void setPosition(Position position);

    ActionBase getLastAction();

    Position getCurrentPosition();

    BindableSettings getHand(Position position);

    Table getWall();
}
