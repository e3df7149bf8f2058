/*
 * Provides a workbench preference page with three settings: a checkbox that hides the
 * breakpoint-type change question, a read-only combo that picks the preferred breakpoint type, and
 * a checkbox that enables breakpoint highlighting, plus a link that opens another preference page.
 * createContents loads the current values from E2studioBreakpointSwitch and the highlight
 * instance-scope node. performOk and performApply write all three settings back in the same order.
 * performDefaults changes only the widgets, so nothing is stored until OK or Apply runs.
 */
package com.velrator.cdt.debug.ui.breakpoint;

import com.velrator.cdt.debug.ui.Activator;

import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.eclipse.ui.preferences.ScopedPreferenceStore;
import org.osgi.service.prefs.BackingStoreException;

public class BreakpointWorkbenchPreferencePage extends PreferencePage implements IWorkbenchPreferencePage {
	
	/**
	 * Checked means the question dialog is hidden. These three fields stay null until
	 * createContents runs, and the perform methods dereference them without checks.
	 */
	private Button breakpointTypeChangeDialogShowPrefCheck;
	/**
	 * Its input is every BreakpointType constant. Only the int from BreakpointType.getType() of
	 * the selected constant is stored.
	 */
	private ComboViewer breakpointType;
	private Button breakpointHighlightEnableCheck;
	
	public BreakpointWorkbenchPreferencePage() {
		super();
	}

	public BreakpointWorkbenchPreferencePage(String title) {
		super(title);
	}

	public BreakpointWorkbenchPreferencePage(String title,
			ImageDescriptor image) {
		super(title, image);
	}

	@Override
	protected void performApply() {
		// The steps run in order: hide flag, then type, then highlight. A failed highlight flush
		// is only logged, while storeBreakpointsType shows its own error dialog.
		E2studioBreakpointSwitch.setBreakpointTypeHidePrefCheck(breakpointTypeChangeDialogShowPrefCheck.getSelection());
		storeBreakpointsType();
		try {
			setBreakpointHighlighPreference(breakpointHighlightEnableCheck.getSelection());
		} catch (BackingStoreException e) {
			Activator.logError("Failed to store preference", e);
		}
		super.performApply();
	}

	@Override
	protected void performDefaults() {
		// The defaults are: dialog not hidden, highlight from the shared constant, and the
		// Hardware type.
		breakpointTypeChangeDialogShowPrefCheck.setSelection(false);
		breakpointHighlightEnableCheck.setSelection(IBreakpointHighlightPreferences.BREAKPOINT_HIGHLIGHT_ENABLE_DEFAULT);
		breakpointType.setSelection(new StructuredSelection(BreakpointType.Hardware));
		super.performDefaults();
	}

	@Override
	public boolean performOk() {
		// This repeats performApply step for step, so any change to one must be made in the other.
		E2studioBreakpointSwitch.setBreakpointTypeHidePrefCheck(breakpointTypeChangeDialogShowPrefCheck.getSelection());
		storeBreakpointsType();
		try {
			setBreakpointHighlighPreference(breakpointHighlightEnableCheck.getSelection());
		} catch (BackingStoreException e) {
			Activator.logError("Failed to store preference", e);
		}
		return super.performOk();
	}

	@Override
	public void init(IWorkbench workbench) {
		// The page store is bound to the highlight node, but the controls read and write their
		// preferences directly rather than through this store.
		setPreferenceStore(new ScopedPreferenceStore(InstanceScope.INSTANCE, IBreakpointHighlightPreferences.BREAKPOINT_HIGHLIGHT_PREF_PAGE));
		setDescription("Velrator Breakpoints preference page");
	}

	@Override
	protected Control createContents(final Composite parent) {
		Composite container = new Composite(parent, SWT.NONE);
		// Full-width rows set horizontalSpan to 2, so the label and the combo share one row.
		container.setLayout(new GridLayout(2, false));
		
		// Checkbox hiding the switch breakpoint type dialog
		breakpointTypeChangeDialogShowPrefCheck = new Button(container, SWT.CHECK);
		GridData gridData = new GridData(SWT.FILL, 0, true, false);
		gridData.horizontalSpan = 2;
		breakpointTypeChangeDialogShowPrefCheck.setLayoutData(gridData);
		breakpointTypeChangeDialogShowPrefCheck.setText(Messages.Hide_breakpoint_type_dialog_pref_check);
		breakpointTypeChangeDialogShowPrefCheck.setSelection(E2studioBreakpointSwitch.isBreakpointTypeHidePrefCheck());
		
		// Label and combo for the user preferred default breakpoint type
		Label breakpointTypeLabel = new Label(container, SWT.NONE);
		breakpointTypeLabel.setText(Messages.BreakpointWorkbenchPreferencePage_breakpoint_type_label);
		breakpointTypeLabel.setLayoutData(new GridData(SWT.BEGINNING, 0, false, false));
		
		breakpointType = new ComboViewer(container, SWT.READ_ONLY);
		gridData = new GridData(SWT.FILL, 0, false, false);
		breakpointType.getControl().setLayoutData(gridData);
		breakpointType.setContentProvider(new ArrayContentProvider());
		breakpointType.setLabelProvider(new LabelProvider());
		breakpointType.setInput(BreakpointType.values());
		// The stored int is 2 when nothing has been saved yet, and getType maps it to the constant
		// that gets selected.
		BreakpointType type = BreakpointType.getType(E2studioBreakpointSwitch.getBreakpointTypePreference());
		breakpointType.setSelection(new StructuredSelection(type));

		// Breakpoint highlight switch and color link
		breakpointHighlightEnableCheck = new Button(container, SWT.CHECK);
		GridData gridData2 = new GridData(SWT.FILL, 0, true, false);
		gridData2.horizontalSpan = 2;
		breakpointHighlightEnableCheck.setLayoutData(gridData2);
		breakpointHighlightEnableCheck.setText(Messages.BreakpointWorkbenchPreferencePageBreakpointHighlighEnable);
		breakpointHighlightEnableCheck.setToolTipText(Messages.BreakpointWorkbenchPreferencePageBreakpointHighlighEnablToolTip);
		// This falls back to the default of true when the key or the node is missing.
		breakpointHighlightEnableCheck.setSelection(getBreakpointHighlightPreference());
		
		Link link = new Link(container, SWT.NONE);
		link.setText(Messages.BreakpointWorkbenchPreferencePageBreakpointHighlightColorsLink);
		link.addSelectionListener(new SelectionAdapter() {
		    public void widgetSelected(SelectionEvent e) {
		        // For an SWT Link, e.text carries the href of the clicked anchor, and it is used
		        // as the id of the preference page to open.
		        PreferencesUtil.createPreferenceDialogOn(parent.getShell(), e.text, null, null);
		    }
		});
		GridData gridData3 = new GridData(SWT.FILL, SWT.BEGINNING, true, false);
		// The preferred width of 150 pixels can still stretch, because FILL and grab are set.
		gridData3.widthHint = 150;
		gridData3.horizontalSpan = 2;
		link.setLayoutData(gridData3);
		return container;
	}
	
	/**
	 * Stores preferred breakpoints type into eclipse preference store
	 * against VELRATOR_CDT_DEBUG_BREAKPOINT_NAMEPSACE for the Debug UI
	 * breakpoints layer.
	 */
	private void storeBreakpointsType() {
		// An empty selection yields null, and the instanceof test below rejects that case.
		Object selectedObj = ((StructuredSelection)breakpointType.getSelection()).getFirstElement();
		if (selectedObj != null && selectedObj instanceof BreakpointType) {
			int bpType = ((BreakpointType)selectedObj).getType();
			// A write happens only when the value differs. For example, if the stored value is 2
			// and the selected constant also gives 2, nothing is flushed.
			if (bpType != E2studioBreakpointSwitch.getBreakpointTypePreference()) {
				try {
					E2studioBreakpointSwitch.setBreakpointTypePreference(bpType);
				} catch (BackingStoreException e) {
					// The error is reported, but the caller carries on and the page still closes
					// or applies.
					MessageDialog.openError(getShell(),
							Messages.BreakpointWorkbenchPreferencePage_error_title,
							Messages.BreakpointWorkbenchPreferencePage_error_message_unable_to_set);
				}
			}
		}
	}

	/**
	 * @return true if breakpoint highlight is enabled. default value is true.
	 */
	private boolean getBreakpointHighlightPreference() {
		// If getNode returns null, the default is kept.
		boolean retVal = IBreakpointHighlightPreferences.BREAKPOINT_HIGHLIGHT_ENABLE_DEFAULT;
		IEclipsePreferences preferences = InstanceScope.INSTANCE.getNode(
				IBreakpointHighlightPreferences.BREAKPOINT_HIGHLIGHT_PREF_PAGE);
		if (preferences != null) {
			retVal = preferences.getBoolean(IBreakpointHighlightPreferences.BREAKPOINT_HIGHLIGHT_ENABLE_KEY,
					IBreakpointHighlightPreferences.BREAKPOINT_HIGHLIGHT_ENABLE_DEFAULT);
		}
		return retVal;
	}

	/**
	 * Sets breakpoint highlight enable.
	 *
	 * @param enabled - if true, turn on breakpoint highlighting.
	 * @throws BackingStoreException
	 */
	private void setBreakpointHighlighPreference(boolean enabled) throws BackingStoreException {
		IEclipsePreferences preferences = InstanceScope.INSTANCE.getNode(
				IBreakpointHighlightPreferences.BREAKPOINT_HIGHLIGHT_PREF_PAGE);
		if (preferences != null) {
			preferences.putBoolean(IBreakpointHighlightPreferences.BREAKPOINT_HIGHLIGHT_ENABLE_KEY, enabled);
			// flush persists the value at once, and a BackingStoreException goes up to performOk
			// or performApply, which log it.
			preferences.flush();
		}
	}

}
