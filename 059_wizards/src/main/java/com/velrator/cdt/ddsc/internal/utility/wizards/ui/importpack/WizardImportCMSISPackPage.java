/*
 * Builds the wizard page form with two sections: a pack path text box with a Browse button, and a
 * read-only drop-down of device families. Listeners on the text box and the combo copy the current
 * path and the chosen family context into fields, then call updateErrorState. updateErrorState
 * enables Finish only when the path exists on disk and a family is chosen. The wizard reads the
 * results through the two getters.
 */
package com.velrator.cdt.ddsc.internal.utility.wizards.ui.importpack;

import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;
import com.velrator.cdt.ddsc.devicefamilycontext.manager.DeviceFamilyContextManager;
import com.velrator.cdt.ddsc.internal.utility.wizards.UtilityWizardsPlugin;
import com.velrator.cdt.ddsc.pagecommon.ui.utils.CommonUiUtils;

import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Wizard page class for importing CMSIS pack.
 *
 */
public class WizardImportCMSISPackPage extends WizardPage {

	private static final String PACK_IMPORT_WIZARD_PAGE_DESCRIPTION = Messages.WizardImportCMSISPackPage_Title;
	private static final String ERROR_PACK_FILE_NOT_EXIST = Messages.WizardImportCMSISPackPage_PackFileNotExist;
	private static final String ERROR_NO_FAMILY_SELECTED = Messages.WizardImportCMSISPackPage_NoFamilySelected;
	/**
	 * This array is parallel to PACK_FILE_NAMES: the entry at index i of the names labels the
	 * filter at index i here.
	 */
	private static final String[] PACK_FILE_EXTENSIONS = { "*.pack" };
	private static final String[] PACK_FILE_NAMES = { "Pack files (*.pack)" };
	/**
	 * The image is created once when the class loads and is shared by every page instance.
	 */
	private static final Image IMAGE_IMPORT_PACK = UtilityWizardsPlugin.getImageDescriptor("icons/importcmsis.bmp")
			.createImage();

	private Button btnBrowsePack;
	private Text textPackFile;
	private Combo comboDeviceFamily;
	/**
	 * Stays null until the first modify event, which updateErrorState treats the same as an empty
	 * path.
	 */
	private String packFileName = null;
	private IDeviceFamilyContext familyContext = null;
	/**
	 * Compared against each family id in populateDeviceFamilies. A null id matches no family, so
	 * nothing is preselected.
	 */
	private String defaultFamilyContextId;

	/**
	 * Create new wizard page for importing pack.
	 *
	 * @param pageName
	 *            Wizard page name.
	 */
	public WizardImportCMSISPackPage(String pageName) {
		this(pageName, null);
	}

	/**
	 * Create new wizard page for importing pack.
	 *
	 * @param pageName
	 *            Wizard page name.
	 * @param defaultFamilyContextId
	 *            Default family context id to select on family combo box.
	 */
	public WizardImportCMSISPackPage(String pageName, String defaultFamilyContextId) {
		super(pageName);
		setTitle(pageName);
		setDescription(PACK_IMPORT_WIZARD_PAGE_DESCRIPTION);
		this.defaultFamilyContextId = defaultFamilyContextId;
	}

	@Override
	public void createControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NONE);
		// The outer single-column grid has zero margins and spacing, so all visible spacing comes
		// from the two inner sections.
		GridLayout gl_container = new GridLayout(1, false);
		gl_container.marginHeight = 0;
		gl_container.marginWidth = 0;
		gl_container.verticalSpacing = 0;
		gl_container.horizontalSpacing = 0;
		container.setLayout(gl_container);

		Composite compositePackFile = new Composite(container, SWT.NONE);
		// The two-column grid puts the label and an empty placeholder label on the first row, so
		// the text box and the Browse button share the second row.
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
		labelPackFile.setText(Messages.WizardImportCMSISPack_Label_PackFileName);

		new Label(compositePackFile, SWT.NONE);

		textPackFile = new Text(compositePackFile, SWT.BORDER);
		textPackFile.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		textPackFile.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				// Typing fires this listener, and so does the setText call from the Browse dialog,
				// so packFileName always mirrors the box.
				packFileName = textPackFile.getText();
				updateErrorState();
			}
		});

		btnBrowsePack = new Button(compositePackFile, SWT.NONE);
		btnBrowsePack.setText(Messages.WizardImportCMSISPackPage_Btn_BrowsePack);
		btnBrowsePack.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				showBrowsePackFileDialog();
			}

		});

		Composite compositeFamily = new Composite(container, SWT.NONE);
		GridLayout gl_compositeFamily = new GridLayout(2, false);
		gl_compositeFamily.horizontalSpacing = 10;
		gl_compositeFamily.marginRight = 10;
		gl_compositeFamily.marginLeft = 6;
		gl_compositeFamily.marginWidth = 0;
		gl_compositeFamily.marginTop = 10;
		compositeFamily.setLayout(gl_compositeFamily);
		compositeFamily.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));

		Label labelFamily = new Label(compositeFamily, SWT.NONE);
		labelFamily.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false, 1, 1));
		labelFamily.setText(Messages.WizardImportCMSISPack_Label_DeviceFamily);

		new Label(compositeFamily, SWT.NONE);

		comboDeviceFamily = new Combo(compositeFamily, SWT.DROP_DOWN | SWT.READ_ONLY);
		comboDeviceFamily.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
		comboDeviceFamily.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// The display text is the key under which populateDeviceFamilies stored the
				// context, so this lookup recovers the selected context object.
				familyContext = (IDeviceFamilyContext) comboDeviceFamily.getData(comboDeviceFamily.getText());
				updateErrorState();
			}
		});

		setControl(container);
		// Filling the combo can set familyContext to the default family before the first
		// validation runs.
		populateDeviceFamilies();
		// With no path entered yet, this disables Finish without showing an error message.
		updateErrorState();
	}

	private void populateDeviceFamilies() {
		Set<String> familyContextIds = DeviceFamilyContextManager.getInstance().getFamilies();
		List<String> sortedFamilyContextIds = new ArrayList<>(familyContextIds);
		// The entries are ordered by family id, not by display text. For example, ids "a" and "b"
		// list "a" first whatever their display names are.
		Collections.sort(sortedFamilyContextIds);
		sortedFamilyContextIds.forEach(fId -> {
			IDeviceFamilyContext context = DeviceFamilyContextManager.getInstance().getFamilyContext(fId);
			// The family's display name is inserted into the bundle pattern as argument 0.
			String familyDisplayName = MessageFormat.format(Messages.WizardImportCMSISPackPage_VelratorFamily,
					context.getFamilyDisplayName());
			comboDeviceFamily.add(familyDisplayName);
			comboDeviceFamily.setData(familyDisplayName, context);
			// familyContext is assigned directly here because a programmatic select in SWT does
			// not fire the combo's selection listener.
			if (context.getFamilyId().equals(defaultFamilyContextId)) {
				comboDeviceFamily.select(comboDeviceFamily.indexOf(familyDisplayName));
				familyContext = context;
			}
		});
	}

	@Override
	public Image getImage() {
		return IMAGE_IMPORT_PACK;
	}

	private void showBrowsePackFileDialog() {
		String filePathName = CommonUiUtils.getOpenFileDialog(getShell(), null, PACK_FILE_EXTENSIONS, PACK_FILE_NAMES);
		// A null or empty result leaves the current text untouched. Otherwise, setText triggers
		// the modify listener, which updates the path and revalidates.
		if (filePathName != null && !filePathName.isEmpty()) {
			textPackFile.setText(filePathName);
		}
	}

	/**
	 * The checks run in order and stop at the first failure, so only one message shows. For
	 * example, a missing file with no family selected reports only the missing file. An empty path
	 * disables Finish with no message.
	 */
	private void updateErrorState() {
		String errorMsg = null;
		boolean pageComplete = true;

		if (packFileName == null || packFileName.isEmpty()) {
			pageComplete = false;
		}

		if (pageComplete) {
			// A relative path resolves against the process working directory.
			File file = new File(packFileName);
			if (!file.exists()) {
				errorMsg = ERROR_PACK_FILE_NOT_EXIST;
				pageComplete = false;
			}
		}

		if (pageComplete && familyContext == null) {
			errorMsg = ERROR_NO_FAMILY_SELECTED;
			pageComplete = false;
		}

		setPageComplete(pageComplete);
		// A null message clears any error shown by an earlier call.
		setErrorMessage(errorMsg);
	}

	/**
	 * @return The entered pack file name.
	 */
	public String getPackFileName() {
		// Returns null if the text box was never modified.
		return packFileName;
	}

	/**
	 * @return The selected device family.
	 */
	public IDeviceFamilyContext getFamilyContext() {
		// Returns null until a family is chosen or the default is matched.
		return familyContext;
	}
}
