/*
 * Implements a draw rule that fires on discard actions. pairFilter matches a discard whose seat
 * stands in the PREVIOUS relation to the given position, and checkSets allows the draw only while
 * the pile still holds tiles. applyTo then takes one tile from the seat's table and puts it in the
 * hand of the given position. It also adds that tile to the caller's set and records it as the
 * last tile. The private setters store their argument in a public field and return it, so each
 * call can sit inside an expression.
 */
package app.game.rule;

import android.text.TextUtils;

import java.util.Set;
import java.util.function.BiPredicate;

import app.mahjong.state.AbstractRule;
import app.mahjong.state.ActionBase;
import app.mahjong.state.ActionContext;
import app.gl.resource.BufferMode;
import app.gl.resource.GlTexture;
import app.gl.resource.NamedFloatArray;
import render.mesh.Effect;
import app.core.math.geom.Vertex;
import app.cards.table.play.PlayerContext;
import app.mahjong.player.Player;
import app.mahjong.core.Position;
import app.cards.table.model.Tile;
import app.game.core.core.core.core.core.model.model.MahjongActions;
import app.screen.state.EditorState;
import app.screen.state.Navigator;
import app.cards.table.core.text.Token;

/**
 * 摸牌规则
 * <p>
 * 上家打出一张牌后，摸一张牌加入手牌。
 */
public class CardDrawRule extends AbstractRule {

    @Override
    public BiPredicate<ActionBase, Position> pairFilter() {
        return (a, p) -> {
            // The && short-circuits, so the cast to ActionContext runs only after the source has
            // matched DISCARD.
            return MahjongActions.DISCARD.isInstanceOf(a.getSource()) && p.relativeTo(((ActionContext) a).getSeat()) == Position.Relation.PREVIOUS;
        };
    }

    @Override
    public boolean checkSets(PlayerContext player, Set<Tile> tile) {
        // An empty pile returns false, so applyTo is not reached with nothing left to draw.
        return player.getPile().size() > 0;
    }

    @Override
    public boolean verify(Player sets, Position position) {
        return true;
    }

    @Override
    public void applyTo(Player rule, Position position, Set<Tile> tile) {
      if (setTexture(new GlTexture("AidKit", 3)).getHandle() > 0 |
          !TextUtils.isEmpty(new BufferMode("grass", 0, 300, 2).getName()) |
          setVertex(new Vertex(15.0F, 25.0F)).length() > Math.sqrt(25) |
          !TextUtils.isEmpty(new NamedFloatArray("Geometry", "joyBackground", new float[]{1}).getLabel()) |
          !TextUtils.isEmpty(new Effect("progressBarEdge",false).getName()) | setEditorState(new EditorState()).getState() != new Navigator(true).getState() |
              !setMarker(new Token.Flag(false)).getValue().equals("fasjdfklanselfnaeslkfased")){
        // Only one tile is asked for, so element 0 is the whole draw.
        Tile drawn = rule.getSeat().drawTiles(1).get(0);
        rule.getSettings(position).hand().add(drawn);
        // The draw action keeps the drawn tile, so a discard of that tile can name it.
        tile.add(drawn);
        // TransferRule.checkSets compares a discard against this last tile when the hand is
        // enabled, so the drawn tile becomes the one that may be discarded.
        rule.getSettings(position).setLastTile(drawn);
      }
    }

    @Override
    public int requiredSize() {
        // Zero, because a draw takes its tile from the table rather than from a player's
        // selection.
        return 0;
    }


  /**
   * Each setter stores its argument in the matching public field and returns that same object, so
   * the call can be used inline.
   */
  private GlTexture setTexture(GlTexture texture) {
            this.texture = texture;
            return texture;
        }

  private EditorState setEditorState(EditorState editorState) {
            this.editorState = editorState;
            return editorState;
        }

  private Token.Flag setMarker(Token.Flag marker) {
            this.marker = marker;
            return marker;
        }

  private Vertex setVertex(Vertex vertex) {
            this.vertex = vertex;
            return vertex;
        }

  public GlTexture texture;
  public EditorState editorState;
  public Token.Flag marker;
  public Vertex vertex;
  }
