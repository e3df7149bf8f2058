/*
 * Preference page for the launch settings in the plug-in's preference store. It shows a three-way
 * radio group for terminating previous launches and three checkboxes for reload prompting, refresh
 * warnings and the write-through memory cache. init binds the page to the Activator's store, and
 * the field editors created afterwards load from and save to that store. The label strings are
 * read from Messages once, when the class is initialized.
 */
package com.velrator.cdt.launch.dsf.ui;

import com.velrator.cdt.launch.dsf.Activator;
import com.velrator.cdt.launch.dsf.Messages;

import org.eclipse.jface.dialogs.MessageDialogWithToggle;
import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.RadioGroupFieldEditor;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class LaunchSettingsPreferencePage extends FieldEditorPreferencePage implements
IWorkbenchPreferencePage
{
	/**
	 * These static labels are resolved once at class initialization, not each time a page is
	 * created.
	 */
	private static String PREFERENCE_PAGE_DESCRIPTION = Messages.getString("LaunchSettingsPreferencePage.PreferencePageDescription"); //$NON-NLS-1$
	private static String ALWAYS_TERMINATE_PREFERENCE_FIELD_LABEL = Messages.getString("LaunchSettingsPreferencePage.AlwaysTerminatePreferenceFieldLabel"); //$NON-NLS-1$
	private static String ALWAYS_TERMINATE_PREFERENCE_FIELD_LABEL_ALWAYS = Messages.getString("LaunchSettingsPreferencePage.AlwaysTerminatePreferenceFieldLabelAlways"); //$NON-NLS-1$
	private static String ALWAYS_TERMINATE_PREFERENCE_FIELD_LABEL_NEVER = Messages.getString("LaunchSettingsPreferencePage.AlwaysTerminatePreferenceFieldLabelNever"); //$NON-NLS-1$
	private static String ALWAYS_TERMINATE_PREFERENCE_FIELD_LABEL_PROMPT = Messages.getString("LaunchSettingsPreferencePage.AlwaysTerminatePreferenceFieldLabelPrompt"); //$NON-NLS-1$
	private static String PROMPT_TO_RELOAD_PREFERENCE_FIELD_LABEL = Messages.getString("LaunchSettingsPreferencePage.PromptToReloadPreferenceFieldLabel"); //$NON-NLS-1$
	private static String REFRESH_WARNING_PREFERENCE_FIELD_LABEL = Messages.getString("LaunchSettingsPreferencePage.RefreshWarningPreferenceFieldLabel"); //$NON-NLS-1$
	private static String WRITE_THROUGH_MEMORY_CACHE_PREFERENCE_FIELD_LABEL = Messages.getString("LaunchSettingsPreferencePage.WriteThroughMemoryCachePreferenceFieldLabel"); //$NON-NLS-1$

	public LaunchSettingsPreferencePage()
	{
		// Nothing
	}

	@Override
	public void init(IWorkbench workbench)
	{
		// Must run before the field editors are created, since FieldEditorPreferencePage hands
		// them the page's preference store for loading and storing.
		this.setPreferenceStore(Activator.getDefault().getPreferenceStore());
		this.setDescription(PREFERENCE_PAGE_DESCRIPTION);
	}

	@Override
	protected void createFieldEditors()
	{
		// Editors appear on the page in the order they are added: the terminate choice first, then
		// the three checkboxes.
		this.addField(this.getAlwaysTerminatePreviousLaunchesRadioGroupFieldEditor());
		BooleanFieldEditor editor = new BooleanFieldEditor(LaunchSettingsPreferenceConstants.P_PROMPT_TO_RELOAD, PROMPT_TO_RELOAD_PREFERENCE_FIELD_LABEL,
				getFieldEditorParent());
		this.addField(editor);
		editor = new BooleanFieldEditor(LaunchSettingsPreferenceConstants.P_REFRESH_WARNING, REFRESH_WARNING_PREFERENCE_FIELD_LABEL,
				getFieldEditorParent());
		this.addField(editor);
		editor = new BooleanFieldEditor(LaunchSettingsPreferenceConstants.P_WRITE_THROUGH_MEMORY_CACHE, WRITE_THROUGH_MEMORY_CACHE_PREFERENCE_FIELD_LABEL,
				getFieldEditorParent());
		this.addField(editor);
	}

	/**
	 * Each row pairs a label with the value written to P_ALWAYS_TERMINATE; for example, choosing
	 * the "never" label stores MessageDialogWithToggle.NEVER, the same constant family the
	 * initializer uses for its PROMPT default.
	 */
	private RadioGroupFieldEditor getAlwaysTerminatePreviousLaunchesRadioGroupFieldEditor()
	{
		final int NUMBER_OF_COLUMNS = 3;
		// Three columns place all three choices on one row. The final argument is the editor's
		// useGroup flag, so whether the buttons are framed in a group follows isControlCreated at
		// the time this runs.
		return new RadioGroupFieldEditor(LaunchSettingsPreferenceConstants.P_ALWAYS_TERMINATE, ALWAYS_TERMINATE_PREFERENCE_FIELD_LABEL, NUMBER_OF_COLUMNS,
				new String[][]
						{
					{ ALWAYS_TERMINATE_PREFERENCE_FIELD_LABEL_ALWAYS, MessageDialogWithToggle.ALWAYS },
					{ ALWAYS_TERMINATE_PREFERENCE_FIELD_LABEL_NEVER, MessageDialogWithToggle.NEVER },
					{ ALWAYS_TERMINATE_PREFERENCE_FIELD_LABEL_PROMPT, MessageDialogWithToggle.PROMPT } },
					getFieldEditorParent(), isControlCreated());
	}
}
