package it.garrera.tcd.vo;

import it.garrera.lghtwghtfmwk.vo.VO;

/**
 * Progress of a decompression: entries done out of the total, and the file at hand. Total and
 * progress both 1 with no file name mark the end.
 */
public class TCDecompressionVO implements VO {

    private int total = 0;
    private int progress = 0;
    private String fileName = null;

    public String toXML() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void load(String inpVOString) throws Throwable {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * @return the total
     */
    public int getTotal() {
        return total;
    }

    /**
     * @param total the total to set
     */
    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * @return the progress
     */
    public int getProgress() {
        return progress;
    }

    /**
     * @param progress the progress to set
     */
    public void setProgress(int progress) {
        this.progress = progress;
    }

    /**
     * @return the fileName
     */
    public String getFileName() {
        return fileName;
    }

    /**
     * @param fileName the fileName to set
     */
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
