/*
 * Lets the wizard user pick one linker script from the library project chosen in the companion
 * library control, and keeps the model's selected script and full script list in step with the
 * combo. initialise fills listLinkerScripts by scanning the library's folder. createControl builds
 * the label, combo and warning decoration and defers filling the combo. librarySelectionChanged
 * repeats scan, fill, state update and save, in that order. The one list is shared by the combo,
 * the warning logic, getStatus and saveDataToModel, so each of them sees whatever the last scan
 * found.
 */
package com.velrator.cdt.ddsc.internal.projectwizardexternalfsp.ui;

import com.velrator.cdt.ddsc.internal.commonutils.compilertypes.ICompilerTypeInfo;
import com.velrator.cdt.ddsc.internal.commonutils.utility.CommonToolchainUtils;
import com.velrator.cdt.ddsc.internal.commonutils.utility.LinkerScriptUtils;
import com.velrator.cdt.ddsc.internal.ddsccommon.ui.resources.DDSCSharedImages;
import com.velrator.cdt.ddsc.internal.projectwizardexternalfsp.PWEBundleUtils;
import com.velrator.cdt.ddsc.internal.projectwizardexternalfsp.model.interfaces.IDdscAppForLibDataModel;
import com.velrator.cdt.ddsc.project.Adapters;
import com.velrator.cdt.ddsc.project.IDDSCProject;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.io.FileUtils;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.fieldassist.ControlDecoration;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;

/**
 * Control for selecting a linker script of the selected DDSC library project
 */
public class LinkerScriptSelectionControl implements IDdscLibrarySelectionListener, IDdscToolchainSelectionListener {

	/**
	 * Wizard page messages returned by getStatus; the tooltip strings below are shown on the
	 * warning decoration instead.
	 */
	private static final String WIZARD_MESSAGE_NO_LINKERSCRIPTS = Messages.LinkerScriptSelectionControl_WizardMessage_NoLinkerScripts;
	private static final String WIZARD_MESSAGE_INCOMPATIBLE_LINKERSCRIPTS = Messages.LinkerScriptSelectionControl_WizardMessage_IncompatibleLinkerScripts;

	private static final String TOOLTIP_NO_LINKER_SCRIPTS = Messages.LinkerScriptSelectionControl_Tooltip_NoLinkerScripts;
	private static final String TOOLTIP_IMCOMPATIBLE_LINKER_SCRIPTS = Messages.LinkerScriptSelectionControl_Tooltip_IncompatibleLinkerScripts;
	private static final String PROGRESS_INIT_LINKER_SCRIPTS = Messages.LinkerScriptSelectionControl_Progress_InitLinkerScripts;

	private static final String LABEL_LINKERSCRIPT = Messages.LinkerScriptSelectionControl_SelectLinkerScript;
	private static final String MEM_REGIONS_FILENAME_PREFIX = "memory_regions";//$NON-NLS-1$

	/**
	 * Image and gap in pixels for the decoration drawn to the right of the combo.
	 */
	private final Image WARNING_IMAGE = DDSCSharedImages.getImageWarning();
	private final int WARNING_MARGIN = 8;

	/**
	 * Paths relative to the library project's location. getLinkerScriptsData fills this list in
	 * place and it is never replaced, so every method here reads the same list object.
	 */
	private List<IPath> listLinkerScripts;
	private IDdscAppForLibDataModel model;

	private Combo comboLinkerScripts;
	/**
	 * Combo text seen by the last Modify event; null until the first one, so the first event
	 * always saves.
	 */
	private String lastLinkerScriptName;
	private ControlDecoration decoratorWarningLS;

	/**
	 * Constructor
	 *
	 * @param model The wizard's data model
	 *
	 */
	public LinkerScriptSelectionControl(IDdscAppForLibDataModel model) {
		this.listLinkerScripts = new ArrayList<>();
		this.model = model;
	}

	/**
	 * Loads the linker scripts of the currently selected library
	 */
	public void initialise(IProgressMonitor monitor) {
		try {
			monitor.subTask(PROGRESS_INIT_LINKER_SCRIPTS);
			// Any exception from the scan is logged and swallowed, which may leave the list empty
			// or partly filled rather than stopping the wizard.
			fetchLinkerScriptsData();
		} catch (Exception exc) {
			PWEBundleUtils.logException(exc);
		}
	}

	public void createControl(Composite parent, final int style) {

		Composite compositeLinkerScripts = new Composite(parent, style);
		// Three columns: the label, the stretching combo, and a spacer label that leaves room for
		// the decoration image.
		compositeLinkerScripts.setLayout(new GridLayout(3, false));
		if (parent.getLayout() instanceof GridLayout) {
			compositeLinkerScripts.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		}

		createLinkerScriptUI(compositeLinkerScripts);
		// The fill runs on a later turn of the UI event loop, so updateControlStates and
		// saveDataToModel below see a still empty combo and save an empty script name together
		// with the scanned list.
		Display.getDefault().asyncExec(this::fillLinkerScriptsUI);
		updateControlStates();
		saveDataToModel();
	}

	private IDdscAppForLibDataModel getModel() {
		return this.model;
	}

	private String getComboLinkerScriptName() {
		if (comboLinkerScripts != null) {
			return comboLinkerScripts.getText();
		}
		// Before createLinkerScriptUI runs there is no combo, so callers get an empty name rather
		// than null.
		return "";
	}

	protected void createLinkerScriptUI(Composite parent) {
		Label lblLinkerScript = new Label(parent, SWT.NONE);
		lblLinkerScript.setText(LABEL_LINKERSCRIPT);
		comboLinkerScripts = new Combo(parent, SWT.READ_ONLY | SWT.DROP_DOWN);
		comboLinkerScripts.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		// Saves only when the text really changes, so repeated Modify events for the same entry do
		// not rewrite the model.
		comboLinkerScripts.addListener(SWT.Modify, e -> {

			String selectedLinkerScriptName = getComboLinkerScriptName();
			if (lastLinkerScriptName == null || !lastLinkerScriptName.equals(selectedLinkerScriptName)) {
				saveDataToModel();
			}
			lastLinkerScriptName = selectedLinkerScriptName;
		});
		Label lblIconSpace = new Label(parent, SWT.NONE);
		lblIconSpace.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false));
		// Starts hidden and with empty text; updateControlStates decides when to show it and which
		// tooltip to use.
		decoratorWarningLS = new ControlDecoration(comboLinkerScripts, SWT.RIGHT);
		decoratorWarningLS.hide();
		decoratorWarningLS.setMarginWidth(WARNING_MARGIN);
		decoratorWarningLS.setDescriptionText("");//$NON-NLS-1$
		decoratorWarningLS.setImage(WARNING_IMAGE);
	}

	private void fillLinkerScriptsUI() {
		comboLinkerScripts.removeAll();
		if (!listLinkerScripts.isEmpty()) {
			for (IPath pathLinkerScript : listLinkerScripts) {
				comboLinkerScripts.add(pathLinkerScript.toString());
			}
			// The first entry is preselected; after sorting, this is a script not named
			// memory_regions whenever one exists.
			comboLinkerScripts.select(0);
		}
	}

	/**
	 * Updates the state of this control based on state of master control
	 *
	 */
	private void updateControlStates() {
		// The combo is usable only once the model names a non-empty library.
		boolean enabled = getModel() != null && getModel().getExistingLibraryName() != null && !getModel().getExistingLibraryName().isEmpty();
		if (comboLinkerScripts != null) {
			comboLinkerScripts.setEnabled(enabled);
			if (enabled && listLinkerScripts.isEmpty()) {
				decoratorWarningLS.setDescriptionText(TOOLTIP_NO_LINKER_SCRIPTS);
				decoratorWarningLS.show();
			} else if (!isLinkerScriptCompatibleWithToolchain()) {
				decoratorWarningLS.setDescriptionText(TOOLTIP_IMCOMPATIBLE_LINKER_SCRIPTS);
				decoratorWarningLS.show();
			} else {
				decoratorWarningLS.setDescriptionText("");//$NON-NLS-1$
				decoratorWarningLS.hide();
			}
		}
	}

	/**
	 * Abstraction of finding linker scripts
	 */
	private void fetchLinkerScriptsData() {
		// The model's selected script is blanked before rescanning so it never names a script of
		// the previous library; a later saveDataToModel call sets it again.
		clearDataFromModel();
		getLinkerScriptsData(getModel(), listLinkerScripts);
	}

	/**
	 * Collects the linker scripts of the DDSC library project, with memory
	 * region scripts sorted last
	 *
	 * @param model
	 * @param linkerScripts
	 */
	private static synchronized void getLinkerScriptsData(IDdscAppForLibDataModel model, List<IPath> linkerScripts) {
		// Cleared first, so with no model or no usable library project the list ends up empty.
		linkerScripts.clear();
		if (model != null) {
			//extract path from library project
			IProject libraryProject = model.getExistingLibraryResource();
			IDDSCProject libraryDdscProject = Adapters.adapt(libraryProject, IDDSCProject.class);

			if (libraryProject != null && libraryProject.exists() && libraryDdscProject != null) {
				IPath location  = libraryDdscProject.getLocation();
				// Walks the whole project folder tree recursively, keeping files whose extension
				// is the one LinkerScriptUtils reports for this library.
				Collection<File> files = FileUtils.listFiles(location.toFile(), new String[] {LinkerScriptUtils.getLinkerScriptExtension(libraryDdscProject)}, true);

				for (File file : files) {
					// Stored relative to the project location, e.g. location /ws/lib and file
					// /ws/lib/src/app.ld give src/app.ld.
					IPath path = new Path(file.toString()).makeRelativeTo(location);

					linkerScripts.add(path);
				}
			}
		}

		// The sort key is a boolean, and false orders before true, so names starting with
		// memory_regions, or paths with no last segment, go last. List.sort is stable, so scripts
		// keep their scan order within each group. For example, [memory_regions.ld, app.ld]
		// becomes [app.ld, memory_regions.ld].
		linkerScripts.sort(Comparator.comparing(p ->
		{
			String name = p.lastSegment();
			if(name != null) {
				if(!name.startsWith(MEM_REGIONS_FILENAME_PREFIX)) {
					return false;}
			}
			return true;}));
	}

	/**
	 * Updates the list of linker scripts after the change in library has been
	 * made
	 *
	 * @see com.velrator.cdt.ddsc.internal.projectwizardexternalfsp.ui.IDdscLibrarySelectionListener#librarySelectionChanged(java.lang.String,
	 * com.velrator.cdt.ddsc.internal.projectwizardexternalfsp.model.interfaces.IDdscAppForLibDataModel.ExistingLibraryType)
	 */
	@Override
	public void librarySelectionChanged(String libraryName, IDdscAppForLibDataModel.ExistingLibraryType type) {
		// The order matters: scan, refill the combo, refresh the warning, then save, so the model
		// receives the new first entry and the new list.
		fetchLinkerScriptsData();
		fillLinkerScriptsUI();
		updateControlStates();
		saveDataToModel();
	}

	/**
	 * Updates the state of this control after the change in toolchain has been
	 * made
	 *
	 * @see com.velrator.cdt.ddsc.internal.projectwizardexternalfsp.ui.IDdscToolchainSelectionListener#toolchainSelectionChanged(java.lang.String)
	 */
	@Override
	public void toolchainSelectionChanged(String newToolchainId) {
		// Only the warning state depends on the toolchain, so no rescan is needed.
		updateControlStates();
	}

	/**
	 * Validates the linker script selection
	 *
	 * @return A warning if no linker scripts exist or they don't match the toolchain
	 */
	public IStatus getStatus() {
		// Same two conditions as the decoration, but checked even when no library is chosen, so an
		// empty list is a warning here too.
		if (listLinkerScripts.isEmpty()) {
			return new Status(IStatus.WARNING, "com.velrator.cdt.ddsc.projectwizardexternalfsp", WIZARD_MESSAGE_NO_LINKERSCRIPTS);//$NON-NLS-1$
		} else if (!isLinkerScriptCompatibleWithToolchain()) {
			return new Status(IStatus.WARNING, "com.velrator.cdt.ddsc.projectwizardexternalfsp", WIZARD_MESSAGE_INCOMPATIBLE_LINKERSCRIPTS);//$NON-NLS-1$
		} else {
			return Status.OK_STATUS;
		}
	}

	/**
	 * Stores Linker Script data in model instance.
	 *
	 */
	public void saveDataToModel() {
		if (getModel() != null) {
			// Both the chosen name and the full list are written each time, the list as plain path
			// strings.
			getModel().setLibraryLinkerScript(getComboLinkerScriptName());
			getModel().setLibraryLinkerScripts(listLinkerScripts.stream().map(p -> p.toString()).collect(Collectors.toList()));
		}
	}

	/**
	 * Clears Linker Script data in model instance.
	 *
	 */
	private void clearDataFromModel() {
		if (getModel() != null) {
			getModel().setLibraryLinkerScript("");//$NON-NLS-1$
		}
	}

	public void dispose() {
	}

	/**
	 * Returns True if the extension of the Library linker script matches with
	 * that of the Current Toolchain.
	 *
	 * @return true if toolchain and library linker script match
	 */
	private boolean isLinkerScriptCompatibleWithToolchain() {
		// With no library resource the method returns true and treats the pair as compatible.
		IProject libraryProject = getModel().getExistingLibraryResource();
		if (libraryProject != null) {
			String libaryLSExtension = null;
			String projectLSExtension = null;

			IDDSCProject libraryDdscProject = Adapters.adapt(libraryProject, IDDSCProject.class);
			if (libraryDdscProject != null) {
				libaryLSExtension = LinkerScriptUtils.getLinkerScriptExtension(libraryDdscProject);
			}

			ICompilerTypeInfo compilerTypeInfo = CommonToolchainUtils.getCompilerTypeInfo(getModel().getToolchainID());
			if (compilerTypeInfo != null) {
				projectLSExtension = compilerTypeInfo.getLinkerScriptExtension();
			}

			// The extensions are compared ignoring case; a missing extension on either side counts
			// as a mismatch.
			if (libaryLSExtension == null || projectLSExtension == null || !libaryLSExtension.equalsIgnoreCase(projectLSExtension)) {
				return false;
			}
		}
		return true;
	}
}
