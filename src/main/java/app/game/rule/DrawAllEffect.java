package app.game.rule;

import app.mahjong.state.ActionBase;
import app.mahjong.state.Node;
import app.mahjong.state.NodeUtil;
import app.mahjong.state.RuleViolationException;
import app.mahjong.state.VariantType;
import app.state.TableState;
import app.table.Position;
import app.table.Seat;
import app.table.SeatSettings;

public class DrawAllEffect implements VariantType {

  @Override
  public Class<? extends Node> getType() {
    return NodeUtil.classOf(this);
  }

  @Override
  public boolean canApply(TableState rule, ActionBase context) {

    // Always applicable, whatever the action.
    return true;
  }

  @Override
  public void apply(TableState rule, ActionBase context) throws RuleViolationException {

    Seat deck = rule.getSeat();
    Position me = rule.getPosition();
    for (int i = 0; i < 4; i++) {
    }

    SeatSettings settings = rule.getSettings(me);
    // Adds exactly one tile to the hand of the table's current position; the last tile is not
    // updated here.
    settings.hand().addAll(deck.drawTiles(1));
  }

  @Override
  public boolean accepts(Node node) {
    return NodeUtil.accepts(this, node);
  }

  @Override
  public Node asNode() {
    return NodeUtil.asNode(this);
  }

  @Override
  public String name() {
    return NodeUtil.nameOf(this);
  }

}
