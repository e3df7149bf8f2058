/*
 * Offers EASE scripts a set of demo steps that drive the IDE through creating a Synergy project,
 * editing its configuration and opening a debug configuration. Each wrapped method gets an
 * IDemoStep from a menu, project, view, thread-page, configuration-editor or debug handler. Where
 * several actions are needed, it appends more steps with add onto that first step, so they run in
 * the order they were added. Widget labels come from Messages, so steps find controls by their
 * localized text. Each method takes a delay in milliseconds that scripts may omit (default 500)
 * and passes it to most handler calls.
 */
package com.velrator.e2studio.common.ui.smartdemo.ease.synergy;

import com.velrator.e2studio.common.ui.smartdemo.IDemoStep;
import com.velrator.e2studio.common.ui.smartdemo.ResourceHelper;
import com.velrator.e2studio.common.ui.smartdemo.debug.DebugDemoHandler;
import com.velrator.e2studio.common.ui.smartdemo.menu.MenuHandler;
import com.velrator.e2studio.common.ui.smartdemo.project.ProjectHandler;
import com.velrator.e2studio.common.ui.smartdemo.views.ViewHandler;
import com.velrator.e2studio.synergy.smartdemo.ConfigurationEditorHandler;
import com.velrator.e2studio.synergy.smartdemo.SynergyProjectDemoHandler;
import com.velrator.e2studio.synergy.smartdemo.ThreadsPageHandler;

import org.eclipse.ease.modules.ScriptParameter;
import org.eclipse.ease.modules.WrapToScript;
import org.eclipse.jdt.annotation.NonNull;

public class SynergyDemoModule {
	/**
	 * The same Next label is clicked three times in the project wizard.
	 */
	private static final String NEXT_BUTTON_TEXT = Messages.SynergyDemoModule_next_button;
	/**
	 * Both property setters select this tab before editing a value.
	 */
	private static final @NonNull String SETTINGS_NAME = Messages.SynergyDemoModule_settings;

	/**
	 * Takes only the first character of the mnemonic message, so an empty mnemonic message makes
	 * charAt throw.
	 */
	@WrapToScript
	public IDemoStep openCProject(final @ScriptParameter(defaultValue = "500") int delayInMilliSed) {
		final IDemoStep demo;

		demo = MenuHandler.openMenu(
				Messages.SynergyDemoModule_file_menu,
				Messages.SynergyDemoModule_file_menu_mnemonic.charAt(0),
				Messages.SynergyDemoModule_synergy_project,
				0,
				delayInMilliSed);

		return demo;
	}

	@WrapToScript
	public IDemoStep createCProject(final @NonNull String boardName, @NonNull String projectType,
			final @ScriptParameter(defaultValue = "500") int delayInMilliSed) {
		// Passes an empty name so createCProjectName falls back to the demo project name.
		return createCProjectName(boardName, projectType, "", delayInMilliSed);
	}

	@WrapToScript
	public IDemoStep createCProjectName(final @NonNull String boardName, @NonNull String projectType,
			final @ScriptParameter(defaultValue = "") String projectName,
			final @ScriptParameter(defaultValue = "500") int delayInMilliSed) {
		final IDemoStep demo;

		// The menu step is the head of the chain, and the later steps follow it in this order:
		// project type, name, device, template, finish.
		demo = openCProject(delayInMilliSed);
		demo.add(SynergyProjectDemoHandler.selectAndHighLightProjectType(0, delayInMilliSed));

		demo.add(MenuHandler.highlightClick(NEXT_BUTTON_TEXT));

		demo.add(SynergyProjectDemoHandler.selectPgWizard(delayInMilliSed));
		// For example, "" types ResourceHelper.getDemoProjectName(), while "Blinky" types Blinky.
		demo.add(MenuHandler.typeText(0,
				projectName.isEmpty() ? ResourceHelper.getDemoProjectName() : projectName,
				delayInMilliSed));

		demo.add(MenuHandler.highlightClick(NEXT_BUTTON_TEXT));
		// The delay steps after each Next pause the sequence before the next page's control is
		// used.
		demo.add(MenuHandler.delay(delayInMilliSed));

		// The board is chosen in the device combo by its name, not by an index.
		demo.add(MenuHandler.selectCombo(Messages.SynergyDemoModule_device_selection, 1,
				boardName, delayInMilliSed));
		demo.add(MenuHandler.delay(delayInMilliSed));

		demo.add(MenuHandler.highlightClick(NEXT_BUTTON_TEXT));
		demo.add(MenuHandler.delay(delayInMilliSed));

		demo.add(MenuHandler.selectLabelAndClick(Messages.SynergyDemoModule_project_template,
				projectType, delayInMilliSed));
		demo.add(MenuHandler.delay(delayInMilliSed));

		demo.add(MenuHandler.highlightClick(Messages.SynergyDemoModule_finish_button));

		return demo;
	}

	@WrapToScript
	public IDemoStep openConfigurationEditor(final @ScriptParameter @NonNull String projectName,
			final @NonNull String tabName,
			final @ScriptParameter(defaultValue = "500") int delayInMilliSed) {
		// The editor title is built from the project name: for project "demo", after
		// configuration.xml opens, the step selects the editor "[demo] Synergy Configuration" and
		// then the named page tab.
		return ProjectHandler.openFileInProject("configuration.xml",
				projectName, delayInMilliSed)
						.add(ViewHandler.selectEditor(
								"[" + projectName + "] Synergy Configuration",
								delayInMilliSed))
						.add(ViewHandler.selectTabbedPageInMultiPageEditor(tabName, delayInMilliSed));		
	}

	@WrapToScript
	public IDemoStep selectThreadByIndex(final int index,
			final @ScriptParameter(defaultValue = "500") int delayInMilliSed) {
		// Wraps the single index in a one-element array, so index 2 becomes {2}.
		return ThreadsPageHandler.selectAndHighLightThreads(new int[] {index}, delayInMilliSed);	
	}

	@WrapToScript
	public IDemoStep createNewThread(final @NonNull String threadName,
			final @ScriptParameter(defaultValue = "500") int delayInMilliSed) {
		return ThreadsPageHandler.createNewThread(threadName, delayInMilliSed);
	}		

	@WrapToScript
	public IDemoStep createNewThreadStack(final int threadIndex, final @NonNull String threadStackName,
			final @ScriptParameter(defaultValue = "500") int delayInMilliSed) {
		return ThreadsPageHandler.createNewThreadStack(threadIndex, threadStackName, delayInMilliSed);
	}	

	@WrapToScript
	public IDemoStep selectThreadStack(final @NonNull String threadStackName,
			final @ScriptParameter(defaultValue = "500") int delayInMilliSed) {
		return ThreadsPageHandler.selectThreadStackItem(threadStackName, delayInMilliSed);	
	}

	@WrapToScript
	public IDemoStep setConfigurationTextPropValue(final @NonNull String propertyName, final @NonNull String value,
			final @ScriptParameter(defaultValue = "500") int delayInMilliSed) {
		// Shows the Properties view, selects the settings tab, then edits the named tree row in
		// the PropertySheet view as text.
		return ThreadsPageHandler.showPropertiesView(delayInMilliSed)
				.add(ViewHandler.selectTabbedPropertyItem(SETTINGS_NAME, delayInMilliSed))
				.add(ViewHandler.selectTreeItemTextEditor("org.eclipse.ui.views.PropertySheet", propertyName, value,
						delayInMilliSed));
	}

	@WrapToScript
	public IDemoStep runProjectContent(final @ScriptParameter(defaultValue = "500") int delayInMilliSed) {
		return ConfigurationEditorHandler.clickGenerateProjectContent(delayInMilliSed);
	}

	@WrapToScript
	public IDemoStep setConfigurationComboPropValue(final @NonNull String propertyName, final int value,
			final @ScriptParameter(defaultValue = "500") int delayInMilliSed) {
		// Follows the same path as the text setter, but sets the row through its combo editor with
		// an int value.
		return ThreadsPageHandler.showPropertiesView(delayInMilliSed)
				.add(ViewHandler.selectTabbedPropertyItem(SETTINGS_NAME, delayInMilliSed))
				.add(ViewHandler.selectTreeItemComboEditor("org.eclipse.ui.views.PropertySheet",
						propertyName, value, delayInMilliSed));
	}

	@WrapToScript
	public IDemoStep openDebugConfiguration(final @NonNull String launchConfigNamePattern,
			final @ScriptParameter(defaultValue = "True") boolean startDebug,
			final @ScriptParameter(defaultValue = "500") int delayInMilliSed) {
		// Passes the hardware debug entry label so the dialog step uses that launch type. Scripts
		// start the debug session by default.
		return DebugDemoHandler.openDebugConfigurationDialog(launchConfigNamePattern,
				Messages.SynergyDemoModule_hardware_debug_entry, startDebug, delayInMilliSed);
	}

	@WrapToScript
	public IDemoStep openDebugConfigurationTab(final @NonNull String launchConfigNamePattern,
			final @NonNull String tabName,
			final @ScriptParameter(defaultValue = "True") boolean startDebug,
			final @ScriptParameter(defaultValue = "500") int delayInMilliSed) {
		// Works like openDebugConfiguration, but also selects the named tab inside the dialog.
		return DebugDemoHandler.openDebugConfigurationDialog(launchConfigNamePattern,
				Messages.SynergyDemoModule_hardware_debug_entry, tabName, startDebug, delayInMilliSed);
	}
}
