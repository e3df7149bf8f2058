/*
 * Builds a preference page with one integer field for each task specification loaded from
 * extensions, bounding each field to that specification's minimum and maximum. The fields read and
 * write the plugin's preference store, which the constructor sets before the field editors are
 * created. A static helper wraps a fresh page in a one-node preference manager and opens it on its
 * own in a preference dialog.
 */
package com.velrator.cdt.debug.realtimemanager;

import com.velrator.cdt.debug.realtimemanager.internal.TaskSpecification;
import com.velrator.cdt.debug.realtimemanager.internal.TaskSpecificationExtensions;

import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.IPreferenceNode;
import org.eclipse.jface.preference.IPreferencePage;
import org.eclipse.jface.preference.IntegerFieldEditor;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.preference.PreferenceManager;
import org.eclipse.jface.preference.PreferenceNode;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.PlatformUI;

/**
 * This class displays the preference page to edit the refresh rate.
 *
 *
 */
public class RealtimeManagerPreferencePage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage {

	/**
	 * Id of the single node that showRealtimePreferencesPage builds around the page.
	 */
	public static final String PREFERENCE_NODE_ID = "com.velrator.cdt.debug.realtimemanager.RealtimeManagerPreferencePage";

	/**
	 * Constructor
	 */
	public RealtimeManagerPreferencePage() {
		super(GRID);
		setPreferenceStore(RealtimeManagerPlugin.getDefault().getPreferenceStore());
	}
	
	@Override
	protected void createFieldEditors() {
		// One field is added for each loaded specification; if none are loaded, the page shows no
		// fields.
		for (TaskSpecification taskSpecification : TaskSpecificationExtensions.loadTaskSpecifications()) {
			addField(taskSpecification.getLabel(), taskSpecification.getPreferenceKey(), taskSpecification.getMinValue(), taskSpecification.getMaxValue());
		}
	}

	private void addField(String label, String name, int minValue, int maxValue) {
		// The preference key is passed as the editor's name, so the editor loads and saves that
		// key in the store set in the constructor.
		IntegerFieldEditor refreshRateField = new IntegerFieldEditor(name, label, getFieldEditorParent());
		// A value outside the specification's range marks the field invalid, which keeps the page
		// from being saved.
		refreshRateField.setValidRange(minValue, maxValue);
		addField(refreshRateField);
	}

	/**
	 * Nothing is needed here, because the store is already set in the constructor.
	 */
	@Override
	public void init(IWorkbench workbench) {
		
	}

	/**
	 * This method is used to show the real time workbench preference page
	 *
	 * @param shell shell on which the preference page will be displayed
	 */
	public static void showRealtimePreferencesPage(Shell shell) {
		IPreferencePage page = new RealtimeManagerPreferencePage();
		page.setTitle(Messages.RealtimeManagerRefresh);
		// The node's label text comes from the page title, so the title must be set before this.
		IPreferenceNode node = new PreferenceNode(PREFERENCE_NODE_ID, page);
		PreferenceManager pm = new PreferenceManager();
		pm.addToRoot(node);
		final PreferenceDialog dialog = new PreferenceDialog(shell, pm);
		// create() must run before setMessage, because the dialog's message area exists only once
		// its controls are built.
		BusyIndicator.showWhile(PlatformUI.getWorkbench().getDisplay(), () -> {
			dialog.create();
			dialog.setMessage(node.getLabelText());
			dialog.open();
		});
	}
}
