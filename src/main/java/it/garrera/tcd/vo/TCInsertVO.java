package it.garrera.tcd.vo;

import it.garrera.lghtwghtfmwk.vo.VO;

/**
 * Carries one insert request. Both toXML and load always throw, so instances are filled only
 * through the setters.
 */
public class TCInsertVO implements VO {

    private String insertFile = null;
    /**
     * Stays false unless set, so an insert is non-recursive by default.
     */
    private boolean flagRecurse = false;

    public String toXML() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void load(String inpVOString) throws Throwable {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * @return the insertFile
     */
    public String getInsertFile() {
        return insertFile;
    }

    /**
     * @param insertFile the insertFile to set
     */
    public void setInsertFile(String insertFile) {
        this.insertFile = insertFile;
    }

    /**
     * @return the flagRecurse
     */
    public boolean isFlagRecurse() {
        return flagRecurse;
    }

    /**
     * @param flagRecurse the flagRecurse to set
     */
    public void setFlagRecurse(boolean flagRecurse) {
        this.flagRecurse = flagRecurse;
    }
}
