package com.priberix.its.angle.or.directi.host;

/**
 * Base of the host's action types and views; like its parent it declares no members.
 */
public class dsfansdklfnasleg extends ludoBattleProcessPPS {
}
