/*
 * Shows a small dialog that points the user to the user guide in two forms: a PDF file and an HTML
 * index, both under the Doc directory of the working directory. The constructor calls
 * initComponents once to build and lay out the widgets. Clicking either guide button builds an
 * absolute document path and tries four external programs in a fixed order, stopping at the first
 * one that starts. OK records state 0 and only hides the dialog, so the caller can read getState
 * afterwards and show the same instance again. main shows the dialog on its own.
 */
package it.garrera.tcd;

import java.awt.Frame;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.LayoutStyle;

public class HelpUserGuideForm extends JDialog {

    private JPanel jMainPanel;
    private JButton jOKButton;
    private JLabel jOrLabel;
    private JSeparator jSeparator1;
    private JSeparator jSeparator2;
    private JLabel jTitleLabel;
    private JButton jUserGuideHTMLButton;
    private JButton jUserGuidePdfButton;

    /**
     * Owner and modality go straight to JDialog. With modal true, a caller's setVisible(true)
     * blocks until OK hides the dialog or the window is closed.
     */
    public HelpUserGuideForm(Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
    }

    private void initComponents() {

        jMainPanel = new JPanel();
        jOKButton = new JButton();
        jTitleLabel = new JLabel();
        jSeparator1 = new JSeparator();
        jSeparator2 = new JSeparator();
        jUserGuidePdfButton = new JButton();
        jOrLabel = new JLabel();
        jUserGuideHTMLButton = new JButton();

        // Closing from the title bar disposes the dialog and leaves state as it was, while OK sets
        // it to 0 and hides the dialog.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setBackground(java.awt.Color.white);

        // The two guide buttons use this same background and have no border, so they read as plain
        // text on the panel rather than as buttons.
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

        jTitleLabel.setFont(new java.awt.Font("Tahoma", 1, 14));
        jTitleLabel.setText("Help / User Guide Form");

        jSeparator2.setOrientation(javax.swing.SwingConstants.VERTICAL);

        jUserGuidePdfButton.setBackground(new java.awt.Color(204, 255, 255));
        jUserGuidePdfButton.setFont(new java.awt.Font("Tahoma", 1, 11));
        // The HTML makes the text look like a hyperlink, but Swing does not follow the href. A
        // click only reaches the action listener, which builds its own absolute path.
        jUserGuidePdfButton.setText("<html>Visits <a href=\"../Doc/User_Guide.pdf\" title=\"User Guide\"> &lt;installation&gt;/Doc/User_Guide.pdf</a></html>");
        jUserGuidePdfButton.setActionCommand("<html><a href=\"mailto:support@helpdesk.example\" title=\"Support\">support@helpdesk.example</a></html>");
        jUserGuidePdfButton.setBorder(null);
        jUserGuidePdfButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jUserGuidePdfButtonActionPerformed(evt);
            }
        });

        jOrLabel.setFont(new java.awt.Font("Tahoma", 1, 11));
        jOrLabel.setText("or");

        jUserGuideHTMLButton.setBackground(new java.awt.Color(204, 255, 255));
        jUserGuideHTMLButton.setFont(new java.awt.Font("Tahoma", 1, 11));
        jUserGuideHTMLButton.setText("<html>Visits <a href=\"../Doc/User_Guide/index.htm\" title=\"User Guide\"> &lt;installation&gt;/Doc/User_Guide/index.htm</a></html>");
        jUserGuideHTMLButton.setActionCommand("<html><a href=\"mailto:support@helpdesk.example\" title=\"Support\">support@helpdesk.example</a></html>");
        jUserGuideHTMLButton.setBorder(null);
        jUserGuideHTMLButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jUserGuideHTMLButtonActionPerformed(evt);
            }
        });

        // Across the panel: the OK button starts 122 pixels after the left container gap at a
        // fixed width of 83. The HTML link is fixed at 283 and the PDF link at 243. None of these
        // grow when the dialog is widened; only the trailing container gap does.
        GroupLayout jMainPanelLayout = new GroupLayout(jMainPanel);
        jMainPanel.setLayout(jMainPanelLayout);
        jMainPanelLayout.setHorizontalGroup(
                jMainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jMainPanelLayout.createSequentialGroup()
                .addGroup(jMainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jMainPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jMainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jMainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                .addGroup(jMainPanelLayout.createSequentialGroup()
                .addGroup(jMainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                .addComponent(jSeparator1, GroupLayout.DEFAULT_SIZE, 184, Short.MAX_VALUE)
                .addComponent(jTitleLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addGap(6, 6, 6)
                .addComponent(jSeparator2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(82, 82, 82))
                .addGroup(GroupLayout.Alignment.TRAILING, jMainPanelLayout.createSequentialGroup()
                .addComponent(jUserGuideHTMLButton, GroupLayout.PREFERRED_SIZE, 283, GroupLayout.PREFERRED_SIZE)
                .addGap(61, 61, 61)))
                .addGroup(jMainPanelLayout.createSequentialGroup()
                .addGap(10, 10, 10)
                .addComponent(jOrLabel, GroupLayout.PREFERRED_SIZE, 45, GroupLayout.PREFERRED_SIZE))
                .addComponent(jUserGuidePdfButton, GroupLayout.PREFERRED_SIZE, 243, GroupLayout.PREFERRED_SIZE)))
                .addGroup(jMainPanelLayout.createSequentialGroup()
                .addGap(122, 122, 122)
                .addComponent(jOKButton, GroupLayout.PREFERRED_SIZE, 83, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        // From top to bottom: the title beside the vertical separator in a row of preferred height
        // 30, an 8-pixel gap, the horizontal separator fixed at 10, the PDF link, the 14-pixel
        // "or" label, an 11-pixel gap, the HTML link, 18 pixels, and then OK.
        jMainPanelLayout.setVerticalGroup(
                jMainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jMainPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jMainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(jTitleLabel, GroupLayout.DEFAULT_SIZE, 30, Short.MAX_VALUE)
                .addComponent(jSeparator2, GroupLayout.DEFAULT_SIZE, 30, Short.MAX_VALUE))
                .addGap(8, 8, 8)
                .addComponent(jSeparator1, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jUserGuidePdfButton)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jOrLabel, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE)
                .addGap(11, 11, 11)
                .addComponent(jUserGuideHTMLButton)
                .addGap(18, 18, 18)
                .addComponent(jOKButton)
                .addContainerGap())
        );

        // The content pane holds only the panel, which stretches with the dialog's width but stays
        // at its preferred height.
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
        // pack sets the dialog size from the preferred sizes above, so changing those numbers
        // changes the initial dialog size.
        pack();
    }

    /**
     * Each attempt passes the program name and the path as separate array elements, so a path
     * containing spaces reaches the program as one argument. Runtime.exec throws only when the
     * program cannot be started, for example when it is not on the search path. A program that
     * starts but cannot open the file still ends the search. If all four fail to start, the click
     * has no visible effect.
     */
    private void jUserGuidePdfButtonActionPerformed(java.awt.event.ActionEvent evt) {
        java.lang.Process pp = null;
        String currentDir = null;
        try {
            // The canonical path resolves "." to an absolute path. If that lookup throws, the
            // relative ".." is used instead, giving ../Doc/User_Guide.pdf, which the child process
            // resolves against the working directory it inherits.
            currentDir = new java.io.File(".").getCanonicalPath();
        } catch (java.lang.Throwable thr) {

            currentDir = "..";
        }

        // This is printed to standard output on every click, so the resolved base directory can be
        // checked when no program opens the guide.
        System.out.println("ATTENTION AT CURRENT DIRECTORY: " + currentDir);

        // For example, with working directory C:\Tcd on Windows this gives
        // C:\Tcd\Doc\User_Guide.pdf, handed to the viewer as an argument of its own.
        String arg = currentDir + java.io.File.separatorChar + "Doc" + java.io.File.separatorChar + "User_Guide" + ".pdf";

        /* Try each viewer in turn until one starts */
        try {

            // On the first successful start the method returns at once. It does not wait for the
            // started process, which keeps running on its own.
            pp = java.lang.Runtime.getRuntime().exec(new String[] {"explorer", arg});
            return;

        } catch (java.lang.Throwable thr) {
        }

        try {

            pp = java.lang.Runtime.getRuntime().exec(new String[] {"firefox", arg});
            return;

        } catch (java.lang.Throwable thr) {
        }

        try {

            pp = java.lang.Runtime.getRuntime().exec(new String[] {"safari", arg});
            return;

        } catch (java.lang.Throwable thr) {
        }

        try {

            pp = java.lang.Runtime.getRuntime().exec(new String[] {"konqueror", arg});
            return;

        } catch (java.lang.Throwable thr) {
        }
    }

    /**
     * This uses the same flow and the same programs in the same order as the PDF handler, with a
     * different target file. A change to the order or the list belongs in both handlers.
     */
    private void jUserGuideHTMLButtonActionPerformed(java.awt.event.ActionEvent evt) {
        java.lang.Process pp = null;
        String currentDir = null;
        try {
            currentDir = new java.io.File(".").getCanonicalPath();
        } catch (java.lang.Throwable thr) {

            // As in the PDF handler, a failed canonical lookup gives the relative path
            // ../Doc/User_Guide/index.htm.
            currentDir = "..";
        }

        System.out.println("ATTENTION AT CURRENT DIRECTORY: " + currentDir);

        // Same search as the PDF handler but for Doc/User_Guide/index.htm, for example
        // C:\Tcd\Doc\User_Guide\index.htm.
        String arg = currentDir + java.io.File.separatorChar + "Doc" + java.io.File.separatorChar + "User_Guide" + java.io.File.separatorChar + "index.htm";

        /* Try each viewer in turn until one starts */
        try {

            pp = java.lang.Runtime.getRuntime().exec(new String[] {"explorer", arg});
            return;

        } catch (java.lang.Throwable thr) {
        }

        try {

            pp = java.lang.Runtime.getRuntime().exec(new String[] {"firefox", arg});
            return;

        } catch (java.lang.Throwable thr) {
        }

        try {

            pp = java.lang.Runtime.getRuntime().exec(new String[] {"safari", arg});
            return;

        } catch (java.lang.Throwable thr) {
        }

        try {

            pp = java.lang.Runtime.getRuntime().exec(new String[] {"konqueror", arg});
            return;

        } catch (java.lang.Throwable thr) {
        }
    }

    /**
     * The dialog is hidden rather than disposed, so a blocked modal setVisible(true) returns and
     * getState still reads 0.
     */
    private void jOKButtonActionPerformed(java.awt.event.ActionEvent evt) {

        setState(0);
        setVisible(false);
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        /* Run application */

        java.awt.EventQueue.invokeLater(new java.lang.Runnable() {

            public void run() {
                // A new JFrame that is never shown serves as owner, so the modal dialog can run
                // without the rest of the program.
                HelpUserGuideForm dialog = new HelpUserGuideForm(new JFrame(), true);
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
     * The value starts at 0, and in this class only OK sets it, again to 0. Reading 0 therefore
     * does not by itself show that OK was pressed rather than the window being closed.
     */
    private int state = 0;

    public int getState() {
        return (state);
    }

    /**
     * This is public, so a caller can reset the value before showing the dialog again.
     */
    public void setState(int state) {

        this.state = state;
    }

}
