/*
 * Holds no state; its only constructor takes no arguments and does nothing.
 */
package com.priberix.its.angle.or.directi.host;

/**
 * Common root of the host's game objects. It declares no members.
 */
public class ludoBattleProcessPPS {

    public ludoBattleProcessPPS() {
    }
}
