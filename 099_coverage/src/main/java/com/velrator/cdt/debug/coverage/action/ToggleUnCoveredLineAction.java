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
 * AbstractCoverageAction class for annotation text and/or highlight of uncovered
 * lines.
 * 
 * 
 */
public class ToggleUnCoveredLineAction extends AbstractCoverageAction {

	/**
	 * Resolved once at class load from the message bundle.
	 */
	private final static String ANNOTATION_ID = Messages.annotationUncoveredLineAction;
	private String hpk;
	private String tpk;

	/**
	 * Constructor: ToggleUnCoveredLineAction
	 * 
	 * To create a new instance of the class.
	 * 
	 * @param viewModel
	 *            : the view model
	 */
	public ToggleUnCoveredLineAction(CoverageViewModel viewModel) {
		super(viewModel, Messages.uncoveredLineAction, IAction.AS_CHECK_BOX);

		AnnotationPreferenceLookup lookup = EditorsUI.getAnnotationPreferenceLookup();
		AnnotationPreference ap = lookup.getAnnotationPreference(ANNOTATION_ID);
		IPreferenceStore preferenceStore = EditorsPlugin.getDefault().getPreferenceStore();
		// The lookup must find this annotation id, or these calls fail on null.
		this.hpk = ap.getHighlightPreferenceKey();
		this.tpk = ap.getTextPreferenceKey();

		setChecked(viewModel.isUnCoveredLineChecked());

		// Every new instance rewrites the editor preferences from the model's saved state.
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

		viewModel.setUnCoveredLineChecked(isChecked());

	}

	/**
	 * To set tooltip of action.
	 * 
	 * @return string
	 */
	@Override
	protected String getActionTooltip() {
		return Messages.uncoveredLineActionTooltip;
	}

	/**
	 * To set the  action image path (icon).
	 * 
	 * @return string
	 */
	@Override
	protected String getActionImagePath() {
		return "icons/uncover.gif";
	}

	/**
	 * To get the reflected value from annotation page.
	 * 
	 * @param preference
	 *            : Get preferences from workspace.
	 */
	public void reflectionFromAnnotationPage(Preferences preference) {
		// Missing keys default to true, so only two stored false values leave the action
		// unchecked.
		setChecked(preference.getBoolean(this.hpk, true) || preference.getBoolean(this.tpk, true));
	}
}
