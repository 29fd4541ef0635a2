package it.garrera.tcd.vo;

import it.garrera.lghtwghtfmwk.vo.VO;

import java.util.ArrayList;

/**
 * Holds argument and list references as given. The getters return those same objects, so changes
 * made through them affect this VO.
 */
public class TCOpenVO implements VO {

    private String[] argv = null;
    private ArrayList list = null;

    /**
     * Always throws, so this VO cannot be serialized through the VO interface.
     */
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

    /**
     * @return the list
     */
    public ArrayList getList() {
        return list;
    }

    /**
     * @param list the list to set
     */
    public void setList(ArrayList list) {
        this.list = list;
    }
}
