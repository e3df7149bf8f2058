/*
 * Provides a panel with two linked read-only combos: the user picks a toolchain type, then one of
 * that type's enabled versions, for a launch configuration. initializeFrom loads the stored
 * instance through RToolchainHelper and rebuilds the type list, which in turn refills the version
 * list. Choosing a type refills the versions, and choosing a version records it in
 * selectedTcInstance. That field is the state the methods share: toolchainPerformApply writes it
 * back and getSelectedToolchain maps it to a core toolchain. Each combo selection change and each
 * initializeFrom call notifies the one registered listener, so
 * addToolchainSelectionChangedListener must be called before either happens.
 */
package com.velrator.cdt.build.cmake.ui.internal;

import com.velrator.cdt.build.cmake.core.RToolchainHelper;
import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;
import com.velrator.cdt.newtoolchainmanagement.IToolchainType;

import java.util.Collection;
import java.util.Objects;
import java.util.SortedSet;

import org.eclipse.cdt.core.build.IToolChain;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.ILog;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.ui.dialogs.PreferencesUtil;

@SuppressWarnings("restriction")
public class RToolchainSettingsComposite extends Composite {

	/**
	 * Bound to the build configuration provider id; supplies the types, the enabled instances and
	 * the mapping to core toolchains.
	 */
	private RToolchainHelper rTcHelper;
	private ComboViewer toolchainTypeCombo;
	private ComboViewer toolchainVersionCombo;
	/**
	 * The instance in effect: set when a version is picked or loaded from a configuration, and
	 * cleared when a different type is chosen or loading fails.
	 */
	private IToolchainInstance selectedTcInstance;
	/**
	 * Holds a single listener, and registering again replaces it; it starts as null, so one must
	 * be registered before any notification.
	 */
	private ISelectionChangedListener mylistener = null;

	public RToolchainSettingsComposite(Composite parent, int style, String buildConfigProviderId) {
		super(parent, style);
		this.rTcHelper = new RToolchainHelper(buildConfigProviderId);
		setLayout(new GridLayout());
		createToolchainSettingsArea(this);
	}

	/**
	 * Create toolchain settings group.
	 *
	 * @param parent - parent composite
	 */
	private void createToolchainSettingsArea(Composite parent) {
		Group toolchainGroup = new Group(parent, SWT.NONE);
		toolchainGroup.setText(CMakeUIMessages.RToolchainSettingsComposite_Group_ToolchainSettings);
		toolchainGroup.setLayout(new GridLayout(2, false));
		toolchainGroup.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		

		Label toolchainLabel = new Label(toolchainGroup, SWT.NONE);
		toolchainLabel.setText(CMakeUIMessages.RToolchainSettingsComposite_Label_ToolchainType);
		toolchainLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
		// Read-only CCombo, so only listed types can be chosen; the viewer fills it from the
		// collection passed to setInput.
		toolchainTypeCombo = new ComboViewer(new CCombo(toolchainGroup, SWT.BORDER | SWT.READ_ONLY));
		toolchainTypeCombo.getCCombo().setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		toolchainTypeCombo.setContentProvider(ArrayContentProvider.getInstance());
		toolchainTypeCombo.setLabelProvider(new LabelProvider() {
			@Override
			public String getText(Object element) {
				return element instanceof IToolchainType ? ((IToolchainType) element).getName() : null;
			}
		});
		toolchainTypeCombo.addSelectionChangedListener(e -> {
			Object firstElement;
			// An empty selection skips the version refresh, but the listener is still notified.
			if ((firstElement = toolchainTypeCombo.getStructuredSelection().getFirstElement()) instanceof IToolchainType) {
				IToolchainType toolchainType = (IToolchainType) firstElement;
				refreshToolchainVersions(toolchainType);
			} 
			updateSelection();
		});
		
		Label toolchainVersionLabel = new Label(toolchainGroup, SWT.NONE);
		toolchainVersionLabel.setText(CMakeUIMessages.RToolchainSettingsComposite_Label_ToolchainVersion);
		toolchainVersionLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
		toolchainVersionCombo = new ComboViewer(new CCombo(toolchainGroup, SWT.BORDER | SWT.READ_ONLY));
		toolchainVersionCombo.getCCombo().setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		toolchainVersionCombo.setContentProvider(new ArrayContentProvider());
		toolchainVersionCombo.setLabelProvider(new LabelProvider() {
			@Override
			public String getText(Object element) {
				return element instanceof IToolchainInstance ? ((IToolchainInstance) element).getVersion().getVersionString() : null;
			}
		});
		toolchainVersionCombo.addSelectionChangedListener(e -> {
			Object firstElement;
			if ((firstElement = toolchainVersionCombo.getStructuredSelection().getFirstElement()) instanceof IToolchainInstance) {
				IToolchainInstance toolchainInstance = (IToolchainInstance) firstElement;
				// An empty selection leaves the previous instance in place, so clearing this combo
				// does not clear selectedTcInstance.
				selectedTcInstance = toolchainInstance;
			} 
			updateSelection();
		});
		
		// toolchain management link
		
		Link manageToolchainsLink = new Link(this, 0);
		manageToolchainsLink.setLayoutData(new GridData(SWT.END, SWT.CENTER, false, false, 2, 1));
		manageToolchainsLink.setText(CMakeUIMessages.RToolchainSettingsComposite_Label_ManageToolchains);
		manageToolchainsLink.addSelectionListener(new SelectionAdapter() {

			/* 
			 * Called when an item in the widget is selected.
			 */
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Opens the toolchain management preference page with no parent shell; because of
				// setBlockOnOpen, open returns only after the dialog closes, so the warning and
				// refresh below run afterwards.
				PreferenceDialog dialog = PreferencesUtil.createPreferenceDialogOn(null,"com.velrator.toolchain.management.preferences.TmuPreferencePage", new String[] {}, null);
				dialog.setBlockOnOpen(true);
				dialog.open();
				MessageDialog.openWarning(getShell(), CMakeUIMessages.RToolchainSettingsComposite_restartWarningTitle, 
						CMakeUIMessages.RToolchainSettingsComposite_restartWarningLabel);
				
				// Rebuilds both combos so toolchains changed on that page show up.
				refreshToolchainTypes();
			}

		});
	}

	private void refreshToolchainTypes() {
		// Types are derived from the core toolchains the helper reports as supported; the sorted
		// set fixes their order in the combo.
		SortedSet<IToolchainType> toolchainTypes = rTcHelper.getVelratorToolchainTypes(rTcHelper.getSupportedCoreToolchains());
		toolchainTypeCombo.setInput(toolchainTypes);
		IToolchainType velratorToolchainType = null;
		if (selectedTcInstance != null) { // refresh dropdown to current selection
			// The type is looked up from the stored instance's type id, so the type combo follows
			// the instance.
			velratorToolchainType = rTcHelper.getVelratorToolchainType(selectedTcInstance.getTypeId());
			toolchainTypeCombo.setSelection(new StructuredSelection(velratorToolchainType));
		}
		else {
			toolchainTypeCombo.setSelection(StructuredSelection.EMPTY); // clear
		}
		// Also runs when velratorToolchainType is null, which clears the version selection.
		refreshToolchainVersions(velratorToolchainType);
	}
	
	/**
	 * Refills the version combo with the enabled instances of the given type and reselects the
	 * stored instance; for a null type it only clears the selection and keeps the items already
	 * listed.
	 */
	private void refreshToolchainVersions(@Nullable IToolchainType toolchainType) {
		if(toolchainType != null) {
			SortedSet<IToolchainInstance> tcInstances = rTcHelper.getVelratorEnabledInstancesByType(toolchainType.getId());
			toolchainVersionCombo.setInput(tcInstances);
			// An instance of another type is dropped. Reselects the stored instance even if it is
			// no longer enabled; the viewer then shows nothing selected, yet the instance stays in effect.
			if (selectedTcInstance != null && !Objects.equals(toolchainType.getId(), selectedTcInstance.getTypeId())) {
				selectedTcInstance = null;
			}
			if (selectedTcInstance != null) { // refresh dropdown to current selection
				toolchainVersionCombo.setSelection(new StructuredSelection(selectedTcInstance));
				return;
			} 
		} 
		
		// Reached for a null type or when no stored instance remains; only the selection is
		// cleared, not the list contents.
		toolchainVersionCombo.setSelection(StructuredSelection.EMPTY); // clear
	}
	
	/**
	 * Loads the configuration's stored instance, rebuilds both combos to show it, then notifies
	 * the listener.
	 */
	public void initializeFrom(ILaunchConfiguration configuration) {
		try {
			selectedTcInstance = rTcHelper.getVelratorToolchainInstance(configuration);
			refreshToolchainTypes();
		} catch (CoreException e) {
			// On failure no instance is kept and the combos are cleared.
			ILog.of(RToolchainSettingsComposite.class).error(CMakeUIMessages.RToolchainSettingsComposite_Error_UnableToInit + configuration.getName(), e);
			selectedTcInstance = null;
			// Rebuilt anyway so that the type list is filled even though loading failed.
			refreshToolchainTypes();
		}
		updateSelection();
	}
	
	public void toolchainPerformApply(ILaunchConfigurationWorkingCopy configuration) {
		// Writes the current instance, which is null when nothing was chosen or loading failed.
		rTcHelper.setVelratorToolchainInstance(configuration, this.selectedTcInstance);
	}
	
	public void addToolchainSelectionChangedListener(ISelectionChangedListener listener) {
		mylistener = listener;
	}
	
	private void updateSelection() {
		// Passes a null event, so the listener gets no details and has to read the state from this
		// panel.
		mylistener.selectionChanged(null);
	}
	
	public @Nullable IToolChain getSelectedToolchain() {
		// Maps the stored instance to a core toolchain through the helper; the result may be null.
		return rTcHelper.getSupportedCoreToolchain(this.selectedTcInstance);
	}

	public @NonNull Collection<IToolChain> getSupportedCoreToolchains() {
		// The same supported core toolchains that the type combo's entries are derived from.
		return this.rTcHelper.getSupportedCoreToolchains();
	}
}
