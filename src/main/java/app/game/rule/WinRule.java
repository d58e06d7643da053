/*
 * Decides and settles a win claim in two passes that build the same kind of search request.
 * checkSets asks the rule set whether the context's hand plus the current card's tile wins. apply
 * rebuilds the request for the pending seat's hand, scores it with countScores and stores a
 * GameResult on the player, throwing RuleViolationException when nothing scores. Both passes
 * branch on whether the card came from a discard: only then is the card's single tile the winning
 * tile, and only then are explicit candidate sets built. pairFilter supplies the card and seat
 * test, and verify accepts every seat.
 */
package app.game.rule;

import app.cards.table.Melds.Combinations;
import app.mahjong.core.Position;
import app.cards.table.model.Tile;
import app.cards.table.play.PlayerContext;
import app.mahjong.player.Player;
import app.game.core.core.core.core.core.model.model.MahjongActions;
import app.mahjong.state.AbstractRule;
import app.mahjong.state.ActionBase;
import app.mahjong.state.ActionContext;
import app.mahjong.state.RuleViolationException;
import com.priberix.its.angle.or.directi.host.fdsajfklasndfklasdf.GameResult;

import java.util.Map;
import java.util.Set;
import java.util.function.BiPredicate;

import app.game.core.core.core.core.core.rules.scoring.SearchRequest;
import app.game.core.core.core.core.core.rules.scoring.ScoringPattern;

/**
 * Scores a claim of the current card's tile: the pending seat's hand and the card's single tile go
 * to the resolver, and the outcome is stored as the player's GameResult.
 */
public class WinRule extends AbstractRule {
    @Override
    public boolean checkSets(PlayerContext context, Set<Tile> sets) {
        ActionBase card = context.getCurrentTurn();
        // Only an ActionContext card carries a single tile; any other card type leaves the
        // candidate null.
        Tile extraCandidate = card instanceof ActionContext ? ((ActionContext) card).getSingleTile() : null;
        // True for any card whose source is not the discard phase.
        boolean extraTileOnly = !MahjongActions.DISCARD.matches(context.getCurrentTurn().getSource());

        SearchRequest request = SearchRequest.create(context.getHand(), extraCandidate, extraTileOnly);
        request.setParent(context);

        // Only a discarded tile gets explicit candidate sets, built from the hand's tiles combined
        // with that one tile.
        if(!extraTileOnly) {
            request.setCandidates(Combinations.combine(context.getHand().getTiles(), new Tile[]{extraCandidate}));
        }
        // With StandardWinningRules this is true when any scorer's checkWinning accepts the
        // request.
        return context.getRules().acceptsRules(request);
    }

    @Override
    public void apply(Player player, ActionBase seat) throws RuleViolationException {
        // The card's tile is read even when the card is not a discard. It still goes into the
        // request there, though the winning tile recorded below comes from the pending seat's
        // context.
        Tile extraCandidate = ((ActionContext) player.getCard()).getSingleTile();
        boolean extraTileOnly = !MahjongActions.DISCARD.matches(player.getCard().getSource());

        // Both the player's card and this seat must be ActionContext instances, or the casts throw
        // ClassCastException.
        Position pendingPlayer = ((ActionContext) seat).getSeat();
        GameResult result = new GameResult(player.getGame().getBoard(), player.getStatus());
        result.setPendingPlayer(pendingPlayer);

        // Off a discard, the scored tile comes from the pending seat's context. On a discard it is
        // the discarded tile, and the discarder's seat is recorded as the last move.
        if (extraTileOnly) {
            result.setWinningTile(player.getContext(pendingPlayer).getLastTile());
        } else {
            result.setWinningTile(extraCandidate);
            result.setLastMove(player.getCurrentPlayer());
        }

        // Scoring uses the pending seat's hand and context, not the current player's, so a seat
        // claiming another seat's discard is scored on its own tiles.
        SearchRequest request = SearchRequest.create(player.getHand(pendingPlayer), extraCandidate, extraTileOnly);
        request.setParent(player.getContext(pendingPlayer));
        if(!extraTileOnly) {
            request.setCandidates(Combinations.combine(player.getHand(pendingPlayer).getTiles(), new Tile[]{extraCandidate}));
        }
        // countScores runs before the emptiness check reads getSets, so any sets this call leaves
        // on the request count toward acceptance.
        Map<ScoringPattern, Integer> strategies = player.getRules().countScores(request);
        // A null set list counts as empty, so the claim is rejected only when both strategies and
        // sets are empty.
        if(strategies.isEmpty() && (request.getSets() == null || request.getSets().isEmpty())) {
            throw new RuleViolationException(player, seat);
        }

        result.setPlayerScores(strategies);
        // The result is stored only after the check passes, so a rejected claim leaves the
        // player's earlier result in place.
        player.setResult(result);
    }

    @Override
    public void applyTo(Player player, Position seat, Set<Tile> sets) {
        // This rule always throws here; it works through apply.
        throw new UnsupportedOperationException();
    }

    @Override
    public int requiredSize() {
        return 0;
    }

    /**
     * For example, a card from EAST with a DRAW source passes for seat EAST. A DISCARD card from
     * EAST passes for SOUTH but not for EAST itself.
     */
    @Override
    public BiPredicate<ActionBase, Position> pairFilter() {
        // Deal-stage cards always pass. Otherwise a card must be an ActionContext: its own seat
        // passes on a draw, other seats on a discard.
        return (card, seat) -> GameAction.DEAL.isInstanceOf(card.getSource()) ||
                (card instanceof ActionContext && (((ActionContext) card).getSeat() == seat ? MahjongActions.DRAW.matches(card.getSource()) : MahjongActions.DISCARD.matches(card.getSource())));
    }

    @Override
    public boolean verify(Player player, Position seat) {
        // Places no further condition: every player and seat passes.
        return true;
    }
}
