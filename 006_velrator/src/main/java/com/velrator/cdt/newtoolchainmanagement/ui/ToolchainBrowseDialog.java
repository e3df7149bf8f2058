/*
 * Lets the user pick a toolchain installation folder, either by typing it into a text field or by
 * choosing it in a directory dialog. The path is checked after each key release, each mouse
 * release in the field and each folder selection. checkPath asks the ToolchainManager singleton to
 * find a toolchain in the path and rejects empty, duplicate, unsupported, unrecognized or
 * unparsable locations, updating the message, the error line and the OK button. The last accepted
 * instance is kept in currentInstance, and pressing OK registers that instance and enables it.
 */
package com.velrator.cdt.newtoolchainmanagement.ui;

import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;
import com.velrator.cdt.newtoolchainmanagement.ToolchainManager;

import java.util.HashMap;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * 
 * Tool chain browser dialog - add tool chain by selecting its path.
 * 
 */
@Deprecated(forRemoval = true)
public class ToolchainBrowseDialog extends TitleAreaDialog {

	private String GNU_TOOLCHAIN_VERSION_VALIDATION_MSG = Messages.ToolchainBrowseDialog_14;
	private String RXC_TOOLCHAIN_VERSION_VALIDATION_MSG = Messages.ToolchainBrowseDialog_15;
	private String SHC_TOOLCHAIN_VERSION_VALIDATION_MSG = Messages.ToolchainBrowseDialog_16;

	HashMap<String, String> map = null;
	Text pathText = null;
	String tempPath = ""; //$NON-NLS-1$
	/**
	 * Assigned in createButtonsForButtonBar and used by checkPath to enable or disable OK.
	 */
	Button okButton;

	/**
	 * Tool chain browser dialog
	 * 
	 * @param parentShell
	 */
	public ToolchainBrowseDialog(Shell parentShell) {
		super(parentShell);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.window.Window#configureShell(org.eclipse.swt.widgets
	 * .Shell)
	 */
	@Override
	protected void configureShell(Shell newShell) {
		newShell.setText(Messages.ToolchainBrowseDialog_DialogTitle);
		super.configureShell(newShell);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets
	 * .Composite)
	 */
	@Override
	protected Control createDialogArea(Composite parent) {

		// The superclass builds the title area and returns the composite that holds this dialog's
		// own controls.
		Composite parentComposite = (Composite) super.createDialogArea(parent);

		// Dialog units must be set up before createComposite calls setButtonLayoutData, which
		// converts them into a pixel width hint for the Browse button.
		initializeDialogUnits(parentComposite);
		Composite contents = createComposite(parentComposite);

		// Set up the dialogs font for all controls below
		Dialog.applyDialogFont(contents);
		return contents;
	}

	/**
	 * Set only by checkPath: it holds the toolchain found for the last valid path and is cleared
	 * to null whenever validation fails.
	 */
	private IToolchainInstance currentInstance = null;

	/**
	 * Checks path that have been already selected by user by manually typing it
	 * or his selection in directory dialog
	 */
	private void checkPath() {

		// For example, a folder whose toolchain is already configured makes findToolchainInPath
		// return an instance, isExistingPath returns true, and the duplicate error is shown with
		// OK disabled.
		String path = pathText.getText();
		String error = null;
		String message = Messages.ToolchainBrowseDialog_ExamplePaths;
		IToolchainInstance found = null;

		// An exception from parsing the path or looking up the toolchain is reported as an invalid
		// path instead of escaping the UI listener.
		try {
			// An empty field counts as an error, so clearing the text disables OK.
			if (path.isEmpty()) {
				error = Messages.ToolchainPathModifier_InvalidToolchainPath;
			} else {

				IPath userPath = Path.fromOSString(path);
				IToolchainInstance instance = ToolchainManager.getInstance().findToolchainInPath(userPath);
				if (instance != null) {
					// The duplicate check uses the path reported by the found instance, not the
					// text as typed.
					if (ToolchainManager.getInstance().isExistingPath(instance.getPath())) {
						error = Messages.ToolchainBrowseDialog_DuplicatePath_Error;
					} else if (!instance.isSupportedVersion()) {
						error = Messages.ToolchainBrowseDialog_UnsupportedVersion_Error;
					} else {
						message = NLS.bind(Messages.ToolchainBrowseDialog_FoundMessage, instance.getName(),
								instance.getVersion().getVersionString());
						found = instance;
					}
				} else {
					// The example paths are appended to the error so the user sees where a
					// toolchain is expected.
					error = Messages.ToolchainBrowseDialog_NoToolchainFound_Error + Messages.ToolchainBrowseDialog_ExamplePaths;
				}
			}
		} catch (Exception ex) {
			error = Messages.ToolchainBrowseDialog_InvalidPath_Error;
		}

		// These updates come after the try block, so every outcome, including an exception, resets
		// currentInstance and both message lines.
		currentInstance = found;
		setMessage(message);
		// A null error clears the error line, and the overridden setErrorMessage also sets the OK
		// button's state.
		setErrorMessage(error);
		// OK is enabled only when a new toolchain of a supported version was found.
		okButton.setEnabled(error == null ? true : false);
	}

	/**
	 * Creates composite for tool chain browse dialog.
	 * 
	 * @param parentComposite
	 *            parent composite
	 * @return the parent composite
	 */
	private Composite createComposite(Composite parentComposite) {

		setTitle(Messages.ToolchainBrowseDialog_Title);
		setMessage(Messages.ToolchainBrowseDialog_ExamplePaths);

		// There are three columns: the label, a text field that takes the spare width, and the
		// composite holding the Browse button.
		Composite contents = new Composite(parentComposite, SWT.NONE);
		// set layout of this control
		contents.setLayout(new GridLayout(3, false));

		// set layout of the parent composite containing this control
		contents.setLayoutData(new GridData(GridData.FILL_BOTH));

		Label myLabel1 = new Label(contents, SWT.LEFT);
		myLabel1.setText(Messages.ToolchainBrowseDialog_Location);
		myLabel1.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));
		pathText = new Text(contents, SWT.BORDER | SWT.SINGLE);
		pathText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		pathText.addMouseListener(new MouseListener() {

			@Override
			public void mouseUp(MouseEvent e) {
				// A mouse release in the field also rechecks its current text.
				checkPath();
			}

			@Override
			public void mouseDown(MouseEvent e) {
			}

			@Override
			public void mouseDoubleClick(MouseEvent e) {
			}
		});

		pathText.addKeyListener(new KeyListener() {
			@Override
			public void keyReleased(KeyEvent e) {
				// Checking after every released key keeps the messages and the OK state in step
				// with the text as it is typed.
				checkPath();
			}

			@Override
			public void keyPressed(KeyEvent e) {
			}
		});

		Composite buttonsComposite = new Composite(contents, SWT.NONE);
		setMessage(Messages.ToolchainBrowseDialog_ExamplePaths);
		buttonsComposite.setLayoutData(new GridData(SWT.END, SWT.CENTER, false, false, 1, 1));
		// The layout starts with zero columns and gains one column for the Browse button. The
		// increment still counts because the composite holds this same layout object.
		GridLayout layout = new GridLayout(0, true);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		buttonsComposite.setLayout(layout);
		layout.numColumns++;
		Button folderButton = new Button(buttonsComposite, SWT.PUSH);
		folderButton.setText(Messages.ToolchainBrowseDialog_Browse);
		folderButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));

		folderButton.setVisible(true);
		folderButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {

				DirectoryDialog dialog = new DirectoryDialog(parentComposite.getShell());
				// open returns null when the user cancels, and in that case the field and the
				// validation state are left unchanged.
				String pathSelected = dialog.open();
				if (pathSelected != null) {
					pathText.setText(pathSelected);
					checkPath();
				}
			}
		});

		// Gives the Browse button the standard dialog button width, using the dialog units set up
		// in createDialogArea.
		setButtonLayoutData(folderButton);
		// Returns the parent rather than contents, so createDialogArea applies the dialog font to
		// the whole area.
		return parentComposite;
	}

	/*
	 * @see Dialog#setErrorMessage(String)
	 */
	@Override
	public void setErrorMessage(String newErrorMessage) {
		// getButton returns null until the button bar exists, hence the null check before changing
		// the button.
		Button okButton = getButton(IDialogConstants.OK_ID);
		if (okButton != null) {
			okButton.setEnabled(newErrorMessage == null);
		}
		super.setErrorMessage(newErrorMessage);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.jface.dialogs.Dialog#createButtonsForButtonBar(org.eclipse.swt
	 * .widgets.Composite)
	 */
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		// create OK and Cancel buttons by default
		okButton = createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
		// OK starts disabled and is enabled only after checkPath accepts a path.
		okButton.setEnabled(false);
		createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
		// This listener registers the toolchain when OK is pressed, alongside the dialog's own
		// handling of the OK button.
		okButton.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				updatePaths();
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
	}

	/**
	 * Registers and enables the tool chain instance found at the user's path.
	 */
	private void updatePaths() {
		// Nothing happens when no valid toolchain was found. Otherwise the instance is registered
		// before it is marked enabled.
		if (currentInstance != null) {
			ToolchainManager.getInstance().registerInstance(currentInstance);
			ToolchainManager tm = ToolchainManager.getInstance();
			tm.setInstanceEnabled(currentInstance, true);
		}
	}
}
