package it.garrera.tcd;

import it.garrera.tcd.vo.TCOpenVO;

/**
 * Runs the open (archive listing) command whose arguments OpenForm sets in getOpenVO().
 */
public class OpenCommandInvoker extends CommandInvoker {

    private TCOpenVO openVO = new TCOpenVO();

    public TCOpenVO getOpenVO() {
        return openVO;
    }

    protected String[] getArgv() {
        return openVO.getArgv();
    }
}
