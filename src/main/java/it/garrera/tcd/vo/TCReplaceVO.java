/*
 * Holds two strings, replaceFile and replaceWithFile, each set and read on its own through its
 * accessor pair. No check links them, so a caller may leave either one null.
 */
package it.garrera.tcd.vo;

import it.garrera.lghtwghtfmwk.vo.VO;

public class TCReplaceVO implements VO {

    private String replaceFile = null;
    private String replaceWithFile = null;

    public String toXML() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Throws UnsupportedOperationException on every call, so the fields cannot be filled from a
     * string and must be set through the setters.
     */
    public void load(String inpVOString) throws Throwable {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * @return the replaceFile
     */
    public String getReplaceFile() {
        return replaceFile;
    }

    /**
     * @param replaceFile the replaceFile to set
     */
    public void setReplaceFile(String replaceFile) {
        this.replaceFile = replaceFile;
    }

    /**
     * @return the replaceWithFile
     */
    public String getReplaceWithFile() {
        return replaceWithFile;
    }

    /**
     * @param replaceWithFile the replaceWithFile to set
     */
    public void setReplaceWithFile(String replaceWithFile) {
        this.replaceWithFile = replaceWithFile;
    }
}
