/*
 * Action that records the Node it comes from; equals and hashCode use only that source, so
 * subclasses with more state extend both.
 */
package app.mahjong.state;

import com.priberix.its.angle.or.directi.host.ludoBattleProcessPPS;

public class ActionBase extends ludoBattleProcessPPS {
    /**
     * May be null; equals and hashCode treat two null sources as equal.
     */
    public Node source;

    public ActionBase(Node source) {
        this.source = source;
    }

    /**
     * @return the source
     */
    public Node getSource() {
        return source;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Any subclass instance passes this check, so from this side only the source decides
        // equality.
        if (!(obj instanceof ActionBase)) {
            return false;
        }
        ActionBase other = (ActionBase) obj;
        if (source == null) {
            if (other.source != null) {
                return false;
            }
        } else if (!source.equals(other.source)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // A null source contributes 0, giving a hash of 31.
        result = prime * result + ((source == null) ? 0 : source.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "[" + source + "]";
    }

}
