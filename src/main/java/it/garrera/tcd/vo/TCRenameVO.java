/*
 * Holds two file name strings, renameFile and renameWithFile, each set and read on its own through
 * its accessors. Nothing links or checks them, so either may be left null.
 */
package it.garrera.tcd.vo;

import it.garrera.lghtwghtfmwk.vo.VO;

public class TCRenameVO implements VO {

    private String renameFile = null;
    private String renameWithFile = null;

    /**
     * Throws UnsupportedOperationException on every call, so this object cannot be written out as
     * XML.
     */
    public String toXML() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void load(String inpVOString) throws Throwable {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * @return the renameFile
     */
    public String getRenameFile() {
        return renameFile;
    }

    /**
     * @param renameFile the renameFile to set
     */
    public void setRenameFile(String renameFile) {
        this.renameFile = renameFile;
    }

    /**
     * @return the renameWithFile
     */
    public String getRenameWithFile() {
        return renameWithFile;
    }

    /**
     * @param renameWithFile the renameWithFile to set
     */
    public void setRenameWithFile(String renameWithFile) {
        this.renameWithFile = renameWithFile;
    }
}
