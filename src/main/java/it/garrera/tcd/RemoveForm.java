/*
 * A modal Swing dialog that asks the user to confirm deleting one entry and records the answer as
 * an integer status. The caller passes the entry name to setInputFile, which shows it shortened to
 * its last 50 characters. The caller then shows the dialog and reads getStatus once it is hidden.
 * OK stores 0. Cancel and the title-bar close both store 1. The dialog is hidden rather than
 * disposed by the buttons, so its state stays readable afterwards.
 */
package it.garrera.tcd;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingConstants;

/**
 * Status convention shared by both handlers: 0 means the user confirmed, 1 means the user
 * cancelled.
 */
public class RemoveForm extends JDialog {
	
    /**
     * With modal set to true, a caller's setVisible(true) blocks until one of the handlers hides
     * the dialog, after which getStatus holds the answer.
     */
    public RemoveForm(Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
    }

	/**
	 * Must finish before setInputFile is called, because that method writes into jEntryNameLabel,
	 * which is created here.
	 */
	private void initComponents() {
        jMainPanel = new JPanel();
        jOKButton = new JButton();
        jCancelButton = new JButton();
        jQuestionLabel = new JLabel();
        jTitleLabel = new JLabel();
        jSeparator1 = new JSeparator();
        jSeparator2 = new JSeparator();
        jEntryNameLabel = new JLabel();
        // Closing from the title bar cancels, as the Cancel button does.
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        // Window listeners receive windowClosing before the dispose default runs, so the status is
        // set to 1 before the dialog goes away.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                jCancelButtonActionPerformed(null);
            }
        });
        setBackground(new Color(255, 255, 255));
        jMainPanel.setBackground(new Color(204, 255, 255));
        jOKButton.setBackground(new Color(58, 110, 165));
        // Font style 3 is Font.BOLD plus Font.ITALIC; the style 1 used for the labels below is
        // bold only.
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
        jQuestionLabel.setFont(new Font("Tahoma", 1, 11));
        jQuestionLabel.setText( "Are you sure you want to delete this entry?" );
        jTitleLabel.setFont(new Font("Tahoma", 1, 14));
        jTitleLabel.setText( "Remove Form" );
        jSeparator2.setOrientation(SwingConstants.VERTICAL);
        jEntryNameLabel.setFont(new Font("Tahoma", 1, 11));
        jEntryNameLabel.setText( "Entry Name" );
        // Horizontally, the title and the horizontal separator share one column beside the
        // vertical separator. Below them come the two 83-pixel buttons with a fixed 74-pixel gap,
        // and the 280-pixel question. The entry label is the only row that grows with the window,
        // from 317 pixels.
        GroupLayout jMainPanelLayout = new GroupLayout(jMainPanel);
        jMainPanel.setLayout(jMainPanelLayout);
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
                        .addComponent(jSeparator2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addGroup(Alignment.TRAILING, jMainPanelLayout.createParallelGroup(Alignment.LEADING)
                        .addGroup(jMainPanelLayout.createSequentialGroup()
                            .addComponent(jOKButton, GroupLayout.PREFERRED_SIZE, 83, GroupLayout.PREFERRED_SIZE)
                            .addGap(74, 74, 74)
                            .addComponent(jCancelButton, GroupLayout.PREFERRED_SIZE, 83, GroupLayout.PREFERRED_SIZE))
                        .addComponent(jQuestionLabel, GroupLayout.PREFERRED_SIZE, 280, GroupLayout.PREFERRED_SIZE))
                    .addComponent(jEntryNameLabel, Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 317, Short.MAX_VALUE))
                .addContainerGap())
        );
        // Top to bottom: a 30-pixel title row, the separator, the entry name, the question, then
        // both buttons aligned on their text baseline, with fixed gaps of 8, 12, 27 and 43 pixels.
        jMainPanelLayout.setVerticalGroup(
            jMainPanelLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(jMainPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jMainPanelLayout.createParallelGroup(Alignment.LEADING)
                    .addComponent(jTitleLabel, GroupLayout.DEFAULT_SIZE, 30, Short.MAX_VALUE)
                    .addComponent(jSeparator2, GroupLayout.DEFAULT_SIZE, 30, Short.MAX_VALUE))
                .addGap(8, 8, 8)
                .addComponent(jSeparator1, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(jEntryNameLabel, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE)
                .addGap(12, 12, 12)
                .addComponent(jQuestionLabel, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE)
                .addGap(27, 27, 27)
                .addGroup(jMainPanelLayout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(jOKButton)
                    .addComponent(jCancelButton))
                .addGap(43, 43, 43))
        );
        // The content pane holds only the main panel. Its vertical size is pinned to the panel's
        // preferred height, so extra window height is not given to the panel.
        GroupLayout layout = new GroupLayout(this.getContentPane());
        this.getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addComponent(jMainPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addComponent(jMainPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
        );
        this.pack();
    }

    /**
     * Hiding without disposing returns control to a blocked modal caller while keeping status
     * readable.
     */
    private void jOKButtonActionPerformed(ActionEvent evt) {
        this.setStatus(0);
        this.setVisible(false);
    }

    /**
     * Also reached with a null event from the title-bar close, so this method must not use evt.
     */
    private void jCancelButtonActionPerformed(ActionEvent evt) {
        this.setStatus(1);
        this.setVisible(false);
    }
    
    /**
     * Standalone preview. The dialog is built on the event dispatch thread, and closing it from
     * the title bar exits the JVM. The exit runs after the dialog's own close listener, which was
     * registered first.
     */
    public static void main(String args[]) {
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                RemoveForm dialog = new RemoveForm(new JFrame(), true);
                dialog.addWindowListener(new WindowAdapter() {
                    public void windowClosing(WindowEvent e) {
                        System.exit(0);
                    }
                });
                dialog.setVisible(true);
            }
        });
    }
    
    /**
     * Starts at 0, so it reads as confirmed until a handler changes it.
     */
    private int status = 0;
    private String inputFile = null;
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
	 * inputFile must be non-null. Names longer than 50 characters keep their last 50 behind "...".
	 * For example, a 70-character path is shown as "..." plus characters 21 to 70, which is 53
	 * characters in all. The full value is still stored.
	 */
	public void setInputFile(String inputFile) {
		this.inputFile = inputFile;
		String visual = this.inputFile;
		if(visual.length() > 50) {
			visual = "..." + visual.substring(visual.length() - 50);
		}
		jEntryNameLabel.setText(visual);
	}
	
    // Variables declaration - do not modify
    private JButton jCancelButton;
    private JLabel jEntryNameLabel;
    private JPanel jMainPanel;
    private JButton jOKButton;
    private JLabel jQuestionLabel;
    private JSeparator jSeparator1;
    private JSeparator jSeparator2;
    private JLabel jTitleLabel;
}
