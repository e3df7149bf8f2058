package com.velrator.cdt.debug.coverage.action;

import com.velrator.cdt.debug.coverage.model.CoverageViewModel;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.editors.text.EditorsUI;
import org.eclipse.ui.internal.editors.text.EditorsPlugin;
import org.eclipse.ui.texteditor.AnnotationPreference;
import org.eclipse.ui.texteditor.AnnotationPreferenceLookup;
import org.osgi.service.prefs.Preferences;

/**
 * AbstractCoverageAction class for annotation text and/or highlight of branch
 * lines.
 * 
 * 
 */
public class ToggleBranchLineAction extends AbstractCoverageAction {

	/**
	 * Resolved once when the class loads from the message bundle, which must be initialised first.
	 */
	private final static String ANNOTATION_ID = Messages.annotationBranchLineAction;
	private String hpk;
	private String tpk;

	/**
	 * Constructor: ToggleBranchLineAction
	 * 
	 * To create a new instance of the class.
	 * 
	 * @param viewModel
	 *            : the view model
	 */
	public ToggleBranchLineAction(CoverageViewModel viewModel) {
		super(viewModel, Messages.branchLineAction, IAction.AS_CHECK_BOX);

		AnnotationPreferenceLookup lookup = EditorsUI.getAnnotationPreferenceLookup();
		AnnotationPreference ap = lookup.getAnnotationPreference(ANNOTATION_ID);
		IPreferenceStore preferenceStore = EditorsPlugin.getDefault().getPreferenceStore();
		// The highlight and text preference keys come from the annotation's registration; the
		// lookup must find this annotation id or ap is null here.
		this.hpk = ap.getHighlightPreferenceKey();
		this.tpk = ap.getTextPreferenceKey();

		setChecked(viewModel.isBranchLineChecked());

		// The editor preference store is forced to match the saved model state whenever an
		// instance is created.
		preferenceStore.setValue(this.hpk, isChecked());
		preferenceStore.setValue(this.tpk, isChecked());
		// add highlight and/or text selector in "Annotations" panel.
		ap.setIncludeOnPreferencePage(true);
	}

	/**
	 * To run the action.
	 */
	@Override
	public void run() {
		IPreferenceStore preferenceStore = EditorsPlugin.getDefault().getPreferenceStore();

		// Despite its name this holds the highlight preference, and the next one the text
		// preference.
		boolean isTextShowing = preferenceStore.getBoolean(this.hpk);
		boolean isIconShowing = preferenceStore.getBoolean(this.tpk);

		// When checked, each preference is inverted rather than set to true; when unchecked, both
		// are turned off.
		if (isChecked()) {
			preferenceStore.setValue(this.hpk, !isTextShowing);
			preferenceStore.setValue(this.tpk, !isIconShowing);
		} else {
			preferenceStore.setValue(this.hpk, false);
			preferenceStore.setValue(this.tpk, false);
		}

		viewModel.setBranchLineChecked(isChecked());
	}

	/**
	 * getActionTooltip
	 * 
	 * To set the tooltip text.
	 * 
	 * @return string
	 */
	@Override
	protected String getActionTooltip() {
		return Messages.branchLineActionTooltip;
	}

	/**
	 * getActionImagePath
	 * 
	 * To set the action image path (icon).
	 * 
	 * @return string
	 */
	@Override
	protected String getActionImagePath() {
		return "icons/branchcover.gif";
	}

	/**
	 * reflectionFromAnnotationPage
	 * 
	 * To get the reflected value from annotation page.
	 * 
	 * @param preference
	 *            : Get preferences from workspace.
	 */
	public void reflectionFromAnnotationPage(Preferences preference) {
		// Keys missing from the preferences default to true, so the action stays checked unless
		// both are stored false.
		setChecked(preference.getBoolean(this.hpk, true) || preference.getBoolean(this.tpk, true));
	}
}
