/*
 * Keeps the open archive's path and key, its listed entries and a queue of action strings. Each
 * menu handler opens a modal dialog through WindowUtility and reads the dialog's results after it
 * returns. Open and save replace the table through setList, which also empties the queue. Insert,
 * remove and rename append command-line option strings to the queue, and search only moves the
 * selection. Refusals and errors go to a MessageForm through showMessage, and main builds the
 * frame on the event thread and blocks until the frame is closed.
 */
package it.garrera.tcd;

import it.garrera.std.util.io.WindowUtility;
import it.garrera.tcd.vo.TCArchiveEntryVO;
import it.garrera.tcd.vo.TCOpenVO;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.CountDownLatch;

import javax.swing.GroupLayout;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * Main window: opens an archive, lists it, searches it, queues inserts, removals and renames and
 * saves them, through the dialogs, which run the command line.
 */
public class TurboCompressorGUI extends JFrame {

    public TurboCompressorGUI() {
        initComponents();
    }

    /**
     * Builds the window with no archive loaded; the title shows a path only once updateTitle runs
     * after an open or save.
     */
    private void initComponents() {

        jMainPanel = new JPanel();
        jTitleLabel = new JLabel();
        jSeparator1 = new JSeparator();
        jArchiveScrollPane = new JScrollPane();
        jArchiveTable = new JTable();
        jMenuBar = new JMenuBar();
        jFileMenu = new JMenu();
        jOpenMenuItem = new JMenuItem();
        jSaveChangesMenuItem = new JMenuItem();
        jExitMenuItem = new JMenuItem();
        jEditMenu = new JMenu();
        jSearchMenuItem = new JMenuItem();
        jInsertMenuItem = new JMenuItem();
        jRemoveMenuItem = new JMenuItem();
        jRenameMenuItem = new JMenuItem();
        jHelpMenu = new JMenu();
        jUserGuideMenuItem = new JMenuItem();

        // Disposing fires windowClosed, which releases the latch main waits on; Exit takes the
        // same path.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Turbo Compressor");
        setBackground(java.awt.Color.white);

        jMainPanel.setBackground(new java.awt.Color(204, 255, 255));

        jTitleLabel.setFont(new java.awt.Font("Tahoma", 1, 14));
        jTitleLabel.setText("Turbo Compressor");

        // One row per archive entry, in archive order; the cells are read-only.
        jArchiveTable.setModel(new DefaultTableModel(new Object[] {"Path", "Name", "Original Size", "Packed Size", "Ratio", "Modified"}, 0) {

            // Returning false for every cell keeps the table a read-only view of entriesList.
            public boolean isCellEditable(int row, int column) {
                return false;
            }
        });
        jArchiveTable.setFont(new java.awt.Font("Tahoma", 0, 11));
        // Single selection matches getSelectedRow, which remove, rename and search read as the one
        // current row.
        jArchiveTable.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        jArchiveScrollPane.setViewportView(jArchiveTable);

        GroupLayout jMainPanelLayout = new GroupLayout(jMainPanel);
        jMainPanel.setLayout(jMainPanelLayout);
        jMainPanelLayout.setHorizontalGroup(
                jMainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jMainPanelLayout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(jMainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(jTitleLabel)
                        .addComponent(jSeparator1, GroupLayout.DEFAULT_SIZE, 760, Short.MAX_VALUE)
                        .addComponent(jArchiveScrollPane, GroupLayout.DEFAULT_SIZE, 760, Short.MAX_VALUE))
                    .addContainerGap())
        );
        jMainPanelLayout.setVerticalGroup(
                jMainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jMainPanelLayout.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(jTitleLabel)
                    .addGap(8, 8, 8)
                    .addComponent(jSeparator1, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jArchiveScrollPane, GroupLayout.DEFAULT_SIZE, 360, Short.MAX_VALUE)
                    .addContainerGap())
        );
        getContentPane().add(jMainPanel);

        jFileMenu.setText("File");
        jOpenMenuItem.setText("Open...");
        // Each listener forwards to a private handler, which runs on the event thread and blocks
        // there while its modal dialog is open.
        jOpenMenuItem.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jOpenMenuItemActionPerformed(evt);
            }
        });
        jFileMenu.add(jOpenMenuItem);
        jSaveChangesMenuItem.setText("Save Changes...");
        jSaveChangesMenuItem.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jSaveChangesMenuItemActionPerformed(evt);
            }
        });
        jFileMenu.add(jSaveChangesMenuItem);
        jExitMenuItem.setText("Exit");
        jExitMenuItem.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jExitMenuItemActionPerformed(evt);
            }
        });
        jFileMenu.add(jExitMenuItem);
        jMenuBar.add(jFileMenu);

        jEditMenu.setText("Edit");
        jSearchMenuItem.setText("Search...");
        jSearchMenuItem.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jSearchMenuItemActionPerformed(evt);
            }
        });
        jEditMenu.add(jSearchMenuItem);
        jInsertMenuItem.setText("Insert...");
        jInsertMenuItem.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jInsertMenuItemActionPerformed(evt);
            }
        });
        jEditMenu.add(jInsertMenuItem);
        jRemoveMenuItem.setText("Remove...");
        jRemoveMenuItem.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jRemoveMenuItemActionPerformed(evt);
            }
        });
        jEditMenu.add(jRemoveMenuItem);
        jRenameMenuItem.setText("Rename...");
        jRenameMenuItem.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jRenameMenuItemActionPerformed(evt);
            }
        });
        jEditMenu.add(jRenameMenuItem);
        jMenuBar.add(jEditMenu);

        jHelpMenu.setText("Help");
        jUserGuideMenuItem.setText("User Guide...");
        jUserGuideMenuItem.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jUserGuideMenuItemActionPerformed(evt);
            }
        });
        jHelpMenu.add(jUserGuideMenuItem);
        jMenuBar.add(jHelpMenu);

        setJMenuBar(jMenuBar);
        pack();
    }

    /**
     * Runs OpenForm, kept from one open to the next so that it refuses the archive already open.
     * An error goes to a MessageForm; a list replaces the table and empties the queue.
     */
    private void jOpenMenuItemActionPerformed(java.awt.event.ActionEvent evt) {
        // Created once and reused, so the dialog object and its state carry over between opens.
        if (openForm == null) openForm = new OpenForm(this, true);
        // The reference is kept for the identity check after the dialog returns.
        TCOpenVO oldOpenVO = openForm.getOpenVO();
        new WindowUtility().openCenteredDialog(openForm, this);

        // OK made new VOs only if the command ran
        if (openForm.getOpenVO() == oldOpenVO) return;
        // Covers two failures, an error message or a run that produced no list; the window's
        // archive, table and queue stay unchanged in both.
        if (openForm.getThrowableVO().getMessage() != null || openForm.getOpenVO().getList() == null) {
            // the archive in the window stays the open one
            openForm.setInputFile(archiveFilePath);
            // A missing list with no message returns without telling the user anything.
            if (openForm.getThrowableVO().getMessage() != null) showMessage(openForm.getThrowableVO().getMessage());
            return;
        }
        // The path and key must be set before setList, because setList calls updateTitle, which
        // reads archiveFilePath.
        archiveFilePath = openForm.getInputFile();
        encriptionKey = openForm.getEncriptionKey();
        setList(openForm.getOpenVO().getList());
    }

    /**
     * Selects the next (forward) or previous (backward) row from the selected one whose path or
     * name contains the pattern.
     */
    private void jSearchMenuItemActionPerformed(java.awt.event.ActionEvent evt) {
        if (!checkArchive()) return;
        // Reused like openForm, so the same search dialog comes back each time.
        if (searchForm == null) searchForm = new SearchForm(this, true);
        new WindowUtility().openCenteredDialog(searchForm, this);
        // Any status other than 0 ends the search without moving the selection.
        if (searchForm.getStatus() != 0) return;

        // Search type 0 walks forward (step 1); any other type walks backward (step -1).
        int step = (searchForm.getSearchType() == 0) ? 1 : -1;
        int row = jArchiveTable.getSelectedRow();
        // With nothing selected, a backward search starts one past the end; with 5 rows, row
        // becomes 5 and the loop checks row 4 first. A forward search starts from -1, so it checks
        // row 0 first.
        if (row == -1 && step == -1) row = entriesList.size();
        // The selected row itself is skipped and the search does not wrap; from row 2 of 5
        // forward, only rows 3 and 4 are checked.
        for (row += step; row >= 0 && row < entriesList.size(); row += step) {
            TCArchiveEntryVO vo = (TCArchiveEntryVO) entriesList.get(row);
            // String.contains is case-sensitive, and an empty pattern matches any row with a
            // non-null path or name.
            if ((vo.getFilePath() != null && vo.getFilePath().contains(searchForm.getPattern()))
                || (vo.getFileName() != null && vo.getFileName().contains(searchForm.getPattern()))) {
                // changeSelection with both flags false replaces the selection with this row; the
                // scroll then brings the row into view.
                jArchiveTable.changeSelection(row, 0, false, false);
                jArchiveTable.scrollRectToVisible(jArchiveTable.getCellRect(row, 0, true));
                return;
            }
        }
        showMessage("- Pattern not found: " + searchForm.getPattern() + "<br>");
    }

    private void jInsertMenuItemActionPerformed(java.awt.event.ActionEvent evt) {
        if (!checkArchive()) return;
        // A new InsertForm is made on every call, so its fields start fresh.
        InsertForm insertForm = new InsertForm(this, true);
        new WindowUtility().openCenteredDialog(insertForm, this);
        // A cancelled dialog or a missing file queues nothing.
        if (insertForm.getStatus() != 0 || insertForm.getInsertFile() == null) return;
        // A file named docs with recursion on is queued as -insert="docs" -R.
        queueAction("-insert=\"" + insertForm.getInsertFile() + "\"" + (insertForm.isFlagRecurse() ? " -R" : ""));
    }

    private void jRemoveMenuItemActionPerformed(java.awt.event.ActionEvent evt) {
        // A null entry means getSelectedEntry has already told the user why.
        String entry = getSelectedEntry();
        if (entry == null) return;
        RemoveForm removeForm = new RemoveForm(this, true);
        removeForm.setInputFile(entry);
        new WindowUtility().openCenteredDialog(removeForm, this);
        if (removeForm.getStatus() != 0) return;
        queueAction("-remove=\"" + entry + "\"");
    }

    private void jRenameMenuItemActionPerformed(java.awt.event.ActionEvent evt) {
        String entry = getSelectedEntry();
        if (entry == null) return;
        RenameForm renameForm = new RenameForm(this, true);
        renameForm.setInputFile(entry);
        new WindowUtility().openCenteredDialog(renameForm, this);
        if (renameForm.getStatus() != 0 || renameForm.getRenameFile() == null) return;
        // Both options go into one queue item, so a rename stays a single change in the count.
        queueAction("-rename=\"" + entry + "\" -renameWith=\"" + renameForm.getRenameFile() + "\"");
    }

    /**
     * Saves the queued actions through SaveChangesForm. An error goes to a MessageForm; else the
     * saved archive becomes the open one, listed, with an empty queue.
     */
    private void jSaveChangesMenuItemActionPerformed(java.awt.event.ActionEvent evt) {
        if (!checkArchive()) return;
        SaveChangesForm saveChangesForm = new SaveChangesForm(this, true);
        // The form receives the open archive, its key and the queued actions, which are the inputs
        // of the save.
        saveChangesForm.setOldArchive(archiveFilePath);
        saveChangesForm.setEncriptionKey(encriptionKey);
        saveChangesForm.setActionsMatrix(actionsMatrix);
        new WindowUtility().openCenteredDialog(saveChangesForm, this);

        // the VOs exist only if the command ran
        if (saveChangesForm.getThrowableVO() == null) return;
        // On an error the path and queue are kept, because setList is not reached.
        if (saveChangesForm.getThrowableVO().getMessage() != null) {
            showMessage(saveChangesForm.getThrowableVO().getMessage());
            return;
        }
        // With no list, the window keeps its old archive and queue.
        if (saveChangesForm.getOpenVO().getList() == null) return;
        archiveFilePath = saveChangesForm.getNewArchive();
        // Keeps OpenForm's input file in step with the archive now open; encriptionKey is left as
        // it was.
        if (openForm != null) openForm.setInputFile(archiveFilePath);
        setList(saveChangesForm.getOpenVO().getList());
    }

    private void jUserGuideMenuItemActionPerformed(java.awt.event.ActionEvent evt) {
        // A new help dialog is made on every call.
        new WindowUtility().openCenteredDialog(new HelpUserGuideForm(this, true), this);
    }

    private void jExitMenuItemActionPerformed(java.awt.event.ActionEvent evt) {
        // Takes the same path as the close box, which triggers windowClosed in main.
        dispose();
    }

    /**
     * Shows the entries, one row each, and empties the queue of actions.
     */
    private void setList(ArrayList list) {
        // Row i of the table is element i of entriesList, and search and getSelectedEntry index
        // the list with table rows; no row sorter is set, so view and model rows stay the same.
        entriesList = list;
        // A new queue, because the queued actions referred to the listing being replaced.
        actionsMatrix = new ArrayList();
        // Formats each millisecond timestamp in the default time zone down to seconds.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        DefaultTableModel model = (DefaultTableModel) jArchiveTable.getModel();
        // Clears the rows of the previous listing before the new rows are added.
        model.setRowCount(0);
        for (int i = 0; i < list.size(); i++) {
            TCArchiveEntryVO vo = (TCArchiveEntryVO) list.get(i);
            // The ratio goes through String.format with the default locale, so 0.5 shows as 0.50,
            // or as 0,50 under a comma locale.
            model.addRow(new Object[] {vo.getFilePath(), vo.getFileName(), Long.valueOf(vo.getFileOriginalSize()), Long.valueOf(vo.getFilePackedSize()),
                String.format("%.2f", vo.getFileCompressionRatio()), format.format(new Date(vo.getFileModifiedTimestamp()))});
        }
        updateTitle();
    }

    private void queueAction(String action) {
        actionsMatrix.add(action);
        updateTitle();
    }

    private void updateTitle() {
        // An archive a.tca with 2 queued actions gives "Turbo Compressor - a.tca (2 changes
        // queued)".
        setTitle("Turbo Compressor - " + archiveFilePath + " (" + actionsMatrix.size() + " changes queued)");
    }

    private boolean checkArchive() {
        // archiveFilePath stays null until the first successful open, and only open and save
        // assign it.
        if (archiveFilePath != null) return true;
        showMessage("- No archive opened.<br>");
        return false;
    }

    /**
     * @return the selected entry as the action file names it, or null after telling the user why
     */
    private String getSelectedEntry() {
        if (!checkArchive()) return null;
        int row = jArchiveTable.getSelectedRow();
        if (row == -1) {
            showMessage("- No entry selected.<br>");
            return null;
        }
        // Relies on table rows matching entriesList order, as set up in setList.
        return TurboCompressorCL.entryName((TCArchiveEntryVO) entriesList.get(row));
    }

    private void showMessage(String message) {
        // A new MessageForm is made for each message, and the text is set before showing because
        // setText packs the dialog.
        MessageForm messageForm = new MessageForm(this, true);
        // The html wrapping makes the label render <br> and wrap at the MessageForm width.
        messageForm.setText("<html>" + message + "</html>");
        new WindowUtility().openCenteredDialog(messageForm, this);
    }

    /**
     * Shows the window and returns once it is closed.
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        // Counted down once by windowClosed, so await returns only after the frame is disposed.
        final CountDownLatch closed = new CountDownLatch(1);
        try {
            // The frame is built and shown on the event thread, and main resumes only after that
            // has finished.
            java.awt.EventQueue.invokeAndWait(new Runnable() {

                public void run() {
                    TurboCompressorGUI frame = new TurboCompressorGUI();
                    frame.addWindowListener(new java.awt.event.WindowAdapter() {

                        @Override
                        public void windowClosed(java.awt.event.WindowEvent e) {
                            closed.countDown();
                        }
                    });
                    frame.setLocationRelativeTo(null);
                    frame.setVisible(true);
                }
            });
            closed.await();
        } catch (Throwable thr) {
            // Any failure, including an interrupted await, is printed to standard output and main
            // returns.
            thr.printStackTrace(System.out);
        }
    }

    /**
     * Null until first used; kept afterwards so each dialog object is reused.
     */
    private OpenForm openForm = null;
    private SearchForm searchForm = null;
    private String archiveFilePath = null;
    /**
     * Taken from OpenForm on a successful open and handed to SaveChangesForm; a save does not
     * change it.
     */
    private String encriptionKey = null;
    private ArrayList entriesList = new ArrayList();
    /**
     * Option strings in the order they were queued; emptied by setList.
     */
    private ArrayList actionsMatrix = new ArrayList();

    // Variables declaration
    private JScrollPane jArchiveScrollPane;
    private JTable jArchiveTable;
    private JMenu jEditMenu;
    private JMenuItem jExitMenuItem;
    private JMenu jFileMenu;
    private JMenu jHelpMenu;
    private JMenuItem jInsertMenuItem;
    private JPanel jMainPanel;
    private JMenuBar jMenuBar;
    private JMenuItem jOpenMenuItem;
    private JMenuItem jRemoveMenuItem;
    private JMenuItem jRenameMenuItem;
    private JMenuItem jSaveChangesMenuItem;
    private JMenuItem jSearchMenuItem;
    private JSeparator jSeparator1;
    private JLabel jTitleLabel;
    private JMenuItem jUserGuideMenuItem;
    // End of variables declaration
}
