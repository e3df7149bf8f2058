/*
 * SWT composite for choosing a language (C or C++), a toolchain type and a version of that type,
 * limited by what the calculator reports for the current device. Selecting a type, changing the
 * device, or closing the toolchain preferences dialog all run refreshToolchains. That method
 * re-applies the type filter, reloads the version combo newest-first and keeps the previous
 * version when it is still listed. For an external toolchain the version combo is emptied and
 * disabled. Type and version changes fire SWT.Modify on the composite, and validate reports
 * whether the current choice is usable.
 */
package com.velrator.cdt.managedbuild.re.ui.wizardpages;

import com.velrator.cdt.build.core.projectgenerator.IPGDevice;
import com.velrator.cdt.managedbuild.re.projectgenerator.AsspToolchainCalculator;
import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;
import com.velrator.cdt.newtoolchainmanagement.IToolchainType;
import com.velrator.cdt.newtoolchainmanagement.ToolchainManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.ui.dialogs.PreferencesUtil;

public class AsspToolchainSettingsComposite extends Composite {

	private static final int MIN_WIDTH_TOOLCHAIN_COMBO = 200;
	private ComboViewer fToolchainVersionComboViewer;
	private Button fCButton;
	private Button fCppButton;
	private IToolchainInstance fSelectedToolchain;
	private IPGDevice fSelectedDevice;
	/**
	 * Answers which types the device supports and which are external; it receives fSelectedDevice
	 * as is, which stays null until setDevice is called.
	 */
	private @NonNull AsspToolchainCalculator fTcCalculator;
	/**
	 * Null until a type is selected; refreshToolchains then queries enabled instances with a null
	 * type id.
	 */
	private @Nullable IToolchainType fSelectedToolchainType;
	private ComboViewer fToolchainComboViewer;

	/**
	 * @param parent
	 * @param style
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public AsspToolchainSettingsComposite(Composite parent, int style, @NonNull AsspToolchainCalculator tcCal, boolean enableCpp) {
		super(parent, style);
		this.fTcCalculator = tcCal;
		// Three columns: the language label and two radios fill row one, each combo spans two
		// columns after its label, and the link spans all three.
		setLayout(new GridLayout(3, false));
		
		Label lblLanguage = new Label(this, SWT.NONE);
		lblLanguage.setText(Messages.ToolchainSettingsComposite_Language);
		
		fCButton = new Button(this, SWT.RADIO);
		fCButton.setSelection(true);
		fCButton.setText(Messages.ToolchainSettingsComposite_Language_C);
		
		fCppButton = new Button(this, SWT.RADIO);
		fCppButton.setText(Messages.ToolchainSettingsComposite_Language_CPP);
		// C is preselected; C++ cannot be picked by the user when enableCpp is false.
		fCppButton.setEnabled(enableCpp);
		
		Label lblToolchain = new Label(this, SWT.NONE);
		lblToolchain.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1));
		lblToolchain.setText(Messages.ToolchainSettingsComposite_Toolchain);
		
		fToolchainComboViewer = new ComboViewer(this, SWT.READ_ONLY);
		GridData gdToolchainCombo = new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1);
		gdToolchainCombo.minimumWidth = MIN_WIDTH_TOOLCHAIN_COMBO;
		fToolchainComboViewer.getCombo().setLayoutData(gdToolchainCombo);
		fToolchainComboViewer.setContentProvider(new ArrayContentProvider());
		fToolchainComboViewer.setLabelProvider(new LabelProvider() {
			 @Override
			public String getText(Object element) {
				if (element instanceof IToolchainType) {
					IToolchainType toolchain = (IToolchainType) element;
					return toolchain.getName();
				}
				return null;
			}
		});
		fToolchainComboViewer.addSelectionChangedListener(e -> {
			// getFirstElement returns null for an empty selection, so the selected type can become
			// null here before the refresh.
			fSelectedToolchainType = (IToolchainType) fToolchainComboViewer.getStructuredSelection().getFirstElement();
			refreshToolchains();
			notifyListeners(SWT.Modify, null );
		});

		Label lblToolchainVersion = new Label(this, SWT.NONE);
		lblToolchainVersion.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1));
		lblToolchainVersion.setText(Messages.ToolchainSettingsComposite_ToolchainVersion);
		
		fToolchainVersionComboViewer = new ComboViewer(this, SWT.READ_ONLY);
		GridData gdToolchainVersionCombo = new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1);
		gdToolchainVersionCombo.minimumWidth = MIN_WIDTH_TOOLCHAIN_COMBO;
		fToolchainVersionComboViewer.getCombo().setLayoutData(gdToolchainVersionCombo);
		fToolchainVersionComboViewer.setContentProvider(new ArrayContentProvider());
		fToolchainVersionComboViewer.setLabelProvider(new LabelProvider() {
			 @Override
			public String getText(Object element) {
				if (element instanceof IToolchainInstance) {
					IToolchainInstance toolchain;
					toolchain = (IToolchainInstance) element;
					return toolchain.getVersion().getVersionString();
				}
				return null;
			}
		});
		fToolchainVersionComboViewer.addSelectionChangedListener(e -> {
			fSelectedToolchain = (IToolchainInstance) fToolchainVersionComboViewer.getStructuredSelection().getFirstElement();
			notifyListeners(SWT.Modify, null);
		});
		Link manageToolchainsLink = new Link(this, SWT.NONE);
		manageToolchainsLink.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 3, 1));
		manageToolchainsLink.setText(Messages.ToolchainSettingsComposite_ManageToolchainsLink);
		manageToolchainsLink.addSelectionListener(new SelectionAdapter() {
			 @Override
			public void widgetSelected(final SelectionEvent e) {
				// The dialog blocks until closed, so the refresh below picks up toolchains that
				// were added, removed or enabled there.
				PreferenceDialog dialog = PreferencesUtil.createPreferenceDialogOn(null, "com.velrator.toolchain.management.preferences.TmuPreferencePage", new String[] {}, null); //$NON-NLS-1$
				dialog.setBlockOnOpen(true);
				dialog.open();
				refreshToolchains();
			}
		});
		// Runs while fSelectedDevice is still null, so the combo input is the calculator's list
		// for no device; later device changes only alter the filter.
		populateToolchainTypes();
	}

	private void setSupportedToolchainFilter() {
		List<String> supportedToolchains = fTcCalculator.getSupportedToolchainNames(fSelectedDevice);

		// The filter keeps a type only if its name appears in the supported-name list, so input
		// entries the calculator does not name are hidden.
		SupportedToolchainFilter[] filters = { new SupportedToolchainFilter(supportedToolchains) };
		if( fToolchainComboViewer!= null){
			fToolchainComboViewer.setFilters(filters);
		}
	}

	private class SupportedToolchainFilter extends ViewerFilter{
		List<String> fSupportToolchainNames = new ArrayList<>();
		SupportedToolchainFilter(List<String> supportedToolchainNames){
			fSupportToolchainNames  = supportedToolchainNames;
		}
		@Override
		public boolean select(Viewer viewer, Object parentElement, Object element) {
			boolean retVal = false;
			if (element instanceof IToolchainType) {
				String tcName = ((IToolchainType) element).getName();
				// Matching is by display name, not by type id.
				retVal = fSupportToolchainNames.contains(tcName);
			}
			return retVal;
		}
	}

	private void populateToolchainTypes() {
		List<IToolchainType> supportedToolchains = fTcCalculator.getSupportedToolchainTypes(fSelectedDevice);
		fToolchainComboViewer.setInput(supportedToolchains);
		if (!supportedToolchains.isEmpty()) {
			// JFace setSelection notifies the selection listener, which sets
			// fSelectedToolchainType and refreshes; the refresh below then runs again with that
			// type.
			fToolchainComboViewer.setSelection(new StructuredSelection(supportedToolchains.get(0)));
		}
		refreshToolchains();
	}


	private void refreshToolchains() {
		setSupportedToolchainFilter();
		// If the new device filter hid the selected type, the combo has no selection; the first
		// supported type is selected before versions are loaded.
		nudgeSelectionToSupported();
		// Captured before the version combo is reset, because its selection listener rewrites
		// fSelectedToolchain.
		IToolchainInstance currentSelected = fSelectedToolchain;
		
		IToolchainType tcType = fSelectedToolchainType;
		String toolchainTypeId = (tcType != null) ? tcType.getId() : null;

		boolean isExternalTC = fTcCalculator.isExternalToolchain(tcType);
		if (isExternalTC) {
			fToolchainVersionComboViewer.setInput(null);
			fSelectedToolchain = null;
		} else {
			IToolchainInstance[] toolchains = ToolchainManager.getInstance().getEnabledInstancesByType(toolchainTypeId);
			// The comparator compares b to a, so the order is descending. Example: versions 9.2
			// and 10.3 are listed as 10.3, 9.2, and index 0 is the newest.
			Arrays.sort(toolchains, (a, b) -> b.getVersion().compareTo(a.getVersion()));
			fToolchainVersionComboViewer.setInput(toolchains);
			// Keeps the earlier version if it is still enabled for this type, otherwise takes the
			// newest. An empty list leaves null, which validate reports as no toolchain selected.
			if (Arrays.asList(toolchains).contains(currentSelected)) {
				fToolchainVersionComboViewer.setSelection(new StructuredSelection(currentSelected));
			} else if (toolchains.length > 0) {
				fToolchainVersionComboViewer.setSelection(new StructuredSelection(toolchains[0]));
				fSelectedToolchain = toolchains[0];
			} else {
				fSelectedToolchain = null;
			}
		}
		// External toolchains have no instances to choose, so the combo is disabled for them.
		fToolchainVersionComboViewer.getCombo().setEnabled(!isExternalTC);
		notifyListeners(SWT.Modify, null);
	}

	private void nudgeSelectionToSupported() {
		// -1 means the filtered combo shows no selection.
		if (fToolchainComboViewer.getCombo().getSelectionIndex() == -1) {
			List<IToolchainType> supportedToolchains = fTcCalculator.getSupportedToolchainTypes(fSelectedDevice);
			if (!supportedToolchains.isEmpty()) {
				fToolchainComboViewer.setSelection(new StructuredSelection(supportedToolchains.get(0)));
			}
		}
	}


	@Override
	protected void checkSubclass() {
	}

	/** 
	 * @param cppProject
	 */
	public void setCppProject(boolean cppProject) {
		// Both radios are set explicitly, because setting one SWT radio in code does not clear its
		// sibling.
		fCButton.setSelection(!cppProject);
		fCppButton.setSelection(cppProject);
	}

	/** 
	 * @return true if C++, otherwise false
	 */
	public boolean isCppProject() {
		return fCppButton.getSelection();
	}

	/**
	 * Checks run in order: the device must support some toolchain, then a missing instance is
	 * judged by whether the type is external and installed. Otherwise the instance's own status is
	 * returned. Example: an external type with no instance that is installed yields OK.
	 */
	public IStatus validate() {
		List<String> supportedToolchains = fTcCalculator.getSupportedToolchainNames(fSelectedDevice);
		if (supportedToolchains.isEmpty()) {
			return new Status(IStatus.ERROR, "unknown", Messages.ToolchainSettingsComposite_Device_does_not_support_any_toolchain); //$NON-NLS-1$
		}
		if (fSelectedToolchain == null) {
			if (fTcCalculator.isExternalToolchain(fSelectedToolchainType)) {
				if (fTcCalculator.isExternalToolchainInstalled(fSelectedToolchainType)) {
					return Status.OK_STATUS;
				}
				return new Status(IStatus.ERROR, "unknown", Messages.ToolchainSettingsComposite_Toolchain_IAR_NoSupportError); //$NON-NLS-1$
			}
			return new Status(IStatus.ERROR, "unknown", Messages.ToolchainSettingsComposite_Error_NoToolchainSelected); //$NON-NLS-1$
		}
		return fSelectedToolchain.getToolchainStatus();
	}

	public IToolchainInstance getToolchainInstance() {
		return fSelectedToolchain;
	}

	/**
	 * Set the current device for this page
	 *
	 * @param device The new device value
	 */
	public void setDevice(final IPGDevice device) {
		fSelectedDevice = device;
		// Only the filter and version list change here; the type combo's input stays as set at
		// construction.
		refreshToolchains();
	}
	
	public IToolchainType getSelectedToolchainType() {
		return fSelectedToolchainType;
	}
}
