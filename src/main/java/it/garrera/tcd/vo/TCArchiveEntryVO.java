package it.garrera.tcd.vo;

import it.garrera.lghtwghtfmwk.vo.VO;

/**
 * Plain holder for one archive entry. Setters never validate or cross-check, and numeric fields
 * start at 0 and strings at null until set.
 */
public class TCArchiveEntryVO implements VO {

    private long entryPosition = 0;
    private long entryFirstPartPosition = 0;
    private String fileName = null;
    private String fileExtension = null;
    private long fileModifiedTimestamp = 0;
    private long fileOriginalSize = 0;
    /**
     * Not derived from fileOriginalSize and filePackedSize. Nothing here recomputes it, so whoever
     * sets the sizes must also set the ratio.
     */
    private double fileCompressionRatio = 0.0;
    private long filePackedSize = 0;
    private String fileAttributes = null;
    private String filePath = null;
    private int fileCRC = 0;

    /**
     * Ignores the input string and leaves every field unchanged, so an entry gets its values only
     * through the setters.
     */
    @Override
    public void load(String inpVOString) throws Throwable {
    }

    @Override
    public String toXML() {
        // Always null, so callers that serialize entries must check for null.
        return null;
    }

    /**
     * @return the fileAttributes
     */
    public String getFileAttributes() {
        return fileAttributes;
    }

    /**
     * @param fileAttributes the fileAttributes to set
     */
    public void setFileAttributes(String fileAttributes) {
        this.fileAttributes = fileAttributes;
    }

    /**
     * @return the fileCompressionRatio
     */
    public double getFileCompressionRatio() {
        return fileCompressionRatio;
    }

    /**
     * @param fileCompressionRatio the fileCompressionRatio to set
     */
    public void setFileCompressionRatio(double fileCompressionRatio) {
        this.fileCompressionRatio = fileCompressionRatio;
    }

    /**
     * @return the fileCRC
     */
    public int getFileCRC() {
        return fileCRC;
    }

    /**
     * @param fileCRC the fileCRC to set
     */
    public void setFileCRC(int fileCRC) {
        this.fileCRC = fileCRC;
    }

    /**
     * @return the fileModifiedTimestamp
     */
    public long getFileModifiedTimestamp() {
        return fileModifiedTimestamp;
    }

    /**
     * @param fileModifiedTimestamp the fileModifiedTimestamp to set
     */
    public void setFileModifiedTimestamp(long fileModifiedTimestamp) {
        this.fileModifiedTimestamp = fileModifiedTimestamp;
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

    /**
     * @return the fileOriginalSize
     */
    public long getFileOriginalSize() {
        return fileOriginalSize;
    }

    /**
     * @param fileOriginalSize the fileOriginalSize to set
     */
    public void setFileOriginalSize(long fileOriginalSize) {
        this.fileOriginalSize = fileOriginalSize;
    }

    /**
     * @return the filePackedSize
     */
    public long getFilePackedSize() {
        return filePackedSize;
    }

    /**
     * @param filePackedSize the filePackedSize to set
     */
    public void setFilePackedSize(long filePackedSize) {
        this.filePackedSize = filePackedSize;
    }

    /**
     * @return the filePath
     */
    public String getFilePath() {
        return filePath;
    }

    /**
     * @param filePath the filePath to set
     */
    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    /**
     * @return the fileExtension
     */
    public String getFileExtension() {
        return fileExtension;
    }

    /**
     * @param fileExtension the fileExtension to set
     */
    public void setFileExtension(String fileExtension) {
        this.fileExtension = fileExtension;
    }

    /**
     * @return the entryPosition
     */
    public long getEntryPosition() {
        return entryPosition;
    }

    /**
     * @param entryPosition the entryPosition to set
     */
    public void setEntryPosition(long entryPosition) {
        this.entryPosition = entryPosition;
    }

    /**
     * @return the entryFirstPartPosition
     */
    public long getEntryFirstPartPosition() {
        return entryFirstPartPosition;
    }

    /**
     * @param entryFirstPartPosition the entryFirstPartPosition to set
     */
    public void setEntryFirstPartPosition(long entryFirstPartPosition) {
        this.entryFirstPartPosition = entryFirstPartPosition;
    }

}
