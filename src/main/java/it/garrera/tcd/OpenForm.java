/*
 * Runs a modal dialog that collects an archive path and an optional 16-character AES key, checks
 * them, and on OK builds an argument array and starts an OpenCommandInvoker with this form as its
 * master object. Results come back through the Observer callback update, which stores a received
 * list or error message in the form's VOs and closes the dialog through the cancel handler. The
 * status field tells the caller which outcome occurred: 0 when a list arrived, 1 on cancel, close
 * or error. The last accepted path is kept so that pressing OK again with the same path is
 * refused.
 */
package it.garrera.tcd;

import it.garrera.std.util.io.WindowUtility;
import it.garrera.tcd.vo.TCOpenVO;
import it.garrera.tcd.vo.TCThrowableVO;

/**
 * As an Observer, the dialog acts on three kinds of update argument: a String is logged, a
 * TCOpenVO carries the opened list and a TCThrowableVO carries an error message.
 */
public class OpenForm extends javax.swing.JDialog implements java.util.Observer {

	/** Creates new form OpenForm. */
	public OpenForm(java.awt.Frame parent, boolean modal) {

		// call super sub-routine
		super(parent, modal);

		// automatic initialization of all the form components
		initComponents();

	}

	/**
	 * Builds every widget, wires its listener, links the key checkbox to the password field, lays
	 * out both panels and then binds and packs, in that order.
	 */
	@SuppressWarnings("unchecked")
	private void initComponents() {

		// The group must exist before the binding at the key checkbox is added to it, and it only
		// takes effect when bind() runs at the end of this method.
		bindingGroup = new org.jdesktop.beansbinding.BindingGroup();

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
		jEncryptionKeyCheckBox = new javax.swing.JCheckBox();
		jEncryptionKeyPasswordField = new javax.swing.JPasswordField();
		jShowEncryptionKeyCheckBox = new javax.swing.JCheckBox();
		jEncryptionKeyTextField = new javax.swing.JTextField();

		// Closing from the title bar cancels, as the Cancel button does: status 1, and a running
		// invoker is stopped.
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		addWindowListener(new java.awt.event.WindowAdapter() {
			public void windowClosing(java.awt.event.WindowEvent evt) {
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
		jCancelButton
				.addActionListener(new java.awt.event.ActionListener() {
					public void actionPerformed(java.awt.event.ActionEvent evt) {
						jCancelButtonActionPerformed(evt);
					}
				});

		jArchiveLabel.setFont(new java.awt.Font("Tahoma", 1, 11));
		jArchiveLabel.setText("Archive");

		jTitleLabel.setFont(new java.awt.Font("Tahoma", 1, 14));
		jTitleLabel.setText("Open Form");

		jSeparator2.setOrientation(javax.swing.SwingConstants.VERTICAL);

		// Read-only, so the path can change only through the "..." chooser, which always writes an
		// absolute path.
		jArchiveTextField.setEditable(false);

		jArchiveChooseButton.setBackground(new java.awt.Color(58, 110, 165));
		jArchiveChooseButton.setFont(new java.awt.Font("Tahoma", 3, 12));
		jArchiveChooseButton
				.setForeground(new java.awt.Color(255, 255, 255));
		jArchiveChooseButton.setText("...");
		jArchiveChooseButton
				.addActionListener(new java.awt.event.ActionListener() {
					public void actionPerformed(java.awt.event.ActionEvent evt) {
						jArchiveChooseButtonActionPerformed(evt);
					}
				});

		jEncryptionKeyCheckBox.setBackground(new java.awt.Color(204, 255, 255));
		jEncryptionKeyCheckBox.setFont(new java.awt.Font("Tahoma", 3, 11));
		jEncryptionKeyCheckBox.setText("Encryption Key (AES)");

		// READ_WRITE keeps the password field's editable flag and the checkbox's selected flag in
		// step both ways, so ticking the box unlocks key entry and unticking it locks the field
		// again; no separate checkbox listener does this.
		org.jdesktop.beansbinding.Binding binding = org.jdesktop.beansbinding.Bindings
				.createAutoBinding(
						org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE,
						jEncryptionKeyPasswordField, org.jdesktop.beansbinding.ELProperty.create("${editable}"),
						jEncryptionKeyCheckBox, org.jdesktop.beansbinding.BeanProperty.create("selected"));
		bindingGroup.addBinding(binding);

		// Set before bindingGroup.bind() runs, so the bound checkbox starts unticked.
		jEncryptionKeyPasswordField.setEditable(false);
		jEncryptionKeyPasswordField.setFont(new java.awt.Font("Courier New", 0,
				12));
		jEncryptionKeyPasswordField.addInputMethodListener(new java.awt.event.InputMethodListener() {
			public void caretPositionChanged(java.awt.event.InputMethodEvent evt) {
			}

			public void inputMethodTextChanged(java.awt.event.InputMethodEvent evt) {
				jEncryptionKeyPasswordFieldInputMethodTextChanged(evt);
			}
		});
		// All three key events mirror the key; keyPressed and keyTyped run before the typed
		// character reaches the field, so their copy can lag by one character until keyReleased
		// brings it up to date.
		jEncryptionKeyPasswordField.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyPressed(java.awt.event.KeyEvent evt) {
				jEncryptionKeyPasswordFieldKeyPressed(evt);
			}

			public void keyReleased(java.awt.event.KeyEvent evt) {
				jEncryptionKeyPasswordFieldKeyReleased(evt);
			}

			public void keyTyped(java.awt.event.KeyEvent evt) {
				jEncryptionKeyPasswordFieldKeyTyped(evt);
			}
		});

		jShowEncryptionKeyCheckBox.setBackground(new java.awt.Color(204, 255, 255));
		jShowEncryptionKeyCheckBox.setFont(new java.awt.Font("Tahoma", 3, 11));
		jShowEncryptionKeyCheckBox.setText("show key");
		jShowEncryptionKeyCheckBox.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jShowEncryptionKeyCheckBoxActionPerformed(evt);
			}
		});

		// Sixteen columns fit exactly the key length that the OK check demands.
		jEncryptionKeyTextField.setColumns(16);
		// Display only: it shows a plain copy of the password field when "show key" is ticked and
		// stays empty otherwise.
		jEncryptionKeyTextField.setEditable(false);
		jEncryptionKeyTextField.setFont(new java.awt.Font("Courier New", 0, 12));

		// GroupLayout needs every component placed in both the horizontal and the vertical group,
		// so a widget added here must go into both.
		javax.swing.GroupLayout jMainPanelLayout = new javax.swing.GroupLayout(
				jMainPanel);

		jMainPanel.setLayout(jMainPanelLayout);
		jMainPanelLayout
				.setHorizontalGroup(jMainPanelLayout
						.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
						.addGroup(jMainPanelLayout
								.createSequentialGroup()
								.addContainerGap()
								.addGroup(jMainPanelLayout
										.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
										.addGroup(jMainPanelLayout
												.createSequentialGroup()
												.addGroup(jMainPanelLayout
														.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
														.addComponent(jSeparator1,
																javax.swing.GroupLayout.DEFAULT_SIZE,
																184,
																Short.MAX_VALUE)
														.addComponent(jTitleLabel,
																javax.swing.GroupLayout.DEFAULT_SIZE,
																javax.swing.GroupLayout.DEFAULT_SIZE,
																Short.MAX_VALUE))
												.addGap(6, 6, 6)
												.addComponent(jSeparator2,
														javax.swing.GroupLayout.PREFERRED_SIZE,
														javax.swing.GroupLayout.DEFAULT_SIZE,
														javax.swing.GroupLayout.PREFERRED_SIZE)
												.addContainerGap(282, Short.MAX_VALUE))
										.addGroup(jMainPanelLayout
												.createSequentialGroup()
												.addComponent(jArchiveLabel,
														javax.swing.GroupLayout.PREFERRED_SIZE,
														63,
														javax.swing.GroupLayout.PREFERRED_SIZE)
												.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
												.addComponent(jArchiveTextField,
														javax.swing.GroupLayout.DEFAULT_SIZE,
														337,
														Short.MAX_VALUE)
												.addGap(18, 18, 18)
												.addComponent(jArchiveChooseButton,
														javax.swing.GroupLayout.PREFERRED_SIZE,
														21,
														javax.swing.GroupLayout.PREFERRED_SIZE)
												.addGap(31, 31, 31))
										.addGroup(jMainPanelLayout
												.createSequentialGroup()
												.addGroup(jMainPanelLayout
														.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
														.addGroup(jMainPanelLayout
																.createSequentialGroup()
																.addGap(21, 21, 21)
																.addComponent(jShowEncryptionKeyCheckBox))
														.addGroup(jMainPanelLayout
																.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
																.addComponent(jOKButton,
																		javax.swing.GroupLayout.PREFERRED_SIZE,
																		83,
																		javax.swing.GroupLayout.PREFERRED_SIZE)
																.addComponent(jEncryptionKeyCheckBox)))
												.addGap(6, 6, 6)
												.addGroup(jMainPanelLayout
														.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
														.addGroup(jMainPanelLayout
																.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
																.addComponent(jEncryptionKeyPasswordField)
																.addComponent(jEncryptionKeyTextField,
																		javax.swing.GroupLayout.DEFAULT_SIZE,
																		257,
																		Short.MAX_VALUE))
														.addComponent(jCancelButton,
																javax.swing.GroupLayout.PREFERRED_SIZE,
																83,
																javax.swing.GroupLayout.PREFERRED_SIZE))
												.addContainerGap(68, Short.MAX_VALUE)))));
		jMainPanelLayout
				.setVerticalGroup(jMainPanelLayout
						.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
						.addGroup(jMainPanelLayout
								.createSequentialGroup()
								.addContainerGap()
								.addGroup(jMainPanelLayout
										.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
										.addComponent(jTitleLabel,
												javax.swing.GroupLayout.DEFAULT_SIZE, 27,
												Short.MAX_VALUE)
										.addComponent(jSeparator2,
												javax.swing.GroupLayout.DEFAULT_SIZE, 27,
												Short.MAX_VALUE))
								.addGap(8, 8, 8)
								.addComponent(jSeparator1,
										javax.swing.GroupLayout.PREFERRED_SIZE, 10,
										javax.swing.GroupLayout.PREFERRED_SIZE)
								.addGap(18, 18, 18)
								.addGroup(jMainPanelLayout
										.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
										.addComponent(jArchiveLabel,
												javax.swing.GroupLayout.PREFERRED_SIZE, 14,
												javax.swing.GroupLayout.PREFERRED_SIZE)
										.addComponent(jArchiveChooseButton,
												javax.swing.GroupLayout.PREFERRED_SIZE, 16,
												javax.swing.GroupLayout.PREFERRED_SIZE)
										.addComponent(jArchiveTextField,
												javax.swing.GroupLayout.PREFERRED_SIZE,
												javax.swing.GroupLayout.DEFAULT_SIZE,
												javax.swing.GroupLayout.PREFERRED_SIZE))
								.addGap(6, 6, 6)
								.addGroup(jMainPanelLayout
										.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
										.addComponent(jEncryptionKeyCheckBox)
										.addComponent(jEncryptionKeyPasswordField,
												javax.swing.GroupLayout.PREFERRED_SIZE,
												javax.swing.GroupLayout.DEFAULT_SIZE,
												javax.swing.GroupLayout.PREFERRED_SIZE))
								.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
								.addGroup(jMainPanelLayout
										.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
										.addComponent(jShowEncryptionKeyCheckBox)
										.addComponent(jEncryptionKeyTextField,
												javax.swing.GroupLayout.PREFERRED_SIZE,
												javax.swing.GroupLayout.DEFAULT_SIZE,
												javax.swing.GroupLayout.PREFERRED_SIZE))
								.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
								.addGroup(jMainPanelLayout
										.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
										.addComponent(jCancelButton)
										.addComponent(jOKButton))
								.addContainerGap()));

		javax.swing.GroupLayout layout = new javax.swing.GroupLayout(
				getContentPane());

		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(layout.createParallelGroup(
				javax.swing.GroupLayout.Alignment.LEADING).addComponent(jMainPanel,
				javax.swing.GroupLayout.DEFAULT_SIZE, 
				javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));
		layout.setVerticalGroup(layout.createParallelGroup(
				javax.swing.GroupLayout.Alignment.LEADING).addComponent(jMainPanel,
				javax.swing.GroupLayout.DEFAULT_SIZE, 
				javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));

		// Activates the checkbox/password binding after all properties are set, so the initial
		// sync reads the final editable state.
		bindingGroup.bind();

		// Sizes the dialog from the preferred sizes given in the layout groups.
		pack();

	}

	private void jOKButtonActionPerformed(java.awt.event.ActionEvent evt) {

		// initialize OK (default)
		setStatus(0);

		// check error
		boolean flagError = false;
		// Messages are appended inside one HTML block, so an empty path and a bad key are both
		// shown, each on its own line.
		String errorMessage = null;

		// check error fields
		errorMessage = "<html>";

		// Comparing interned strings with == behaves like equals here, so an empty path, as when
		// no file was chosen yet, fails this check.
		if (jArchiveTextField.getText().intern() == "".intern()) {
			errorMessage += "- Input file missing.<br>";
			flagError = true;
		} else if (getInputFile() != null
				&& jArchiveTextField.getText().intern() == getInputFile()
					.intern()) {
			errorMessage += "- Input file already opened.<br>";
			flagError = true;
		}

		if (jEncryptionKeyCheckBox.isSelected()) {
			// The count is in characters: a 15- or 17-character key is rejected, and an unticked
			// box skips the check entirely.
			if (jEncryptionKeyPasswordField.getPassword().length != 16) {
				errorMessage +=
					"- Encryption selected: must specify a 16-characters key.<br>";
				flagError = true;
			}
		}

		errorMessage += "</html>";

		// if error ... issue the message form
		if (flagError) {

			// open message warning form
			messageForm =
				new MessageForm((java.awt.Frame) getParent(), true);

			// set the info message
			messageForm.setText(errorMessage);

			// show the form
			new WindowUtility().openCenteredDialog(messageForm, this);

			// quit from current form
			return;

		}

		// instance a new command invocator object
		tci = new OpenCommandInvoker();

		// initialize the throwable VO
		throwableVO = new TCThrowableVO();

		// the opened VO must also be initialized
		openVO = new TCOpenVO();

		// the key typed in the password field goes to the command when the box is ticked
		setEncriptionKey(jEncryptionKeyCheckBox.isSelected() ? new String(jEncryptionKeyPasswordField.getPassword()) : null);

		// get absolute path
		String inpFilePath = jArchiveTextField.getText();

		// set the inputFile in the form --- used to manage
		// already opened files (no duplicates)
		setInputFile(inpFilePath);

		// the output TCD file is the same as the input
		String outFilePath = inpFilePath;

		// pass the argv to the vector
		String[] argv = null;

		try {

			// build the command line arguments

			int num_arg = 4;
			if (getEncriptionKey() != null)
				num_arg++;

			argv = new String[num_arg];

			int i = 0;

			// mode -> ok
			argv[i++] = "-mode=a";

			// aes -> ok (if there is).
			if (getEncriptionKey() != null) {
				// This uses the stored encriptionKey, which the password field set above when the
				// box is ticked.
				argv[i++] =
					"-aesek=" + getEncriptionKey();
			}
			// logging file -> ok
			argv[i++] =
				"-log=" + inpFilePath + ".log";

			// output file
			argv[i++] = outFilePath;

			System.out.println(
					argv[i - 1]);

			// input file
			argv[i++] = inpFilePath;

			System.out.println(
					argv[i - 1]);

			// set the input parameters
			tci.getOpenVO().setArgv(argv);

			// disable buttons
			jOKButton.setEnabled(
					false);

			// send master object that handles the user interface
			tci.setMasterObject(this);

			// start
			tci.start();

		} catch (Throwable e) {

			e.printStackTrace(System.out);

		}

	}

	/**
	 * Also used by update() to close the dialog once a result arrives; a received list then sets
	 * status back to 0.
	 */
	private void jCancelButtonActionPerformed(java.awt.event.ActionEvent evt) {

		// cancel means +1 ...
		setStatus(1);

		// stop thread-stream
		if (tci != null) {

			// tci is null until the first accepted OK, so Cancel before that only sets status and
			// hides the dialog; evt may be null because window closing and update() call this
			// directly.
			tci.stopExecution();

		}

		// the form is kept for the next open, so OK is enabled again
		jOKButton.setEnabled(true);

		// hide the form
		this.setVisible(false);

	}

	/**
	 * Sets the chooser to open one file at a time before each showing; the text field changes only
	 * when the user approves a file.
	 */
	private void jArchiveChooseButtonActionPerformed(
			java.awt.event.ActionEvent evt) {

		// files only
		jFileChooser.setFileSelectionMode(javax.swing.JFileChooser.FILES_ONLY);

		// open dialog type
		jFileChooser.setDialogType(javax.swing.JFileChooser.OPEN_DIALOG);

		// single (one-only) selection
		jFileChooser.setMultiSelectionEnabled(false);
		jFileChooser.setBounds(10, 10, 200, 200);

		// open the form
		int returnCode = jFileChooser.showOpenDialog(this);

		// quit if not approved
		if (returnCode != javax.swing.JFileChooser.APPROVE_OPTION) {

			// On cancel or error the previous path stays in the text field.
			return;
		}

		// set the selected input file name
		jArchiveTextField.setText(jFileChooser.getSelectedFile()
				.getAbsolutePath());

	}

	/**
	 * Each key-field handler applies the same rule: copy the key into the visible field if "show
	 * key" is ticked, otherwise blank it.
	 */
	private void jEncryptionKeyPasswordFieldInputMethodTextChanged(
			java.awt.event.InputMethodEvent evt) {

		if (jShowEncryptionKeyCheckBox.isSelected()) {

			jEncryptionKeyTextField.setText(new String(
					jEncryptionKeyPasswordField.getPassword()));
		} else {

			jEncryptionKeyTextField.setText("");
		}

	}

	private void jEncryptionKeyPasswordFieldKeyPressed(java.awt.event.KeyEvent evt) {

		if (jShowEncryptionKeyCheckBox.isSelected()) {

			jEncryptionKeyTextField.setText(new String(
					jEncryptionKeyPasswordField.getPassword()));
		} else {

			jEncryptionKeyTextField.setText("");
		}

	}

	private void jEncryptionKeyPasswordFieldKeyReleased(java.awt.event.KeyEvent evt) {

		if (jShowEncryptionKeyCheckBox.isSelected()) {

			jEncryptionKeyTextField.setText(new String(
					jEncryptionKeyPasswordField.getPassword()));
		} else {

			jEncryptionKeyTextField.setText("");
		}

	}

	private void jEncryptionKeyPasswordFieldKeyTyped(java.awt.event.KeyEvent evt) {

		if (jShowEncryptionKeyCheckBox.isSelected()) {

			jEncryptionKeyTextField.setText(new String(
					jEncryptionKeyPasswordField.getPassword()));
		} else {

			jEncryptionKeyTextField.setText("");
		}

	}

	/**
	 * Reads the state from the event source, so it expects a real event from the checkbox; ticking
	 * shows the current key at once and unticking blanks it.
	 */
	private void jShowEncryptionKeyCheckBoxActionPerformed(
			java.awt.event.ActionEvent evt) {

		// check if show password selected
		boolean tmpShowKey =
			((javax.swing.JCheckBox) evt.getSource())
					.getModel().isSelected();

		if (tmpShowKey) {

			jEncryptionKeyTextField.setText(new String(
					jEncryptionKeyPasswordField.getPassword()));
		} else {

			jEncryptionKeyTextField.setText("");
		}

	}

	/**
	 * @param args
	 *            the command line arguments
	 */
	public static void main(String args[]) {

		// Swing components are created and shown on the event dispatch thread.
		java.awt.EventQueue.invokeLater(new Runnable() {
			public void run() {

				OpenForm dialog =
					new OpenForm(new javax.swing.JFrame(), true);

				dialog.setResizable(false);

				dialog
						.addWindowListener(new java.awt.event.WindowAdapter() {
							@Override
							public void windowClosing(java.awt.event.WindowEvent e) {

								System.exit(0);
							}
						});

				dialog.setVisible(true);

			}
		});

	}

	// open/create status [0 = ok / 1 = cancel]
	private int status = 0;

	// commands invocators
	private OpenCommandInvoker tci = null;

	// name of the input archive
	private String inputFile = null;

	// encription key (opt.)
	private String encriptionKey = null;

	// message form used to show errors
	private MessageForm messageForm = null;

	// confirm form
	private ConfirmForm confirmForm = null;

	// note: must be accessible outside
	private TCOpenVO openVO = null;

	// note: must be accessible outside
	private TCThrowableVO throwableVO = null;

	/**
	 * get status
	 * 
	 * @return ok [= 0] or cancelled [= 1].
	 */
	public int getStatus() {

		// Read after the modal dialog returns: 0 means a list arrived, 1 means cancel, window
		// close or error.
		return status;

	}

	/**
	 * set open/create status
	 * 
	 * @param _status
	 *            ok [= 0] or cancelled [= 1].
	 */
	public void setStatus(int _status) {

		status = _status;

	}

	/**
	 * get input archive file name
	 * 
	 * @return input archive file name
	 */
	public String getInputFile() {

		// Null until the first OK passes validation; afterwards it holds the path used by the
		// duplicate check.
		return inputFile;
	}

	/**
	 * set input file
	 * 
	 * @param inputFile
	 *            input file path
	 */
	public void setInputFile(String inputFile) {

		this.inputFile = inputFile;
	}

	/**
	 * get archive encription key
	 * 
	 * @return archive encription key
	 */
	public String getEncriptionKey() {

		// Null unless the key box was ticked at the last accepted OK.
		return encriptionKey;
	}

	/**
	 * set archive encription key
	 * 
	 * @param _encriptionKey
	 *            ... for the AES encription
	 */
	public void setEncriptionKey(String _encriptionKey) {

		this.encriptionKey = _encriptionKey;
	}

	public TCOpenVO getOpenVO() {

		// Null before the first accepted OK; update() writes the result list into this object, so
		// it must exist when a list arrives.
		return openVO;
	}

	public void setOpenVO(TCOpenVO openVO) {

		// Replaced by a fresh VO on the next accepted OK.
		this.openVO = openVO;
	}

	public TCThrowableVO getThrowableVO() {

		// Null before the first accepted OK; update() copies an incoming error message into it.
		return throwableVO;
	}

	public void setThrowableVO(TCThrowableVO throwableVO) {

		this.throwableVO = throwableVO;
	}

	/**
	 * A null or unrecognized argument matches no branch and is ignored.
	 */
	public void update(java.util.Observable o, java.lang.Object arg) {

		if (arg instanceof java.lang.String) {

			// print internal string message
			System.out.println(this.getClass().getName() + ": "
					+ arg);

		}
		else if (arg instanceof TCOpenVO) {

			// let's check if the final list of the tree is coming in ...
			TCOpenVO tmpOpenVO = 
				(TCOpenVO) arg;

			// ... so save it
			getOpenVO().setList(tmpOpenVO.getList());

			// stop the command and close the dialog
			jCancelButtonActionPerformed(null);

			// the archive is open: OK
			setStatus(0);

		}
		else if (arg instanceof TCThrowableVO) {

			// an error message is coming in ...
			TCThrowableVO tmpThrowableVO = 
				(TCThrowableVO) arg;

			// ... so save it
			getThrowableVO().setMessage(tmpThrowableVO.getMessage());

			// stop the command and close the dialog
			jCancelButtonActionPerformed(null);

		}

	}

	// declare here Variables
	private javax.swing.JButton jArchiveChooseButton;
	private javax.swing.JLabel jArchiveLabel;
	/**
	 * Holds the chosen absolute path; empty until the chooser is approved.
	 */
	private javax.swing.JTextField jArchiveTextField;
	private javax.swing.JButton jCancelButton;
	private javax.swing.JCheckBox jEncryptionKeyCheckBox;
	/**
	 * Editable only while the key checkbox is ticked, via the binding; its content is both the key
	 * checked at OK and the text copied into the show-key field.
	 */
	private javax.swing.JPasswordField jEncryptionKeyPasswordField;
	/**
	 * Mirror of the key shown only when "show key" is ticked.
	 */
	private javax.swing.JTextField jEncryptionKeyTextField;
	/**
	 * One chooser is reused for every pick, so it keeps its state between selections.
	 */
	private javax.swing.JFileChooser jFileChooser;
	private javax.swing.JPanel jMainPanel;
	private javax.swing.JButton jOKButton;
	private javax.swing.JSeparator jSeparator1;
	private javax.swing.JSeparator jSeparator2;
	private javax.swing.JCheckBox jShowEncryptionKeyCheckBox;
	private javax.swing.JLabel jTitleLabel;
	/**
	 * Holds the checkbox/password-field binding, active from the bind() call in initComponents.
	 */
	private org.jdesktop.beansbinding.BindingGroup bindingGroup;
	// End of variables declaration

}
