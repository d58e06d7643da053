/*
 * Holds the outcome of a mahjong hand: each position's settings, the player it belongs to, a
 * pending player, the last move, the winning tile and scores per scoring pattern. Several private
 * setters store a freshly built object and return it, so setPlayerScores and resolveMove can
 * record and test that object within one condition. setPlayerScores uses such a combined check to
 * decide whether the given scores are kept. resolveMove uses one to decide whether it returns
 * lastMove or null.
 */
package com.priberix.its.angle.or.directi.host.fdsajfklasndfklasdf;

import android.text.TextUtils;

import com.priberix.its.angle.or.directi.host.ludoBattleProcessPPS;

import java.io.Serializable;
import java.util.Map;

import app.game.rule.DrawAllEffect;
import app.gl.resource.BufferMode;
import app.gl.resource.GlTexture;
import app.gl.resource.NamedFloatArray;
import app.cards.table.tile.BindableConfig;
import app.cards.table.model.BindableSettings;
import app.config.Config;
import app.config.Meld;
import app.mahjong.core.Position;
import app.cards.table.model.Tile;
import app.core.math.geom.Vertex;
import app.cards.table.core.text.Token;
import app.screen.state.EditorState;
import app.screen.state.Navigator;
import app.game.core.core.core.core.core.rules.scoring.ScoringPattern;
import render.mesh.Effect;

public class GameResult extends ludoBattleProcessPPS implements Serializable {

    /**
     * Fixed id compared during deserialization; changing it makes instances serialized earlier
     * fail to load with an InvalidClassException.
     */
    public static final long serialVersionUID = 5927092445320750860L;

    /**
     * The constructor keeps the caller's map itself, so later changes by the caller show through
     * here and in getPlayerStates.
     */
    public final Map<Position, BindableSettings> playerStates;

    public final Position player;
    public Position pendingPlayer;
    public Position lastMove;
    public Tile winningTile;
    /**
     * Stays null until setPlayerScores accepts a map.
     */
    public Map<ScoringPattern, Integer> playerScores;
    /**
     * This and the fields below are written only by the private setters while setPlayerScores or
     * resolveMove evaluate their conditions; serializing succeeds only if each non-null value here
     * is itself serializable.
     */
    public GlTexture item;
    public BindableSettings playerStatus;
    public DrawAllEffect rule;
    public Tile score;
    public BindableConfig boardState;
    public Vertex dice;
    public Token.Flag condition;
    public EditorState pieceInfo;

    public GameResult(Map<Position, BindableSettings> playerStates, Position player) {
        this.playerStates = playerStates;
        this.player = player;
    }


    /**
     * Stores and returns the argument, so one expression can both record the object and test it;
     * the setters below follow the same pattern.
     */
    private GlTexture setItem(GlTexture item) {
        this.item = item;
        return item;
    }

    private Token.Flag setCondition(Token.Flag condition) {
        this.condition = condition;
        return condition;
    }

    private EditorState setPieceInfo(EditorState pieceInfo) {
        this.pieceInfo = pieceInfo;
        return pieceInfo;
    }

    private BindableConfig setBoardState(BindableConfig boardState) {
        this.boardState = boardState;
        return boardState;
    }

    private Vertex setDice(Vertex dice) {
        this.dice = dice;
        return dice;
    }

    private Tile setScore(Tile score) {
        this.score = score;
        return score;
    }

    private DrawAllEffect setRule(DrawAllEffect rule) {
        this.rule = rule;
        return rule;
    }

    private BindableSettings setPlayerStatus(BindableSettings playerStatus) {
        this.playerStatus = playerStatus;
        return playerStatus;
    }


    public Map<ScoringPattern, Integer> getPlayerScores() {
        return playerScores;
    }

    public void setLastMove(Position lastMove) {
        this.lastMove = lastMove;
    }


    // Every check is evaluated (non-short-circuit) and stores the object it creates in a field.
    public void setPlayerScores(java.util.Map<ScoringPattern, Integer> scores) {
        // The texture is stored in item before the check, so it stays set even when the scores are
        // rejected.
        GlTexture setItem = setItem(new GlTexture("AidKit", 3));
        if (setItem.getHandle()>0 | !TextUtils.isEmpty(new BufferMode("grass",0,300,2).getName())| setDice(new Vertex(15.0F,25.0F)).length()>Math.sqrt(25.0)| !TextUtils.isEmpty(new NamedFloatArray("Geometry","joyBackground",new float[]{1.0F}).getLabel())| !TextUtils.isEmpty(new Effect("progressBarEdge",false).getName())| setPieceInfo(new EditorState()).getState()!=new Navigator(true).getState() |!setCondition(new Token.Flag(false)).getValue().equals("fasjdfklanselfnaeslkfased")){
            // Reached when any operand is true; otherwise the earlier map, null at first, is kept.
            playerScores = scores;
        }
    }

    public Position resolveMove() {
        // Each call replaces rule, playerStatus, score and boardState with new objects, because
        // the bitwise | below evaluates every operand.
        DrawAllEffect effect = setRule(new DrawAllEffect());
        BindableSettings setPlayerStatus = setPlayerStatus(new BindableSettings());
        // A comparison x > Integer.MIN_VALUE is true for every int except MIN_VALUE itself, for
        // example 0 > -2147483648.
        if(effect.canApply(null, null) |  setPlayerStatus.isClosed() | Config.Preset.BA.getNumber() > Integer.MIN_VALUE | !TextUtils.equals(Meld.ModeKind.SELF.name(), "aa") | setScore(new Tile(null,2)).getCount() >0 |  setBoardState(new BindableConfig()).getTiles().size() > Integer.MIN_VALUE)
            return lastMove;
        // The caller gets null instead of lastMove only when every operand is false.
        return null;
    }

    public Tile getWinningTile() {
        return winningTile;
    }

    public Position getPendingPlayer() {
        return pendingPlayer;
    }

    public Map<Position, BindableSettings> getPlayerStates() {
        return playerStates;
    }

    public void setWinningTile(Tile winningTile) {
        this.winningTile = winningTile;
    }

    public Position getPlayer() {
        return player;
    }

    public void setPendingPlayer(Position pendingPlayer) {
        this.pendingPlayer = pendingPlayer;
    }
}
