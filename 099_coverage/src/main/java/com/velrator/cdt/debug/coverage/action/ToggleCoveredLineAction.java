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
 * Toggle covered line annotation text and/or highlight (class
 * AnnotationPreference).
 * 
 */
public class ToggleCoveredLineAction extends AbstractCoverageAction {

	/**
	 * Resolved once at class load from the message bundle.
	 */
	private final static String ANNOTATION_ID = Messages.annotationCoveredLineAction;
	String hpk;
	String tpk;

	/**
	 * Constructor: ToggleCoveredLineAction
	 * 
	 * To create a new instance of the class.
	 * 
	 * @param viewModel
	 *            : The view model
	 */
	public ToggleCoveredLineAction(CoverageViewModel viewModel) {
		super(viewModel, Messages.coveredLineAction, IAction.AS_CHECK_BOX);

		AnnotationPreferenceLookup lookup = EditorsUI.getAnnotationPreferenceLookup();
		AnnotationPreference ap = lookup.getAnnotationPreference(ANNOTATION_ID);
		IPreferenceStore preferenceStore = EditorsPlugin.getDefault().getPreferenceStore();
		// The annotation must be registered under this id; otherwise the lookup returns null and
		// these calls fail.
		this.hpk = ap.getHighlightPreferenceKey();
		this.tpk = ap.getTextPreferenceKey();

		setChecked(viewModel.isCoveredLineChecked());

		// Creating an instance overwrites the editor preferences with the model's saved state.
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

		// Holds the highlight preference despite its name; the next holds the text preference.
		boolean isTextShowing = preferenceStore.getBoolean(this.hpk);
		boolean isIconShowing = preferenceStore.getBoolean(this.tpk);

		// Checked inverts each stored preference; unchecked forces both off.
		if (isChecked()) {
			preferenceStore.setValue(this.hpk, !isTextShowing);
			preferenceStore.setValue(this.tpk, !isIconShowing);
		} else {
			preferenceStore.setValue(this.hpk, false);
			preferenceStore.setValue(this.tpk, false);
		}

		viewModel.setCoveredLineChecked(isChecked());
	}

	/**
	 * getActionTooltip
	 * 
	 *To get the action tooltip string.
	 * 
	 * @return string 
	 */
	@Override

	protected String getActionTooltip() {
		return Messages.coveredLineActionTooltip;
	}

	/**
	 * getActionImagePath
	 * To get the image for on the action.
	 * @return string 
	 */
	@Override
	protected String getActionImagePath() {
		return "icons/cover.gif";
	}

	/**
	 * To get the reflected value from annotation page.
	 * 
	 * @param preference
	 *            : Get the preference for coverage
	 */
	public void reflectionFromAnnotationPage(Preferences preference) {
		// Absent keys count as true, so the action is unchecked only when both are stored false.
		setChecked(preference.getBoolean(this.hpk, true) || preference.getBoolean(this.tpk, true));
	}

}
