/*
 * Dialog that asks for the target archive path and starts a save of the pending actions on a
 * background invoker. Callers set the old archive, which also fills the path field, the actions
 * list and an optional encryption key before showing it. OK checks the path, writes the action
 * lines to Tmp/actions.act under the working directory, builds an argument array and starts a
 * SaveChangesCommandInvoker with this form as master object. Results come back through update(),
 * which copies them into the value objects made at OK and closes the dialog through the Cancel
 * handler.
 */
package it.garrera.tcd;

import it.garrera.std.util.io.WindowUtility;
import it.garrera.tcd.vo.TCOpenVO;
import it.garrera.tcd.vo.TCSaveChangesActionCLVO;
import it.garrera.tcd.vo.TCThrowableVO;

import java.awt.Frame;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import javax.swing.GroupLayout;
import javax.swing.LayoutStyle;

public class SaveChangesForm extends javax.swing.JDialog implements Observer 
{
    private javax.swing.JButton jArchiveChooseButton;
    private javax.swing.JLabel jArchiveLabel;
    private javax.swing.JTextField jArchiveTextField;
    private javax.swing.JButton jCancelButton;
    /**
     * Created once in initComponents and reused on each press of the "..." button.
     */
    private javax.swing.JFileChooser jFileChooser;
    private javax.swing.JPanel jMainPanel;
    private javax.swing.JButton jOKButton;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JSeparator jSeparator2;
    private javax.swing.JLabel jTitleLabel;
    
    public SaveChangesForm(java.awt.Frame parent, boolean modal) 
    {
        super(parent, modal);
        initComponents();
    }
    
    private void initComponents() 
    {
        jFileChooser = new javax.swing.JFileChooser();
        jMainPanel = new javax.swing.JPanel();
        jOKButton = new javax.swing.JButton();
        jCancelButton = new javax.swing.JButton();
        jArchiveLabel = new javax.swing.JLabel();
        jTitleLabel = new javax.swing.JLabel();
        jSeparator1 = new javax.swing.JSeparator();
        jSeparator2 = new javax.swing.JSeparator();
        jArchiveTextField = new javax.swing.JTextField();
        jArchiveChooseButton = new javax.swing.JButton();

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
        // Style 3 is Font.BOLD | Font.ITALIC, as on the other buttons; the labels below use 1,
        // plain bold.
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
        jArchiveLabel.setFont(new java.awt.Font("Tahoma", 1, 11));
        jArchiveLabel.setText("Archive");

        jTitleLabel.setFont(new java.awt.Font("Tahoma", 1, 14));
        jTitleLabel.setText("Save Changes Form");

        jSeparator2.setOrientation(javax.swing.SwingConstants.VERTICAL);

        jArchiveChooseButton.setBackground(new java.awt.Color(58, 110, 165));
        jArchiveChooseButton.setFont(new java.awt.Font("Tahoma", 3, 12));
        jArchiveChooseButton.setForeground(new java.awt.Color(255, 255, 255));
        jArchiveChooseButton.setText("...");
        jArchiveChooseButton.addActionListener(new java.awt.event.ActionListener() 
        {
            public void actionPerformed(java.awt.event.ActionEvent evt) 
            {
                jArchiveChooseButtonActionPerformed(evt);
            }
        });

        GroupLayout jMainPanelLayout = new GroupLayout(jMainPanel);
        jMainPanel.setLayout(jMainPanelLayout);
        // Three rows share the left edge. The first holds the title and the separators. The second
        // holds the archive label (63 wide), a text field that starts at 243 and grows, and a
        // 21-wide chooser button. The third holds OK and Cancel, 83 each with 72 between them.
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
                .addComponent(jSeparator2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(195, Short.MAX_VALUE))
            .addGroup(jMainPanelLayout.createSequentialGroup()
                .addComponent(jArchiveLabel, GroupLayout.PREFERRED_SIZE, 63, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jMainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jMainPanelLayout.createSequentialGroup()
                .addComponent(jOKButton, GroupLayout.PREFERRED_SIZE, 83, GroupLayout.PREFERRED_SIZE)
                .addGap(72, 72, 72)
                .addComponent(jCancelButton, GroupLayout.PREFERRED_SIZE, 83, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 32, GroupLayout.PREFERRED_SIZE))
                .addGroup(jMainPanelLayout.createSequentialGroup()
                    .addComponent(jArchiveTextField, GroupLayout.DEFAULT_SIZE, 243, Short.MAX_VALUE)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(jArchiveChooseButton, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)))
                .addGap(50, 50, 50))))
        );
        // From top to bottom: the title row, the horizontal separator, the archive row aligned on
        // its baseline, a 57 gap, then both buttons on one baseline.
        jMainPanelLayout.setVerticalGroup(
            jMainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jMainPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jMainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(jTitleLabel, GroupLayout.DEFAULT_SIZE, 30, Short.MAX_VALUE)
                .addComponent(jSeparator2, GroupLayout.DEFAULT_SIZE, 30, Short.MAX_VALUE))
                .addGap(8, 8, 8)
                .addComponent(jSeparator1, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addGroup(jMainPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jArchiveTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(jArchiveChooseButton, GroupLayout.PREFERRED_SIZE, 16, GroupLayout.PREFERRED_SIZE)
                .addComponent(jArchiveLabel, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE))
                .addGap(57, 57, 57)
                .addGroup(jMainPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jOKButton)
                .addComponent(jCancelButton))
                .addGap(43, 43, 43))
        );
        
        // The content pane holds only the main panel at its preferred size, so pack() sizes the
        // dialog to that panel.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jMainPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jMainPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
        );

        pack();
    }
        
    private void jOKButtonActionPerformed(java.awt.event.ActionEvent evt) 
    {
      // Status 0 marks OK, but it holds only until the Cancel handler runs, and the result
      // branches of update() run that handler too.
      setStatus(0);
      
      // The trimmed text is written back, so the checks below and setNewArchive see what the field
      // now shows; a path of only spaces becomes empty.
      jArchiveTextField.setText(jArchiveTextField.getText().trim());
      
      boolean flagError = false;
      String errorMessage     = null;
      
      // The reasons are wrapped in <html>…</html>, and the else-if below adds at most one reason.
      errorMessage = "<html>";
      
      // Interned strings are the same reference only when their contents match, so this is true
      // exactly for an empty trimmed path.
      if(jArchiveTextField.getText().intern() == "".intern())
      {
        errorMessage += "- Archive file missing.<br>"; 
        flagError = true;  
      }
      else if(new File(jArchiveTextField.getText()).isDirectory())
      { 
        // Only an existing directory is rejected; a path that does not exist yet passes, because
        // isDirectory() is false for it.
        errorMessage += "- Archive must be a file.";
        flagError = true;
      }
      
      errorMessage += "</html>";
      if(flagError)
      {          
        // On a failed check the dialog stays open and nothing is started; getParent() is the Frame
        // given to the constructor.
        messageForm = new MessageForm((Frame)getParent(), true);
        messageForm.setText(errorMessage);
        new WindowUtility().openCenteredDialog(messageForm, this);   
        return;
      }
      // newArchive changes only once the checks have passed.
      setNewArchive(jArchiveTextField.getText());
      
      /// Save Changes ...    
      tci = new SaveChangesCommandInvoker();    
      // Each OK creates a new invoker and new value objects. update() copies the list and the
      // error message into these, so its TCOpenVO and TCThrowableVO branches depend on OK having
      // run first.
      setThrowableVO(new TCThrowableVO());
      setSaveVO(new TCSaveChangesActionCLVO());
      setOpenVO(new TCOpenVO());
      
      // The current archive is the input and the confirmed path is the output; they become the
      // last two arguments below.
      String inpFilePath       = getOldArchive();
      String outFilePath       = getNewArchive();
      
      String currentDir = null;
      try
      {
        // The canonical working directory anchors the action file. If it cannot be resolved, ".."
        // is used and the path stays relative, as in ../Tmp/actions.act.
        currentDir = (new File(".")).getCanonicalPath();
      }
      catch(java.lang.Throwable thr)
      {
        currentDir = "..";
      }
      
      System.out.println("ATTENTION AT CURRENT DIRECTORY: " + currentDir);
      
      // With working directory /work this is /work/Tmp/actions.act. The Tmp folder is not created
      // here, so FileWriter fails unless it already exists.
      String actionFilePath  = currentDir + File.separatorChar + "Tmp" + File.separatorChar + "actions.act";
      File actionFile         = new File(actionFilePath);
      // Any earlier action file is removed first; the result is not checked, so a missing file is
      // not an error.
      actionFile.delete();
      
      try
      {
        // actionsMatrix must be set before OK. A null list makes size() throw here, and that
        // failure, like any write failure, goes to the catch below.
        BufferedWriter bw = new BufferedWriter(new FileWriter(actionFile));
        for(int i = 0;i < actionsMatrix.size();i++)
        {
          bw.write((String)actionsMatrix.get(i));
          // Separators go only between entries, so three entries give two newlines and no trailing
          // one; an empty list writes an empty file.
          if(i < actionsMatrix.size() - 1)bw.newLine();
          bw.flush();
        }
        bw.close();
      }
      catch(java.lang.Throwable thr)
      {
        // the message so far is "<html></html>", and the reason goes inside it
        errorMessage    = "<html>- " + thr.getMessage() + "<br></html>";
        flagError    = true;
      }
      
      // A write failure is shown the same way as a failed check, and the invoker is not started.
      if(flagError)
      {          
        messageForm = new MessageForm((Frame)getParent(), true);
        messageForm.setText(errorMessage);
        new WindowUtility().openCenteredDialog(messageForm, this);   
        return;
      }
      
      String [] argv = null;      
      try
      {
        // Five fixed arguments (mode, log, action file, output, input), plus one when an
        // encryption key is set.
        int num_arg = 5;
        if ( getEncriptionKey() != null ) num_arg++;
        argv = new String[ num_arg ];
        int i = 0;
        argv[i++]="-mode=a";
        // The key comes right after -mode=a, so with a key the array has six entries and each
        // later index moves up by one.
        if ( getEncriptionKey() != null ) argv[i++] = "-aesek=" + getEncriptionKey();
        // The log sits beside the input archive: /data/a.tc gives -log=/data/a.tc.log.
        argv[i++]="-log="  + inpFilePath + ".log";
        argv[i++]="-actionFile=" + actionFilePath;
        // The output path comes before the input path in the argument order.
        argv[i++]=outFilePath;
        System.out.println(argv[i-1]);
        argv[i++]=inpFilePath;
        System.out.println(argv[i-1]);
        // The array goes into the invoker's own save value object, not into the saveVO field of
        // this form.
        tci.getSaveVO().setArgv(argv);
        // The button is disabled before the run starts, and nothing in this class enables it
        // again, so OK starts at most one run per dialog instance.
        jOKButton.setEnabled(false);
        // invoke the commad ...
        tci.setMasterObject(this);
        // start() comes last, after argv and the master object are set; a failure in this block is
        // only printed to stdout.
        tci.start();
      }
      catch(java.lang.Throwable thr)
      {
        thr.printStackTrace(System.out);
      }
    } 

    private void jCancelButtonActionPerformed(java.awt.event.ActionEvent evt) 
    {
      // Status 1 covers cancel and finish alike; this handler also runs, with a null event, on a
      // title-bar close and from update().
      setStatus(1);
      // tci is null until OK has created one; after that, stopExecution() is called on the current
      // invoker even when the run has already reported back.
      if(tci != null) tci.stopExecution();
      // The dialog is hidden, not disposed, so a modal setVisible(true) in the caller returns and
      // the getters can still be read.
      setVisible(false);
    } 
    
    /**
     * The chosen absolute path goes into the text field; a cancelled chooser leaves it as it was.
     */
    private void jArchiveChooseButtonActionPerformed(java.awt.event.ActionEvent evt) 
    {
      jFileChooser.setFileSelectionMode(javax.swing.JFileChooser.FILES_ONLY);
      // A save dialog lets the user name a file that does not exist yet.
      jFileChooser.setDialogType(javax.swing.JFileChooser.SAVE_DIALOG);
      jFileChooser.setMultiSelectionEnabled(false);
      int returnCode = jFileChooser.showSaveDialog(this);
      if(returnCode != javax.swing.JFileChooser.APPROVE_OPTION) return;
      jArchiveTextField.setText(jFileChooser.getSelectedFile().getAbsolutePath());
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
              SaveChangesForm dialog = new SaveChangesForm(new javax.swing.JFrame(), true);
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
     * 0 at start and after OK; 1 after Cancel, a close or a result notification.
     */
    private int             status        = 0;
    /**
     * Null until the first OK, and replaced on each later OK.
     */
    private SaveChangesCommandInvoker tci = null;
    /**
     * When null, no -aesek argument is passed.
     */
    private String      encriptionKey     = null;
    private MessageForm     messageForm   = null;
    private ConfirmForm     confirmForm   = null;    
    private TCSaveChangesActionCLVO   saveVO    = null;
    private TCOpenVO        openVO        = null;
    private TCThrowableVO   throwableVO   = null;
    /**
     * The input archive, also used as the base name of the log file; setting it fills the path
     * field.
     */
    private String          oldArchive    = null;
    /**
     * Taken from the field only when OK's checks pass.
     */
    private String          newArchive    = null;
    
    /**
     * Raw list whose entries are cast to String and written one per line to the action file.
     */
    private ArrayList actionsMatrix  = null;
    
    // GETTER & SETTER ...
    public int getStatus() 
    {
      return status;
    }
    
    public void setStatus(int status) 
    {
      this.status = status;
    }
    
    public String getEncriptionKey() 
    {
      return encriptionKey;
    }

    
    public void setEncriptionKey(String encriptionKey) 
    {
      this.encriptionKey = encriptionKey;
    }
    
    public TCThrowableVO getThrowableVO() 
    {
      return throwableVO;
    }
    
    public void setThrowableVO(TCThrowableVO throwableVO) 
    {
      this.throwableVO = throwableVO;
    }
    
    public String getOldArchive() 
    {
      return oldArchive;
    }
    
    public void setOldArchive(String oldArchive) 
    {
      this.oldArchive = oldArchive;
      // Because the field starts with the old path, pressing OK without a change makes input and
      // output the same path.
      jArchiveTextField.setText(oldArchive);
    }
    
    public String getNewArchive() 
    {
      return newArchive;
    }
    
    public void setNewArchive(String newArchive) 
    {
      this.newArchive = newArchive;
    }

    public TCOpenVO getOpenVO() 
    {
      return openVO;
    }

    public void setOpenVO(TCOpenVO openVO) 
    {
      this.openVO = openVO;
    }

    public TCSaveChangesActionCLVO getSaveVO() 
    {
      return saveVO;
    }

    public void setSaveVO(TCSaveChangesActionCLVO saveVO) 
    {
      this.saveVO = saveVO;
    }

    public ArrayList getActionsMatrix() 
    {
      return actionsMatrix;
    }

    public void setActionsMatrix(ArrayList actionsMatrix) 
    {
      this.actionsMatrix = actionsMatrix;
    }

    public void update(Observable o, Object arg) 
    {
      // Dispatches by argument type. Strings are printed, and the three value-object types end the
      // run by closing the dialog; any other argument is ignored.
      if(arg instanceof String)
      {
        System.out.println(this.getClass().getName() + ": " + arg);
      }
      else if(arg instanceof TCSaveChangesActionCLVO)
      {
        // A finished save brings nothing to copy, so the dialog just closes.
        jCancelButtonActionPerformed(null);
      }
      else if(arg instanceof TCOpenVO)
      {
        TCOpenVO tmpOpenVO = (TCOpenVO)arg;
        // Only the list is copied, into the openVO made at OK.
        getOpenVO().setList(tmpOpenVO.getList());
        jCancelButtonActionPerformed(null);
      }
      else if(arg instanceof TCThrowableVO)
      {
        TCThrowableVO tmpThrowableVO = (TCThrowableVO)arg;
        // The error message is copied into the throwableVO made at OK, where the caller can read
        // it once the dialog has closed.
        getThrowableVO().setMessage(tmpThrowableVO.getMessage());
        jCancelButtonActionPerformed(null);
      }
    }
}
