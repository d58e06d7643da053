/*
 * Action whose source is StageSwitchActionType.INSTANCE and which carries a stage name; equality
 * comes from ActionBase, so the name never affects equals or hashCode.
 */
package app.mahjong.state;

import com.priberix.its.angle.or.directi.host.dfklasndflkasdf.standard.StageSwitchActionType;

public class StageAction extends ActionBase {

    public final String stageName;

    @Override
    public String toString() {
        return "[STAGE " + stageName + "]";
    }

    public StageAction(String stageName) {
        super(StageSwitchActionType.INSTANCE);
        this.stageName = stageName;
    }

    public String getStageName() {
        return stageName;
    }

}
