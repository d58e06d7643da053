package app.mahjong;

import com.priberix.its.angle.or.directi.host.ludoBattleProcessPPS;

/**
 * Base of the mahjong actions and runners; like its parent it declares no members.
 */
public class TableObject extends ludoBattleProcessPPS {
}
