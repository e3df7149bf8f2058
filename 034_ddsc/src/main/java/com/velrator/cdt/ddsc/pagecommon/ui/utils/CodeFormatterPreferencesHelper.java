package com.velrator.cdt.ddsc.pagecommon.ui.utils;

import com.velrator.cdt.ddsc.pagecommon.Activator;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.cdt.internal.ui.preferences.PreferencesAccess;
import org.eclipse.cdt.internal.ui.preferences.formatter.FormatterProfileManager;
import org.eclipse.cdt.internal.ui.preferences.formatter.FormatterProfileStore;
import org.eclipse.cdt.internal.ui.preferences.formatter.IProfileVersioner;
import org.eclipse.cdt.internal.ui.preferences.formatter.ProfileManager;
import org.eclipse.cdt.internal.ui.preferences.formatter.ProfileStore;
import org.eclipse.cdt.internal.ui.preferences.formatter.ProfileVersioner;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.preferences.IScopeContext;

/**
 * Gives access to settings in Window>Preferences>C/C++>Code Style>Formatter
 */
public class CodeFormatterPreferencesHelper
{

    private static final String VELRATOR_PROFILE = "Velrator Coding Standards v4.00"; //$NON-NLS-1$

    private static final String KANDR_PROFILE = "org.eclipse.cdt.ui.default.kandr_profile"; //$NON-NLS-1$

    private static final String ALLMAN_PROFILE = "org.eclipse.cdt.ui.default.allman_profile"; //$NON-NLS-1$

    private static final String GNU_PROFILE = "org.eclipse.cdt.ui.default.gnu_profile"; //$NON-NLS-1$

    /**
     * This identifier is matched as it stands when looking up the profile, so its spelling must
     * not be altered.
     */
    private static final String WHITESMITHS_PROFILE = "org.eclipse.cdt.ui.default.whitesmites_profile"; //$NON-NLS-1$

    // FormatterProfileManager stuff
    private final FormatterProfileManager fProfileManager;
    private final IScopeContext fCurrContext;
    private final IScopeContext fInstanceScope;
    private final ProfileStore fProfileStore;
    private final IProfileVersioner fProfileVersioner;

    /**
     * Original preferences are used, so writes go to the real preference scopes rather than a
     * working copy.
     */
    private final PreferencesAccess fPreferenceAccess = PreferencesAccess.getOriginalPreferences();

    /**
     * Initializes the preference helper. If a project is given, its project scope is used as the current context,
     * otherwise the instance scope is used. The profiles are read from the instance scope.
     * 
     * @param project
     */
    public CodeFormatterPreferencesHelper(IProject project)
    {
        // The versioner must exist before the store, and the scopes before the manager, because
        // each is passed to the next.
        fProfileVersioner = createProfileVersioner();
        fProfileStore = createProfileStore(fProfileVersioner);
        fInstanceScope = fPreferenceAccess.getInstanceScope();

        if (project != null)
        {
            fCurrContext = fPreferenceAccess.getProjectScope(project);
        }
        else
        {
            fCurrContext = fInstanceScope;
        }

        // Profiles always come from the instance scope, even when the current context is a project
        // scope.
        List<ProfileManager.Profile> profiles = null;
        try
        {
            profiles = fProfileStore.readProfiles(fInstanceScope);
        }
        catch (CoreException e)
        {
            Activator.logException(e);
        }

        // A failed or empty read leaves an empty list, so the manager is still built and lookups
        // simply find nothing.
        if (profiles == null)
        {
            profiles = new ArrayList<>();
        }
        fProfileManager = createProfileManager(profiles, fCurrContext, fPreferenceAccess, fProfileVersioner);
    }

    /**
     * The factory methods are protected so that subclasses can supply other implementations; they
     * run from the constructor, before subclass fields are set.
     */
    protected IProfileVersioner createProfileVersioner()
    {
        return new ProfileVersioner();
    }

    protected ProfileStore createProfileStore(IProfileVersioner versioner)
    {
        return new FormatterProfileStore(versioner);
    }

    protected FormatterProfileManager createProfileManager(List<ProfileManager.Profile> profiles, IScopeContext context,
                                                           PreferencesAccess access, IProfileVersioner profileVersioner)
    {
        return new FormatterProfileManager(profiles, context, access, profileVersioner);
    }

    /**
     * True commits the manager's current state to the context; false clears every formatter
     * setting there.
     */
    private void enableProjectSpecificSettings(boolean useProjectSpecificSettings)
    {
        if (useProjectSpecificSettings)
        {
            fProfileManager.commitChanges(fCurrContext);
        }
        else
        {
            fProfileManager.clearAllSettings(fCurrContext);
        }
    }

    // -------- profile handling

    /**
     * Default profile
     * 
     * @return the ID of the default profile.
     */
    public String getDefaultProfileId()
    {
        return VELRATOR_PROFILE;
    }

    /**
     * Check if such profile already exists in preference
     * 
     * @param profileId
     *            ID
     * @return true if the profile exist.
     */
    public boolean doesProfileExist(String profileId)
    {
        ProfileManager.Profile profile = fProfileManager.getProfile(profileId);
        if (profile != null)
        {
            return true;
        }
        return false;
    }

    /**
     * Select profile to be used, by profile ID.
     * 
     * @param profileId
     *            ID. If profileId is null, settings will be removed from the project and workspace default settings
     *            will
     *            be used.
     * @return true if the profile was found and enabled, false if the profile was not found or could not be enabled.
     *         If the provided profileId is null, true is always returned.
     */
    public boolean setProfile(String profileId)
    {
        // A null id clears the context settings, so the workspace defaults apply again.
        if (profileId == null)
        {
            enableProjectSpecificSettings(false);
            return true;
        }
        ProfileManager.Profile profile = fProfileManager.getProfile(profileId);
        if (profile != null)
        {
            // Settings are committed before and after selecting the profile, so the context holds
            // the chosen profile at the end.
            enableProjectSpecificSettings(true);
            fProfileManager.setSelected(profile);
            fProfileManager.commitChanges(fCurrContext);
            return true;
        }
        // An unknown id also clears the context settings rather than leaving an earlier profile in
        // place.
        enableProjectSpecificSettings(false);
        return false;
    }

}
