/*
 * Pairs an engine ID with an EngineParams and forwards every boots and time query, including
 * checkTimeWindow, to that EngineParams, so the EngineParams must be non-null before those calls.
 */
package unnamed;

import java.io.Serializable;

public class EngineInfo implements EngineParams, Serializable {
    private byte engineId[];

    private EngineParams engineInfo;

    public boolean matchesEngineId(byte[] id) {
        if (id==null && engineId==null) return true;
        if (id!=null && engineId==null) return false;
        if (id==null && engineId!=null) return false;
        // Both arrays are non-null here. The IDs match only when the lengths agree and every byte
        // is equal, so {1,2} and {1,2,3} differ.
        if (id.length==engineId.length) {
            for (int i = 0; i < id.length; i++) {
                if (id[i]!=engineId[i]) return false;
            }
            return true;
        }
        return false;
    }

    public byte[] getEngineId() {
        return engineId;
    }



    public EngineInfo(byte[] engineId, EngineParams engineParams) {
        this.engineId = engineId;
        this.engineInfo = engineParams;
    }

    public int getBoots() {
	    return engineInfo.getBoots();
    }

    public int getTime() {
	    return engineInfo.getTime();
    }

    public Pair getBootsAndTime() {
	    return engineInfo.getBootsAndTime();
    }

    public boolean checkTimeWindow(int boots, int time) {
	    return engineInfo.checkTimeWindow(boots,time);
    }
}
