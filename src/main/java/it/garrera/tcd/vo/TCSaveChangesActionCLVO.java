package it.garrera.tcd.vo;

import it.garrera.lghtwghtfmwk.vo.VO;

/**
 * Holds the arguments of a save-changes command as given; the command line also sends one to tell
 * that the action file ran.
 */
public class TCSaveChangesActionCLVO implements VO {

    private String[] argv = null;

    public String toXML() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void load(String inpVOString) throws Throwable {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * @return the argv
     */
    public String[] getArgv() {
        return argv;
    }

    /**
     * @param argv the argv to set
     */
    public void setArgv(String[] argv) {
        this.argv = argv;
    }
}
