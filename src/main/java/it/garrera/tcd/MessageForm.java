/*
 * Builds a panel with a title, a separator, a message label and an OK button stacked in one
 * GroupLayout column. The caller sets the text through setText before showing the dialog, because
 * setText sizes the label and packs the window. Only an html text is measured: its wrapped height
 * at MESSAGE_WIDTH becomes the label's preferred height. OK only hides the dialog; the window
 * close box disposes it.
 */
package it.garrera.tcd;

import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.LayoutStyle;
import javax.swing.plaf.basic.BasicHTML;
import javax.swing.text.View;

/**
 * Modal dialog that shows one message, in plain or <html> text, until OK hides it.
 */
public class MessageForm extends JDialog {

    /**
     * Serves as the label's default width in the horizontal group and as the width setText wraps
     * html at, so the measured height fits the width the label is laid out at.
     */
    private static final int MESSAGE_WIDTH = 300;

    public MessageForm(Frame parent, boolean modal) {
        super(parent, modal);
        // Builds the components only; the window is not packed until setText runs.
        initComponents();
    }

    private void initComponents() {

        jMainPanel = new JPanel();
        jOKButton = new JButton();
        jTitleLabel = new JLabel();
        jSeparator1 = new JSeparator();
        jMessageLabel = new JLabel();

        // Applies to the window's close box; the OK button takes the separate path in
        // jOKButtonActionPerformed.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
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

        jTitleLabel.setFont(new java.awt.Font("Tahoma", 1, 14));
        jTitleLabel.setText("Message Form");

        // The label starts with no text, and its height is settled only in setText.
        jMessageLabel.setFont(new java.awt.Font("Tahoma", 1, 11));

        GroupLayout jMainPanelLayout = new GroupLayout(jMainPanel);
        jMainPanel.setLayout(jMainPanelLayout);
        // The message label and separator may grow from their 300 default to Short.MAX_VALUE,
        // while OK stays centred at a fixed width of 83.
        jMainPanelLayout.setHorizontalGroup(
                jMainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jMainPanelLayout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(jMainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(jTitleLabel)
                        .addComponent(jSeparator1, GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE)
                        .addComponent(jMessageLabel, GroupLayout.DEFAULT_SIZE, MESSAGE_WIDTH, Short.MAX_VALUE)
                        .addComponent(jOKButton, GroupLayout.Alignment.CENTER, GroupLayout.PREFERRED_SIZE, 83, GroupLayout.PREFERRED_SIZE))
                    .addContainerGap())
        );
        // The message label gets its preferred height here, so the height setText computes for an
        // html text decides where OK sits.
        jMainPanelLayout.setVerticalGroup(
                jMainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jMainPanelLayout.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(jTitleLabel)
                    .addGap(8, 8, 8)
                    .addComponent(jSeparator1, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jMessageLabel)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                    .addComponent(jOKButton)
                    .addContainerGap())
        );

        getContentPane().add(jMainPanel);
    }

    private void jOKButtonActionPerformed(java.awt.event.ActionEvent evt) {
        // Hiding, rather than disposing, ends the modal wait of the call that showed the dialog
        // and gives control back to it.
        setVisible(false);
    }

    /**
     * Sets the message, e.g. "<html>- Input file missing.<br></html>", and sizes the dialog to it.
     */
    public void setText(String text) {
        jMessageLabel.setText(text);
        // an html text wraps at the label's width: give the label the height of the wrapped lines
        View view = (View) jMessageLabel.getClientProperty(BasicHTML.propertyKey);
        // The View is present only when the label holds html; a plain text keeps the label's
        // natural one-line size.
        if (view != null) {
            // A width of 300 and a height of 0 make the view lay its lines out at that width, so
            // the Y span is the height of all wrapped lines.
            view.setSize(MESSAGE_WIDTH, 0);
            // The span is rounded up, so a span of 31.2 becomes 32 and the last wrapped line is
            // not clipped.
            jMessageLabel.setPreferredSize(new Dimension(MESSAGE_WIDTH, (int) Math.ceil(view.getPreferredSpan(View.Y_AXIS))));
        }
        // packed once, with the text, so that the window is made at its final size
        pack();
    }

    // Variables declaration
    private JLabel jMessageLabel;
    private JPanel jMainPanel;
    private JButton jOKButton;
    private JSeparator jSeparator1;
    private JLabel jTitleLabel;
    // End of variables declaration
}
