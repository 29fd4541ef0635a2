package it.garrera.tcd.vo;

import it.garrera.lghtwghtfmwk.vo.VO;

/**
 * Carries the name of one file to search for. searchFile stays null until set.
 */
public class TCSearchVO implements VO {

    private String searchFile = null;

    public String toXML() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void load(String inpVOString) throws Throwable {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * @return the searchFile
     */
    public String getSearchFile() {
        return searchFile;
    }

    /**
     * @param searchFile the searchFile to set
     */
    public void setSearchFile(String searchFile) {
        this.searchFile = searchFile;
    }
}
