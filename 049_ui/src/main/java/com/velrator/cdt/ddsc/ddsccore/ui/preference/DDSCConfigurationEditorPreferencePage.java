/*
 * Workbench preference page with five checkboxes in two groups, editor and build, each mirroring
 * one workspace option. createContents builds the widgets and then fills them from the stored
 * values through loadSettings. OK and Apply write every checkbox back through applySettings before
 * the superclass runs. Restore Defaults changes only the checkboxes, so nothing is stored until
 * Apply or OK.
 */
package com.velrator.cdt.ddsc.ddsccore.ui.preference;

import com.velrator.cdt.ddsc.internal.pagecommon.utils.prefs.DDSCPreferencesUtils;
import com.velrator.cdt.ddsc.pagecommon.ui.utils.CommonWorkspaceUtils;

import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class DDSCConfigurationEditorPreferencePage extends PreferencePage implements IWorkbenchPreferencePage {
	/**
	 * Public id of this page, for callers that refer to it by id.
	 */
	public final static String PAGE_ID = "com.velrator.cdt.ddsc.ddsccore.DDSCConfigurationEditorPreferencePage";

	private Button btncheckDisableSummaryPageBrowser;
	private Button btncheckDeprecatedModules;
	private Button btncheckDeveloperMode;
	private Button btncheckGenerateIARBuildIpcf;
	private Button btncheckSuppressWarningsFSPCompanions;


	/**
	 * The description is blanked, and the title is reused as the page message.
	 */
	public DDSCConfigurationEditorPreferencePage() {
		super(Messages.DDSCConfiguratorPrefsPage_Title);
		setDescription("");
		setMessage(Messages.DDSCConfiguratorPrefsPage_Title);
	}

	@Override
	public Control createContents(Composite parent) {
		Composite container = new Composite(parent, SWT.NONE);
		GridLayout glContainer = new GridLayout(1, false);
		container.setLayout(glContainer);

		Group groupEditor = new Group(container, SWT.NONE);
		groupEditor.setText(Messages.DDSCConfiguratorPrefsPage_Group_Editor);
		GridLayout glGroupEditor = new GridLayout(1, false);
		groupEditor.setLayout(glGroupEditor);
		// Fills the row horizontally and grabs extra width, so the group stretches across the page
		// while keeping its natural height.
		GridData gdGroupEditor = new GridData(SWT.FILL, SWT.NONE, true, false, 1, 1);
		groupEditor.setLayoutData(gdGroupEditor);

			Composite compositeEditor = new Composite(groupEditor, SWT.NONE);
			GridLayout compositeEditorLayout = new GridLayout(1, false);
			compositeEditor.setLayout(compositeEditorLayout);

			btncheckDisableSummaryPageBrowser = new Button(compositeEditor, SWT.CHECK);
			// Each checkbox sits at the top left at its natural size; the same layout data is
			// repeated for every checkbox below.
			GridData gdButtonDisableSummaryPageBrowser = new GridData(SWT.LEFT, SWT.TOP, false, false, 1, 1);
			btncheckDisableSummaryPageBrowser.setLayoutData(gdButtonDisableSummaryPageBrowser);
			btncheckDisableSummaryPageBrowser.setText(Messages.DDSCConfiguratorPrefsPage_DisableSummaryPageBrowser);

			btncheckDeprecatedModules = new Button(compositeEditor, SWT.CHECK);
			GridData gdButtonDeprecatedModules = new GridData(SWT.LEFT, SWT.TOP, false, false, 1, 1);
			btncheckDeprecatedModules.setLayoutData(gdButtonDeprecatedModules);
			btncheckDeprecatedModules.setText(Messages.DDSCConfiguratorPrefsPage_ShowDeprecatedModules);
			btncheckDeprecatedModules.setToolTipText(Messages.DDSCConfiguratorPrefsPage_ShowDeprecatedModulesTooltip);

			btncheckDeveloperMode = new Button(compositeEditor, SWT.CHECK);
			GridData gdButtonDeveloperMode = new GridData(SWT.LEFT, SWT.TOP, false, false, 1, 1);
			btncheckDeveloperMode.setLayoutData(gdButtonDeveloperMode);
			btncheckDeveloperMode.setText(Messages.DDSCConfiguratorPrefsPage_ModuleDeveloperMode);
			btncheckDeveloperMode.setToolTipText(Messages.DDSCConfiguratorPrefsPage_ModuleDeveloperModeTooltip);


		Group groupBuild = new Group(container, SWT.NONE);
		groupBuild.setText(Messages.DDSCConfiguratorPrefsPage_Group_Build);
		GridLayout glGroupBuild = new GridLayout(1, false);
		groupBuild.setLayout(glGroupBuild);
		GridData gdGroupBuild = new GridData(SWT.FILL, SWT.NONE, true, false, 1, 1);
		groupBuild.setLayoutData(gdGroupBuild);

			Composite compositeBuild = new Composite(groupBuild, SWT.NONE);
			GridLayout compositeBuildLayout = new GridLayout(1, false);
			compositeBuild.setLayout(compositeBuildLayout);

			btncheckGenerateIARBuildIpcf = new Button(compositeBuild, SWT.CHECK);
			GridData gdButtonGenerateIARBuildIpcf = new GridData(SWT.LEFT, SWT.TOP, false, false, 1, 1);
			btncheckGenerateIARBuildIpcf.setLayoutData(gdButtonGenerateIARBuildIpcf);
			btncheckGenerateIARBuildIpcf.setText(Messages.DDSCConfiguratorPrefsPage_GenerateIARBuildIpcf);
			btncheckGenerateIARBuildIpcf.setToolTipText(Messages.DDSCConfiguratorPrefsPage_GenerateIARBuildIpcfTooltip);

			btncheckSuppressWarningsFSPCompanions = new Button(compositeBuild, SWT.CHECK);
			GridData gdButtonSuppressWarningsFSPCompanions = new GridData(SWT.LEFT, SWT.TOP, false, false, 1, 1);
			btncheckSuppressWarningsFSPCompanions.setLayoutData(gdButtonSuppressWarningsFSPCompanions);
			btncheckSuppressWarningsFSPCompanions.setText(Messages.DDSCConfiguratorPrefsPage_SuppressBuildWarningsFSPCompanions);
			btncheckSuppressWarningsFSPCompanions.setToolTipText(Messages.DDSCConfiguratorPrefsPage_SuppressBuildWarningsFSPCompanionsTooltip);


		// Must run after every checkbox exists, because loadSettings sets the selection on each
		// field and would hit a null button if called earlier.
		loadSettings();

		return container;
	}

	/**
	 * Nothing is taken from the workbench; all state lives in the checkboxes and the stored
	 * options.
	 */
	@Override public void init(IWorkbench workbench) { }

	/**
	 * Stores the current checkbox values first, then lets PreferencePage finish its own apply
	 * handling.
	 */
	@Override
	protected void performApply() {
		applySettings();
		super.performApply();
	}

	/**
	 * Resets only the widgets to their defaults: four options off and the companion warning option
	 * on. The stored values keep their old state until Apply or OK calls applySettings.
	 */
	@Override
	protected void performDefaults() {
		super.performDefaults();
		btncheckDisableSummaryPageBrowser.setSelection(false);
		btncheckDeprecatedModules.setSelection(false);
		btncheckDeveloperMode.setSelection(false);
		btncheckGenerateIARBuildIpcf.setSelection(false);
		// The build reads this option with a default of true, as loadSettings does.
		btncheckSuppressWarningsFSPCompanions.setSelection(true);
	}

	/**
	 * Does the same write as performApply; the superclass result decides whether the dialog may
	 * close.
	 */
	@Override
	public boolean performOk() {
		applySettings();
		return super.performOk();
	}

	/**
	 * Reads each checkbox and passes its boolean to the matching CommonWorkspaceUtils setter, one
	 * option per checkbox, in the order the widgets were built. Every option is written on each
	 * call, whether it changed or not.
	 */
	private void applySettings() {
		boolean disableSummaryPageBrowser = btncheckDisableSummaryPageBrowser.getSelection();
		CommonWorkspaceUtils.setDDSCDisableSummaryPageBrowserOption(disableSummaryPageBrowser);
		boolean deprecatedModules = btncheckDeprecatedModules.getSelection();
		CommonWorkspaceUtils.setDDSCShowDeprecatedModulesOption(deprecatedModules);
		boolean developerMode = btncheckDeveloperMode.getSelection();
		CommonWorkspaceUtils.setDDSCModuleDeveloperModeOption(developerMode);
		boolean generateIARBuildIpcf = btncheckGenerateIARBuildIpcf.getSelection();
		CommonWorkspaceUtils.setDDSCGenerateIARBuildIpcfOption(generateIARBuildIpcf);
		boolean suppressWarningsFSPCompanions = btncheckSuppressWarningsFSPCompanions.getSelection();
		CommonWorkspaceUtils.setDDSCSuppressBuildWarningsFSPCompanionsOption(suppressWarningsFSPCompanions);
	}

	/**
	 * Inverse of applySettings: each stored option is read and copied into its checkbox, so the
	 * page opens showing what is currently saved.
	 */
	private void loadSettings() {
		boolean disableSummaryPageBrowser = CommonWorkspaceUtils.getDDSCDisableSummaryPageBrowserOption();
		btncheckDisableSummaryPageBrowser.setSelection(disableSummaryPageBrowser);
		boolean deprecatedModules = CommonWorkspaceUtils.getDDSCShowDeprecatedModulesOption();
		btncheckDeprecatedModules.setSelection(deprecatedModules);
		boolean developerMode = CommonWorkspaceUtils.getDDSCModuleDeveloperModeOption();
		btncheckDeveloperMode.setSelection(developerMode);
		boolean generateIARBuildIpcf = CommonWorkspaceUtils.getDDSCGenerateIARBuildIpcfOption();
		btncheckGenerateIARBuildIpcf.setSelection(generateIARBuildIpcf);
		// Unlike the four options above, this one is read through DDSCPreferencesUtils with an
		// explicit default of true. If no value has been stored yet, the box therefore starts
		// checked.
		boolean suppressWarningsFSPCompanions = DDSCPreferencesUtils.getDDSCSuppressBuildWarningsFSPCompanionsOption(true);
		btncheckSuppressWarningsFSPCompanions.setSelection(suppressWarningsFSPCompanions);
	}
}
