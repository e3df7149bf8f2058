package com.velrator.cdt.ddsc.pagescore.internal.ui.ssp;

import com.velrator.cdt.ddsc.coreutils.version.SemVersion;
import com.velrator.cdt.ddsc.ddsccommon.settings.IConfigurationSettingsProvider;
import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;
import com.velrator.cdt.ddsc.packs.io.IPackIOManager;
import com.velrator.cdt.ddsc.packs.io.PackIOManagerFactory;
import com.velrator.cdt.ddsc.packs.ui.io.PackIOManagerUI;
import com.velrator.cdt.ddsc.pagecommon.ui.utils.CommonPreferencesUtils;
import com.velrator.cdt.ddsc.pagecommon.ui.utils.CommonUiUtils;
import com.velrator.cdt.ddsc.project.IDDSCProject;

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

/**
 * FSP Version of the Flex Software Pack Package Helper
 *
 */
public class FSPVersionHelper
{

	/**
	 * E2 studio
	 */
	private static final String E2STUDIO = "e2 studio"; //$NON-NLS-1$

	/**
     * Note message.
     */
    private static final String TEXT_NOTE = Messages.FSPVersionHelper_Note;
	
	/**
	 * Warning Message Text related to missing FSP package
	 */
	private static final String WARNING_FSP_MISSING_PROJECTNAME = Messages.FSPVersionHelper_FSPMissing_ProjectNamePart;
	/**
	 * The project name part is put in once here, and the version and name placeholders are
	 * replaced per message.
	 */
	private static final String WARNING_FSP_MISSING = String.format(Messages.FSPVersionHelper_FSPMissing_Warning, WARNING_FSP_MISSING_PROJECTNAME);
	private static final String WARNING_FSP_MISSING_PROMPTSWITCH = Messages.FSPVersionHelper_FSPMissing_PromptToSwitch;
	private static final String MESSAGE_FSP_SWITCH_CAN_OVERWRITE_FILES = Messages.FSPVersionHelper_FSPChange_OverwriteComponents;
	private static final String WARNING_SWITCHING_FSP_CONSEQUENCES = String.format(Messages.FSPVersionHelper_FSPChange_Consequences, MESSAGE_FSP_SWITCH_CAN_OVERWRITE_FILES, Messages.FSPVersionHelper_FSPChange_EditorRestartWarning);
	private static final String MESSAGE_REMEMBER_MY_DECISION = Messages.FSPVersionHelper_RememberMyDecision;

	private IConfigurationSettingsProvider settingsProvider = null;
	private IDeviceFamilyContext familyContext = null;

	/**
	 * Set settings provider container
	 * @param container - Settings Provider
	 */
	public void setSettingsProvider(IConfigurationSettingsProvider container)
	{
		this.settingsProvider = container;
	}

	/**
	 * Set device family context
	 * @param context - Device family context
	 */
	public void setDeviceFamilyContext(IDeviceFamilyContext context)
	{
		this.familyContext = context;
	}

	/**
	 * Fill the combo with all FSP versions known to be available
	 * @param comboFSP
	 * @return true - the receiver's settings have been changed
	 */
	public boolean fillFSPVersionCombo(Combo comboFSP) {
		boolean projectDirty = false;
		// Pack lookup needs the family context, so setDeviceFamilyContext must be called before
		// this.
		if (familyContext == null) {
			throw new IllegalArgumentException("FSPVersionHelper: Null family context value"); //$NON-NLS-1$
		}
		IPackIOManager packManager = PackIOManagerFactory.getInstance().getPackManager(familyContext);
		// Packs are loaded first so the version map below is complete.
		new PackIOManagerUI(familyContext).forcePacksInitialisationWithProgress();
		Map<String, String> mapDDSCPacksToVersions = packManager.getFSPPackFilesVersions();

		Set<String> uniqueVersions = new HashSet<>();
		// generate the set of FSP versions not yet in the combo
		for (Map.Entry<String, String> entry : mapDDSCPacksToVersions.entrySet()) {
			String packPathName = entry.getKey();
			String packVersion = entry.getValue();

			// Versions already listed in the combo are skipped, so a second call neither
			// duplicates items nor replaces the pack path stored for them.
			int indexOfItem = comboFSP.indexOf(packVersion);
			if (indexOfItem == -1) {
				uniqueVersions.add(packVersion);
				// The pack path is kept as combo data keyed by version; a non-null entry is what
				// later marks a version as available.
				comboFSP.setData(packVersion, packPathName);
			}
		}
		String previousFSPVersion = ""; //$NON-NLS-1$
		boolean hasPreviousFSPVersion = false;
		if (settingsProvider != null) {
			previousFSPVersion = settingsProvider.getSettingString("#FSPVersion#"); //$NON-NLS-1$
			if (previousFSPVersion != null && !previousFSPVersion.isEmpty()) {
				hasPreviousFSPVersion = true;
				if (!uniqueVersions.contains(previousFSPVersion) && comboFSP.indexOf(previousFSPVersion) == -1) {
					uniqueVersions.add(previousFSPVersion);
					// A saved version with no pack found is still listed, but with null data, so
					// it shows as selectable yet counts as unavailable.
					comboFSP.setData(previousFSPVersion, null);
				}
			}

		}

		if (!uniqueVersions.isEmpty()) {
			List<String> sortedList = new ArrayList<>();
			sortedList.addAll(uniqueVersions);
			// Sorted ascending by semantic version and then reversed, so index 0 holds the newest
			// version, e.g. "3.1.0" before "2.4.0".
			Collections.sort(sortedList, SemVersion.SemVersionStringComparator);
			Collections.reverse(sortedList);
			comboFSP.setItems(sortedList.toArray(new String[sortedList.size()]));

			if (hasPreviousFSPVersion) {
				// The previous version is always in the list here, because it was added to the set
				// above, so the index is not -1.
				int index = comboFSP.indexOf(previousFSPVersion);
				comboFSP.select(index);
			} else {
				// With no saved version the newest is chosen and saved, and the caller is told the
				// project changed.
				comboFSP.select(0);
				if (settingsProvider != null) {
					settingsProvider.putSetting("#FSPVersion#", comboFSP.getText()); //$NON-NLS-1$
				}
				projectDirty = true;
			}
		}
		return projectDirty;
	}

	/**
	 * Check if the selected FSP Version is available and show a warning if not
	 * 
	 * @param comboFSP
	 * @return false if the selection was switched to the highest available version
	 */
	public boolean checkSelectedFSPVersionAvailability(Combo comboFSP, IDDSCProject project) 
	{
		boolean success = true;
		// On a switch the combo text becomes the newest version that has a pack, and false tells
		// the caller the selection changed.
		if (!isSelectedFSPVersionAvailable(comboFSP)) 
		{
			String selectedFSPVersion = comboFSP.getText();
			String highestAvailableFSPVersion = getHighestAvailableFSPVersion(comboFSP);
			boolean switchVersion = showMissingFSPVersionMessage(project, selectedFSPVersion, highestAvailableFSPVersion);
			if (switchVersion)
			{
				comboFSP.setText(highestAvailableFSPVersion);
				success = false;
			} 
		}
		return success;
	}

	/**
	 * Finds the highest available FSP Version from the list
	 * @param comboFSP
	 * @return return highest Available FSP version
	 */
	public String getHighestAvailableFSPVersion(Combo comboFSP) 
	{
		String highestAvailableFSPVersion = null;
		// Items are newest first, so the first entry with a pack path is the highest available;
		// null if no item has one.
		if (comboFSP.getItemCount() > 0) {
			for (int index = 0; index < comboFSP.getItemCount(); index++) {
				String fspVersion = comboFSP.getItem(index);
				// if there is a full filename for the fsp version, add it to the highest versions list
				if (comboFSP.getData(fspVersion) != null) {
					highestAvailableFSPVersion = fspVersion;
					break;
				}
			}
		}
		return highestAvailableFSPVersion;
	}
	/**
	 * Checks if the selected FSP version is available
	 * @param comboFSP
	 * @return true, if FSP version available
	 */
	public boolean isSelectedFSPVersionAvailable(Combo comboFSP) 
	{
		// A missing combo counts as available, so no warning is shown.
		if (comboFSP == null) {
			return true;
		}
		
		// An empty selection counts as unavailable.
		if (!comboFSP.getText().isEmpty()) {
			String selectedFSPVersion = comboFSP.getText();
			String packFilename = (String) comboFSP.getData(selectedFSPVersion);
			if (packFilename != null) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Show a message that the FSPVersion may need to be changed manually
	 *
	 * @return true - the version change should take place
	 */
	public static boolean showManualFSPVersionChangeMessage()
	{
		return MessageDialog.openConfirm(CommonUiUtils.getAvailableShell(), E2STUDIO, WARNING_SWITCHING_FSP_CONSEQUENCES);
	}
    /**
     * Show a warning that the selected FSP version is missing and, if a higher version is available,
     * ask whether to switch to it
     *
     * @param project - Current project
     * @param versionMissing - the selected FSP version that is missing
     * @param versionHighestAvailable - the highest available FSP version, or null if none
     * @return boolean: true if the version should be switched
     */
    private boolean showMissingFSPVersionMessage(IDDSCProject project,
                                      String versionMissing,
                                      String versionHighestAvailable)
    {
        String warning;
        // Stays false when there is nothing to switch to, on cancel, on No, or when the user chose
        // earlier not to upgrade.
        Boolean result = false;

        if (versionHighestAvailable == null) {
            warning = WARNING_FSP_MISSING;
            // Placeholders are replaced with replaceFirst, with the values quoted so a '$' or '\'
            // in the version or project name is taken literally.
            warning = warning.replaceFirst("<<CURRENT_VERSION>>", Matcher.quoteReplacement(versionMissing)); //$NON-NLS-1$
            // A null project gives an empty project name here.
            warning = warning.replaceFirst("<<PROJECT_NAME>>", project != null ? Matcher.quoteReplacement(project.getName()) : ""); //$NON-NLS-1$ //$NON-NLS-2$
            MessageDialog.openWarning(CommonUiUtils.getAvailableShell(), E2STUDIO, warning);
        } else {
            StringBuilder sbWarning = new StringBuilder();
            sbWarning.append(WARNING_FSP_MISSING);
            sbWarning.append(WARNING_FSP_MISSING_PROMPTSWITCH);
            sbWarning.append("\n\n").append(TEXT_NOTE).append(MESSAGE_FSP_SWITCH_CAN_OVERWRITE_FILES); //$NON-NLS-1$
            warning = sbWarning.toString();
            warning = warning.replaceFirst("<<CURRENT_VERSION>>", Matcher.quoteReplacement(versionMissing)); //$NON-NLS-1$
            warning = warning.replaceFirst("<<HIGHEST_VERSION>>", Matcher.quoteReplacement(versionHighestAvailable)); //$NON-NLS-1$
            warning = warning.replaceFirst("<<PROJECT_NAME>>", project != null ? Matcher.quoteReplacement(project.getName()) : ""); //$NON-NLS-1$ //$NON-NLS-2$

			Boolean rememberNotToUpgradeFSP = false;
			if (project != null) {
				rememberNotToUpgradeFSP = Boolean.valueOf(CommonPreferencesUtils.getDDSCProjectPreference(project, "com.velrator.cdt.ddsc.ddsccore", //$NON-NLS-1$
								"DontUpgradeSSPVersion" ,Boolean.toString(false))); //$NON-NLS-1$
			}
			// Once the user asks to remember a No, this dialog is never shown again for the
			// project and no switch happens.
			if (rememberNotToUpgradeFSP == false) 
			{
				MessageDialogWithToggle openFSPVersionQuestion = MessageDialogWithToggle.open(MessageDialog.QUESTION_WITH_CANCEL,
						CommonUiUtils.getAvailableShell(), E2STUDIO, warning, MESSAGE_REMEMBER_MY_DECISION, false, null, null, 0);

				if (openFSPVersionQuestion.getReturnCode() != IDialogConstants.CANCEL_ID) 
				{
					// Only a remembered No is stored; a remembered Yes is not saved and the
					// question comes back next time.
					if ((openFSPVersionQuestion.getToggleState()) && (openFSPVersionQuestion.getReturnCode() == IDialogConstants.NO_ID) && (project != null)) 
					{
						CommonPreferencesUtils.setDDSCProjectPreference(project, "com.velrator.cdt.ddsc.ddsccore", "DontUpgradeSSPVersion",
								Boolean.toString(true)); //$NON-NLS-1$
					}
					if (openFSPVersionQuestion.getReturnCode() == IDialogConstants.NO_ID) 
					{
						result = false;
					} 
					else 
					{
						result = true;
					}
				}
			}
        }
        return result;
    }
}
