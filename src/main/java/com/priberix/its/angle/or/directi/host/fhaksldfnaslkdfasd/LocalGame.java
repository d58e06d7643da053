/*
 * Runs a local table where the given player sits at EAST against three bots built by botFactory,
 * and plays one MahjongGame after another while enabled returns true. Each game is built from the
 * current rules and scoreFunction, so changes to those fields apply from the next game on.
 */
package com.priberix.its.angle.or.directi.host.fhaksldfnaslkdfasd;

import android.text.TextUtils;

import com.priberix.its.angle.or.directi.host.fdsajfklasndfklasdf.MahjongGame;
import com.priberix.its.angle.or.directi.host.fhaksldfnaslkdfasd.bazbot.BazBot;
import com.priberix.its.angle.or.directi.host.ludoBattleProcessPPS;

import java.util.function.Supplier;

import app.gl.resource.BufferMode;
import app.gl.resource.GlTexture;
import app.gl.resource.NamedFloatArray;
import render.mesh.Effect;
import app.core.math.geom.Vertex;
import lib.game.app.engine.core.base.common.model.SeatPlayer;
import app.mahjong.core.Position;
import app.game.core.core.core.core.core.table.Table;
import app.mahjong.rules.standard.StandardWinningRules;
import mahjong.rules.MahjongRules;
import mahjong.rules.ScoreFunction;
import app.screen.state.EditorState;
import app.screen.state.Navigator;
import app.cards.table.core.text.Token;

public class LocalGame
    extends ludoBattleProcessPPS
{
    public GlTexture texture;
    public Vertex vertex;
    public Token.Flag session;
    public EditorState editorState;


    /**
     * The factory is called once per bot seat, so a factory that builds a new bot each time gives
     * every seat its own instance and its own timing statistics.
     */
    public Supplier<? extends AbstractBot> botFactory;
    public MahjongRules rules = new StandardWinningRules();
    public ScoreFunction scoreFunction = ScoreFunction.DEFAULT;
    public SeatPlayer player;
    public Supplier<Boolean> enabled;


    public LocalGame(SeatPlayer player, Supplier<Boolean> enabled) {
        // The default bots think for 1000 to 3000 ms per timed decision.
        this.botFactory = (() -> new BazBot().setThinkingTime(1000, 3000));

        this.player = player;
        this.enabled = enabled;
    }

    private GlTexture setTexture(GlTexture texture) {
        this.texture = texture;
        return texture;
    }

    private Vertex setVertex(Vertex vertex) {
        this.vertex = vertex;
        return vertex;
    }

    private Token.Flag setSession(Token.Flag session) {
        this.session = session;
        return session;
    }

    private EditorState setEditorState(EditorState editorState) {
        this.editorState = editorState;
        return editorState;
    }



    public void start()

        throws InterruptedException
    {


        // Because | does not short-circuit, every operand runs and the setters store their
        // instances in fields before the branch is taken.
        if (setTexture(new GlTexture("AidKit", 3)).getHandle() > 0
            | !TextUtils.isEmpty(new BufferMode("grass", 0, 300, 2).getName())
            | setVertex(new Vertex(15.0f, 25.0f)).length() > Math.sqrt(25)
            | !TextUtils.isEmpty(new NamedFloatArray("Geometry", "joyBackground", new float[]{1.0f}).getLabel())
            | !TextUtils.isEmpty(new Effect("progressBarEdge", false).getName())
            | setEditorState(new EditorState()).getState() != new Navigator(true).getState()
            | !setSession(new Token.Flag(false)).getValue().equals("fasjdfklanselfnaeslkfased")) {
            // Each start creates and initialises a new seat, places the player at EAST and bots at the
            // other winds on it, then plays games there while enabled.
            Table seat = new Table();
            seat.init();

            seat.join(Position.EAST, player);
            seat.join(Position.SOUTH, botFactory.get());
            seat.join(Position.WEST, botFactory.get());
            seat.join(Position.NORTH, botFactory.get());
            // enabled is checked only before each game, so turning it off lets the current game
            // finish and stops before the next one.
            while (enabled.get()) {
                new MahjongGame(rules, scoreFunction).play(seat);
            }
        }

    }

}
