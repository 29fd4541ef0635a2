package it.garrera.tcd;

import it.garrera.tcd.vo.TCSaveChangesActionCLVO;

/**
 * Runs the save-changes (action file) command whose arguments SaveChangesForm sets in getSaveVO().
 */
public class SaveChangesCommandInvoker extends CommandInvoker {

    private TCSaveChangesActionCLVO saveVO = new TCSaveChangesActionCLVO();

    public TCSaveChangesActionCLVO getSaveVO() {
        return saveVO;
    }

    protected String[] getArgv() {
        return saveVO.getArgv();
    }
}
