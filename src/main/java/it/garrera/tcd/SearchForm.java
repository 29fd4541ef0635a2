/*
 * Dialog that asks for a search pattern and a direction. OK stores the typed text, sets searchType
 * to 0 for Foreward or 1 for Backward, and sets status to 0. Cancel or the window's close button
 * sets status to 1 and leaves the stored pattern and type as they were. Both hide the dialog, so a
 * caller that built it modal reads getStatus(), getPattern() and getSearchType() once
 * setVisible(true) returns.
 */
package it.garrera.tcd;

import javax.swing.GroupLayout;
import javax.swing.LayoutStyle;

public class SearchForm extends javax.swing.JDialog 
{
    private javax.swing.JRadioButton jBackwardSearchTypeRadioButton;
    private javax.swing.JButton jCancelButton;
    private javax.swing.JRadioButton jForewardSearchTypeRadioButton;
    private javax.swing.JPanel jMainPanel;
    private javax.swing.JButton jOKButton;
    private javax.swing.JLabel jPatternLabel;
    private javax.swing.JTextField jPatternTextField;
    /**
     * Holds the two direction buttons, so selecting one clears the other.
     */
    private javax.swing.ButtonGroup jSearchTypeButtonGroup;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JSeparator jSeparator2;
    private javax.swing.JLabel jTitleLabel;
    
    public SearchForm(java.awt.Frame parent, boolean modal) 
    {
        super(parent, modal);
        initComponents();
    }
    
    private void initComponents() 
    {
        jSearchTypeButtonGroup = new javax.swing.ButtonGroup();
        jMainPanel = new javax.swing.JPanel();
        jOKButton = new javax.swing.JButton();
        jCancelButton = new javax.swing.JButton();
        jPatternLabel = new javax.swing.JLabel();
        jTitleLabel = new javax.swing.JLabel();
        jSeparator1 = new javax.swing.JSeparator();
        jSeparator2 = new javax.swing.JSeparator();
        jPatternTextField = new javax.swing.JTextField();
        jForewardSearchTypeRadioButton = new javax.swing.JRadioButton();
        jBackwardSearchTypeRadioButton = new javax.swing.JRadioButton();

        // closing from the title bar cancels, as the Cancel button does
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        addWindowListener(new java.awt.event.WindowAdapter() 
        {
            public void windowClosing(java.awt.event.WindowEvent e) 
            {
                jCancelButtonActionPerformed(null);
            }
        });
        setBackground(java.awt.Color.white);

        jMainPanel.setBackground(new java.awt.Color(204, 255, 255));

        jOKButton.setBackground(new java.awt.Color(58, 110, 165));
        // Style 3 is bold italic, as on the Cancel button; the labels use 1, plain bold.
        jOKButton.setFont(new java.awt.Font("Tahoma", 3, 12));
        jOKButton.setForeground(new java.awt.Color(255, 255, 255));
        jOKButton.setText("OK");
        jOKButton.addActionListener(new java.awt.event.ActionListener() 
        {
            public void actionPerformed(java.awt.event.ActionEvent evt) 
            {
                jOKButtonActionPerformed(evt);
            }
        });

        jCancelButton.setBackground(new java.awt.Color(58, 110, 165));
        jCancelButton.setFont(new java.awt.Font("Tahoma", 3, 12));
        jCancelButton.setForeground(new java.awt.Color(255, 255, 255));
        jCancelButton.setText("Cancel");
        jCancelButton.addActionListener(new java.awt.event.ActionListener() 
        {
            public void actionPerformed(java.awt.event.ActionEvent evt) 
            {
                jCancelButtonActionPerformed(evt);
            }
        });
        jPatternLabel.setFont(new java.awt.Font("Tahoma", 1, 11));
        jPatternLabel.setText("Pattern");

        jTitleLabel.setFont(new java.awt.Font("Tahoma", 1, 14));
        jTitleLabel.setText("Search Form");

        jSeparator2.setOrientation(javax.swing.SwingConstants.VERTICAL);

        jForewardSearchTypeRadioButton.setBackground(new java.awt.Color(204, 255, 255));
        // Both radio buttons are in one group, and Foreward is preselected below, so one of them
        // is always selected; OK relies on this when it treats "not Foreward" as Backward.
        jSearchTypeButtonGroup.add(jForewardSearchTypeRadioButton);
        jForewardSearchTypeRadioButton.setFont(new java.awt.Font("Tahoma", 3, 11));
        // The mnemonics '0' and '1' match the searchType values that OK stores for each button.
        jForewardSearchTypeRadioButton.setMnemonic('0');
        // Foreward starts selected, so an untouched dialog returns type 0.
        jForewardSearchTypeRadioButton.setSelected(true);
        jForewardSearchTypeRadioButton.setText("Foreward");

        jBackwardSearchTypeRadioButton.setBackground(new java.awt.Color(204, 255, 255));
        jSearchTypeButtonGroup.add(jBackwardSearchTypeRadioButton);
        jBackwardSearchTypeRadioButton.setFont(new java.awt.Font("Tahoma", 3, 11));
        jBackwardSearchTypeRadioButton.setMnemonic('1');
        jBackwardSearchTypeRadioButton.setText("Backward");

        GroupLayout jMainPanelLayout = new GroupLayout(jMainPanel);
        jMainPanel.setLayout(jMainPanelLayout);
        // Rows share the left edge. The first holds the title and the separators, followed by the
        // two radio buttons at a shared width. Then come, right-aligned, the Pattern label (63)
        // beside a field that starts at 221 and grows, and OK and Cancel, 83 each and 57 apart.
        jMainPanelLayout.setHorizontalGroup(
            jMainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jMainPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jMainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jMainPanelLayout.createSequentialGroup()
                .addGroup(jMainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                .addComponent(jSeparator1, GroupLayout.DEFAULT_SIZE, 184, Short.MAX_VALUE)
                .addComponent(jTitleLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addGap(6, 6, 6)
                .addComponent(jSeparator2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
            .addGroup(jMainPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                .addComponent(jForewardSearchTypeRadioButton, javax.swing.GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(jBackwardSearchTypeRadioButton, javax.swing.GroupLayout.Alignment.LEADING))
            .addGroup(GroupLayout.Alignment.TRAILING, jMainPanelLayout.createSequentialGroup()
            .addGroup(jMainPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                .addGroup(jMainPanelLayout.createSequentialGroup()
                    .addComponent(jOKButton, GroupLayout.PREFERRED_SIZE, 83, GroupLayout.PREFERRED_SIZE)
                    .addGap(57, 57, 57)
                    .addComponent(jCancelButton, GroupLayout.PREFERRED_SIZE, 83, GroupLayout.PREFERRED_SIZE))
                .addGroup(jMainPanelLayout.createSequentialGroup()
                    .addComponent(jPatternLabel, GroupLayout.PREFERRED_SIZE, 63, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(jPatternTextField, GroupLayout.DEFAULT_SIZE, 221, Short.MAX_VALUE)))
                .addGap(27, 27, 27)))
                .addContainerGap())
        );
        // From top to bottom: the title row, the separator, the pattern row on a shared baseline,
        // Foreward, Backward, then Cancel and OK on one baseline.
        jMainPanelLayout.setVerticalGroup(
            jMainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jMainPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jMainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(jTitleLabel, GroupLayout.DEFAULT_SIZE, 39, Short.MAX_VALUE)
                .addComponent(jSeparator2, GroupLayout.DEFAULT_SIZE, 39, Short.MAX_VALUE))
                .addGap(8, 8, 8)
                .addComponent(jSeparator1, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addGroup(jMainPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jPatternTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(jPatternLabel, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE))
                .addGap(9, 9, 9)
                .addComponent(jForewardSearchTypeRadioButton)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jBackwardSearchTypeRadioButton)
                .addGap(23, 23, 23)
                .addGroup(jMainPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jCancelButton)
                .addComponent(jOKButton))
                .addContainerGap())
        );

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The main panel fills the content pane and grows with it up to Short.MAX_VALUE in both
        // directions.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jMainPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jMainPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );

        pack();
    }

    private void jOKButtonActionPerformed(java.awt.event.ActionEvent evt) 
    {
      // Status 0 tells the caller that the pattern and type set below are fresh.
      setStatus(0);
      // The text is stored as typed, with no trim and no empty check, so an empty string is a
      // possible result.
      setPattern(jPatternTextField.getText());
      // Any state other than Foreward selected counts as Backward (1).
      if(jForewardSearchTypeRadioButton.isSelected())  setSearchType(0);
      else                                            setSearchType(1);
      // Hides instead of disposing, so the same instance can be shown again with the earlier text
      // still in the field.
      setVisible(false);
    } 

    /**
     * Pattern and search type keep their earlier values. Closing with the window button runs this
     * handler too.
     */
    private void jCancelButtonActionPerformed(java.awt.event.ActionEvent evt) 
    {
      // Only the status changes, so a caller must check getStatus() before using getPattern(),
      // which stays null if OK was never pressed.
      setStatus(1);
      setVisible(false);
    } 
    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) 
    {
        java.awt.EventQueue.invokeLater(new Runnable() 
        {
            public void run() 
            {
                // Runs the dialog on its own with a throwaway owner frame; closing it ends the
                // process.
                SearchForm dialog = new SearchForm(new javax.swing.JFrame(), true);
                dialog.addWindowListener(new java.awt.event.WindowAdapter() 
                {
                    @Override
                    public void windowClosing(java.awt.event.WindowEvent e) 
                    {
                        System.exit(0);
                    }
                });
                dialog.setVisible(true);
            }
        });
    }
    
    /**
     * Starts at 0, the same value OK sets, so it tells OK from Cancel only after the dialog has
     * been answered.
     */
    private int status      = 0;
    /**
     * Null until the first OK.
     */
    private String pattern  = null;
    /**
     * 0 for forward, 1 for backward, following the radio buttons.
     */
    private int searchType  = 0;
    
    public int getStatus() 
    {
      return status;
    }
    
    public void setStatus(int status) 
    {
      this.status = status;
    }
    
    public String getPattern() 
    {
      return pattern;
    }
    
    public void setPattern(String pattern) 
    {
      this.pattern = pattern;
    }
    
    public int getSearchType() 
    {
      return searchType;
    }
    
    public void setSearchType(int searchType) 
    {
      this.searchType = searchType;
    }

}
