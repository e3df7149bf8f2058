/*
 * Wizard page that collects the path of a CMSIS pack file, either typed into a text field or
 * chosen through a file dialog. Every change to the field, including one made by the browse
 * dialog, copies the text into packFileName and revalidates it. An empty path disables Finish
 * without an error, and a path that does not exist disables it with an error. The owning wizard
 * reads the result through getPackFileName.
 */
package com.velrator.cdt.synergy.synergycore.ui.wizards;

import com.velrator.cdt.synergy.pagecommon.utils.CommonUiUtils;
import com.velrator.cdt.synergy.synergycore.Activator;

import java.io.File;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class WizardImportCMSISPackPage extends WizardPage {

	private static final String PACK_IMPORT_WIZARD_PAGE_DESCRIPTION = "Choose CMSIS pack to import";
	private static final String ERROR_PACK_FILE_NOT_EXIST = "Specified pack file does not exist";
	/**
	 * Produces the filter "*.PACK", which is paired by index with the label in PACK_FILE_NAMES.
	 */
	private static final String[] PACK_FILE_EXTENSIONS = { "*." + "pack".toUpperCase()};
	private static final String PACK_FILE = "Pack files";
	private static final String[] PACK_FILE_NAMES = { PACK_FILE + " (" + "pack".toUpperCase() + ")"};

	private Button btnBrowsePack;
	private Text textPackFile;
	/**
	 * Mirrors the text field; it stays null until the first edit.
	 */
	private String packFileName;

	public WizardImportCMSISPackPage(String pageName) {
		super(pageName);
		setTitle(pageName);
		setDescription(PACK_IMPORT_WIZARD_PAGE_DESCRIPTION);
		// DialogPage creates the image once from this descriptor and disposes it with the page.
		setImageDescriptor(Activator.getImageDescriptor("icons/importcmsis.bmp"));
	}

	@Override
	public void createControl(Composite parent) {
	    Composite container = new Composite(parent, SWT.NONE);
	    GridLayout gl_container = new GridLayout(1, false);
	    gl_container.marginHeight = 0;
	    gl_container.marginWidth = 0;
	    gl_container.verticalSpacing = 0;
	    gl_container.horizontalSpacing = 0;
	    container.setLayout(gl_container);

	    Composite compositePackFile = new Composite(container, SWT.NONE);
	    GridLayout gl_compositePackFile = new GridLayout(2, false);
	    gl_compositePackFile.horizontalSpacing = 10;
	    gl_compositePackFile.marginRight = 10;
	    gl_compositePackFile.marginLeft = 6;
	    gl_compositePackFile.marginWidth = 0;
	    gl_compositePackFile.marginTop = 10;
	    compositePackFile.setLayout(gl_compositePackFile);
	    compositePackFile.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));

	    Label labelPackFile = new Label(compositePackFile, SWT.NONE);
	    labelPackFile.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false, 1, 1));
	    labelPackFile.setText("Specify pack file:");

	    // Empty filler for the second column of the first row, so the text field and the browse
	    // button share the next row.
	    new Label(compositePackFile, SWT.NONE);

	    textPackFile = new Text(compositePackFile, SWT.BORDER);
	    textPackFile.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
	    textPackFile.addModifyListener(new ModifyListener() {
			
			@Override
			public void modifyText(ModifyEvent e) {
				packFileName = textPackFile.getText();
				updateErrorState();
			}
		});

	    btnBrowsePack = new Button(compositePackFile, SWT.NONE);
	    btnBrowsePack.setText(Messages.WizardImportCMSISPackPage_btnBrowsePack_text);
	    btnBrowsePack.addSelectionListener(new SelectionAdapter() {
	    	@Override
			public void widgetSelected(SelectionEvent e) {
	    		showBrowsePackFileDialog();
			}
		});

	    new Label(container, SWT.NONE);

		setControl(container);
		// packFileName is still null here, so the page starts incomplete and shows no error
		// message.
		updateErrorState();
	}

	private void showBrowsePackFileDialog() {
		String filePathName = CommonUiUtils.getOpenFileDialog(getShell(), null, PACK_FILE_EXTENSIONS, PACK_FILE_NAMES);
		// When the dialog returns null or empty, the current text is kept; otherwise setText fires
		// the modify listener, which updates packFileName.
		if(filePathName != null && !filePathName.isEmpty()) {
			textPackFile.setText(filePathName);
		}
	}

	private void updateErrorState() {
		String errorMsg = null;
		boolean pageComplete = true;
		
		if(packFileName == null || packFileName.isEmpty()) {
			pageComplete = false;
		}
		else if(errorMsg == null) {
			// Only existence is checked, so a directory path also passes.
			File file = new File(packFileName);
			if(!file.exists()) {
				errorMsg = ERROR_PACK_FILE_NOT_EXIST;
				pageComplete = false;
			}
		}
		
		setPageComplete(pageComplete);
		// Passing null clears any error shown for an earlier path.
		setErrorMessage(errorMsg);
	}
	
	/**
	 * May return null if the field was never edited, but Finish stays disabled until the page is
	 * complete.
	 */
	public String getPackFileName() {
		return packFileName;
	}
}
