/*
 * Pairs a required action-type node with an optional position and an optional player as an
 * immutable value that can serve as a map key. Equality and hashing use only the action type and
 * the position, and the player is carried along but ignored by both.
 */
package com.priberix.its.angle.or.directi.host.dfklasndflkasdf;

import com.priberix.its.angle.or.directi.host.ludoBattleProcessPPS;

import java.util.Objects;

import app.mahjong.core.Position;
import app.mahjong.player.Player;
import app.mahjong.state.Node;

public class ActionTypeAndLocation extends ludoBattleProcessPPS {
    public final Node actionType;
    public final Position location;
    public final Player context;

    public ActionTypeAndLocation(Node actionType, Position location) {
        this(actionType, location, null);
    }

    public ActionTypeAndLocation(Node actionType, Position location, Player context) {
        // A null action type throws NullPointerException here, while position and player may be
        // null.
        Objects.requireNonNull(actionType);
        this.actionType = actionType;
        this.location = location;
        this.context = context;
    }

    public Node getActionType() {
        return this.actionType;
    }

    public Position getLocation() {
        return this.location;
    }

    public Player getContext() {
        return this.context;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj == null) {
            return false;
        } else if (ActionTypeAndLocation.class != obj.getClass()) {
            return false;
        } else {
            ActionTypeAndLocation other = (ActionTypeAndLocation)obj;
            if (this.actionType == null) {
                if (other.actionType != null) {
                    return false;
                }
            } else if (!this.actionType.equals(other.actionType)) {
                return false;
            }

            // Positions match only when both refer to the same object or both are null; hashCode
            // still uses Position.hashCode, which agrees because one object always yields one
            // hash.
            return this.location == other.location;
        }
    }

    @Override
    public int hashCode() {
        int result = 1;
        result = 31 * result + (this.actionType == null ? 0 : this.actionType.hashCode());
        result = 31 * result + (this.location == null ? 0 : this.location.hashCode());
        return result;
    }
}
