/*
 * Workbench preference page with three check boxes: disable the summary page browser, show
 * deprecated modules, and module developer mode. Each box is loaded from and saved to the
 * workspace options through CommonWorkspaceUtils, and the page keeps no other state.
 * createContents must create the buttons before loadSettings sets them. Values reach the workspace
 * only through Apply or OK, while Restore Defaults changes only the widgets.
 */
package com.velrator.cdt.synergy.synergycore.ui.preference;

import com.velrator.cdt.synergy.pagecommon.utils.CommonWorkspaceUtils;

import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class SynergyConfigurationEditorPreferencePage extends PreferencePage implements IWorkbenchPreferencePage {

	public static final String PAGE_ID = "com.velrator.cdt.synergy.synergycore.SynergyConfigurationEditorPreferencePage";

	private static final String PAGE_TITLE = "Synergy Configuration Editor";
	private static final String DISABLE_SUMMARY_PAGE_BROWSER = "Disable browser on Synergy Summary page";
	private static final String MODULE_DEVELOPER_MODE_TEXT = "Synergy module developer mode";
	private static final String MODULE_DEVELOPER_MODE_TOOLTIP = "Enables presentation of all Synergy modules in cascading menus (module developers only)";
	private static final String SHOW_DEPRECATED_MODULES_TEXT = "Show deprecated Synergy modules";
	private static final String SHOW_DEPRECATED_MODULES_TOOLTIP = "Enables presentation of deprecated Synergy modules in cascading menus";
	
	private Button btncheckDisableSummaryPageBrowser;
	private Button btncheckDeveloperMode;
	private Button btncheckDeprecatedModules;

	/**
	 * Create the preference page.
	 */
	public SynergyConfigurationEditorPreferencePage() {
		// The title string is also used as the page message, and the description is left empty.
		super(PAGE_TITLE);
		setDescription("");
		setMessage(PAGE_TITLE);
	}

	/**
	 * Create contents of the preference page.
	 */
	@Override
	public Control createContents(Composite parent) {
		// The outer composite has no margins or spacing; the inner one below adds only a 10-pixel
		// top margin above the check boxes.
		Composite container = new Composite(parent, SWT.NONE);
		GridLayout gl_container = new GridLayout(1, false);
		gl_container.marginHeight = 0;
		gl_container.marginWidth = 0;
		gl_container.verticalSpacing = 0;
		gl_container.horizontalSpacing = 0;
		container.setLayout(gl_container);
		
		Composite compositeOptions = new Composite(container, SWT.NONE);
		GridLayout gl_compositeOptions = new GridLayout(1, false);
		gl_compositeOptions.verticalSpacing = 0;
		gl_compositeOptions.marginWidth = 0;
		gl_compositeOptions.marginTop = 10;
		compositeOptions.setLayout(gl_compositeOptions);

		btncheckDisableSummaryPageBrowser = new Button(compositeOptions, SWT.CHECK);
		btncheckDisableSummaryPageBrowser.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false, 1, 1));
		btncheckDisableSummaryPageBrowser.setText(DISABLE_SUMMARY_PAGE_BROWSER);

		btncheckDeprecatedModules = new Button(compositeOptions, SWT.CHECK);
		btncheckDeprecatedModules.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false, 1, 1));
		btncheckDeprecatedModules.setText(SHOW_DEPRECATED_MODULES_TEXT);
		btncheckDeprecatedModules.setToolTipText(SHOW_DEPRECATED_MODULES_TOOLTIP);

		btncheckDeveloperMode = new Button(compositeOptions, SWT.CHECK);
		btncheckDeveloperMode.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false, 1, 1));
		btncheckDeveloperMode.setText(MODULE_DEVELOPER_MODE_TEXT);
		btncheckDeveloperMode.setToolTipText(MODULE_DEVELOPER_MODE_TOOLTIP);

		// Must come after the button creation above, because loadSettings sets the selection on
		// these fields.
		loadSettings();

		return container;
	}
	
	/**
	 * Initialize the preference page.
	 */
	@Override
	public void init(IWorkbench workbench) {
	}
	
	@Override
	protected void performApply() {
		// The JFace superclass implementation of performApply calls performOk, which runs
		// applySettings again. Pressing Apply therefore writes the three options twice with the
		// same values.
		applySettings();
		super.performApply();
	}

	@Override
	protected void performDefaults() {
		super.performDefaults();
		// Only these two boxes are cleared; the developer mode box keeps whatever it currently
		// shows. Nothing is stored until Apply or OK.
		btncheckDisableSummaryPageBrowser.setSelection(false);
		btncheckDeprecatedModules.setSelection(false);
	}

	public boolean performOk() {
		applySettings();
		return super.performOk();
	}
	
	/**
	 * Reads each box's current selection and stores it, in the same order loadSettings reads the
	 * options. It is called only from performApply and performOk, after createContents has created
	 * the buttons.
	 */
	private void applySettings() {
		boolean disableSummaryPageBrowser = btncheckDisableSummaryPageBrowser.getSelection();
		CommonWorkspaceUtils.setSynergyDisableSummaryPageBrowserOption(disableSummaryPageBrowser);
		boolean deprecatedModules = btncheckDeprecatedModules.getSelection();
		CommonWorkspaceUtils.setSynergyShowDeprecatedModulesOption(deprecatedModules);
		boolean developerMode = btncheckDeveloperMode.getSelection();
		CommonWorkspaceUtils.setSynergyModuleDeveloperModeOption(developerMode);
		
	}
	
	/**
	 * Mirrors applySettings: each stored option sets its matching box, so the page opens showing
	 * the saved values rather than the defaults.
	 */
	private void loadSettings() {
		boolean disableSummaryPageBrowser = CommonWorkspaceUtils.getSynergyDisableSummaryPageBrowserOption();
		btncheckDisableSummaryPageBrowser.setSelection(disableSummaryPageBrowser);
		boolean deprecatedModules = CommonWorkspaceUtils.getSynergyShowDeprecatedModulesOption();
		btncheckDeprecatedModules.setSelection(deprecatedModules);
		boolean developerMode = CommonWorkspaceUtils.getSynergyModuleDeveloperModeOption();
		btncheckDeveloperMode.setSelection(developerMode);
	}
}
