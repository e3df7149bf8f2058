package com.velrator.cdt.newtoolchainmanagement.ui.preferences;

import com.velrator.cdt.core.RCCorePlugin;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * This class represents the toolchain management preference page for the
 * built-in toolchain management for Velrator toolchains.
 */
public class TmuPreferencePage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage {
	
	private BooleanFieldEditor startupScanEditor;
	
	public TmuPreferencePage() {
		super(GRID);	
		
		// Failures while setting up the page are swallowed, leaving the page without the core
		// plugin store.
		try {
			noDefaultAndApplyButton();
			setPreferenceStore(RCCorePlugin.getDefault().getPreferenceStore());
		} catch(Exception e) {
			// Ignored
		}
	}
	
	@Override
	public void createFieldEditors() {		
		// Only allow this to be configured on Windows
		if("win32".equals(Platform.getOS())) {
			// The key must match the one copied in performOk.
			this.startupScanEditor = new BooleanFieldEditor(
				"toolchainManagement.enableScanOnStartup",
				Messages.TmuPreferencePage_ScanOnStartup_Label,
				getFieldEditorParent()
			);
			
			addField(this.startupScanEditor);
		}
		
		// The toolchain editor is added on every platform; only the scan option is Windows-only.
		addField(new ToolchainFieldEditor(getFieldEditorParent()));
	}

	@Override
	public void init(IWorkbench workbench) {
	}
	
	@Override
	public boolean performOk() {	
		IPreferenceStore preferenceStore = getPreferenceStore();
		IPreferenceStore store = RCCorePlugin.getDefault().getPreferenceStore();

		// Always copy the scan-on-startup setting into the core plugin store
		store.setValue("toolchainManagement.enableScanOnStartup", preferenceStore.getBoolean("toolchainManagement.enableScanOnStartup"));
		
		return super.performOk();
	}

	
}
