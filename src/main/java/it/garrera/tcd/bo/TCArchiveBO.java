/*
 * Reads, writes and edits a single-file archive through a RandomAccessFile: a 7-byte product
 * header, a configuration byte at offset 7, then entries appended back to back. Each entry holds a
 * length-prefixed compressed name block; for files, a chain of length-prefixed compressed and
 * optionally AES-encrypted parts ended by four zero bytes; then timestamp, size and an additive
 * byte-sum checksum. setArchiveFilePath opens a file and extractEntries rebuilds the in-memory
 * entry list, which write, delete, rename and replace keep in step with the file. A cursor shared
 * by find, the read methods and decompressEntry selects the entry to extract, and observers
 * receive progress and error objects.
 */
package it.garrera.tcd.bo;

import it.garrera.lghtwghtfmwk.bo.BO;
import it.garrera.lghtwghtfmwk.vo.VO;
import it.garrera.std.security.AESCrypt;
import it.garrera.std.util.io.FileUtility;
import it.garrera.tcd.TurboCompressionMethod;
import it.garrera.tcd.comp.MultiLevelCompression;
import it.garrera.tcd.decomp.MultiLevelDecompression;
import it.garrera.tcd.vo.TCArchiveEntryVO;
import it.garrera.tcd.vo.TCCompressionVO;
import it.garrera.tcd.vo.TCDecompressionVO;
import it.garrera.tcd.vo.TCInsertVO;
import it.garrera.tcd.vo.TCRemoveVO;
import it.garrera.tcd.vo.TCRenameVO;
import it.garrera.tcd.vo.TCReplaceVO;
import it.garrera.tcd.vo.TCSearchVO;
import it.garrera.tcd.vo.TCThrowableVO;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Archive engine that is both an Observable and an Observer. As an Observable it sends progress
 * VOs and a TCThrowableVO before each failure is thrown. As an Observer it stops long runs when
 * told "stop". The instance is stateful: one archive is open at a time, and most methods assume
 * setArchiveFilePath or createNewArchive has already opened it.
 */
public class TCArchiveBO
    extends Observable
    implements BO, TurboCompressionMethod, Observer {

    /**
     * Compressor applied both to each entry's name block and to every file part; write resets its
     * method from flagCompressionMethod before using it.
     */
    MultiLevelCompression mlc = new MultiLevelCompression();
    /**
     * Inverse of mlc, applied to name blocks in extractEntries and to file parts in
     * decompressEntry.
     */
    MultiLevelDecompression mld = new MultiLevelDecompression();
    /**
     * Encrypts parts after compression in write and decrypts them before decompression in
     * decompressEntry, both times with encriptionKey.
     */
    AESCrypt aesc = new AESCrypt();

    /**
     * Last error sent to observers; each failure path fills it, notifies, then throws.
     */
    TCThrowableVO throwableVO = null;
    /**
     * Progress object filled by compressArchiveAux; it must be created first, as compressArchive
     * and executeActionFile do, or the first setProgress call throws a NullPointerException.
     */
    TCCompressionVO compressionVO = null;
    /**
     * Progress object filled by decompressEntry; decompressArchive, rename and setArchiveFilePath
     * create a fresh one before calling it.
     */
    TCDecompressionVO decompressionVO = null;

    /**
     * Raw configuration byte last read by readConfiguration or extractEntries.
     */
    byte tcConf = 0;

    /**
     * Text log that write and decompressEntry open in append mode for every entry, so it must be
     * set before either runs.
     */
    private String logFilePath = null;
    /**
     * When set, the mere existence of this file raises flagStopExec at the checks in
     * compressArchiveAux, extractEntries and decompressEntry.
     */
    private String stopFilePath = null;
    private String baseDirectoryPath = null;
    private boolean flagStopExec = false;

    private String actionFilePath = null;
    private boolean flagVirtual = false;

    /**
     * Path the caller opened. Under maximum compression this is the outer archive, while workFile
     * is the inner one extracted beside it.
     */
    private String archiveFilePath = null;

    /**
     * File that ras is open on and that all entry offsets refer to; it equals archiveFilePath
     * unless the two-level maximum compression layout is in use.
     */
    private File workFile = null;
    private RandomAccessFile ras = null;  //file access

    /**
     * Set from bit 128 of the configuration byte. When true, close and compressArchive wrap the
     * archive as the single entry of another archive, and setArchiveFilePath unwraps it.
     */
    boolean flagMaximumCompression = false;
    private int position = 0;

    /**
     * Cursor into entriesMatrix shared by find, the read methods, readEntryNextPart,
     * decompressEntry and delete; moving it changes which entry those methods act on.
     */
    private int entryIndex = 0;
    /**
     * Number of parts already read from the current entry; zero tells readEntryNextPart to seek to
     * the entry's first part before reading.
     */
    private int entryPartIndex = 0;
    private boolean flagRelativePath;
    private boolean flagNormalPathLength;
    private boolean flagEncription;

    private boolean flagOSDosBased;
    private boolean flagOSUnixBased;
    private boolean flagOverwrite;

    /**
     * Chunk size in bytes that write reads from a source file, each chunk becoming one part. It
     * must be positive: with zero the buffer is empty, FileInputStream.read returns 0 and no part
     * is stored.
     */
    private int partLength = 0;
    private boolean flagHiddenFile = false;
    private boolean flagDirectoryRecurse = false;

    /**
     * Key handed to AESCrypt for every part when flagEncription is set.
     */
    private byte[] encriptionKey = null;

    /**
     * Entries in the order they appear in the work file, each with its entry and first-part byte
     * offsets; delete shifts these offsets so they keep matching the file.
     */
    private ArrayList entriesMatrix = null;
    /**
     * Actions parsed by setActionFilePath, run in the same order by executeActionFile.
     */
    private ArrayList actionsMatrix = null;
    /**
     * Defaults to maximum compression; getConfiguration encodes it into bits 32 to 128 of the
     * configuration byte.
     */
    private int flagCompressionMethod = MAXIMUM_COMPRESSION_METHOD;
    private int progress = 0;

    private ArrayList dirMatrix = null;

    /**
     * Removes one file entry by rebuilding the work file. Bytes before the entry are copied to a
     * sibling ".del" file, then everything from the following entry onward, if any, and the copy
     * replaces the work file. Directory entries (null name) and entries find cannot match are
     * refused through observers and a Throwable. Afterwards every in-memory offset from the
     * deleted entry on is lowered by the removed length, and the entry is dropped from
     * entriesMatrix.
     */
    public VO delete(VO inpVO) throws Throwable {

        TCArchiveEntryVO vo = (TCArchiveEntryVO) inpVO;
        // find also moves entryIndex to the match, which readNextEntry below relies on to reach
        // the following entry.
        TCArchiveEntryVO searchVO = (TCArchiveEntryVO) find(inpVO);

        if (searchVO == null) {
            String tmpMessage = "Entry not fount: " + "Path: " + vo.getFilePath() + ", " + "Name: " + vo.getFileName();
            throwableVO = new TCThrowableVO();
            throwableVO.setMessage(tmpMessage);
            setChanged();
            notifyObservers(throwableVO);
            throw new Throwable(tmpMessage);
        }

        if (searchVO.getFileName() == null) {
            String tmpMessage = "Directory structure can't be altered in this release: " + "Path: " + vo.getFilePath() + ", " + "Name: " + vo.getFileName();
            throwableVO = new TCThrowableVO();
            throwableVO.setMessage(tmpMessage);
            setChanged();
            notifyObservers(throwableVO);
            throw new Throwable(tmpMessage);
        }

        File fi = this.getWorkFile();
        File fo = new File(this.getWorkFile().getAbsolutePath() + ".del");

        BufferedInputStream bis = new BufferedInputStream(new FileInputStream(fi), 1000000);
        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(fo, false), 1000000);

        byte[] tmpBufferInp = new byte[1000000];
        int read = 0;
        int total = 0;

        // Whole buffers are copied until the running total passes the entry's start, then the last
        // chunk is trimmed. Example: entry at offset 300 and a first read of 1,000,000 bytes give
        // read = 1,000,000 - (1,000,000 - 300) = 300, so exactly the 300 bytes before the entry
        // are written.
        while ( (read = bis.read(tmpBufferInp)) > 0) {
            total += read;
            if (total > searchVO.getEntryPosition())
                read = (int) (read - (total - searchVO.getEntryPosition()));
            byte[] tmpBufferOut = new byte[read];
            // Moves the first read bytes into an exactly sized array so that only the valid part
            // of the reused buffer is written.
            new ByteArrayInputStream(tmpBufferInp).read(tmpBufferOut, 0, read);
            bos.write(tmpBufferOut);
            bos.flush();
            if (total > searchVO.getEntryPosition())
                break;
        }

        // Advances the cursor from the deleted entry to the next one; null means the deleted entry
        // was last and nothing after it needs copying.
        TCArchiveEntryVO nextVO = (TCArchiveEntryVO) this.readNextEntry();

        if (nextVO != null) {
            bis.close();
            // A fresh stream is opened so that skip counts from the start of the file and lands on
            // the next entry's first byte.
            bis = new BufferedInputStream(new FileInputStream(fi), 1000000);

            bis.skip(nextVO.getEntryPosition());

            read = 0;
            while ( (read = bis.read(tmpBufferInp)) > 0) {
                byte[] tmpBufferOut = new byte[read];
                new ByteArrayInputStream(tmpBufferInp).read(tmpBufferOut, 0, read);
                bos.write(tmpBufferOut);
                bos.flush();
            }
        }

        bos.close();
        bis.close();

        String oldArchiveFilePath = this.getArchiveFilePath();
        // ras must be closed before the work file can be deleted and replaced; the .one and .two
        // siblings used by maximum compression are removed at the same time.
        ras.close();
        fi.delete();
        new File(oldArchiveFilePath+".one").delete();
        new File(oldArchiveFilePath+".two").delete();
        fo.renameTo(fi);
        ras = new RandomAccessFile(workFile, "rw");

        int index = entriesMatrix.indexOf(searchVO);

        if (nextVO != null) {
            // Example: deleted entry at 100 and next entry at 250 give a displacement of 150, so
            // an entry at 400 moves to 250. The loop also shifts the deleted entry itself, which
            // is removed right after.
            long displacement = nextVO.getEntryPosition() - searchVO.getEntryPosition();
            for (int i = index; i < entriesMatrix.size(); i++) {
                TCArchiveEntryVO tmpVO = (TCArchiveEntryVO) entriesMatrix.get(i);
                tmpVO.setEntryPosition(tmpVO.getEntryPosition() - displacement);
                tmpVO.setEntryFirstPartPosition(tmpVO.getEntryFirstPartPosition() - displacement);
            }
        }

        entriesMatrix.remove(index);

        return inpVO;
    }

    /**
     * Linear search for the entry whose path and name both equal the given ones, null counting as
     * the empty string on both sides, so a directory entry (null name) matches a query with a null
     * or empty name. Interned strings make the == tests compare contents. On a match entryIndex is
     * set to that position. The part cursor is reset in every case, and null is returned when
     * nothing matches or no entry list is loaded.
     */
    public Object find(VO inpVO) throws Throwable {
        if (this.entriesMatrix == null) return null;

        entryPartIndex = 0;

        TCArchiveEntryVO outVO = null;
        TCArchiveEntryVO tmpVO = (TCArchiveEntryVO) inpVO;

        String pathOne = tmpVO.getFilePath();
        String nameOne = tmpVO.getFileName();

        if (pathOne == null) pathOne = "";
        if (nameOne == null) nameOne = "";

        for (int i = 0; i < entriesMatrix.size(); i++) {
            outVO = (TCArchiveEntryVO) entriesMatrix.get(i);

            String pathTwo = outVO.getFilePath();
            String nameTwo = outVO.getFileName();

            if (pathTwo == null) pathTwo = "";
            if (nameTwo == null) nameTwo = "";

            if ( (pathOne.intern() == pathTwo.intern()) && (nameOne.intern() == nameTwo.intern())) {
                entryIndex = i;
                return outVO;
            }
        }

        return null;
    }

    /**
     * Builds the configuration byte. Bit 1 marks relative paths, 2 a one-byte name-length prefix,
     * 4 encryption, 8 that an attrib.exe process could be started and 16 that an ls process could
     * be started; the compression method fills the top bits. OS detection only checks whether
     * Runtime.exec throws, so both OS bits can be set. Example: relative paths, encryption, ls
     * available and maximum method give 1 + 4 + 16 + 128 = 149, stored as the byte -107.
     */
    protected byte getConfiguration() {

        byte tmpConf = 0;

        if (flagRelativePath) tmpConf = (byte)(tmpConf | 1);
        if (flagNormalPathLength) tmpConf = (byte)(tmpConf | 2);
        if (flagEncription) tmpConf = (byte)(tmpConf | 4);

        try {
            Runtime.getRuntime().exec("attrib.exe");
            tmpConf = (byte)(tmpConf | 8);
        }
        catch (Throwable thr) {}

        try {
            Runtime.getRuntime().exec("ls");
            tmpConf = (byte)(tmpConf | 16);
        }
        catch (Throwable thr) {}

        // Store adds nothing, and better is 96 = 32 | 64, so the lower methods share bits 32 and
        // 64; setConfiguration reads back only bit 128.
        if (this.getFlagCompressionMethod() == STORE_COMPRESSION_METHOD) {
            tmpConf = (byte)(tmpConf | 0);
        }
        else
        if (this.getFlagCompressionMethod() == BEST_PERFORMANCE_COMPRESSION_METHOD) {
            tmpConf = (byte)(tmpConf | 32);
        }
        else
        if (this.getFlagCompressionMethod() == NORMAL_COMPRESSION_METHOD) {
            tmpConf = (byte)(tmpConf | 64);
        }
        else
        if (this.getFlagCompressionMethod() == BETTER_COMPRESSION_METHOD) {
            tmpConf = (byte)(tmpConf | 96);
        }
        else
        if (this.getFlagCompressionMethod() == MAXIMUM_COMPRESSION_METHOD) {
            tmpConf = (byte)(tmpConf | 128);
        }

        return tmpConf;
    }

    /**
     * Decodes the configuration byte into the flags. The byte is sign-extended to int before each
     * mask, yet bit 128 still tests positive because that bit stays in the low byte. The method
     * held in bits 32 and 64 is not restored; only bit 128 sets flagMaximumCompression.
     */
    protected void setConfiguration(byte newTCConf) {

        if ((newTCConf & 1) > 0) this.setFlagRelativePath(true);
        else this.setFlagRelativePath(false);
        if ((newTCConf & 2) > 0) this.setFlagNormalPathLength(true);
        else this.setFlagNormalPathLength(false);
        if ((newTCConf & 4) > 0) this.setFlagEncription(true);
        else this.setFlagEncription(false);
        if ((newTCConf & 8) > 0) this.setFlagOSDosBased(true);
        else this.setFlagOSDosBased(false);
        if ((newTCConf & 16) > 0) this.setFlagOSUnixBased(true);
        else this.setFlagOSUnixBased(false);
        if ((newTCConf & 128) > 0) this.setFlagMaximumCompression(true);
        else this.setFlagMaximumCompression(false);

    }

    /**
     * Reads the configuration byte at fixed offset 7, right after the 7-byte product header, and
     * caches it in tcConf; a short read means the file is shorter than the header and raises
     * "Input corrupted". It moves the file pointer, which is why write seeks to the end before
     * appending.
     */
    public byte readConfiguration() throws Throwable {

        byte[] tmpBuffer = null;
        int numRead = 0;

        ras.seek(7);

        tmpBuffer = new byte[1];
        numRead = ras.read(tmpBuffer);

        if (numRead != 1) {
            String tmpMessage = "Input corrupted";
            throwableVO = new TCThrowableVO();
            throwableVO.setMessage(tmpMessage);
            setChanged();
            notifyObservers(throwableVO);
            throw new Exception(tmpMessage);
        }
        position++;

        tcConf = (byte) (tmpBuffer[0] & 0xff);

        return tcConf;
    }

    /**
     * Looks an entry up by path and name and, through find, also makes it the current entry.
     */
    public VO read(VO inpVO) throws Throwable {
        return (TCArchiveEntryVO) this.find(inpVO);
    }

    /**
     * Returns the entry at the shared cursor, which is the one decompressEntry extracts.
     */
    public VO read() throws Throwable {
        return this.read(this.entryIndex);
    }

    /**
     * Rewinds the cursor to the first entry; with an empty entry list get(0) throws
     * IndexOutOfBoundsException.
     */
    public VO readFirstEntry() throws Throwable {
        entryPartIndex = 0;

        TCArchiveEntryVO outVO;

        entryIndex = 0;
        outVO = (TCArchiveEntryVO) entriesMatrix.get(entryIndex);

        return outVO;
    }

    /**
     * Moves the cursor forward and returns the new current entry, or returns null without moving
     * when the cursor is already on the last entry; decompressArchive and delete rely on that null
     * to stop.
     */
    public VO readNextEntry() throws Throwable {
        this.entryPartIndex = 0;

        TCArchiveEntryVO outVO;

        if (this.entryIndex >= entriesMatrix.size() - 1) return null;

        this.entryIndex++;
        outVO = (TCArchiveEntryVO) entriesMatrix.get(entryIndex);

        return outVO;
    }

    /**
     * Moves the cursor back one entry, or returns null without moving when it is already on the
     * first.
     */
    public VO readPreviousEntry() throws Throwable {
        this.entryPartIndex = 0;

        TCArchiveEntryVO outVO;

        if (this.entryIndex <= 0) return null;

        this.entryIndex--;
        outVO = (TCArchiveEntryVO) entriesMatrix.get(entryIndex);

        return outVO;
    }

    /**
     * The parameter shadows the field, so this returns the entry at that index without moving the
     * cursor that readEntryNextPart and decompressEntry use.
     */
    public VO read(int entryIndex) throws Throwable {
        this.entryPartIndex = 0;

        TCArchiveEntryVO outVO = null;

        outVO = (TCArchiveEntryVO) entriesMatrix.get(entryIndex);

        return outVO;
    }

    /**
     * Restarts the current entry's part chain and returns its first part, or null for a file
     * stored with no parts.
     */
    public byte[] readEntryFirstPart() throws Throwable {

        this.entryPartIndex = 0;

        return this.readEntryNextPart();
    }

    /**
     * Returns the next stored part of the current entry, still compressed and possibly encrypted,
     * or null when the four-byte length read is zero, the chain terminator write appends. Only the
     * first call seeks to the first-part offset; later calls continue from the file pointer the
     * previous part left, so no other ras access may come in between.
     */
    public byte[] readEntryNextPart() throws Throwable {

        if (this.entryPartIndex == 0) {
            TCArchiveEntryVO outVO;

            outVO = (TCArchiveEntryVO) entriesMatrix.get(entryIndex);

            this.ras.seek(outVO.getEntryFirstPartPosition());
        }

        this.entryPartIndex++;

        byte[] tmpBuffer = null;
        int numRead = 0;
        int inpLength = 0;

        tmpBuffer = new byte[4];
        numRead = this.ras.read(tmpBuffer);
        // Length is little-endian: bytes 10 27 00 00 give 0x2710 = 10000.
        inpLength = ((tmpBuffer[0] & 0xff) << 0)
            | ((tmpBuffer[1] & 0xff) << 8)
            | ((tmpBuffer[2] & 0xff) << 16)
            | ((tmpBuffer[3] & 0xff) << 24);

        // The length is assembled before this count check but is only used after it passes.
        if (numRead != 4) {
            String tmpMessage = "Input corrupted";
            throwableVO = new TCThrowableVO();
            throwableVO.setMessage(tmpMessage);
            setChanged();
            notifyObservers(throwableVO);
            throw new Exception(tmpMessage);
        }

        if (inpLength > 0) {
            tmpBuffer = new byte[inpLength];
            numRead = this.ras.read(tmpBuffer);
            if (numRead != inpLength) {
                String tmpMessage = "Input corrupted";
                throwableVO = new TCThrowableVO();
                throwableVO.setMessage(tmpMessage);
                setChanged();
                notifyObservers(throwableVO);
                throw new Exception(tmpMessage);
            }
            return tmpBuffer;
        }

        return null;
    }

    /**
     * Deletes the entry and writes it again from the source file under baseDirectoryPath, so the
     * stored copy is refreshed from disk and moves to the end of the archive. Only path and name
     * are carried over; write recomputes every other field.
     */
    public VO rewrite(VO inpVO) throws Throwable {
        this.delete(inpVO);

        TCArchiveEntryVO newVO = new TCArchiveEntryVO();
        newVO.setFilePath(((TCArchiveEntryVO) inpVO).getFilePath());
        newVO.setFileName(((TCArchiveEntryVO) inpVO).getFileName());

        this.write(newVO);

        return newVO;
    }

    /**
     * The old entry is deleted before the new one is written, so a failing or skipped write leaves
     * neither in the archive; write returns null for a skipped file and that null is passed back.
     */
    public VO replace(VO newVO, VO oldVO) throws Throwable {

        this.delete(oldVO);

        TCArchiveEntryVO vo = (TCArchiveEntryVO) this.write(newVO);

        return vo;
    }

    /**
     * Renames a file entry within its own directory by round-tripping it through the temp
     * directory. It checks that the old entry exists, the path is unchanged, the name differs and
     * the new path and name are free. Then it extracts the entry, renames the extracted file,
     * deletes the old entry and writes the renamed file back with baseDirectoryPath pointed at the
     * temp directory. The new entry lands at the end of the archive with freshly read metadata.
     */
    public VO rename(VO newVO, VO oldVO) throws Throwable {

        String newFilePath = ((TCArchiveEntryVO) newVO).getFilePath();
        String newFileName = ((TCArchiveEntryVO) newVO).getFileName();

        String oldFilePath = ((TCArchiveEntryVO) oldVO).getFilePath();
        String oldFileName = ((TCArchiveEntryVO) oldVO).getFileName();

        // Nulls become empty strings so the interned comparisons and messages below never see
        // null.
        if (newFilePath == null) newFilePath = "";
        if (newFileName == null) newFileName = "";
        if (oldFilePath == null) oldFilePath = "";
        if (oldFileName == null) oldFileName = "";

        TCArchiveEntryVO vo = (TCArchiveEntryVO) this.find(oldVO);

        if (vo == null) {
            String tmpMessage = "Old Path and Name not found: " + "Path: " + oldFilePath + ", " + "Name: " + oldFileName;
            throwableVO = new TCThrowableVO();
            throwableVO.setMessage(tmpMessage);
            setChanged();
            notifyObservers(throwableVO);
            throw new Throwable(tmpMessage);
        }

        if (newFilePath.intern() != oldFilePath.intern()) {
            String tmpMessage = "Path can't be different in this version: " + "Old Path: " + oldFilePath + ", " + "New Path: " + newFilePath;
            throwableVO = new TCThrowableVO();
            throwableVO.setMessage(tmpMessage);
            setChanged();
            notifyObservers(throwableVO);
            throw new Throwable(tmpMessage);
        }

        if (newFileName.intern() == oldFileName.intern()) {
            String tmpMessage = "Name can't be equal (use rename instead): " + "Old Name: " + oldFileName + ", " + "New Name: " + newFileName;
            throwableVO = new TCThrowableVO();
            throwableVO.setMessage(tmpMessage);
            setChanged();
            notifyObservers(throwableVO);
            throw new Throwable(tmpMessage);
        }

        for (int i = 0; i < entriesMatrix.size(); i++) {
            TCArchiveEntryVO tmpVO = (TCArchiveEntryVO) entriesMatrix.get(i);

            String tmpFilePath = tmpVO.getFilePath();
            String tmpFileName = tmpVO.getFileName();

            if (tmpFilePath == null) tmpFilePath = "";
            if (tmpFileName == null) tmpFileName = "";

            if (tmpFilePath.intern() == newFilePath.intern() && tmpFileName.intern() == newFileName.intern()) {
                String tmpMessage = "Path and Name already exists: " + "Path: " + newFilePath + ", " + "Name: " + newFileName;
                throwableVO = new TCThrowableVO();
                throwableVO.setMessage(tmpMessage);
                setChanged();
                notifyObservers(throwableVO);
                throw new Throwable(tmpMessage);
            }
        }

        // createTempFile serves only to locate the system temp directory; the entry is extracted
        // beneath it and the marker file is deleted at the end.
        File tmpFile = File.createTempFile("TCD", ".tmp", null);
        File tmpDir = tmpFile.getParentFile();

        // Overwrite is forced on so that a leftover copy in the temp directory does not abort
        // extraction, and a fresh decompressionVO is needed because decompressEntry reports
        // progress through it. The cursor still points at the old entry, as set by find above.
        boolean saveFlagOverwrite = flagOverwrite;
        flagOverwrite = true;
        decompressionVO = new TCDecompressionVO();
        String tmpFileName = decompressEntry(tmpDir.getAbsolutePath() + (flagOSDosBased ? "\\" : "/"));
        flagOverwrite = saveFlagOverwrite;

        File tmpDecompFile = new File(tmpFileName);
        // Keeps the extracted file's directory prefix and swaps in the new name. Example: base
        // "/tmp/" with path "docs" extracts to "/tmp/docs/a.txt", which becomes "/tmp/docs/b.txt".
        String tmpNewFileName = tmpFileName.substring(0, tmpDecompFile.getParent().length() + 1) + newFileName;
        File newFile = new File(tmpNewFileName);
        tmpDir = newFile.getParentFile();
        // Any file already at the new name is removed first, since File.renameTo can fail on some
        // platforms when the target exists.
        newFile.delete();

        tmpDecompFile.renameTo(newFile);

        tmpDecompFile.delete();

        delete(oldVO);

        String saveBasePath = baseDirectoryPath;

        // write builds its source path as base + path + separator + name, so pointing the base at
        // the temp directory makes it read the renamed copy.
        baseDirectoryPath = tmpFile.getParent() + (flagOSDosBased ? "\\" : "/");

        vo = (TCArchiveEntryVO) this.write(newVO);

        baseDirectoryPath = saveBasePath;

        tmpFile.delete();
        newFile.delete();

        return vo;
    }

    /**
     * Adds one entry for the file or directory named by path and name under baseDirectoryPath and
     * returns the filled VO, or null when the entry is skipped. It refreshes the flags from the
     * stored configuration byte, rejects duplicates, records size and timestamp, runs and logs the
     * platform attribute commands, and encodes a name block. Then it appends the entry to the work
     * file, summing every written byte into the checksum, and adds the VO to entriesMatrix.
     */
    public VO write(VO inpVO) throws Throwable {

        // Flags must follow the archive's stored configuration rather than the caller's settings,
        // because the name-prefix width and encryption used here must be what extractEntries later
        // expects.
        this.setConfiguration(readConfiguration());

        TCArchiveEntryVO vo = (TCArchiveEntryVO) inpVO;
        TCArchiveEntryVO searchVO = (TCArchiveEntryVO) this.find(vo);

        if (searchVO != null) {
            String tmpMessage = "Entry already exists: " + "Path=" + vo.getFilePath() + ", " + "Name=" + vo.getFileName();
            throwableVO = new TCThrowableVO();
            throwableVO.setMessage(tmpMessage);
            setChanged();
            notifyObservers(throwableVO);
            throw new Throwable(tmpMessage);
        }

        // The separator stays empty when neither OS flag is set, so path and name are then joined
        // directly.
        String strPathSeparator = "";
        if (this.flagOSDosBased) strPathSeparator += "\\";
        else if (this.flagOSUnixBased) strPathSeparator += "/";

        // Example: base "/home/u/", path "docs" and name "a.txt" give "/home/u/docs/a.txt"; a
        // directory entry (null name) gives "/home/u/docs"; a root-level file (null path) gives
        // "/home/u/a.txt".
        String inpFilePath = "";
        inpFilePath += this.getBaseDirectoryPath();
        if (vo.getFilePath() != null) {
            inpFilePath += vo.getFilePath();
            if (vo.getFileName() != null) {
                inpFilePath += strPathSeparator + vo.getFileName();
            }
        }
        else
        {
            inpFilePath += vo.getFileName();
        }

        boolean flagSkipFile = false;

        mlc.setFlagCompressionMethod(this.getFlagCompressionMethod());

        if (flagOSDosBased) {
            while (inpFilePath.indexOf("/") != -1) inpFilePath = inpFilePath.replace('/', '\\');
        } else if (flagOSUnixBased) inpFilePath = inpFilePath.replaceAll("\\\\", "/");

        File fi = new File(inpFilePath);

        // For a path that does not exist, File reports length 0 and timestamp 0 instead of
        // throwing.
        vo.setFileOriginalSize(fi.length());
        vo.setFileModifiedTimestamp(fi.lastModified());

        // Relative part of the path; the extension recorded below is whatever follows its last
        // dot.
        String fileName = inpFilePath.substring(this.getBaseDirectoryPath().length());

        if (fileName.lastIndexOf(".") != -1) {
            vo.setFileExtension(fileName.substring(fileName.lastIndexOf(".") + 1));
        }

        System.out.println(inpFilePath.replaceAll("\\\\", "/") + ": ");

        Process pp = null;
        int read = 0;
        byte[] buffAttr = null;

        // These quoted strings are the log text for every command. The DOS commands are also run
        // from them, while the Unix commands are started from argument arrays, so ls and getfacl
        // receive the path without quotes.
        String strDosAttribCmd   = "attrib \"" + inpFilePath + "\"";
        String strWinCaclsCmd    = "cacls \"" + inpFilePath + "\" /s";
        String strUnixLsCmd      = "ls -adl \"" + inpFilePath + "\"";
		String strUnixGetfaclCmd = "getfacl \"" + inpFilePath + "\"";

        String strDosAttribCmdOut   = null;
        String strWinCaclsCmdOut    = null;
        String strUnixLsCmdOut      = null;
		String strUnixGetfaclCmdOut = null;

        BufferedWriter bwLog = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(new File(this.getLogFilePath()), true)), 1000000);

        // Each probe waits for the process and then does a single read into a fixed buffer, so at
        // most 1000 bytes of attrib or ls output, or 100000 of cacls or getfacl output, are kept.
        // A command that throws marks the entry as skipped, and the command and exception message
        // are still logged.
        if (flagOSDosBased) {

            try {
                buffAttr = new byte[1000];
                pp = Runtime.getRuntime().exec(strDosAttribCmd);
                pp.waitFor();

                read = pp.getInputStream().read(buffAttr);

                bwLog.write(Long.toString(Calendar.getInstance().getTimeInMillis()));
                bwLog.write(" ");
                bwLog.write(strDosAttribCmd);
                bwLog.newLine();

                if (read >= 0) {
                    strDosAttribCmdOut = new String(buffAttr).substring(0, read);
                    System.out.println(strDosAttribCmdOut);
                    bwLog.write(strDosAttribCmdOut);
                    bwLog.newLine();
                }
            } catch (Throwable thr) {
                flagSkipFile = true;
                bwLog.write(Long.toString(Calendar.getInstance().getTimeInMillis()));
                bwLog.write(" ");
                bwLog.write(strDosAttribCmd);
                bwLog.newLine();
                bwLog.write(thr.getMessage());
                bwLog.newLine();
            }

            try {
                buffAttr = new byte[100000];
                pp = Runtime.getRuntime().exec(strWinCaclsCmd);
                pp.waitFor();

                read = pp.getInputStream().read(buffAttr);

                bwLog.write(Long.toString(Calendar.getInstance().getTimeInMillis()));
                bwLog.write(" ");
                bwLog.write(strWinCaclsCmd);
                bwLog.newLine();

                if (read >= 0) {
                    strWinCaclsCmdOut = new String(buffAttr).substring(0, read);
                    System.out.println(strWinCaclsCmdOut);
                    bwLog.write(strWinCaclsCmdOut);
                    bwLog.newLine();
                }
            } catch (Throwable thr) {
                flagSkipFile = true;
                bwLog.write(Long.toString(Calendar.getInstance().getTimeInMillis()));
                bwLog.write(" ");
                bwLog.write(strWinCaclsCmd);
                bwLog.newLine();
                bwLog.write(thr.getMessage());
                bwLog.newLine();
            }
        } else if (flagOSUnixBased) {
            try {
                buffAttr = new byte[1000];
                pp = Runtime.getRuntime().exec(new String[] {"ls", "-adl", inpFilePath});
                pp.waitFor();

                read = pp.getInputStream().read(buffAttr);

                bwLog.write(Long.toString(Calendar.getInstance().getTimeInMillis()));
                bwLog.write(" ");
                bwLog.write(strUnixLsCmd);
                bwLog.newLine();

                if (read >= 0) {
                    strUnixLsCmdOut = new String(buffAttr).substring(0, read);
                    System.out.println(strUnixLsCmdOut);
                    bwLog.write(strUnixLsCmdOut);
                    bwLog.newLine();
                }
            } catch (Throwable thr) {
                flagSkipFile = true;
                bwLog.write(Long.toString(Calendar.getInstance().getTimeInMillis()));
                bwLog.write(" ");
                bwLog.write(strUnixLsCmd);
                bwLog.newLine();
                bwLog.write(thr.getMessage());
                bwLog.newLine();
            }
            
            try {
                buffAttr = new byte[100000];
                pp = Runtime.getRuntime().exec(new String[] {"getfacl", inpFilePath});
                pp.waitFor();

                read = pp.getInputStream().read(buffAttr);

                bwLog.write(Long.toString(Calendar.getInstance().getTimeInMillis()));
                bwLog.write(" ");
                bwLog.write(strUnixGetfaclCmd);
                bwLog.newLine();

                if (read >= 0) {
                    strUnixGetfaclCmdOut = new String(buffAttr).substring(0, read);
                    System.out.println(strUnixGetfaclCmdOut);
                    bwLog.write(strUnixGetfaclCmdOut);
                    bwLog.newLine();
                }
            } catch (Throwable thr) {
                flagSkipFile = true;
                bwLog.write(Long.toString(Calendar.getInstance().getTimeInMillis()));
                bwLog.write(" ");
                bwLog.write(strUnixGetfaclCmd);
                bwLog.newLine();
                bwLog.write(thr.getMessage());
                bwLog.newLine();
            }
        }

        // The log is closed before the early return below so its stream is not left open.
        bwLog.flush();
        bwLog.close();

        // A failed attribute probe means no entry is written and null is returned; nothing has
        // been appended to the archive yet.
        if (flagSkipFile) return null;

        // Only the last path component is stored in the name block; the directory part is encoded
        // as a parent index further on.
        fileName = fileName.replaceAll("\\\\", "/");
        fileName = fileName.substring(fileName.lastIndexOf("/")+1);

        // Name block layout: one attribute byte, two bytes of name length, the name in the
        // platform default charset, and four bytes of parent index. The middle term is always 0,
        // so the size is 7 plus the name's byte count.
        byte[] tmpPreName = new byte[1 + (this.flagOSDosBased ? 0 : (this.flagOSUnixBased ? 0 : 0)) + 2 + fileName.getBytes().length + 4];

        int j = 0;

        // DOS attribute byte: bit 1 for directories, then 2, 4, 8 and 16 for R, A, S and H found
        // in the first ten characters of the attrib output.
        if (flagOSDosBased) {
            if (fi.isFile()) tmpPreName[j] = (byte)(tmpPreName[j] | 0);
            else if (fi.isDirectory()) tmpPreName[j] = (byte)(tmpPreName[j] | 1);

            String strBufAttr = strDosAttribCmdOut.substring(0, 10);
            vo.setFileAttributes(strBufAttr);

            if (strBufAttr.indexOf("R") != -1) tmpPreName[j] = (byte)(tmpPreName[j] | 2);
            if (strBufAttr.indexOf("A") != -1) tmpPreName[j] = (byte)(tmpPreName[j] | 4);
            if (strBufAttr.indexOf("S") != -1) tmpPreName[j] = (byte)(tmpPreName[j] | 8);
            if (strBufAttr.indexOf("H") != -1) tmpPreName[j] = (byte)(tmpPreName[j] | 16);
        } else if (flagOSUnixBased) {
            // Unix attribute byte from the first ten characters of ls -adl, e.g. "-rwxr-xr-x". The
            // low bits hold a type code (0 file, 1 directory, 2 or 3 link, 4 to 8 other special
            // types). Owner r, w and x add 16, 32 and 64, and a leading dot in the name adds 128.
            // The example gives 0 + 16 + 32 + 64 = 112.
            String strBufAttr = strUnixLsCmdOut.substring(0, 10);
            vo.setFileAttributes(strBufAttr);

			if (strBufAttr.startsWith("-")) tmpPreName[j] = (byte)(tmpPreName[j] | 0); // normal file
			else if (strBufAttr.startsWith("d")) tmpPreName[j] = (byte)(tmpPreName[j] | 1); // directory
			else if (strBufAttr.startsWith("l")) // symbolic link
			{
				if (strUnixLsCmdOut.indexOf(" -> ") != -1) tmpPreName[j] = (byte)(tmpPreName[j] | 2);
				else tmpPreName[j] = (byte)(tmpPreName[j] | 3);
			}
			else if (strBufAttr.startsWith("p")) tmpPreName[j] = (byte)(tmpPreName[j] | 4);
			else if (strBufAttr.startsWith("s")) tmpPreName[j] = (byte)(tmpPreName[j] | 5);
			else if (strBufAttr.startsWith("c")) tmpPreName[j] = (byte)(tmpPreName[j] | 6);
			else if (strBufAttr.startsWith("b")) tmpPreName[j] = (byte)(tmpPreName[j] | 7);
			else if (strBufAttr.startsWith("D")) tmpPreName[j] = (byte)(tmpPreName[j] | 8);

			strBufAttr = strBufAttr.substring(1, 4);
            if (strBufAttr.indexOf("r") != -1) tmpPreName[j] = (byte)(tmpPreName[j] | 16);	// r+
            if (strBufAttr.indexOf("w") != -1) tmpPreName[j] = (byte)(tmpPreName[j] | 32);	// w+
            if (strBufAttr.indexOf("x") != -1) tmpPreName[j] = (byte)(tmpPreName[j] | 64);	// x+

            if (fileName.startsWith(".")) tmpPreName[j] = (byte)(tmpPreName[j] | 128);	// hidden file

            // Links and the other special types get their attributes recorded on the VO, but the
            // entry itself is skipped.
            if (
            	vo.getFileAttributes().startsWith("l")
            	|| vo.getFileAttributes().startsWith("p")
            	|| vo.getFileAttributes().startsWith("s")
            	|| vo.getFileAttributes().startsWith("c")
            	|| vo.getFileAttributes().startsWith("b")
            	|| vo.getFileAttributes().startsWith("D")
            )
            	flagSkipFile = true;
        } else {
            // With no OS flag only java.io.File is consulted: bit 1 directory, 2 readable, 4
            // writable, 8 hidden, with a matching text such as "J-r w " kept as the attribute
            // string.
            String strBufAttr = "J-";
            if (fi.isFile()) tmpPreName[j] = (byte)(tmpPreName[j] | 0);
            else if (fi.isDirectory()) tmpPreName[j] = (byte)(tmpPreName[j] | 1);
            if (fi.canRead()) {
                tmpPreName[j] = (byte)(tmpPreName[j] | 2);
                strBufAttr += "r ";
            }
            if (fi.canWrite()) {
                tmpPreName[j] = (byte)(tmpPreName[j] | 4);
                strBufAttr += "w ";
            }
            if (fi.isHidden()) {
                tmpPreName[j] = (byte)(tmpPreName[j] | 8);
                strBufAttr += "h ";
            }
            vo.setFileAttributes(strBufAttr);
        }
        j++;

        if (flagSkipFile) return null;

        // Name byte count as two little-endian bytes, followed by the name bytes themselves.
        tmpPreName[j++] = (byte)((fileName.getBytes().length & 0x00ff) >> 0);
        tmpPreName[j++] = (byte)((fileName.getBytes().length & 0x00ff00) >> 8);

        byte[] tmpBufFileName = fileName.getBytes();
        for (int i = 0; i < tmpBufFileName.length; i++)
        {
        	tmpPreName[j++] = tmpBufFileName[i];
        }

        int inpFather = 0;
        int i = 0;
        String dirName = vo.getFilePath();

        if (dirName == null) dirName = "";

        // For a directory entry its own path is cut back to its parent; for a file the path
        // already is the parent. A top-level directory such as "a" has no slash and keeps its own
        // path, which matches no earlier directory and so yields index 0.
        int index = dirName.lastIndexOf("/");

       	if (index != -1 && fi.isDirectory())
       		dirName = dirName.substring(0, index);

        // locate the parent directory entry, then count the directory entries up to it
        inpFather = 0;
        for (i = entriesMatrix.size() - 1; i >= 0; i--)
        {
            TCArchiveEntryVO tmpVO = (TCArchiveEntryVO) entriesMatrix.get(i);

            if (tmpVO.getFilePath() != null && tmpVO.getFileName() == null && tmpVO.getFilePath().intern() == dirName.intern())
            {
                break;
            }
        }

        // The count is the 1-based position of the parent among directory entries, which
        // extractEntries uses to index its list of rebuilt directory paths. Example: entries [dir
        // a, file a/x, dir a/b] and a new file in a/b: the search stops at index 2, and the
        // directories at 2 and 0 give 2, the second directory, "a/b/".
        for (; i >= 0; i--)
        {
            TCArchiveEntryVO tmpVO = (TCArchiveEntryVO) entriesMatrix.get(i);

            if (tmpVO.getFileName() == null)
            {
                inpFather++;
            }
        }

        // -1 marks a root-level entry, and 0 is left when no parent was found; extractEntries
        // prefixes only positive indexes, so neither gets a directory prefix.
        if (vo.getFilePath() == null)
            inpFather = -1;

        tmpPreName[j++] = (byte)((inpFather & 0x000000ff) >> 0);
        tmpPreName[j++] = (byte)((inpFather & 0x0000ff00) >> 8);
        tmpPreName[j++] = (byte)((inpFather & 0x00ff0000) >> 16);
        tmpPreName[j++] = (byte)((inpFather & 0xff000000) >> 24);

        mlc.setFlagCompressionMethod(this.getFlagCompressionMethod());
        // The seek to the end is needed because readConfiguration at the start left the pointer at
        // offset 8.
        byte[] tmpFileName = mlc.multilevelCompression(tmpPreName);
        ras.seek(ras.length()); //append to the end of the file

        long tmpEntryPosition = ras.length();
        long tmpEntryFirstPartPosition = 0;
        int tmpCRC = 0;

        // With the normal-length flag the compressed block's size is stored in one byte, limiting
        // it to 255; otherwise two little-endian bytes allow up to 65535. Example: entry at 8,
        // one-byte prefix and a 40-byte block put the first part at 8 + 1 + 40 = 49.
        if (this.isFlagNormalPathLength()) {
            if (tmpFileName.length > 255) {
                String tmpMessage = "Path length over 256 characters";
                throwableVO = new TCThrowableVO();
                throwableVO.setMessage(tmpMessage);
                setChanged();
                notifyObservers(throwableVO);
                throw new Exception(tmpMessage);
            }
            ras.write(new byte[] {(byte)((tmpFileName.length & 0x000000ff) >> 0)});

            // tmpCRC is a plain int sum of the unsigned value of each byte written after it, and
            // extractEntries recomputes the same sum over the bytes it reads.
            tmpCRC += ((tmpFileName.length & 0x000000ff) >> 0);

            tmpEntryFirstPartPosition = tmpEntryPosition + 1 + tmpFileName.length;
        } else {
            if (tmpFileName.length > (256 * 256 - 1)) {
                String tmpMessage = "Path length over 65536 characters";
                throwableVO = new TCThrowableVO();
                throwableVO.setMessage(tmpMessage);
                setChanged();
                notifyObservers(throwableVO);
                throw new Exception(tmpMessage);
            }
            ras.write(new byte[] {(byte)((tmpFileName.length & 0x000000ff) >> 0), (byte)((tmpFileName.length & 0x0000ff00) >> 8)});

            tmpCRC += ((tmpFileName.length & 0x000000ff) >> 0);
            tmpCRC += ((tmpFileName.length & 0x0000ff00) >> 8);

            tmpEntryFirstPartPosition = tmpEntryPosition + 2 + tmpFileName.length;
        }

        vo.setEntryPosition(tmpEntryPosition);
        vo.setEntryFirstPartPosition(tmpEntryFirstPartPosition);

        ras.write(tmpFileName);

        for (i = 0; i < tmpFileName.length; i++)
        {
            tmpCRC += tmpFileName[i] & 0xff;
        }

        // Packed size starts as prefix plus name block and grows by 4 plus the length for each
        // part and by 4 for the terminator, the same total extractEntries computes.
        long tmpPackedSize = tmpEntryFirstPartPosition - tmpEntryPosition;

        // Directories get no part chain and no terminator; their trailer follows the name block
        // directly.
        if (fi.isFile()) {
            FileInputStream fis = new FileInputStream(fi);

            byte[] inpBuffer = new byte[this.getPartLength()];

            read = 0;
            while ((read = fis.read(inpBuffer)) > 0) {

                byte[] tmpBuffer = new byte[read];
                new ByteArrayInputStream(inpBuffer).read(tmpBuffer, 0, read);
                // Each chunk is compressed first and encrypted second; decompressEntry undoes them
                // in the reverse order.
                tmpBuffer = mlc.multilevelCompression(tmpBuffer);

                if (flagEncription) {
                    try {
                        tmpBuffer = aesc.cryptAES(tmpBuffer, this.encriptionKey);
                    } catch (Throwable thr) {
                        String tmpMessage = thr.getMessage();
                        throwableVO = new TCThrowableVO();
                        throwableVO.setMessage(tmpMessage);
                        setChanged();
                        notifyObservers(throwableVO);
                        throw thr;
                    }
                }

                // Part length as four little-endian bytes, written before the data so readers know
                // how much to take.
                ras.write((byte)((tmpBuffer.length & 0x000000ff) >> 0));
                ras.write((byte)((tmpBuffer.length & 0x0000ff00) >> 8));
                ras.write((byte)((tmpBuffer.length & 0x00ff0000) >> 16));
                ras.write((byte)((tmpBuffer.length & 0xff000000) >> 24));

                tmpCRC += ((tmpBuffer.length & 0x000000ff) >> 0);
                tmpCRC += ((tmpBuffer.length & 0x0000ff00) >> 8);
                tmpCRC += ((tmpBuffer.length & 0x00ff0000) >> 16);
                tmpCRC += ((tmpBuffer.length & 0xff000000) >> 24);

                ras.write(tmpBuffer);

                for (i = 0; i < tmpBuffer.length; i++) {
                    tmpCRC += tmpBuffer[i] & 0xff;
                }

                tmpPackedSize += 4 + tmpBuffer.length;
            }

            fis.close();

            // Four zero bytes end the chain; readEntryNextPart and extractEntries stop at a zero
            // length.
            ras.write(new byte[] {0, 0, 0, 0});
            tmpPackedSize += 4;
            tmpCRC += 0;
        }

        vo.setFilePackedSize(tmpPackedSize);

        if (fi.isFile()) {
            // Stored bytes over source bytes, e.g. 600 stored for 1000 gives 0.6; an empty source
            // gives positive infinity, since double division by zero does not throw.
            vo.setFileCompressionRatio((double) tmpPackedSize / (double) fi.length());
        }

        // Trailer: last-modified time and source size as eight little-endian bytes each, then the
        // checksum in four; both longs are also added to the sum byte by byte.
        ras.write(new byte[] {
                  (byte)((vo.getFileModifiedTimestamp() & 0x00000000000000ffL) >> 0),
                  (byte)((vo.getFileModifiedTimestamp() & 0x000000000000ff00L) >> 8),
                  (byte)((vo.getFileModifiedTimestamp() & 0x0000000000ff0000L) >> 16),
                  (byte)((vo.getFileModifiedTimestamp() & 0x00000000ff000000L) >> 24),
                  (byte)((vo.getFileModifiedTimestamp() & 0x000000ff00000000L) >> 32),
                  (byte)((vo.getFileModifiedTimestamp() & 0x0000ff0000000000L) >> 40),
                  (byte)((vo.getFileModifiedTimestamp() & 0x00ff000000000000L) >> 48),
                  (byte)((vo.getFileModifiedTimestamp() & 0xff00000000000000L) >> 56)
        });

        tmpCRC += ((vo.getFileModifiedTimestamp() & 0x00000000000000ffL) >> 0);
        tmpCRC += ((vo.getFileModifiedTimestamp() & 0x000000000000ff00L) >> 8);
        tmpCRC += ((vo.getFileModifiedTimestamp() & 0x0000000000ff0000L) >> 16);
        tmpCRC += ((vo.getFileModifiedTimestamp() & 0x00000000ff000000L) >> 24);
        tmpCRC += ((vo.getFileModifiedTimestamp() & 0x000000ff00000000L) >> 32);
        tmpCRC += ((vo.getFileModifiedTimestamp() & 0x0000ff0000000000L) >> 40);
        tmpCRC += ((vo.getFileModifiedTimestamp() & 0x00ff000000000000L) >> 48);
        tmpCRC += ((vo.getFileModifiedTimestamp() & 0xff00000000000000L) >> 56);

        ras.write(new byte[] {
                  (byte)((vo.getFileOriginalSize() & 0x00000000000000ffL) >> 0),
                  (byte)((vo.getFileOriginalSize() & 0x000000000000ff00L) >> 8),
                  (byte)((vo.getFileOriginalSize() & 0x0000000000ff0000L) >> 16),
                  (byte)((vo.getFileOriginalSize() & 0x00000000ff000000L) >> 24),
                  (byte)((vo.getFileOriginalSize() & 0x000000ff00000000L) >> 32),
                  (byte)((vo.getFileOriginalSize() & 0x0000ff0000000000L) >> 40),
                  (byte)((vo.getFileOriginalSize() & 0x00ff000000000000L) >> 48),
                  (byte)((vo.getFileOriginalSize() & 0xff00000000000000L) >> 56)
        });

        tmpCRC += ((vo.getFileOriginalSize() & 0x00000000000000ffL) >> 0);
        tmpCRC += ((vo.getFileOriginalSize() & 0x000000000000ff00L) >> 8);
        tmpCRC += ((vo.getFileOriginalSize() & 0x0000000000ff0000L) >> 16);
        tmpCRC += ((vo.getFileOriginalSize() & 0x00000000ff000000L) >> 24);
        tmpCRC += ((vo.getFileOriginalSize() & 0x000000ff00000000L) >> 32);
        tmpCRC += ((vo.getFileOriginalSize() & 0x0000ff0000000000L) >> 40);
        tmpCRC += ((vo.getFileOriginalSize() & 0x00ff000000000000L) >> 48);
        tmpCRC += ((vo.getFileOriginalSize() & 0xff00000000000000L) >> 56);

        // The checksum bytes themselves are not part of the sum they store.
        vo.setFileCRC(tmpCRC);

        ras.write(new byte[] {
                  (byte)((vo.getFileCRC() & 0x000000ff) >> 0),
                  (byte)((vo.getFileCRC() & 0x0000ff00) >> 8),
                  (byte)((vo.getFileCRC() & 0x00ff0000) >> 16),
                  (byte)((vo.getFileCRC() & 0xff000000) >> 24)
        });

        // Entries are always appended at the end of the file, so adding at the end of the list
        // keeps list order equal to file order.
        entriesMatrix.add(vo);

        return vo;
    }

    /**
     * Writes the 7-character header at offset 0, in front of the configuration byte.
     */
    public void writeProductHeader() throws Throwable {
        ras.seek(0);
        ras.write(this.getProductHeader().getBytes());
    }

    /**
     * Stores the configuration computed from the current settings and OS probes, not a previously
     * read value.
     */
    public void writeConfiguration() throws Throwable {
        ras.seek(7);
        ras.write(new byte[] {this.getConfiguration()});
    }

    /**
     * Turns an absolute source path into the path and name pair write expects, relative to
     * baseDirectoryPath and with forward slashes. Example: base "/home/u/" and
     * "/home/u/docs/a.txt" give path "docs" and name "a.txt"; "/home/u/docs/" gives path "docs"
     * and a null name; "/home/u/a.txt" gives a null path. The base is cut only when the input is
     * longer than it.
     */
    protected void compressEntry(String inpFilePath) throws Throwable {
        String fileName = inpFilePath;

        fileName = fileName.replaceAll("\\\\", "/");

        if (fileName.length() > this.getBaseDirectoryPath().length())
            fileName = fileName.substring(this.getBaseDirectoryPath().length());
        if (fileName.charAt(fileName.length() - 1) == '/') //strip trailing slash
            fileName = fileName.substring(0, fileName.length() - 1);

        String path = null;
        if (new File(inpFilePath).isDirectory()) {
            path = fileName;
            fileName = null;
        } else {
            if (fileName.lastIndexOf("/") != -1)
                path = fileName.substring(0, fileName.lastIndexOf("/"));
            if (fileName.charAt(fileName.length() - 1) == '/')
                fileName = fileName.substring(0, fileName.lastIndexOf("/"));
            if (path != null)
                fileName = fileName.substring(path.length() + 1);
        }

        TCArchiveEntryVO vo = new TCArchiveEntryVO();
        vo.setFilePath(path);
        vo.setFileName(fileName);

        write(vo);
    }

    /**
     * Adds one file or directory and, for a directory, each child recursively in listFiles order,
     * after honouring the stop file or flag, the hidden-file setting and the recursion setting.
     * With recursion off a directory, even the starting one, is neither added nor entered.
     * Progress counts each visited item and goes out through compressionVO, which must already
     * exist.
     */
    private void compressArchiveAux(String inpFilePath) throws Throwable {

        if (this.getStopFilePath() != null && new File(this.getStopFilePath()).exists()) flagStopExec = true;
        if (flagStopExec) return;

        File fi = new File(inpFilePath);

        if (!isFlagHiddenFile() && fi.isHidden()) return;

        System.out.println(inpFilePath.replaceAll("\\\\", "/") + ": ");

        if (!isFlagDirectoryRecurse() && fi.isDirectory()) return;

        progress++;

        compressionVO.setProgress(progress);
        compressionVO.setFileName(inpFilePath);
        setChanged();
        notifyObservers(compressionVO);

        // A directory is added before its children, so it already sits in entriesMatrix when write
        // looks up their parent index.
        compressEntry(inpFilePath);

        // only a folder is entered: a link, or a special file that write skips, is not
        if (!fi.isDirectory() || java.nio.file.Files.isSymbolicLink(fi.toPath())) return;

        int i = 0;

        File[] fDirList = fi.listFiles();

        for (i = 0; i < fDirList.length; i++) {
            setChanged();
            notifyObservers(new Integer(progress));

            // Stop is re-checked before each child so a large directory can be interrupted between
            // files.
            if (this.getStopFilePath() != null && new File(this.getStopFilePath()).exists()) flagStopExec = true;
            if (flagStopExec) return;

            compressArchiveAux(fDirList[i].getAbsolutePath());
        }
    }

    /**
     * Starts a fresh entry list and adds inpFilePath through compressArchiveAux. The progress
     * total comes from FileUtility.fileCount for a directory and is 1 for a single file. The
     * archive must already be open, since write appends through ras.
     */
    public void compressArchive(String inpFilePath) throws Throwable {
        dirMatrix = new ArrayList();
        entryIndex = 0;
        entriesMatrix = new ArrayList();
        flagStopExec = false;
        progress = 0;

        int total = 0;
        File tmpInpFile = new File(inpFilePath);
        if (tmpInpFile.isDirectory())
            total = new FileUtility().fileCount(inpFilePath, this.isFlagDirectoryRecurse());
        else
            total = 1;

        compressionVO = new TCCompressionVO();
        compressionVO.setTotal(total);

        compressArchiveAux(inpFilePath);

        // With maximum compression a second pass stores an archive file as the only entry of
        // another. It calls FileUtility.copy between the work file's .one sibling and the work
        // file, creates a new archive at the .two path, and compresses the .one file into it with
        // the base set to the work file's directory. Then it copies between the work file and the
        // .two file and reopens the archive at the work file path.
        if (flagMaximumCompression) { // second compression
            dirMatrix = new ArrayList();
            entryIndex = 0;
            entriesMatrix = new ArrayList();
            flagStopExec = false;
            progress = 0;

            total = 1;

            compressionVO.setTotal(total);

            String basePathSave = this.getBaseDirectoryPath();
            this.setBaseDirectoryPath(this.getWorkFile().getAbsoluteFile().getParent());

            String oldFileName = this.getWorkFile().getAbsolutePath();
            new FileUtility().copy(new File(oldFileName + ".one"), new File(oldFileName));
            String newFileName = this.getWorkFile().getAbsolutePath() + ".two";

            new File(newFileName).delete();
            new File(oldFileName).delete();
            this.createNewArchive(newFileName);

            compressArchiveAux(oldFileName + ".one");
            new File(oldFileName + ".one").delete();

            new FileUtility().copy(new File(oldFileName), new File(newFileName));
            new File(newFileName).delete();

            this.setBaseDirectoryPath(basePathSave);

            this.setArchiveFilePath(oldFileName);
        }
    }

    public boolean isFlagStopExec() {
        return flagStopExec;
    }

    public void setFlagStopExec(boolean flagStopExec) {
        this.flagStopExec = flagStopExec;
    }

    public String getLogFilePath() {
        return logFilePath;
    }

    public void setLogFilePath(String logFilePath) {
        this.logFilePath = logFilePath;
    }

    public String getStopFilePath() {
        return stopFilePath;
    }

    public void setStopFilePath(String stopFilePath) {
        this.stopFilePath = stopFilePath;
    }

    public String getActionFilePath() {
        return actionFilePath;
    }

    /**
     * Rebuilds entriesMatrix by reading the work file from the start: header check, configuration
     * byte, then entries until the length-prefix read returns nothing. For each entry it rebuilds
     * the full name from the parent index, reads the part chain of files without decompressing it,
     * reads the trailer and compares the stored checksum with the sum of every byte read, throwing
     * on any short read or mismatch. Each entry's start and first-part offsets are recorded for
     * later random access.
     */
    protected void extractEntries() throws Throwable {

        byte[] tmpBuffer = null;
        byte[] tmpBufFileName = null;
        byte[] tmpBufAttr = new byte[2];

        int inpLength = 0;
        int numRead = 0;
        String fileName = null;
        String bufAttr = null;

        boolean flagFile = false;

        int tmpVerCRC;
        int tmpCRC;
        int tmpLength = 0;
        int tmpFather = 0;
        int i = 0;
        int dirCount = 0;

        long packedSize = 0, filePos = 0;

        // A separate buffered stream is used, so this scan leaves the ras file pointer where it
        // was.
        BufferedInputStream bis = new BufferedInputStream(new FileInputStream(this.getWorkFile()), 1000000);

        tmpBuffer = new byte[7];

        numRead = bis.read(tmpBuffer);

        checkProductHeader(tmpBuffer);

        filePos += numRead;

        tmpBuffer = new byte[1];

        numRead = bis.read(tmpBuffer);

        if (numRead != 1) {
            String tmpMessage = "Input corrupted";
            throwableVO = new TCThrowableVO();
            throwableVO.setMessage(tmpMessage);
            setChanged();
            notifyObservers(throwableVO);
            throw new Exception(tmpMessage);
        }

        filePos += numRead;

        tcConf = (byte) (tmpBuffer[0] & 0xff);
        this.setConfiguration(tcConf);

        entriesMatrix = new ArrayList();
        // Local list of full directory paths, each ending in a separator, in the order directories
        // appear; parent index n refers to element n - 1.
        ArrayList dirMatrix = new ArrayList();

        while (true) {

            // A stop closes the archive before throwing, so the instance must be reopened
            // afterwards.
            if (this.getStopFilePath() != null && new File(this.getStopFilePath()).exists()) flagStopExec = true;
            if (flagStopExec) {
                String tmpMessage = "User stop";
                throwableVO = new TCThrowableVO();
                throwableVO.setMessage(tmpMessage);
                setChanged();
                notifyObservers(throwableVO);
                this.close();
                throw new Throwable(tmpMessage);
            }

            tmpVerCRC = 0;
            tmpCRC = 0;
            inpLength = 0;
            numRead = 0;
            fileName = null;
            flagFile = false;
            tmpLength = 0;
            tmpFather = 0;
            i = 0;
            packedSize = 0;

            TCArchiveEntryVO entryVO = new TCArchiveEntryVO();

            entryVO.setEntryPosition(filePos);

            i = 0;

            // The prefix width must match what write used, which is why the configuration byte is
            // applied before the loop.
            if (flagNormalPathLength) {
                tmpBuffer = new byte[1];
                numRead = bis.read(tmpBuffer);
                inpLength = (tmpBuffer[0] & 0xff);
            } else {
                tmpBuffer = new byte[2];
                numRead = bis.read(tmpBuffer);
                inpLength = ((tmpBuffer[0] & 0xff) << 0) | ((tmpBuffer[1] & 0xff) << 8);
            }

            // End of file at an entry boundary is the normal way out of the loop.
            if (numRead <= 0)
                break;

            for (int k = 0; k < tmpBuffer.length; k++)
                tmpVerCRC += tmpBuffer[k] & 0xff;

            filePos += numRead;

            packedSize += numRead;

            tmpBuffer = new byte[inpLength];

            numRead = bis.read(tmpBuffer);

            if (numRead != inpLength)
            {
                String tmpMessage = "Input corrupted";
                throwableVO = new TCThrowableVO();
                throwableVO.setMessage(tmpMessage);
                setChanged();
                notifyObservers(throwableVO);
                throw new Exception(tmpMessage);
            }

            filePos += numRead;

            packedSize += numRead;

            for (int k = 0; k < tmpBuffer.length; k++)
                tmpVerCRC += tmpBuffer[k] & 0xff;

            tmpBuffer = mld.multilevelDecompression(tmpBuffer);

            tmpBufAttr[0] = tmpBuffer[i];

            // Bit 1 of the attribute byte marks a directory; any value with it clear counts as a
            // file.
            flagFile = ( (tmpBuffer[i++] & 0x1) == 0);

            tmpLength = ((tmpBuffer[i++] & 0xff) << 0)
                | ((tmpBuffer[i++] & 0xff) << 8);

            tmpBufFileName = new byte[tmpLength];

            for (int j = 0; j < tmpLength; j++)
            {
            	tmpBufFileName[j] = tmpBuffer[i++];
            }

            fileName = new String(tmpBufFileName);

            tmpFather = ((tmpBuffer[i++] & 0xff) << 0)
                | ((tmpBuffer[i++] & 0xff) << 8)
                | ((tmpBuffer[i++] & 0xff) << 16)
                | ((tmpBuffer[i++] & 0xff) << 24);

            // Example: dirMatrix ["docs/", "docs/img/"], name "p.png" and index 2 give
            // "docs/img/p.png"; index 0, or -1 for a root entry, leaves the name alone.
            if (tmpFather > 0 && dirCount > 0) {
                fileName = dirMatrix.get(tmpFather - 1) + fileName;
            }

            // Directories get a trailing separator and join dirMatrix, so later children can name
            // them by position.
            if (!flagFile) {
                if (flagOSDosBased) {
                    fileName += "\\";
                } else {
                    fileName += "/";
                }
                dirMatrix.add(fileName);
                dirCount++;
            }

            if (!flagOSDosBased) {
                fileName = fileName.replaceAll("\\\\", "/");
            }

            // For a directory the last separator is the trailing one just added, so path becomes
            // the whole directory path and the name stays null, the same form compressEntry
            // produces.
            String path = null;
            if (!flagOSDosBased) {
                if (fileName.lastIndexOf("/") != -1)
                    path = fileName.substring(0, fileName.lastIndexOf("/"));
            } else {
                if (fileName.lastIndexOf("\\") != -1)
                    path = fileName.substring(0, fileName.lastIndexOf("\\"));
            }

            if (fileName.charAt(fileName.length() - 1) == '\\')
                fileName = fileName.substring(0, fileName.lastIndexOf("\\"));
            else if (fileName.charAt(fileName.length() - 1) == '/')
                fileName = fileName.substring(0, fileName.lastIndexOf("/"));

            entryVO.setFilePath(path);
            if (flagFile) {
                if (path != null)
                    entryVO.setFileName(fileName.substring(path.length() + 1));
                else
                    entryVO.setFileName(fileName);
            }

            // The stored bits are turned into what decompressEntry hands to the platform: DOS
            // letters for attrib, or a chmod mode that keeps only the owner digit. Example: owner
            // bits 16 and 32 give 4 + 2 = 6, so "600".
            if (flagOSDosBased) {
                bufAttr = "";
                if ((tmpBufAttr[0] & 2) > 0) bufAttr += "R";
                if ((tmpBufAttr[0] & 4) > 0) bufAttr += "A";
                if ((tmpBufAttr[0] & 8) > 0) bufAttr += "S";
                if ((tmpBufAttr[0] & 16) > 0) bufAttr += "H";
            } else if (flagOSUnixBased) {
                bufAttr = "00";
                int sumattr = 0;
                if ((tmpBufAttr[0] & 16) > 0) sumattr += 4;	// r+
                if ((tmpBufAttr[0] & 32) > 0) sumattr += 2;	// w+
                if ((tmpBufAttr[0] & 64) > 0) sumattr += 1;	// x+
                bufAttr = Integer.toString(sumattr) + bufAttr;
            }

            entryVO.setFileAttributes(bufAttr);
            if (flagFile) {

                if (entryVO.getFileName().lastIndexOf(".") != -1) {
                    entryVO.setFileExtension(entryVO.getFileName().substring(entryVO.getFileName().lastIndexOf(".") + 1));
                }

                // The first part begins right after the name block, at the current read offset.
                entryVO.setEntryFirstPartPosition(filePos);

                tmpBuffer = new byte[4];
                numRead = bis.read(tmpBuffer);

                inpLength =
                    ((tmpBuffer[0] & 0xff) << 0)
                    | ((tmpBuffer[1] & 0xff) << 8)
                    | ((tmpBuffer[2] & 0xff) << 16)
                    | ((tmpBuffer[3] & 0xff) << 24);

                for (int k = 0; k < tmpBuffer.length; k++)
                    tmpVerCRC += tmpBuffer[k] & 0xff;

                if (numRead != 4)
                {
                    String tmpMessage = "Input corrupted";
                    throwableVO = new TCThrowableVO();
                    throwableVO.setMessage(tmpMessage);
                    setChanged();
                    notifyObservers(throwableVO);
                    throw new Exception(tmpMessage);
                }

                filePos += numRead;

                // Packed size counts each length field plus the part it announces; part data is
                // only read and summed here, not decompressed.
                packedSize += 4 + inpLength;

                if (inpLength > 0) {
                    do {
                        tmpBuffer = new byte[inpLength];
                        numRead = bis.read(tmpBuffer);

                        for (int k = 0; k < tmpBuffer.length; k++)
                            tmpVerCRC += tmpBuffer[k] & 0xff;

                        if (numRead != inpLength)
                        {
                            String tmpMessage = "Input corrupted";
                            throwableVO = new TCThrowableVO();
                            throwableVO.setMessage(tmpMessage);
                            setChanged();
                            notifyObservers(throwableVO);
                            throw new Exception(tmpMessage);
                        }

                        filePos += numRead;

                        tmpBuffer = new byte[4];
                        numRead = bis.read(tmpBuffer);
                        inpLength = ((tmpBuffer[0] & 0xff) << 0) | ((tmpBuffer[1] & 0xff) << 8) | ((tmpBuffer[2] & 0xff) << 16) |
                            ((tmpBuffer[3] & 0xff) << 24);

                        for (int k = 0; k < tmpBuffer.length; k++)
                            tmpVerCRC += tmpBuffer[k] & 0xff;

                        if (numRead != 4)
                        {
                            String tmpMessage = "Input corrupted";
                            throwableVO = new TCThrowableVO();
                            throwableVO.setMessage(tmpMessage);
                            setChanged();
                            notifyObservers(throwableVO);
                            throw new Exception(tmpMessage);
                        }

                        filePos += numRead;

                        packedSize += 4 + inpLength;

                    } while (inpLength > 0);
                }
            }

            // For directories the packed size is just the prefix plus the name block.
            entryVO.setFilePackedSize(packedSize);

            long tmpLastModified = 0;
            tmpBuffer = new byte[8];
            numRead = bis.read(tmpBuffer);

            for (int k = 0; k < tmpBuffer.length; k++)
                tmpVerCRC += tmpBuffer[k] & 0xff;

            tmpLastModified = ((tmpBuffer[0] & 0xffL) << 0)
                | ((tmpBuffer[1] & 0xffL) << 8)
                | ((tmpBuffer[2] & 0xffL) << 16)
                | ((tmpBuffer[3] & 0xffL) << 24)
                | ((tmpBuffer[4] & 0xffL) << 32)
                | ((tmpBuffer[5] & 0xffL) << 40)
                | ((tmpBuffer[6] & 0xffL) << 48)
                | ((tmpBuffer[7] & 0xffL) << 56);

            if (numRead != 8)
            {
                String tmpMessage = "Input corrupted";
                throwableVO = new TCThrowableVO();
                throwableVO.setMessage(tmpMessage);
                setChanged();
                notifyObservers(throwableVO);
                throw new Exception(tmpMessage);
            }

            filePos += numRead;

            entryVO.setFileModifiedTimestamp(tmpLastModified);

            long tmpOriginalSize = 0;
            tmpBuffer = new byte[8];
            numRead = bis.read(tmpBuffer);

            for (int k = 0; k < tmpBuffer.length; k++)
                tmpVerCRC += tmpBuffer[k] & 0xff;

            tmpOriginalSize = ((tmpBuffer[0] & 0xffL) << 0)
                | ((tmpBuffer[1] & 0xffL) << 8)
                | ((tmpBuffer[2] & 0xffL) << 16)
                | ((tmpBuffer[3] & 0xffL) << 24)
                | ((tmpBuffer[4] & 0xffL) << 32)
                | ((tmpBuffer[5] & 0xffL) << 40)
                | ((tmpBuffer[6] & 0xffL) << 48)
                | ((tmpBuffer[7] & 0xffL) << 56);

            if (numRead != 8)
            {
                String tmpMessage = "Input corrupted";
                throwableVO = new TCThrowableVO();
                throwableVO.setMessage(tmpMessage);
                setChanged();
                notifyObservers(throwableVO);
                throw new Exception(tmpMessage);
            }

            filePos += numRead;

            entryVO.setFileOriginalSize(tmpOriginalSize);

            tmpCRC = 0;
            tmpBuffer = new byte[4];
            numRead = bis.read(tmpBuffer);

            tmpCRC = ( (tmpBuffer[0] & 0xff) << 0)
                | ( (tmpBuffer[1] & 0xff) << 8)
                | ( (tmpBuffer[2] & 0xff) << 16)
                | ( (tmpBuffer[3] & 0xff) << 24);

            if (numRead != 4)
            {
                String tmpMessage = "Input corrupted";
                throwableVO = new TCThrowableVO();
                throwableVO.setMessage(tmpMessage);
                setChanged();
                notifyObservers(throwableVO);
                throw new Exception(tmpMessage);
            }

            filePos += numRead;

            entryVO.setFileCRC(tmpCRC);

            if (flagFile) {
                entryVO.setFileCompressionRatio((double) entryVO.getFilePackedSize() / (double) entryVO.getFileOriginalSize());
            }

            // A mismatch aborts the whole scan; entries parsed before it stay in entriesMatrix.
            if (tmpCRC != tmpVerCRC) {
                String tmpMessage = "CRC KO: found " + tmpVerCRC + " but attended " + tmpCRC;
                throwableVO = new TCThrowableVO();
                throwableVO.setMessage(tmpMessage);
                setChanged();
                notifyObservers(throwableVO);
                throw new Throwable(tmpMessage);
            }

            entriesMatrix.add(entryVO);
        }

        bis.close();
    }

    /**
     * Parses an action file, one command per line, into actionsMatrix without touching the
     * archive. Accepted lines are -insert="p" with an optional -R, -replace="old"
     * -replaceWith="new", -rename="old" -renameWith="new", -remove="p" and -search="p". Any other
     * line, a missing insert source, a file given with -R or a missing replacement stops parsing,
     * and the first error goes to observers before a Throwable is thrown.
     */
    public void setActionFilePath(String actionFilePath) throws Throwable {

        File fi = new File(actionFilePath);

        BufferedReader br = new BufferedReader(new FileReader(fi));
        String line = null;
        boolean error = false;
        String tmpMessage = null;

        actionsMatrix = new ArrayList();

        try {
            while ( (line = br.readLine()) != null) {
                if (line.matches("^[-]insert=\".+\"$")) { // path includes file name
                    // -insert=" is nine characters, as are -remove=" and -search=", so
                    // substring(9) starts just after the opening quote and the next line drops the
                    // closing one. Example: -insert="/data/a.txt" yields /data/a.txt.
                    String fileName = line.substring(9);
                    fileName = fileName.substring(0, fileName.length() - 1);
                    if (!new File(fileName).exists()) {
                        error = true;
                        tmpMessage = "Error on line: " + line + "<br>. Input not exists: " + fileName;
                        break;
                    }

                    TCInsertVO vo = new TCInsertVO();
                    vo.setInsertFile(fileName);
                    actionsMatrix.add(vo);
                } else if (line.matches("^[-]insert=\".+\" [-]R$")) { // path includes file name
                    // For the recursive form the name ends at the last quote, before " -R".
                    String fileName = line.substring(9, line.lastIndexOf('\"'));
                    if (!new File(fileName).exists()) {
                        error = true;
                        tmpMessage = "Error on line: " + line + "<br>. Input not exists: " + fileName;
                        break;
                    }

                    if (new File(fileName).isFile()) {
                        error = true;
                        tmpMessage = "Error on line: " + line + "<br>. A file can't recurse subdirectories: " + fileName;
                        break;
                    }

                    TCInsertVO vo = new TCInsertVO();
                    vo.setInsertFile(fileName);
                    vo.setFlagRecurse(true);
                    actionsMatrix.add(vo);
                } else if (line.matches("^[-]replace=\".+\" [-]replaceWith=\".+\"$")) { // path includes file name
                    // The old name lies between the first pair of quotes and the new one between
                    // the last pair.
                    String oldFile = line.substring(line.indexOf('\"') + 1);
                    oldFile = oldFile.substring(0, oldFile.indexOf('\"'));
                    String newFile = line.substring(0, line.lastIndexOf('\"'));
                    newFile = newFile.substring(newFile.lastIndexOf('\"') + 1);
                    if (!new File(newFile).exists()) {
                        error = true;
                        tmpMessage = "Error on line: " + line + "<br>. New file not exists: " + newFile;
                        break;
                    }

                    TCReplaceVO vo = new TCReplaceVO();
                    vo.setReplaceFile(oldFile);
                    vo.setReplaceWithFile(newFile);

                    actionsMatrix.add(vo);
                } else if (line.matches("^[-]rename=\".+\" [-]renameWith=\".+\"$")) { // path includes file name
                    String oldFile = line.substring(line.indexOf('\"') + 1);
                    oldFile = oldFile.substring(0, oldFile.indexOf('\"'));
                    String newFile = line.substring(0, line.lastIndexOf('\"'));
                    newFile = newFile.substring(newFile.lastIndexOf('\"') + 1);

                    TCRenameVO vo = new TCRenameVO();
                    vo.setRenameFile(oldFile);
                    vo.setRenameWithFile(newFile);

                    actionsMatrix.add(vo);
                } else if (line.matches("^[-]remove=\".+\"$")) { // path includes file name
                    String fileName = line.substring(9);
                    fileName = fileName.substring(0, fileName.length() - 1);

                    TCRemoveVO vo = new TCRemoveVO();
                    vo.setRemoveFile(fileName);
                    actionsMatrix.add(vo);
                } else if (line.matches("^[-]search=\".+\"$")) { // path includes file name
                    String fileName = line.substring(9);
                    fileName = fileName.substring(0, fileName.length() - 1);

                    TCSearchVO vo = new TCSearchVO();
                    vo.setSearchFile(fileName);
                    actionsMatrix.add(vo);
                } else {
                    error = true;
                    tmpMessage = "Error on line: " + line;
                    break;
                }
            }
        } catch (Throwable thr) {
            // Any exception while reading or parsing is reported the same way as a bad line.
            error = true;
            tmpMessage = thr.getMessage();
        }

        br.close();

        if (error) {
            throwableVO = new TCThrowableVO();
            throwableVO.setMessage(tmpMessage);
            setChanged();
            notifyObservers(throwableVO);
            throw new Throwable(tmpMessage);
        }
    }

    public boolean isFlagVirtual() {
        return flagVirtual;
    }

    public void setFlagVirtual(boolean flagVirtual) {
        this.flagVirtual = flagVirtual;
    }

    private File getWorkFile() {
        return workFile;
    }

    private void setWorkFile(File workFile) {
        this.workFile = workFile;
    }

    private boolean isFlagMaximumCompression() {
        return flagMaximumCompression;
    }

    private void setFlagMaximumCompression(boolean flagMaximumCompression) {
        this.flagMaximumCompression = flagMaximumCompression;
    }

    /**
     * Returns the entry list field itself, so callers see later changes and their own changes
     * affect this instance.
     */
    public List list() throws Throwable {
        return entriesMatrix;
    }

    public boolean isFlagEncription() {
        return flagEncription;
    }

    public void setFlagEncription(boolean flagEncription) {
        this.flagEncription = flagEncription;
    }

    public boolean isFlagNormalPathLength() {
        return flagNormalPathLength;
    }

    public void setFlagNormalPathLength(boolean flagNormalPathLength) {
        this.flagNormalPathLength = flagNormalPathLength;
    }

    public boolean isFlagOSDosBased() {
        return flagOSDosBased;
    }

    public void setFlagOSDosBased(boolean flagOSDosBased) {
        this.flagOSDosBased = flagOSDosBased;
    }

    public boolean isFlagOSUnixBased() {
        return flagOSUnixBased;
    }

    public void setFlagOSUnixBased(boolean flagOSUnixBased) {
        this.flagOSUnixBased = flagOSUnixBased;
    }

    public boolean isFlagRelativePath() {
        return flagRelativePath;
    }

    public void setFlagRelativePath(boolean flagRelativePath) {
        this.flagRelativePath = flagRelativePath;
    }

    public String getArchiveFilePath() {
        return archiveFilePath;
    }

    /**
     * Closes the archive. Under maximum compression it first rebuilds the file at archiveFilePath
     * as a new archive holding the work file as its single entry, then removes the work file. It
     * then clears the cursors and entry list, deletes the .one, .two, .vrt, .tmp, .del and .ren
     * siblings of the archive path and forgets both paths. flagStopExec is saved and restored
     * because the second pass resets it.
     */
    public void close() throws Throwable {
        boolean saveFlagStopExec = flagStopExec;

        if (ras != null) {
            ras.close();
            ras = null;
        }

        if (flagMaximumCompression) { // second compression
            dirMatrix = new ArrayList();
            entryIndex = 0;
            entriesMatrix = new ArrayList();
            flagStopExec = false;
            progress = 0;

            int total = 1;
            compressionVO = new TCCompressionVO();
            compressionVO.setTotal(total);

            String basePathSave = this.getBaseDirectoryPath();
            this.setBaseDirectoryPath(this.getWorkFile().getAbsoluteFile().getParent());

            String oldFileName = this.getWorkFile().getAbsolutePath();
            String newFileName = this.archiveFilePath;

            // The outer file is deleted and created again, so on close it is always rebuilt from
            // scratch around the current work file.
            new File(newFileName).delete();
            this.createNewArchive(newFileName);

            compressArchiveAux(oldFileName);

            if (ras != null) {
                ras.close();
                ras = null;
            }

            new File(oldFileName).delete();

            this.setBaseDirectoryPath(basePathSave);
        }

        this.entryIndex = 0;
        this.entryPartIndex = 0;
        this.position = 0;
        this.dirMatrix = null;
        this.entriesMatrix = null;

        new File(this.archiveFilePath + ".one").delete();
        new File(this.archiveFilePath + ".two").delete();
        new File(this.archiveFilePath + ".vrt").delete();
        new File(this.archiveFilePath + ".tmp").delete();
        new File(this.archiveFilePath + ".del").delete();
        new File(this.archiveFilePath + ".ren").delete();

        this.archiveFilePath = null;
        this.setWorkFile(null);

        flagStopExec = saveFlagStopExec;
    }

    /**
     * Opens an archive: closes any open file, reads the configuration and, when the file is longer
     * than its 8 header and configuration bytes, rebuilds the entry list. Under maximum
     * compression it extracts the first entry, the inner archive, beside the outer file and reads
     * entries from that instead. The work file is then reopened read-write, and an empty one gets
     * header and configuration written. Null with nothing open does nothing.
     */
    public void setArchiveFilePath(String archiveFilePath) throws Throwable {

        // Reopening the same path returns early only when an action file path is set.
        if (archiveFilePath != null && this.getActionFilePath() != null && (archiveFilePath.intern() == this.getArchiveFilePath().intern())) return;
        if (archiveFilePath == null && ras == null) return;

        if (ras != null) {
            ras.close();
            ras = null;
        }

        entryIndex = 0;
        entryPartIndex = 0;
        position = 0;
        this.archiveFilePath = archiveFilePath;

        // Opened read-only first, so a path that does not exist fails here instead of being
        // created.
        ras = new RandomAccessFile(archiveFilePath, "r");

        if (ras.length() > 0)
            this.setConfiguration(this.readConfiguration());

        this.setWorkFile(new File(archiveFilePath));

        if (ras.length() > 8) {
            this.extractEntries();

            if (flagMaximumCompression) {
                File tmpFile = new File(archiveFilePath + ".one");
                tmpFile.delete();

                decompressionVO = new TCDecompressionVO();

                progress = 0;
                decompressionVO.setTotal(1);
                // decompressEntry extracts the entry at the cursor, which is 0 here, into the
                // outer file's directory, and the path it returns becomes the work file.
                this.setWorkFile(new File(this.decompressEntry(new File(archiveFilePath).getAbsoluteFile().getParent())));
                this.extractEntries();
            }
        }

        ras.close();
        ras = new RandomAccessFile(this.getWorkFile(), "rw");

        // A new empty file receives the header and configuration byte so it can be read back as a
        // valid archive.
        if (ras.length() == 0) {
            this.writeProductHeader();
            this.writeConfiguration();
        }

        this.setConfiguration(this.readConfiguration());

        this.position = 0;
    }

    /**
     * Creates the file only if it does not exist yet and then opens it, which writes header and
     * configuration; an existing file is left untouched and false is returned.
     */
    public boolean createNewArchive(String archiveFilePath) throws Throwable {
        boolean flagFileCreated = true;

        flagFileCreated = new File(archiveFilePath).createNewFile();

        if (flagFileCreated) {
            this.setArchiveFilePath(archiveFilePath);
            return true;
        } else
            return false;
    }

    /**
     * With an empty base, targets resolve against the current working directory.
     */
    protected String decompressEntry() throws Throwable {
        return this.decompressEntry("");
    }

    /**
     * Restores the entry at the cursor beneath outBasePath and returns the path written, or null
     * when stopped or when there is no entry. It builds the target path, refuses targets outside
     * the base and creates the directories. Then it streams the parts through decryption and
     * decompression into the file, or only creates an empty file, sets the timestamp and applies
     * the stored attributes with attrib or chmod, logging each command.
     */
    protected String decompressEntry(String outBasePath) throws Throwable {

        if (this.getStopFilePath() != null && new File(this.getStopFilePath()).exists()) flagStopExec = true;
        if (flagStopExec) return null;

        TCArchiveEntryVO vo = null;

        vo = (TCArchiveEntryVO) this.read();

        if (vo == null) return null;

        Process pp = null;

        BufferedWriter bwLog = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(new File(this.getLogFilePath()), true)), 1000000);

        String path = vo.getFilePath();

        if (path != null) {
            path = outBasePath + path;
        } else {
            path = outBasePath;
        }

        // Guarantees one trailing separator so the name can be appended directly.
        if (flagOSDosBased) {
            if (path.charAt(path.length() - 1) != '\\') path += "\\";
        } else {
            if (path.charAt(path.length() - 1) != '/') path += "/";
        }

        String fileName = null;
        if (vo.getFileName() != null) {
            if (flagOSDosBased) {
                fileName = path + vo.getFileName();
            } else {
                fileName = path + vo.getFileName();
            }
        } else {
            fileName = path;
        }

        // Canonical paths resolve "..", "." and links before comparing. Example: base "/out" and
        // entry path "../etc" resolve to "/etc", which neither equals "/out" nor starts with
        // "/out/", so the entry is rejected. The appended separator keeps "/outside" from counting
        // as inside "/out".
        String canonicalBasePath = new File(outBasePath).getCanonicalPath();
        String canonicalFileName = new File(fileName).getCanonicalPath();
        String canonicalBasePrefix = canonicalBasePath.endsWith(File.separator) ? canonicalBasePath : canonicalBasePath + File.separator;
        if (!canonicalFileName.equals(canonicalBasePath) && !canonicalFileName.startsWith(canonicalBasePrefix)) {
            bwLog.close();
            String tmpMessage = "Entry outside of output directory: " + "Path: " + vo.getFilePath() + ", " + "Name: " + vo.getFileName();
            throwableVO = new TCThrowableVO();
            throwableVO.setMessage(tmpMessage);
            setChanged();
            notifyObservers(throwableVO);
            throw new Exception(tmpMessage);
        }

        File fPath = new File(path);
        fPath.mkdirs();

        // For a directory the target loses its trailing separator so File calls below name the
        // directory itself.
        if (vo.getFileName() == null) {
            fileName = fileName.substring(0, fileName.length() - 1);
        }

        progress++;

        decompressionVO.setProgress(progress);
        decompressionVO.setFileName(fileName);
        setChanged();
        notifyObservers(decompressionVO);

        String strDosAttribCmd  = "";
        String strUnixChmodCmd  = "";

        String strDosAttribCmdOut   = null;
        String strUnixChmodCmdOut    = null;

        // Example: DOS attributes "RA" become the arguments " +R +A"; a stored Unix mode such as
        // "600" is passed to chmod as is.
        if (flagOSDosBased) {
            String strAttrib = "";
            for (int i = 0; i < vo.getFileAttributes().length(); i++) {
                if (vo.getFileAttributes().charAt(i) != ' ') {
                    strAttrib += " +" + vo.getFileAttributes().charAt(i);
                } else {
                    strAttrib += " ";
                }
            }
            strDosAttribCmd  = "attrib " + strAttrib + " \"" + fileName + "\"";
        } else if (flagOSUnixBased) {
            strUnixChmodCmd  = "chmod " + vo.getFileAttributes() + " \"" + fileName + "\"";
        }

        if (vo.getFileName() != null)
        {
            byte[] tmpBuffer = this.readEntryFirstPart();

            File fo = new File(fileName);

            // An existing target aborts the extraction unless overwrite is on; with it on the old
            // file is deleted and rewritten.
            if (fo.exists() && !this.flagOverwrite) {
                bwLog.close();
                String tmpMessage = "File " + fileName + " already exists";
                throwableVO = new TCThrowableVO();
                throwableVO.setMessage(tmpMessage);
                setChanged();
                notifyObservers(throwableVO);
                throw new Exception(tmpMessage);
            }

            fo.delete();

            if (tmpBuffer != null) {
                BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(fo, false), 1000000);

                // Each part is decrypted before it is decompressed, the reverse of write, and the
                // loop ends at the zero-length terminator.
                do {
                    if (flagEncription) {
                        try {
                            tmpBuffer = aesc.decryptAES(tmpBuffer, this.encriptionKey);
                        } catch (Throwable thr) {
                            bos.close();
                            bwLog.close();
                            String tmpMessage = thr.getMessage();
                            throwableVO = new TCThrowableVO();
                            throwableVO.setMessage(tmpMessage);
                            setChanged();
                            notifyObservers(throwableVO);
                            throw thr;
                        }
                    }

                    tmpBuffer = mld.multilevelDecompression(tmpBuffer);

                    bos.write(tmpBuffer);
                    bos.flush();
                    tmpBuffer = this.readEntryNextPart();
                }
                while (tmpBuffer != null);

                bos.close();
            }
            else
            {
                // A file stored with no parts is restored as an empty file.
                fo.createNewFile();
            }
        }

        File fo = new File(fileName);

        // With overwrite on, an existing empty directory is recreated; the conditions run left to
        // right, so listFiles is called only for directory entries.
        if (this.isFlagOverwrite() && vo.getFileName() == null && fo.listFiles().length == 0)
        {
            fo.delete();
            fo.mkdirs();
        }

        // A failure to set the timestamp is only printed and does not stop the extraction.
        boolean flagMod = fo.setLastModified(vo.getFileModifiedTimestamp());
        if(!flagMod)
        	System.out.println("Unable to change last modified");

        if (this.flagOSDosBased) {
            try {
                int read = 0;
                byte[] buffAttr = new byte[1000];
                pp = Runtime.getRuntime().exec(strDosAttribCmd);
                pp.waitFor();

                read = pp.getInputStream().read(buffAttr);

                bwLog.write(Long.toString(Calendar.getInstance().getTimeInMillis()));
                bwLog.write(" ");
                bwLog.write(strDosAttribCmd);
                bwLog.newLine();

                if (read >= 0) {
                    strDosAttribCmdOut = new String(buffAttr).substring(0, read);
                    System.out.println(strDosAttribCmdOut);
                    bwLog.write(strDosAttribCmdOut);
                    bwLog.newLine();
                }
            } catch (Throwable thr) {
                bwLog.write(Long.toString(Calendar.getInstance().getTimeInMillis()));
                bwLog.write(" ");
                bwLog.write(strDosAttribCmd);
                bwLog.newLine();
                bwLog.write(thr.getMessage());
                bwLog.newLine();
            }
        } else if (this.flagOSUnixBased) {
            try {
                int read = 0;
                byte[] buffAttr = new byte[1000];
                // Started from an argument array so the mode and path reach chmod without shell
                // quoting.
                pp = Runtime.getRuntime().exec(new String[] {"chmod", vo.getFileAttributes(), fileName});
                pp.waitFor();

                read = pp.getInputStream().read(buffAttr);

                bwLog.write(Long.toString(Calendar.getInstance().getTimeInMillis()));
                bwLog.write(" ");
                bwLog.write(strUnixChmodCmd);
                bwLog.newLine();

                if (read >= 0) {
                    strUnixChmodCmdOut = new String(buffAttr).substring(0, read);
                    System.out.println(strUnixChmodCmdOut);
                    bwLog.write(strUnixChmodCmdOut);
                    bwLog.newLine();
                }
            } catch (Throwable thr) {
                bwLog.write(Long.toString(Calendar.getInstance().getTimeInMillis()));
                bwLog.write(" ");
                bwLog.write(strUnixChmodCmd);
                bwLog.newLine();
                bwLog.write(thr.getMessage());
                bwLog.newLine();
            }
        }

        bwLog.flush();
        bwLog.close();

        return fileName;
    }

    /**
     * Extracts every entry in list order by walking the shared cursor from the first entry, since
     * decompressEntry always acts on the cursor's entry. The progress total is the entry count,
     * and the configuration is re-read so the flags match the archive. The list must not be empty
     * because readFirstEntry reads index 0.
     */
    public void decompressArchive(String outBasePath) throws Throwable {
        progress = 0;

        int total = entriesMatrix.size();
        decompressionVO = new TCDecompressionVO();
        decompressionVO.setTotal(total);

        TCArchiveEntryVO vo = null;

        this.setConfiguration(this.readConfiguration());

        for (vo = (TCArchiveEntryVO) this.readFirstEntry(); vo != null;
             vo = (TCArchiveEntryVO) this.readNextEntry()) {
            this.decompressEntry(outBasePath);
        }
    }

    public boolean isFlagOverwrite() {
        return flagOverwrite;
    }

    public void setFlagOverwrite(boolean flagOverwrite) {
        this.flagOverwrite = flagOverwrite;
    }

    public byte[] getEncriptionKey() {
        return encriptionKey;
    }

    public void setEncriptionKey(byte[] encriptionKey) {
        this.encriptionKey = encriptionKey;
    }

    /**
     * Closes the file handle if the caller never called close, ignoring any error.
     */
    @Override
    protected void finalize() throws Throwable {
        if (ras != null) {
            try {
                ras.close();
            } catch (Throwable thr) {}
            ras = null;
            position = 0;
        }
        super.finalize();
    }

    public int getFlagCompressionMethod() {
        return flagCompressionMethod;
    }

    public void setFlagCompressionMethod(int flagCompressionMethod) {
        this.flagCompressionMethod = flagCompressionMethod;
    }

    public boolean isFlagHiddenFile() {
        return flagHiddenFile;
    }

    public void setFlagHiddenFile(boolean flagHiddenFile) {
        this.flagHiddenFile = flagHiddenFile;
    }

    public boolean isFlagDirectoryRecurse() {
        return flagDirectoryRecurse;
    }

    public void setFlagDirectoryRecurse(boolean flagDirectoryRecurse) {
        this.flagDirectoryRecurse = flagDirectoryRecurse;
    }

    public int getPartLength() {
        return partLength;
    }

    public void setPartLength(int partLength) {
        this.partLength = partLength;
    }

    public String getBaseDirectoryPath() {
        return baseDirectoryPath;
    }

    public void setBaseDirectoryPath(String baseDirectoryPath) {
        this.baseDirectoryPath = baseDirectoryPath;
    }

    /**
     * Re-parses the whole archive and turns any failure, a checksum mismatch included, into false;
     * the parse also rebuilds entriesMatrix.
     */
    public boolean check() throws Throwable {
        if (this.getArchiveFilePath() == null) {
            String tmpMessage = "Archive not set";
            throwableVO = new TCThrowableVO();
            throwableVO.setMessage(tmpMessage);
            setChanged();
            notifyObservers(throwableVO);
            throw new Throwable(tmpMessage);
        }

        try {
            this.extractEntries();
            return true;
        } catch (Throwable thr) {
            return false;
        }
    }

    /**
     * Runs the parsed actions in file order against the open archive. Inserts and replacements
     * move baseDirectoryPath to the source's parent directory for the call and restore it
     * afterwards. Remove, search and rename split the given name at the last platform separator
     * into path and name for find.
     */
    public void executeActionFile() throws Throwable {

        for (int i = 0; i < actionsMatrix.size(); i++) {
            Object tmpObject = actionsMatrix.get(i);

            if (tmpObject instanceof TCInsertVO) {
                TCInsertVO insertVO = (TCInsertVO) tmpObject;

                String oldBaseDirectoryPath = this.getBaseDirectoryPath();
                String newBaseDirectoryPath = insertVO.getInsertFile();

                if (this.isFlagOSDosBased()) {
                    // The base becomes the source's parent directory plus a separator, so stored
                    // paths start below it. Without relative paths it is cut to the first two
                    // characters (the drive) on DOS or to nothing elsewhere, keeping the full
                    // path. Example: /data/docs/a.txt is stored as a.txt when relative, as
                    // data/docs/a.txt otherwise; C:\data\a.txt gets base "C:\".
                    newBaseDirectoryPath = newBaseDirectoryPath.substring(0, new File(insertVO.getInsertFile()).getParent().length());
                    if (this.isFlagRelativePath() == false)
                        newBaseDirectoryPath = newBaseDirectoryPath.substring(0, 2);
                    newBaseDirectoryPath += "\\";
                } else {
                    newBaseDirectoryPath = newBaseDirectoryPath.substring(0, new File(insertVO.getInsertFile()).getParent().length());
                    if (this.isFlagRelativePath() == false)
                        newBaseDirectoryPath = newBaseDirectoryPath.substring(0, 0);
                    newBaseDirectoryPath += "/";
                }

                this.setBaseDirectoryPath(newBaseDirectoryPath);

                // compressionVO is recreated because compressArchiveAux reports through it; its
                // total is left unset here.
                progress = 0;
                this.setFlagDirectoryRecurse(insertVO.isFlagRecurse());
                compressionVO = new TCCompressionVO();
                compressArchiveAux(insertVO.getInsertFile());

                this.setBaseDirectoryPath(oldBaseDirectoryPath);
            } else
            if (tmpObject instanceof TCReplaceVO) {
                TCReplaceVO replaceVO = (TCReplaceVO) tmpObject;

                String tmpSeparator = null;
                if (this.isFlagOSDosBased()) {
                    tmpSeparator = "\\";
                } else {
                    tmpSeparator = "/";
                }

                String oldBaseDirectoryPath = this.getBaseDirectoryPath();
                String newBaseDirectoryPath = replaceVO.getReplaceWithFile();

                if (this.isFlagOSDosBased()) {
                    newBaseDirectoryPath = newBaseDirectoryPath.substring(0, new File(replaceVO.getReplaceWithFile()).getParent().length());
                    newBaseDirectoryPath += "\\";
                } else {
                    newBaseDirectoryPath = newBaseDirectoryPath.substring(0, new File(replaceVO.getReplaceWithFile()).getParent().length());
                    newBaseDirectoryPath += "/";
                }

                this.setBaseDirectoryPath(newBaseDirectoryPath);

                String path = null;
                String name = null;
                String fileName = null;
                int index = 0;

                fileName = replaceVO.getReplaceFile();
                // Splits the archived name at the last separator; a name without one has a null
                // path.
                if ((index = fileName.lastIndexOf(tmpSeparator)) != -1) {
                    path = fileName.substring(0, index);
                    name = fileName.substring(path.length() + 1);
                } else {
                    name = fileName;
                }

                TCArchiveEntryVO inpVO = new TCArchiveEntryVO();
                inpVO.setFilePath(path);
                inpVO.setFileName(name);

                fileName = replaceVO.getReplaceWithFile();
                if ((index = fileName.lastIndexOf(tmpSeparator)) != -1) {
                    path = fileName.substring(0, index);
                    name = fileName.substring(path.length() + 1);
                } else {
                    name = fileName;
                }

                // The replacement is written at the archive root under its own file name, read
                // from the base set above; the old entry's path is not carried over.
                TCArchiveEntryVO outVO = new TCArchiveEntryVO();
                outVO.setFilePath(null);
                outVO.setFileName(name);

                this.replace(outVO, inpVO);

                this.setBaseDirectoryPath(oldBaseDirectoryPath);
            } else
            if (tmpObject instanceof TCRemoveVO) {
                TCRemoveVO removeVO = (TCRemoveVO) tmpObject;

                String tmpSeparator = null;
                if (this.isFlagOSDosBased()) {
                    tmpSeparator = "\\";
                } else {
                    tmpSeparator = "/";
                }

                String path = null;
                String name = null;
                String fileName = null;
                int index = 0;

                fileName = removeVO.getRemoveFile();
                if ((index = fileName.lastIndexOf(tmpSeparator)) != -1) {
                    path = fileName.substring(0, index);
                    name = fileName.substring(path.length() + 1);
                } else {
                    name = fileName;
                }

                TCArchiveEntryVO vo = new TCArchiveEntryVO();
                vo.setFilePath(path);
                vo.setFileName(name);

                // delete throws when the entry is missing or is a directory, which stops the
                // remaining actions.
                this.delete(vo);
            } else
            if (tmpObject instanceof TCSearchVO) {
                TCSearchVO searchVO = (TCSearchVO) tmpObject;

                String fileName = searchVO.getSearchFile();
                int index = fileName.lastIndexOf(this.isFlagOSDosBased() ? "\\" : "/");

                TCArchiveEntryVO vo = new TCArchiveEntryVO();
                if (index != -1) vo.setFilePath(fileName.substring(0, index));
                vo.setFileName(fileName.substring(index + 1));

                // Only prints the result; a hit also moves the shared cursor through find.
                System.out.println((this.find(vo) != null ? "Found: " : "Not found: ") + fileName);
            } else
            if (tmpObject instanceof TCRenameVO) {
                TCRenameVO renameVO = (TCRenameVO) tmpObject;

                String tmpSeparator = null;
                if (this.isFlagOSDosBased()) {
                    tmpSeparator = "\\";
                } else {
                    tmpSeparator = "/";
                }

                String path = null;
                String name = null;
                String fileName = null;
                int index = 0;

                fileName = renameVO.getRenameFile();
                if ((index = fileName.lastIndexOf(tmpSeparator)) != -1) {
                    path = fileName.substring(0, index);
                    name = fileName.substring(path.length() + 1);
                } else {
                    name = fileName;
                }

                // Empty parts become null, since entries store null rather than "" for a missing
                // path or name.
                if (path != null && path.intern() == "".intern()) path = null;
                if (name.intern() == "".intern()) name = null;

                TCArchiveEntryVO inpVO = new TCArchiveEntryVO();
                inpVO.setFilePath(path);
                inpVO.setFileName(name);

                fileName = renameVO.getRenameWithFile();
                if ((index = fileName.lastIndexOf(tmpSeparator)) != -1) {
                    path = fileName.substring(0, index);
                    name = fileName.substring(path.length() + 1);
                } else {
                    name = fileName;
                }

                if (path != null && path.intern() == "".intern()) path = null;
                if (name.intern() == "".intern()) name = null;

                // The new entry keeps the old path and takes only the last component of the new
                // name, because rename rejects any change of directory.
                TCArchiveEntryVO outVO = new TCArchiveEntryVO();
                outVO.setFilePath(inpVO.getFilePath());
                outVO.setFileName(name);

                this.rename(outVO, inpVO);

            } else {
                throw new UnsupportedOperationException();
            }
        }

    }

    /**
     * Accepts only the exact 7 bytes writeProductHeader writes: name, release, version, revision
     * and patch markers in that order, each compared with the current getters. A buffer of another
     * length is reported as corrupted, and any other content as not a valid archive.
     */
    private void checkProductHeader(byte[] inpBuffer) throws Throwable {

        if (inpBuffer.length != 7) {
            String tmpMessage = "Input corrupted";
            throwableVO = new TCThrowableVO();
            throwableVO.setMessage(tmpMessage);
            setChanged();
            notifyObservers(throwableVO);
            throw new Exception(tmpMessage);
        }

        boolean valid = true;
        if (new String(inpBuffer, 0, 3).intern() != this.getProductNameHeader().intern()) valid = false;
        else if (new String(inpBuffer, 3, 1).intern() != this.getProductReleaseHeader().intern()) valid = false;
        else if (new String(inpBuffer, 4, 1).intern() != this.getProductVersionHeader().intern()) valid = false;
        else if (new String(inpBuffer, 5, 1).intern() != this.getProductRevisionHeader().intern()) valid = false;
        else if (new String(inpBuffer, 6, 1).intern() != this.getProductPatchHeader().intern()) valid = false;

        if (valid == false) {
            String tmpMessage = "Not a valid archive";
            throwableVO = new TCThrowableVO();
            throwableVO.setMessage(tmpMessage);
            setChanged();
            notifyObservers(throwableVO);
            throw new Exception(tmpMessage);
        }
    }

    /**
     * Each of these getters supplies one field of the header, so changing a value changes both
     * what writeProductHeader writes and what checkProductHeader accepts.
     */
    public String getProductNameHeader() {
        return "TCD";
    }

    public String getProductReleaseHeader() {
        return "1";
    }

    public String getProductVersionHeader() {
        return "0";
    }

    public String getProductRevisionHeader() {
        return "0";
    }

    public String getProductPatchHeader() {
        return "0";
    }

    /**
     * Concatenates to "TCD1000", seven characters, which is why the configuration byte sits at
     * offset 7.
     */
    public String getProductHeader() {
        return this.getProductNameHeader() + this.getProductReleaseHeader() + this.getProductVersionHeader() + this.getProductRevisionHeader() +
            this.getProductPatchHeader();
    }

    /**
     * Observer hook: only the String "stop" raises the stop flag that compressArchiveAux,
     * extractEntries and decompressEntry check; any other notification is ignored.
     */
    public void update(Observable arg0, Object arg1) {
        if (arg1 instanceof String) {
            String tmpMessage = (String) arg1;
            if (tmpMessage.intern() == "stop".intern()) {
                this.setFlagStopExec(true);
            }
        }
    }

}
