/*
 * Carries one file name as a value object. Both serialisation methods throw
 * UnsupportedOperationException, so the value can only be set and read through the accessor pair.
 */
package it.garrera.tcd.vo;

import it.garrera.lghtwghtfmwk.vo.VO;

public class TCRemoveVO implements VO {

    /**
     * Stays null until setRemoveFile is called; no check rejects null or empty input.
     */
    private String removeFile = null;

    public String toXML() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void load(String inpVOString) throws Throwable {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * @return the removeFile
     */
    public String getRemoveFile() {
        return removeFile;
    }

    /**
     * @param removeFile the removeFile to set
     */
    public void setRemoveFile(String removeFile) {
        this.removeFile = removeFile;
    }
}
