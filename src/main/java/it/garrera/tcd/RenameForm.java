/*
 * A modal Swing dialog that asks for a new name for one entry, checks it, and hands it back to the
 * caller. The caller sets the current name with setInputFile and shows the dialog. Afterwards it
 * reads getStatus: 0 with getRenameFile set means accepted, 1 means cancelled. OK trims the typed
 * text and checks it against three rules. On failure it opens a MessageForm over this dialog and
 * stays open. On success it stores the name and hides the dialog.
 */
package it.garrera.tcd;

import it.garrera.std.util.io.WindowUtility;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingConstants;

/**
 * Status convention: 0 means a name was accepted (or no button has been pressed yet), 1 means
 * cancelled.
 */
public class RenameForm extends JDialog {
	
    public RenameForm(Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
    }

	/**
	 * Must run before setInputFile, which writes into jEntryNameLabel created here.
	 */
	private void initComponents() {
        jMainPanel = new JPanel();
        jOKButton = new JButton();
        jCancelButton = new JButton();
        jFileNameLabel = new JLabel();
        jTitleLabel = new JLabel();
        jSeparator1 = new JSeparator();
        jSeparator2 = new JSeparator();
        jFileNameTextField = new JTextField();
        jEntryNameLabel = new JLabel();
        // Closing from the title bar cancels, as the Cancel button does.
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        // Listeners receive windowClosing before the dispose default, so a title-bar close stores
        // status 1 first.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                jCancelButtonActionPerformed(null);
            }
        });
        setBackground(new Color(255, 255, 255));
        jMainPanel.setBackground(new Color(204, 255, 255));
        jOKButton.setBackground(new Color(58, 110, 165));
        jOKButton.setFont(new Font("Tahoma", 3, 12));
        jOKButton.setForeground(new Color(255, 255, 255));
        jOKButton.setText("OK");
        jOKButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jOKButtonActionPerformed(evt);
            }
        });
        jCancelButton.setBackground(new Color(58, 110, 165));
        jCancelButton.setFont(new Font("Tahoma", 3, 12));
        jCancelButton.setForeground(new Color(255, 255, 255));
        jCancelButton.setText("Cancel");
        jCancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jCancelButtonActionPerformed(evt);
            }
        });
        jFileNameLabel.setFont(new Font("Tahoma", 1, 11));
        jFileNameLabel.setText( "File name" );
        jTitleLabel.setFont(new Font("Tahoma", 1, 14));
        jTitleLabel.setText( "Rename Form" );
        jSeparator2.setOrientation(SwingConstants.VERTICAL);
        jEntryNameLabel.setFont(new Font("Tahoma", 1, 11));
        jEntryNameLabel.setText( "Entry Name" );
        GroupLayout jMainPanelLayout = new GroupLayout(jMainPanel);
        jMainPanel.setLayout(jMainPanelLayout);
        // The file-name label is fixed at 63 pixels, and the text field to its right grows from
        // 243. The two 83-pixel buttons, 72 pixels apart, sit under the text field. The entry
        // label grows from 317 pixels. The title row leaves at least 166 pixels of slack to its
        // right.
        jMainPanelLayout.setHorizontalGroup(
            jMainPanelLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(jMainPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jMainPanelLayout.createParallelGroup(Alignment.LEADING)
                    .addGroup(jMainPanelLayout.createSequentialGroup()
                        .addGroup(jMainPanelLayout.createParallelGroup(Alignment.LEADING, false)
                            .addComponent(jSeparator1, GroupLayout.DEFAULT_SIZE, 184, Short.MAX_VALUE)
                            .addComponent(jTitleLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addGap(6, 6, 6)
                        .addComponent(jSeparator2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addContainerGap(166, Short.MAX_VALUE))
                    .addGroup(jMainPanelLayout.createSequentialGroup()
                        .addComponent(jFileNameLabel, GroupLayout.PREFERRED_SIZE, 63, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addGroup(jMainPanelLayout.createParallelGroup(Alignment.LEADING)
                            .addGroup(jMainPanelLayout.createSequentialGroup()
                                .addComponent(jOKButton, GroupLayout.PREFERRED_SIZE, 83, GroupLayout.PREFERRED_SIZE)
                                .addGap(72, 72, 72)
                                .addComponent(jCancelButton, GroupLayout.PREFERRED_SIZE, 83, GroupLayout.PREFERRED_SIZE)
                                .addContainerGap(53, GroupLayout.PREFERRED_SIZE))
                            .addGroup(jMainPanelLayout.createSequentialGroup()
                                .addComponent(jFileNameTextField, GroupLayout.DEFAULT_SIZE, 243, Short.MAX_VALUE)
                                .addGap(48, 48, 48))))
                    .addGroup(jMainPanelLayout.createSequentialGroup()
                        .addComponent(jEntryNameLabel, GroupLayout.DEFAULT_SIZE, 317, Short.MAX_VALUE)
                        .addGap(41, 41, 41)))
                )
        );
        // Top to bottom: the title row, the separator, the current entry name, the label and text
        // field aligned on their baseline, then a fixed 57-pixel gap and the buttons, with 42
        // pixels below.
        jMainPanelLayout.setVerticalGroup(
            jMainPanelLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(jMainPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jMainPanelLayout.createParallelGroup(Alignment.LEADING)
                    .addComponent(jTitleLabel, GroupLayout.DEFAULT_SIZE, 30, Short.MAX_VALUE)
                    .addComponent(jSeparator2, GroupLayout.DEFAULT_SIZE, 30, Short.MAX_VALUE))
                .addGap(8, 8, 8)
                .addComponent(jSeparator1, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .addGap(11, 11, 11)
                .addComponent(jEntryNameLabel, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.UNRELATED)
                .addGroup(jMainPanelLayout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(jFileNameTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jFileNameLabel, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE))
                .addGap(57, 57, 57)
                .addGroup(jMainPanelLayout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(jOKButton)
                    .addComponent(jCancelButton))
                .addGap(42, 42, 42))
        );
        GroupLayout layout = new GroupLayout(this.getContentPane());
        this.getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addComponent(jMainPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        // The main panel fills the content pane in both directions, so resizing the dialog
        // stretches the panel.
        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addComponent(jMainPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        this.pack();
    }

    /**
     * Status is set to 0 before validation, so a rejected attempt still leaves 0 until the user
     * retries or cancels.
     */
    private void jOKButtonActionPerformed(ActionEvent evt) {
        this.setStatus(0);
        // Writing the trimmed text back means the user sees it, and every check and the stored
        // name use the same value.
        jFileNameTextField.setText(jFileNameTextField.getText().trim());
        boolean flagError = false;
        String errorMessage = null;
        // The message is wrapped in html tags so the br breaks can put each problem on its own
        // line where it is rendered as HTML.
        errorMessage = "<html>";
        // Interning both sides makes == compare contents. The branches are exclusive, so at most
        // one problem is reported per attempt.
        if(jFileNameTextField.getText().intern() == "".intern()) {
        	errorMessage += "- New file missing.<br>";
        	flagError = true;
        } else if(jFileNameTextField.getText().intern() == this.getInputFile().intern()) {
        	errorMessage += "- New file can't be the same as old file.<br>";
        	flagError = true;
        } else {
        	// Name syntax is checked by creating a temporary file with it; the prefix takes at
        	// least three characters, so "tmp" follows a shorter name
        	try {
	        	// Catching Throwable means any failure counts as a syntax error, including an I/O
	        	// failure of the temporary directory. For example, "ab" is tried as the prefix
	        	// "abtmp".
	        	File.createTempFile(jFileNameTextField.getText() + "tmp", null).delete();
        	} catch (Throwable thr) {
        		errorMessage += "- File name syntax error.<br>";
	        	flagError = true;
        	}
        }
        errorMessage += "</html>";
        
        // On error the dialog stays visible, renameFile keeps its previous value, and the modal
        // message dialog is centered over this one before control returns.
        if(flagError) {
        	messageForm = new MessageForm((Frame) this.getParent(), true);
        	messageForm.setText(errorMessage);
        	new WindowUtility().openCenteredDialog(messageForm, this);
        	return;
        }
        // Only reached when every check passed, so renameFile holds a trimmed, non-empty name that
        // differs from the input.
        this.setRenameFile(jFileNameTextField.getText());
        this.setVisible(false);
    }

    /**
     * Also reached with a null event from the title-bar close, so evt must not be used.
     */
    private void jCancelButtonActionPerformed(ActionEvent evt) {
        this.setStatus(1);
        this.setVisible(false);
    }
    
    /**
     * Standalone preview built on the event dispatch thread. Closing it exits the JVM after the
     * dialog's own close listener has run.
     */
    public static void main(String args[]) {
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                RenameForm dialog = new RenameForm(new JFrame(), true);
                dialog.addWindowListener(new WindowAdapter() {
                    public void windowClosing(WindowEvent e) {
                        System.exit(0);
                    }
                });
                dialog.setVisible(true);
            }
        });
    }
    
    private int status = 0;
    private String inputFile = null;
    /**
     * Stays null until an accepted OK. Callers should read it only when status is 0 after the
     * dialog closes.
     */
    private String renameFile = null;
    /**
     * Replaced by a new dialog on every rejected attempt.
     */
    private MessageForm messageForm = null;
    public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
    public String getInputFile() {
		return inputFile;
	}
	/**
	 * inputFile must be non-null. Names over 50 characters show their last 50 after "...". For
	 * example, 70 characters display as "..." plus characters 21 to 70. The full value is kept for
	 * the equality check.
	 */
	public void setInputFile(String inputFile) {
		this.inputFile = inputFile;
		String visual = this.inputFile;
		if(visual.length() > 50) {
			visual = "..." + visual.substring(visual.length() - 50);
		}
		jEntryNameLabel.setText(visual);
	}
	public String getRenameFile() {
		return renameFile;
	}
	/**
	 * Public, so a caller can preset or clear it. The OK handler overwrites it only on success.
	 */
	public void setRenameFile(String renameFile) {
		this.renameFile = renameFile;
	}
	
    // Variables declaration - do not modify
    private JButton jCancelButton;
    private JLabel jEntryNameLabel;
    private JLabel jFileNameLabel;
    private JTextField jFileNameTextField;
    private JPanel jMainPanel;
    private JButton jOKButton;
    private JSeparator jSeparator1;
    private JSeparator jSeparator2;
    private JLabel jTitleLabel;
}
