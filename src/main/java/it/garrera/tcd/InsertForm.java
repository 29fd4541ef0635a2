/*
 * Asks the user for one file or directory to insert and whether to recurse into subdirectories,
 * and returns the choice through getters once the modal dialog hides. The text field is read-only,
 * so the path is filled only through the chooser button. OK checks that the path is not empty: if
 * it is empty, a MessageForm lists the error and the dialog stays open; otherwise OK stores the
 * path and the recurse flag. Cancel and the title-bar close both set status 1. Callers should read
 * getStatus first, because a cancelled dialog leaves insertFile and flagRecurse at their earlier
 * values.
 */
package it.garrera.tcd;

import it.garrera.std.util.io.WindowUtility;

import java.awt.Frame;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

public class InsertForm extends JDialog {

    /**
     * Owner and modality go straight to JDialog. With modal true, a caller's setVisible(true)
     * returns only after OK succeeds or the dialog is cancelled or closed.
     */
    public InsertForm(Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
    }

    private void initComponents() {

        jFileFolderChooser = new JFileChooser();
        jMainPanel = new JPanel();
        jOKButton = new JButton();
        jCancelButton = new JButton();
        jFileFolderLabel = new JLabel();
        jTitleLabel = new JLabel();
        jSeparator1 = new JSeparator();
        jSeparator2 = new JSeparator();
        jFileFolderTextField = new JTextField();
        jFileFolderChooseButton = new JButton();
        jRecurseCheckBox = new JCheckBox();

        // closing from the title bar cancels, as the Cancel button does
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent e) {
                // The cancel handler ignores its event, so null is enough here.
                jCancelButtonActionPerformed(null);
            }
        });
        setBackground(java.awt.Color.white);

        jMainPanel.setBackground(new java.awt.Color(204, 255, 255));

        jOKButton.setBackground(new java.awt.Color(58, 110, 165));
        jOKButton.setFont(new java.awt.Font("Tahoma", 3, 12));
        jOKButton.setForeground(new java.awt.Color(255, 255, 255));
        jOKButton.setText("OK");
        jOKButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jOKButtonActionPerformed(evt);
            }
        });

        jCancelButton.setBackground(new java.awt.Color(58, 110, 165));
        jCancelButton.setFont(new java.awt.Font("Tahoma", 3, 12));
        jCancelButton.setForeground(new java.awt.Color(255, 255, 255));
        jCancelButton.setText("Cancel");
        jCancelButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jCancelButtonActionPerformed(evt);
            }
        });

        jFileFolderLabel.setFont(new java.awt.Font("Tahoma", 1, 11));
        jFileFolderLabel.setText("File or Directory");

        jTitleLabel.setFont(new java.awt.Font("Tahoma", 1, 14));
        jTitleLabel.setText("Insert Form");

        jSeparator2.setOrientation(javax.swing.SwingConstants.VERTICAL);

        // Because the field is read-only, its text is either empty or an absolute path set by the
        // chooser. The empty check in the OK handler relies on this.
        jFileFolderTextField.setEditable(false);

        jFileFolderChooseButton.setBackground(new java.awt.Color(58, 110, 165));
        jFileFolderChooseButton.setFont(new java.awt.Font("Tahoma", 3, 12));
        jFileFolderChooseButton.setForeground(new java.awt.Color(255, 255, 255));
        jFileFolderChooseButton.setText("...");
        jFileFolderChooseButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jFileFolderChooseButtonActionPerformed(evt);
            }
        });

        // The checkbox background matches the panel, so only its box and label stand out.
        jRecurseCheckBox.setBackground(new java.awt.Color(204, 255, 255));
        jRecurseCheckBox.setFont(new java.awt.Font("Tahoma", 3, 11));
        jRecurseCheckBox.setText("Recurse subdirectory");

        GroupLayout jMainPanelLayout = new GroupLayout(jMainPanel);
        jMainPanel.setLayout(jMainPanelLayout);
        // The OK and Cancel buttons, fixed at 83 each, share a non-resizable group with the
        // 250-pixel text field. The stretchable gap between the buttons grows to fill that width,
        // about 250 - 83 - 83 = 84 pixels, so Cancel lines up with the right edge of the field.
        // The chooser button follows 6 pixels later at a width of 21.
        jMainPanelLayout.setHorizontalGroup(
                jMainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jMainPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jMainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(jRecurseCheckBox)
                .addGroup(jMainPanelLayout.createSequentialGroup()
                .addGroup(jMainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                .addComponent(jSeparator1, GroupLayout.DEFAULT_SIZE, 184, Short.MAX_VALUE)
                .addComponent(jTitleLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jSeparator2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGroup(jMainPanelLayout.createSequentialGroup()
                .addComponent(jFileFolderLabel, GroupLayout.PREFERRED_SIZE, 101, GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addGroup(jMainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                .addGroup(jMainPanelLayout.createSequentialGroup()
                .addComponent(jOKButton, GroupLayout.PREFERRED_SIZE, 83, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(jCancelButton, GroupLayout.PREFERRED_SIZE, 83, GroupLayout.PREFERRED_SIZE))
                .addComponent(jFileFolderTextField, GroupLayout.PREFERRED_SIZE, 250, GroupLayout.PREFERRED_SIZE))
                .addGap(6, 6, 6)
                .addComponent(jFileFolderChooseButton, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap(101, Short.MAX_VALUE))
        );
        // The baseline group lines up the label, field and 16-pixel chooser button on one text
        // line. The bottom gap is a fixed 43 pixels rather than a container gap.
        jMainPanelLayout.setVerticalGroup(
                jMainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jMainPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jMainPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                .addComponent(jTitleLabel, GroupLayout.DEFAULT_SIZE, 30, Short.MAX_VALUE)
                .addComponent(jSeparator2, GroupLayout.DEFAULT_SIZE, 30, Short.MAX_VALUE))
                .addGap(8, 8, 8)
                .addComponent(jSeparator1, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addGroup(jMainPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jFileFolderLabel, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE)
                .addComponent(jFileFolderTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(jFileFolderChooseButton, GroupLayout.PREFERRED_SIZE, 16, GroupLayout.PREFERRED_SIZE))
                .addGap(8, 8, 8)
                .addComponent(jRecurseCheckBox)
                .addGap(18, 18, 18)
                .addGroup(jMainPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jOKButton)
                .addComponent(jCancelButton))
                .addGap(43, 43, 43))
        );

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(jMainPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(jMainPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
        );
        // pack sets the dialog size from the preferred sizes above, including the 101-pixel
        // minimum trailing gap of the horizontal layout.
        pack();
    }

    /**
     * The handler validates the input. If validation fails, it reports the errors and returns with
     * the dialog still shown. If it passes, it stores the path and the recurse flag and hides the
     * dialog.
     */
    private void jOKButtonActionPerformed(java.awt.event.ActionEvent evt) {

        // Status is set to 0 before validation. An attempt that fails validation and is then
        // closed with the window button reads as 1, as Cancel leaves it.
        setStatus(0);

        String errorMessage;
        boolean flagError;
        flagError = false;
        errorMessage = null;
        // Each error ends with a br line break inside html tags. With the single check here, the
        // text becomes "<html>- Input file missing.<br></html>".
        errorMessage = "<html>";
        // Both sides are interned, so this identity test matches exactly when the field text
        // equals the empty string.
        if (jFileFolderTextField.getText().intern() == "".intern()) {
            errorMessage = errorMessage + "- Input file missing." + "<br>";
            flagError = true;
        }
        errorMessage = errorMessage + "</html>";
        if (flagError) {
            // A new MessageForm is built for each failed attempt, owned by this dialog's parent
            // frame, and handed to WindowUtility.openCenteredDialog relative to this dialog. The
            // return then keeps this dialog open for another try.
            messageForm = new MessageForm(((Frame) getParent()), true);
            messageForm.setText(errorMessage);
            new WindowUtility().openCenteredDialog(messageForm, this);
            return;
        }

        setInsertFile(jFileFolderTextField.getText());
        // isDirectory is checked at OK time. A regular file, or a path that no longer exists,
        // turns recursion off whatever the checkbox shows. For example, a directory with the box
        // ticked gives true, and a text file with the box ticked gives false.
        if (new java.io.File(jFileFolderTextField.getText()).isDirectory()) {
            setFlagRecurse(jRecurseCheckBox.isSelected());
        } else {
            setFlagRecurse(false);
        }

        // The dialog is hidden rather than disposed, so the caller's modal setVisible(true)
        // returns while the stored values stay readable through the getters.
        setVisible(false);
    }

    private void jCancelButtonActionPerformed(java.awt.event.ActionEvent evt) {

        // Status 1 marks a cancellation. The stored path and recurse flag are left untouched.
        setStatus(1);
        setVisible(false);
    }

    private void jFileFolderChooseButtonActionPerformed(java.awt.event.ActionEvent evt) {

        // The chooser is configured on every click to allow single selection of either a file or a
        // directory. The same chooser instance is reused, so it reopens in the directory it last
        // showed.
        jFileFolderChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
        jFileFolderChooser.setDialogType(JFileChooser.OPEN_DIALOG);
        jFileFolderChooser.setMultiSelectionEnabled(false);
        jFileFolderChooser.setBounds(10, 10, 200, 200);

        int returnCode;

        returnCode = jFileFolderChooser.showOpenDialog(this);
        // Cancelling the chooser, or an error in it, leaves the field and any earlier choice
        // unchanged.
        if (returnCode != JFileChooser.APPROVE_OPTION) {
            return;
        }
        // The absolute path is stored, so a later File check does not depend on the working
        // directory.
        jFileFolderTextField.setText(jFileFolderChooser.getSelectedFile().getAbsolutePath());
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {

        java.awt.EventQueue.invokeLater(new java.lang.Runnable() {

            public void run() {
                // A new JFrame that is never shown serves as owner, so the modal dialog can run
                // without the rest of the program.
                InsertForm dialog = new InsertForm(new JFrame(), true);
                dialog.addWindowListener(new java.awt.event.WindowAdapter() {

                    @Override
                    public void windowClosing(java.awt.event.WindowEvent e) {
                        // Closing the window in this standalone run ends the whole process with
                        // exit status 0.
                        System.exit(0);
                    }
                });
                dialog.setVisible(true);
            }
        });
    }

    /**
     * 0 means OK, and it is also the initial value. 1 means Cancel, also after closing with the
     * window button.
     */
    private int status = 0;

    public int getStatus() {
        return (status);
    }

    public void setStatus(int status) {

        this.status = status;
    }

    /**
     * This holds the most recent error dialog and is replaced on each failed OK.
     */
    private MessageForm messageForm = null;

    /**
     * The value stays null until the first OK that passes validation, and keeps its value through
     * later cancels.
     */
    private String insertFile = null;

    public String getInsertFile() {
        return (insertFile);
    }

    public void setInsertFile(String insertFile) {

        this.insertFile = insertFile;
    }

    /**
     * The flag is true only when the chosen path was a directory at OK time and the checkbox was
     * ticked.
     */
    private boolean flagRecurse = false;

    public boolean isFlagRecurse() {
        return (flagRecurse);
    }

    public void setFlagRecurse(boolean flagRecurse) {

        this.flagRecurse = flagRecurse;
    }
    // Variables declaration - do not modify
    private javax.swing.JButton jCancelButton;
    private javax.swing.JButton jFileFolderChooseButton;
    private javax.swing.JFileChooser jFileFolderChooser;
    private javax.swing.JLabel jFileFolderLabel;
    private javax.swing.JTextField jFileFolderTextField;
    private javax.swing.JPanel jMainPanel;
    private javax.swing.JButton jOKButton;
    private javax.swing.JCheckBox jRecurseCheckBox;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JSeparator jSeparator2;
    private javax.swing.JLabel jTitleLabel;
    // End of variables declaration
}
