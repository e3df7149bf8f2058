package com.velrator.cdt.synergy.pagescore.internal.ui.ssp;

import com.velrator.cdt.synergy.packs.io.PackIOManager;
import com.velrator.cdt.synergy.pagecommon.settings.IConfigurationSettingsProvider;
import com.velrator.cdt.synergy.pagecommon.utils.CommonPreferencesUtils;
import com.velrator.cdt.synergy.pagecommon.utils.CommonUiUtils;
import com.velrator.cdt.synergy.project.ISynergyProject;
import com.velrator.cdt.synergy.synergycommon.version.SynergyVersion;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.MessageDialogWithToggle;
import org.eclipse.swt.widgets.Combo;

public class SSPVersionHelper {

	private static final String E2STUDIO = "e2 studio";
	private static final String TEXT_NOTE = "Note: ";

	private static final String TEXT_ADDITIONALLY = "Additionally ";
	private static final String WARNING_SSP_MISSING_PROJECTNAME = "\tProject: <<PROJECT_NAME>>";

	private static final String WARNING_SSP_MISSING = "Warning: Pack missing for project's current selected SSP version of <<CURRENT_VERSION>>.\n\n" + //
			WARNING_SSP_MISSING_PROJECTNAME + "\n\n" + //
			"If you remain with this SSP version you will not be able to add further SSP components or re-extract SSP source files.";

	private static final String WARNING_SSP_MISSING_PROMPTSWITCH = "\n\n" + //
			"Would you like to switch to latest available SSP version? (<<HIGHEST_VERSION>>)";

	private static final String MESSAGE_SSP_SWITCH_CAN_OVERWRITE_FILES = "changing SSP version may result in any locally modified files from Packs in your project to be overwritten at building or re-generating project files.";

	private static final String WARNING_SWITCHING_SSP_CONSEQUENCES = //
			"Warning: Changing SSP version will upgrade/downgrade existing components where necessary. Any unavailable components will be deselected, and then"
					+ " removed from your project at building or project regeneration.\n" + //
					"\n" + //
					TEXT_ADDITIONALLY
					+ "changing SSP version may result in any locally modified files from Packs in your project to be overwritten at building or re-generating project files.\n" + //
					"\n" + //
					"Continue switching SSP version?";

	private static final String MESSAGE_REMEMBER_MY_DECISION = "Remember my decision";

	// Setting provider
	private IConfigurationSettingsProvider settingsProvider = null;

	public void setSettingsProvider(IConfigurationSettingsProvider settingsProvider) {
		this.settingsProvider = settingsProvider;
	}

	/**
	 * Fills the SSP version combo with available SSP versions and selects the recorded one.<br>
	 * settingsProvider must be set before calling this function!
	 * 
	 * @param comboSSP
	 *            SSP version combo UI element.
	 * @return True value means that no SSP version was recorded before and project settings were updated with the newly selected SSP version.
	 */
	public boolean fillSSPVersionCombo(Combo comboSSP) {
		// Find available SSP versions
		// Force pack initialisation to reload pack files.
		PackIOManager.getInstance().forcePacksInitialisationWithProgress();
		Map<String, String> mapSynergyPacksToVersions = PackIOManager.getInstance().getSSPPackFilesVersions();
		Set<String> uniqueVersions = new HashSet<String>();
		for (Map.Entry<String, String> entry : mapSynergyPacksToVersions.entrySet()) {
			String packPathName = entry.getKey();
			String packVersion = entry.getValue();
			// Add unique elements only to combobox
			if (comboSSP.indexOf(packVersion) == -1) {
				uniqueVersions.add(packVersion);
				// The combo data, keyed by version string, holds the pack path. A non-null value
				// is the only sign that a version has a pack.
				comboSSP.setData(packVersion, packPathName);
			}
		}

		// Get previously selected SSP version
		boolean hasPreviousSSPVersion = false;
		String previousSSPVersion = "";
		if (settingsProvider != null) {
			// Find previous selected SSP version.
			previousSSPVersion = settingsProvider.getSettingString("#SSPVersion#");
			if (previousSSPVersion != null && !previousSSPVersion.isEmpty()) {
				hasPreviousSSPVersion = true;
				// Pass through previous not existing SSP versions
				if (!uniqueVersions.contains(previousSSPVersion) && comboSSP.indexOf(previousSSPVersion) == -1) {
					uniqueVersions.add(previousSSPVersion);
					// Null data keeps the recorded version listed, but marks it as having no pack.
					// isSelectedSSPVersionAvailable then reports it missing, and
					// getHighestAvailableSSPVersion skips it.
					comboSSP.setData(previousSSPVersion, null);
				}
			}
		}

		boolean projectDirty = false;
		// Sort SSP versions in descending order.
		if (!uniqueVersions.isEmpty()) {
			List<String> sortedList = new ArrayList<String>();
			sortedList.addAll(uniqueVersions);
			// Ascending sort then reverse gives descending order, so index 0 is the highest
			// version. getHighestAvailableSSPVersion depends on this order. For example, 1.2.0,
			// 1.5.0 and 1.3.0 become 1.5.0, 1.3.0, 1.2.0.
			Collections.sort(sortedList, SynergyVersion.SynergyVersionStringComparator);
			Collections.reverse(sortedList);

			comboSSP.setItems(sortedList.toArray(new String[sortedList.size()]));

			// Select SSP version
			if (hasPreviousSSPVersion) {
				// The recorded version was added to the set above, so indexOf finds it here and
				// the index is never -1.
				int index = comboSSP.indexOf(previousSSPVersion);
				comboSSP.select(index);
			} else {
				// Load last available SSP version
				comboSSP.select(0);
				// Set project as dirty
				settingsProvider.putSetting("#SSPVersion#", comboSSP.getText());
				projectDirty = true;
			}
		}
		// This stays false when no pack versions exist and none was recorded; the combo is then
		// left unchanged.
		return projectDirty;
	}

	/**
	 * Checks whether the selected SSP version is available.<br>
	 * If selected SSP version is not available warning will be shown with question to switch to latest available SSP version.
	 * 
	 * @param comboSSP
	 *            SSP version combo UI element.
	 * @param project
	 *            Project the SSP version belongs to.
	 * @return false if the combo was switched to the latest available SSP version, true otherwise.
	 */
	public boolean checkSelectedSSPVersionAvailability(Combo comboSSP, ISynergyProject project) {
		if (!isSelectedSSPVersionAvailable(comboSSP)) {
			String selectedSSPVersion = comboSSP.getText();
			// This is null when no listed version has a pack, which leads to the warning-only
			// dialog.
			String highestAvailableSSPVersion = getHighestAvailableSSPVersion(comboSSP);
			// Do not ignore not available SSP version.
			boolean switchVersion = showMissingSSPVersionMessage(project, selectedSSPVersion, highestAvailableSSPVersion);
			// Switch to the latest available SSP version.
			if (switchVersion) {
				comboSSP.setText(highestAvailableSSPVersion);
				// false tells the caller that the combo selection was replaced.
				return false;
			}
		}
		return true;
	}

	/**
	 * Goes through ui elements and returns first available SSP version
	 * 
	 * @param comboSSP
	 *            SSP version combo UI element.
	 * @return The first SSP version in the combo that has a pack, or null if there is none.
	 */
	public String getHighestAvailableSSPVersion(Combo comboSSP) {

		String highestAvailableSSPVersion = null;

		// The first version with pack data wins. Because the combo is sorted in descending order,
		// that is the highest available version.
		if (comboSSP.getItemCount() > 0) {
			for (int index = 0; index < comboSSP.getItemCount(); index++) {
				String sspVersion = comboSSP.getItem(index);
				Object oPackFilename = comboSSP.getData(sspVersion);
				if (oPackFilename != null) {
					highestAvailableSSPVersion = sspVersion;
					break;
				}
			}
		}

		return highestAvailableSSPVersion;
	}

	/**
	 * Determine if the user-selected SSP version is available.<br>
	 * 
	 * @param comboSSP
	 *            SSP version combo UI element.
	 * @return true if there is no combo or the selected SSP version has a pack, false otherwise.
	 */
	public boolean isSelectedSSPVersionAvailable(Combo comboSSP) {

		boolean sspIsAvailable = false;

		// With no combo there is nothing to check, so the version counts as available and no
		// warning is shown.
		if (comboSSP == null) {
			sspIsAvailable = true;
		}

		else {

			// Empty text leaves the result false, so an empty selection counts as unavailable.
			if (!comboSSP.getText().isEmpty()) {
				String selectedSSPVersion = comboSSP.getText();
				Object oPackFilename = comboSSP.getData(selectedSSPVersion);
				if (oPackFilename != null) {
					sspIsAvailable = true;
				} else {
					sspIsAvailable = false;
				}
			}
		}

		return sspIsAvailable;
	}

	/**
	 * Shows warning about what might happen to project when manually switching to a different SSP version<br>
	 * 
	 * @return true if the user confirms the switch
	 */
	public static boolean showManualSSPVersionChangeMessage() {

		return MessageDialog.openConfirm(CommonUiUtils.getAvailableShell(), E2STUDIO, WARNING_SWITCHING_SSP_CONSEQUENCES);
	}

	/**
	 * Shows warning in case SSP version is missing, with a question about switching to the latest available one if there is any.<br>
	 * 
	 * @param project
	 *            Project with missing SSP version.
	 * @param versionMissing
	 *            Missing SSP version.
	 * @param versionHighestAvailable
	 *            Latest available SSP version.
	 * @return true if the user chose to switch to the latest available SSP version
	 */
	private boolean showMissingSSPVersionMessage(ISynergyProject project, String versionMissing, String versionHighestAvailable) {
		// With nothing to switch to, only a warning is shown and the selection is kept.
		if (versionHighestAvailable == null) {
			// In case there is not available SSP version to switch to.
			// Show missing pack warning.
			String warning = WARNING_SSP_MISSING;
			warning = warning.replaceFirst("<<CURRENT_VERSION>>", Matcher.quoteReplacement(versionMissing));
			warning = warning.replaceFirst("<<PROJECT_NAME>>", project != null ? Matcher.quoteReplacement(project.getName()) : "");
			MessageDialog.openWarning(CommonUiUtils.getAvailableShell(), E2STUDIO, warning);

			return false;
		} else {
			// In case there are available SSP versions.
			// Ask user if he wants to switch to the latest available SSP version.
			StringBuilder sbWarning = new StringBuilder();
			sbWarning.append(WARNING_SSP_MISSING);
			sbWarning.append(WARNING_SSP_MISSING_PROMPTSWITCH);
			sbWarning.append("\n\n").append(TEXT_NOTE).append(MESSAGE_SSP_SWITCH_CAN_OVERWRITE_FILES);
			String warning = sbWarning.toString();
			warning = warning.replaceFirst("<<CURRENT_VERSION>>", Matcher.quoteReplacement(versionMissing));
			warning = warning.replaceFirst("<<HIGHEST_VERSION>>", Matcher.quoteReplacement(versionHighestAvailable));
			warning = warning.replaceFirst("<<PROJECT_NAME>>", project != null ? Matcher.quoteReplacement(project.getName()) : "");

			// The preference is stored as the text "true" or "false". When it is absent, the
			// default is "false", so the dialog is shown.
			Boolean rememberNotToUpgradeSSP = false;
			if (project != null) {
				rememberNotToUpgradeSSP = Boolean.valueOf(CommonPreferencesUtils.getSynergyProjectPreference(project, "com.velrator.cdt.synergy.synergycore",
						"DontUpgradeSSPVersion", Boolean.toString(false)));
			}

			// Once the user has chosen to remember "No", no dialog appears and execution falls
			// through to return false, keeping the missing version.
			if (!rememberNotToUpgradeSSP) {
				MessageDialogWithToggle openSSPVersionQuestion = MessageDialogWithToggle.open(MessageDialog.QUESTION_WITH_CANCEL, CommonUiUtils.getAvailableShell(), E2STUDIO, warning,
						MESSAGE_REMEMBER_MY_DECISION, false, null, null, 0);
				// Cancel keeps the current version but stores nothing, so the question is asked
				// again next time.
				if (openSSPVersionQuestion.getReturnCode() == IDialogConstants.CANCEL_ID) {
					return false;
				}

				// Remember the decision not to switch SSP version.
				if (openSSPVersionQuestion.getToggleState() && openSSPVersionQuestion.getReturnCode() == IDialogConstants.NO_ID) {
					if (project != null) {
						CommonPreferencesUtils.setSynergyProjectPreference(project, "com.velrator.cdt.synergy.synergycore", "DontUpgradeSSPVersion",
								Boolean.toString(true));
					}
				}

				if (openSSPVersionQuestion.getReturnCode() == IDialogConstants.NO_ID) {
					return false;
				} else {
					return true;
				}
			}
		}
		return false;
	}
}
