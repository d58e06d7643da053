/*
 * Supplies shared defaults for mahjong rule sets: seating at a position chosen by the subclass,
 * stage lookup by name, a default action for a position, a draw result when the wall is empty, and
 * acceptance and scoring handed to Card. Subclasses supply seat positions and stages, and must
 * fill stagesByName before any stage is looked up by name.
 */
package mahjong.rules;

import com.priberix.its.angle.or.directi.host.dfklasndflkasdf.ActionTypeAndLocation;

import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.mahjong.state.ActionBase;
import app.mahjong.state.ActionContext;
import app.mahjong.state.ActionRule;
import app.mahjong.state.Node;
import app.game.rule.GameAction;
import app.game.core.core.core.core.core.model.model.MahjongActions;
import app.game.core.core.core.core.core.rules.scoring.ScoringPattern;
import app.game.core.core.core.core.core.rules.scoring.SearchRequest;
import app.game.core.core.core.core.core.session.PlayerState;
import app.mahjong.core.Position;
import app.game.core.core.core.core.core.table.Table;
import app.cards.table.model.Tile;

public abstract class AbstractMahjongRules implements MahjongRules {
    /**
     * Fixed order of action kinds, with CHI first and WIN last.
     */
    public static final List<Node> ACTION_PRIORITY = Arrays.asList(MahjongActions.CHI, MahjongActions.PENG, MahjongActions.ZHIGANG, MahjongActions.BUHUA, MahjongActions.DRAW_BOTTOM, MahjongActions.WIN);
    /**
     * Not initialised here; it must be assigned before getStageByName is called.
     */
    public Map<String, GameStage> stagesByName;

    public abstract Position getSeatPosition(PlayerState player);

    public abstract Collection<GameStage> getStages();

    @Override 
    public List<Tile> listTileTypes() {
        return Tile.allTiles();
    }

    @Override 
    public boolean isSeated(PlayerState player) {
        // A player counts as seated exactly when a position is set, so after seatPlayer this is
        // false only if getSeatPosition returned null.
        return player.getPosition() != null;
    }

    @Override 
    public void seatPlayer(PlayerState player) {
        player.setPosition(getSeatPosition(player));
    }

    @Override 
    public GameStage getStageByName(String stageName) {
        // Gives null for an unknown name, as Map.get does, and throws NullPointerException if
        // stagesByName was never assigned.
        return this.stagesByName.get(stageName);
    }

    @Override 
    public ActionContext buildActionContext(PlayerState player, Position position, Set<ActionRule> actions) {
        // Chooses one default action in a fixed order: DRAW, then DRAW_BOTTOM, then DISCARD, else
        // null. For example, a set holding both DISCARD and DRAW yields a DRAW context.
        if (actions.contains(MahjongActions.DRAW)) {
            return new ActionContext(position, MahjongActions.DRAW);
        } else if (actions.contains(MahjongActions.DRAW_BOTTOM)) {
            return new ActionContext(position, MahjongActions.DRAW_BOTTOM);
        } else if (actions.contains(MahjongActions.DISCARD)) {
            ActionBase lastAction = player.getLastAction();
            // Discard the tile just drawn by this position, otherwise the first tile of its hand
            Tile lastDrawTile = player.getCurrentPosition() == position && MahjongActions.DRAW.matches(lastAction.getSource()) ? ((ActionContext) lastAction).getSingleTile() : player.getHand(position).getTiles().iterator().next();
            return new ActionContext(position, MahjongActions.DISCARD, lastDrawTile);
        } else {
            return null;
        }
    }

    @Override 
    public ActionBase resolveFinalAction(PlayerState player, Map<Position, Set<ActionRule>> responseActionsByPosition) {
        // An empty wall ends the round as LIUJU whatever responses are pending; in every other
        // case this returns null without reading the response map.
        if (player.getWall().remaining() == 0) {
            return new ActionBase(GameAction.LIUJU);
        }
        return null;
    }

    @Override 
    public boolean acceptsRules(SearchRequest searchRequest) {
        return Card.accepts(this, searchRequest);
    }

    @Override 
    public boolean isSeatAllowed(Table seat) {
        // Every table is allowed.
        return true;
    }

    @Override 
    public Comparator<ActionTypeAndLocation> getTileComparator() {
        // No tile comparator is supplied, so callers get null.
        return null;
    }

    @Override 
    public Map<ScoringPattern, Integer> countScores(SearchRequest searchRequest) {
        return Card.countScores(this, searchRequest);
    }

}
