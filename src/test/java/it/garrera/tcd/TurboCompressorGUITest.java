/*
 * Each test compresses the shared tree into a.tc, shows the main window and drives its menus and
 * dialogs through GUITestSupport. Progress is tracked through the window title, which shows the
 * open archive followed by "(N changes", N being the number of queued edits. Table reads and
 * selections run on the event thread through onEdt. Edits queue changes, save writes them through
 * SaveChangesForm, and the tests then extract the archive to check the result. The last test
 * drives OpenCommandInvoker directly and checks that its notices arrive on the event thread.
 */
package it.garrera.tcd;

import static it.garrera.tcd.GUITestSupport.click;
import static it.garrera.tcd.GUITestSupport.dialog;
import static it.garrera.tcd.GUITestSupport.disposeWindows;
import static it.garrera.tcd.GUITestSupport.field;
import static it.garrera.tcd.GUITestSupport.menu;
import static it.garrera.tcd.GUITestSupport.message;
import static it.garrera.tcd.GUITestSupport.onEdt;
import static it.garrera.tcd.GUITestSupport.showMainWindow;
import static it.garrera.tcd.GUITestSupport.type;
import static it.garrera.tcd.GUITestSupport.waitUntil;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import it.garrera.tcd.vo.TCCompressionVO;

import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JTable;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The main window's jobs through the real window and dialogs, on a real archive.
 */
public class TurboCompressorGUITest {

    @TempDir
    Path dir;

    private Path archive;
    private TurboCompressorGUI frame;
    /**
     * As these tests read it, column 0 holds the folder path, column 1 the file name, which is
     * null on folder rows, and column 2 the size.
     */
    private JTable table;

    @BeforeEach
    public void showWindow() throws Exception {
        archive = dir.resolve("a.tc");
        // Every test starts from the same archive of the TestTrees tree.
        TestTrees.compress(archive, TestTrees.makeTree(dir), "-cm=2");
        frame = showMainWindow();
        table = (JTable) field(frame, "jArchiveTable");
    }

    @AfterEach
    public void closeWindows() throws Exception {
        disposeWindows();
    }

    private void open() throws Exception {
        // A null key skips the encryption fields.
        open(archive, null);
    }

    /**
     * Opens the archive through OpenForm, typing the key when there is one.
     */
    private void open(Path target, String key) throws Exception {
        menu(frame, "Open...");
        OpenForm form = dialog(OpenForm.class);
        type(form, "jArchiveTextField", target.toString());
        if (key != null) {
            // The key field is reached by clicking the control labelled "Encryption Key (AES)".
            click(form, "Encryption Key (AES)");
            type(form, "jEncryptionKeyPasswordField", key);
        }
        click(form, "OK");
        // The title holds the path exactly as typed, followed by "(0 changes" once the archive is
        // open with an empty queue.
        waitUntil(() -> frame.getTitle().contains(target + " (0 changes"));
        // A status of 0 follows OK; closingDialogsFromTheTitleBarCancels expects 1 after the
        // dialog is closed without OK.
        assertEquals(0, form.getStatus());
    }

    private int row(String path, String name) throws Exception {
        // The table model is read on the event thread.
        return onEdt(() -> {
            for (int i = 0; i < table.getRowCount(); i++) {
                // Objects.equals also matches null, so a null name finds a folder row and a null
                // path finds a root entry; the first match wins, and -1 means none.
                if (java.util.Objects.equals(path, table.getValueAt(i, 0)) && java.util.Objects.equals(name, table.getValueAt(i, 1))) return i;
            }
            return -1;
        });
    }

    private void select(int row) throws Exception {
        onEdt(() -> {
            table.setRowSelectionInterval(row, row);
            return null;
        });
    }

    /**
     * Saves the queue into the archive at target and waits for the window to list it.
     */
    private void save(Path target) throws Exception {
        menu(frame, "Save Changes...");
        SaveChangesForm form = dialog(SaveChangesForm.class);
        type(form, "jArchiveTextField", target.toString());
        click(form, "OK");
        // The save is complete once the title names the target with an empty queue.
        waitUntil(() -> frame.getTitle().contains(target + " (0 changes"));
    }

    @Test
    public void openEncryptedArchiveListsEntries() throws Exception {
        Path encrypted = dir.resolve("e.tc");
        TestTrees.compress(encrypted, dir.resolve("src"), "-cm=4", "-aesek=aWsE&158zXcV$375");
        open(encrypted, "aWsE&158zXcV$375");
        // Six files plus four folders (src, src/sub1, src/sub1/deep, src/sub2) make 10 rows.
        assertEquals(10, table.getRowCount());
        int row = row("src/sub1", "b.txt");
        // A Long, 7 being the length of "hello b".
        assertEquals(7L, table.getValueAt(row, 2));
    }

    /**
     * The pattern "deep" matches both the folder row src/sub1/deep and the d.txt row inside it, so
     * each search moves between those two rows.
     */
    private void search(String direction, int expected) throws Exception {
        menu(frame, "Search...");
        SearchForm form = dialog(SearchForm.class);
        type(form, "jPatternTextField", "deep");
        click(form, direction);
        click(form, "OK");
        waitUntil(() -> table.getSelectedRow() == expected);
    }

    @Test
    public void searchForwardAndBackward() throws Exception {
        open();
        int folder = row("src/sub1/deep", null);
        int file = row("src/sub1/deep", "d.txt");
        // From no selection, the first forward search stops on the folder row, and the next one on
        // the file row.
        search("Foreward", folder);
        search("Foreward", file);
        search("Backward", folder);
        menu(frame, "Search...");
        // a message that wraps shows whole with its OK button
        type(dialog(SearchForm.class), "jPatternTextField", "nowhere in this archive, whatever the folder or the name may be");
        click(dialog(SearchForm.class), "OK");
        // message() returns the text of the dialog that reports the failed search.
        assertTrue(message().contains("Pattern not found"));
    }

    @Test
    public void insertSaved() throws Exception {
        Files.writeString(dir.resolve("new.txt"), "new file");
        open();
        menu(frame, "Insert...");
        InsertForm form = dialog(InsertForm.class);
        type(form, "jFileFolderTextField", dir.resolve("new.txt").toString());
        click(form, "OK");
        // The insert is only queued until the save below.
        waitUntil(() -> frame.getTitle().contains("(1 changes"));
        save(archive);
        assertEquals("new file", Files.readString(TestTrees.extract(archive).resolve("new.txt")));
        // the saved list names the entry as the archive holds it, so it can be removed at once
        select(row(null, "new.txt"));
        menu(frame, "Remove...");
        click(dialog(RemoveForm.class), "OK");
        waitUntil(() -> frame.getTitle().contains("(1 changes"));
        save(archive);
        // The removal queued right after the save points at the right entry, because the file is
        // gone after the second save.
        assertFalse(Files.exists(TestTrees.extract(archive).resolve("new.txt")));
    }

    @Test
    public void removeSaved() throws Exception {
        open();
        select(row("src/sub1", "b.txt"));
        menu(frame, "Remove...");
        click(dialog(RemoveForm.class), "OK");
        waitUntil(() -> frame.getTitle().contains("(1 changes"));
        save(archive);
        // The table is reloaded after the save, so the removed row is gone.
        assertEquals(-1, row("src/sub1", "b.txt"));
        Path out = TestTrees.extract(archive);
        assertFalse(Files.exists(out.resolve("src/sub1/b.txt")));
        assertTrue(Files.exists(out.resolve("src/sub1/deep/d.txt")));
    }

    @Test
    public void renameSaved() throws Exception {
        open();
        select(row("src/sub1", "b.txt"));
        menu(frame, "Rename...");
        RenameForm form = dialog(RenameForm.class);
        // a name of two characters
        type(form, "jFileNameTextField", "cc");
        click(form, "OK");
        waitUntil(() -> frame.getTitle().contains("(1 changes"));
        save(archive);
        Path out = TestTrees.extract(archive);
        assertFalse(Files.exists(out.resolve("src/sub1/b.txt")));
        assertEquals("hello b", Files.readString(out.resolve("src/sub1/cc")));
    }

    private void closeFromTitleBar(Window form) throws Exception {
        onEdt(() -> {
            // WINDOW_CLOSING is the event the title bar's close button sends.
            form.dispatchEvent(new WindowEvent(form, WindowEvent.WINDOW_CLOSING));
            return null;
        });
        waitUntil(() -> !form.isShowing());
        // The pause gives any handler still running after the close time to act before the test
        // checks that nothing changed.
        Thread.sleep(300);
    }

    @Test
    public void closingDialogsFromTheTitleBarCancels() throws Exception {
        open();
        int folder = row("src/sub1/deep", null);
        search("Foreward", folder);
        menu(frame, "Search...");
        closeFromTitleBar(dialog(SearchForm.class));
        // The cancelled search leaves the selection where the previous search put it.
        assertEquals(folder, (int) onEdt(table::getSelectedRow));
        menu(frame, "Remove...");
        closeFromTitleBar(dialog(RemoveForm.class));
        // The cancelled remove queues nothing.
        assertTrue(frame.getTitle().contains("(0 changes"));
        menu(frame, "Open...");
        OpenForm form = dialog(OpenForm.class);
        closeFromTitleBar(form);
        // Status 1 marks an open dialog closed without OK.
        assertEquals(1, form.getStatus());
    }

    @Test
    public void saveToAnotherArchive() throws Exception {
        byte[] before = Files.readAllBytes(archive);
        open();
        select(row("src", "a.txt"));
        menu(frame, "Remove...");
        click(dialog(RemoveForm.class), "OK");
        waitUntil(() -> frame.getTitle().contains("(1 changes"));
        Path other = dir.resolve("other.tc");
        save(other);
        // The input archive keeps its bytes; only other.tc gets the removal.
        assertArrayEquals(before, Files.readAllBytes(archive));
        Path out = TestTrees.extract(other);
        assertFalse(Files.exists(out.resolve("src/a.txt")));
        assertTrue(Files.exists(out.resolve("src/z.txt")));
        // the original is no longer the open archive, so it opens again
        open();
        assertEquals(10, table.getRowCount());
    }

    @Test
    public void removeWithNothingSelectedSaysSo() throws Exception {
        menu(frame, "Remove...");
        // Before any archive is open, Remove reports that instead.
        assertTrue(message().contains("No archive opened"));
        open();
        menu(frame, "Remove...");
        assertTrue(message().contains("No entry selected"));
        assertTrue(frame.getTitle().contains("(0 changes"));
    }

    @Test
    public void invokerStopDiscardsArchiveAndDeliversOnEventThread() throws Exception {
        List<Object> notices = new ArrayList<Object>();
        List<Boolean> onEventThread = new ArrayList<Boolean>();
        OpenCommandInvoker invoker = new OpenCommandInvoker();
        Path stopped = dir.resolve("stopped.tc");
        invoker.getOpenVO().setArgv(new String[] {"-mode=c", "-R", "-log=" + dir.resolve("s.log"), stopped.toString(), dir.resolve("src").toString()});
        invoker.setMasterObject(new Observer() {

            public void update(Observable o, Object arg) {
                notices.add(arg);
                onEventThread.add(EventQueue.isDispatchThread());
            }
        });
        // The stop is requested before start, so the run begins already stopped.
        invoker.stopExecution();
        invoker.start();
        // The wait ends on a TCCompressionVO notice whose file name is null, the last notice the
        // run delivers here.
        waitUntil(() -> !notices.isEmpty() && notices.get(notices.size() - 1) instanceof TCCompressionVO
            && ((TCCompressionVO) notices.get(notices.size() - 1)).getFileName() == null);
        // The stopped run leaves no archive at its output path.
        assertFalse(Files.exists(stopped));
        // Every notice reached the observer on the event dispatch thread.
        assertFalse(onEventThread.contains(false));
    }
}
