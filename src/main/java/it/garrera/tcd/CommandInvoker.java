package it.garrera.tcd;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

/**
 * Runs TurboCompressorCL.invoke in a thread of its own and observes it. The notices it receives are
 * kept and handed, in order and in one event on the event thread, to the master form once invoke
 * has returned, so the archive is closed by the time the form reads them.
 */
public abstract class CommandInvoker extends Thread implements Observer {

    private final TurboCompressorCL cl = new TurboCompressorCL();
    private final ArrayList notices = new ArrayList();
    private Observer masterObject = null;

    public CommandInvoker() {
        cl.addObserver(this);
    }

    /**
     * @return the command line arguments that the form set
     */
    protected abstract String[] getArgv();

    public void setMasterObject(Observer masterObject) {
        this.masterObject = masterObject;
    }

    /**
     * Hands "stop" to the running command line, which passes it to the archive object.
     */
    public void stopExecution() {
        cl.update(null, "stop");
    }

    public void run() {
        cl.invoke(getArgv());
        final Object[] tmpNotices = notices.toArray();
        java.awt.EventQueue.invokeLater(new Runnable() {
            public void run() {
                for (int i = 0; i < tmpNotices.length; i++) {
                    masterObject.update(cl, tmpNotices[i]);
                }
            }
        });
    }

    /**
     * Keeps every notice but strings, such as the "stop" that stopExecution sends, so none loops
     * back.
     */
    public void update(Observable o, Object arg) {
        if (!(arg instanceof String)) notices.add(arg);
    }
}
