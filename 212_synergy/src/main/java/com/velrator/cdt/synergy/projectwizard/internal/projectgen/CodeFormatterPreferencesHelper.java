/*
 * Applies a named C/C++ code formatter profile to a project's preferences, or to the workspace's
 * when no project is given, using CDT's internal formatter profile classes. The constructor builds
 * a profile versioner, then a profile store, then reads the stored profiles from the workspace
 * (instance) scope. It then builds a profile manager bound to the current context. setProfile
 * either selects and commits a profile into that context or clears the context's formatter
 * settings. The protected factory methods are called from the constructor, so an override runs
 * before any subclass field is initialised.
 */
package com.velrator.cdt.synergy.projectwizard.internal.projectgen;

import com.velrator.cdt.synergy.projectwizard.Activator;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.cdt.internal.ui.preferences.PreferencesAccess;
import org.eclipse.cdt.internal.ui.preferences.formatter.FormatterProfileManager;
import org.eclipse.cdt.internal.ui.preferences.formatter.FormatterProfileStore;
import org.eclipse.cdt.internal.ui.preferences.formatter.IProfileVersioner;
import org.eclipse.cdt.internal.ui.preferences.formatter.ProfileManager;
import org.eclipse.cdt.internal.ui.preferences.formatter.ProfileManager.Profile;
import org.eclipse.cdt.internal.ui.preferences.formatter.ProfileStore;
import org.eclipse.cdt.internal.ui.preferences.formatter.ProfileVersioner;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.preferences.IScopeContext;

/**
 * The imported formatter classes live in CDT internal packages, so their use would otherwise raise
 * access-restriction warnings.
 */
@SuppressWarnings("restriction")
public class CodeFormatterPreferencesHelper {

    /**
     * getDefaultProfileId hands this id out, but setProfile succeeds with it only if a profile
     * with this id is in the list read from the workspace scope.
     */
    private static final String VELRATOR_PROFILE = "Velrator Coding Standards v4.00";
    private static final String KANDR_PROFILE = "org.eclipse.cdt.ui.default.kandr_profile";
    @SuppressWarnings("unused")
    private static final String ALLMAN_PROFILE = "org.eclipse.cdt.ui.default.allman_profile";
    @SuppressWarnings("unused")
    private static final String GNU_PROFILE = "org.eclipse.cdt.ui.default.gnu_profile";
    @SuppressWarnings("unused")
    private static final String WHITESMITHS_PROFILE = "org.eclipse.cdt.ui.default.whitesmites_profile";

    private final FormatterProfileManager fProfileManager;
    /**
     * fCurrContext is where settings are written and fInstanceScope is where profiles are read
     * from; both hold the same object when no project is given.
     */
    private final IScopeContext fCurrContext, fInstanceScope;

    private final ProfileStore fProfileStore;

    private final IProfileVersioner fProfileVersioner;

    /**
     * Field initialisers run before the constructor body, so the scopes below can already be taken
     * from this access object.
     */
    private final PreferencesAccess fPreferenceAccess = PreferencesAccess.getOriginalPreferences();

    public CodeFormatterPreferencesHelper(IProject project) {

        // The versioner is created first because both the store and the manager are built with it.
        fProfileVersioner = createProfileVersioner();

        fProfileStore = createProfileStore(fProfileVersioner);

        fInstanceScope = fPreferenceAccess.getInstanceScope();

        // workspace scope if project is null, otherwise the project scope
        if (project != null) {
            fCurrContext = fPreferenceAccess.getProjectScope(project);
        } else {
            fCurrContext = fInstanceScope;
        }

        // the read profiles
        List<Profile> profiles = null;
        try {
            // Profiles are always read from the workspace scope, even for a project, so only
            // workspace-stored profiles can be selected.
            profiles = fProfileStore.readProfiles(fInstanceScope);
        } catch (CoreException e) {
            // A read failure is only logged; the empty list below lets construction finish with a
            // manager that holds no stored profiles.
            Activator.logException(e);
        }
        if (profiles == null)
            profiles = new ArrayList<Profile>();

        // Actual Manager
        fProfileManager = createProfileManager(profiles, fCurrContext, fPreferenceAccess, fProfileVersioner);

    }

    /**
     * Hook for subclasses; it runs during construction, before the store and manager exist.
     */
    protected IProfileVersioner createProfileVersioner() {
        return new ProfileVersioner();
    }

    protected ProfileStore createProfileStore(IProfileVersioner versioner) {
        return new FormatterProfileStore(versioner);
    }

    protected FormatterProfileManager createProfileManager(List<Profile> profiles, IScopeContext context,
            PreferencesAccess access, IProfileVersioner profileVersioner) {
        return new FormatterProfileManager(profiles, context, access, profileVersioner);
    }

    /**
     * True writes the manager's current state into fCurrContext; false clears every formatter
     * setting there, so that context keeps none of its own.
     */
    private void enableProjectSpecificSettings(boolean useProjectSpecificSettings) {
        if (useProjectSpecificSettings) {
            fProfileManager.commitChanges(fCurrContext);
        } else {
            fProfileManager.clearAllSettings(fCurrContext);
        }

    }

    public String getDefaultProfileId() {
        return VELRATOR_PROFILE;
    }

    /**
     * Looks the id up among the profiles the manager holds, including those read in the
     * constructor.
     */
    public boolean doesProfileExist(String profileId) {

        if (fProfileManager.getProfile(profileId) != null) {
            return true;
        }

        return false;
    }

    /**
     * Applies a profile based on name. Requires an internal profile already be stored. Returns true if it was
     * successful, false otherwise.
     */
    public boolean setProfile(String profileName) {

        // null is to exclude it
        if (profileName == null) {

            // A null name removes the formatter settings from the context and still counts as
            // success.
            enableProjectSpecificSettings(false);
        } else {

            Profile testProfile = fProfileManager.getProfile(profileName);
            if (testProfile != null) {

                // The manager's current state is committed first; the commit after setSelected
                // then writes the newly selected profile into fCurrContext.
                enableProjectSpecificSettings(true);

                fProfileManager.setSelected(testProfile);

                fProfileManager.commitChanges(fCurrContext);

            } else {

                // if didn't exist, ensure to disable settings
                enableProjectSpecificSettings(false);

                // An unknown name clears the context and reports failure. For example,
                // setProfile("missing") leaves the context with no formatter settings and returns
                // false.
                return false;
            }
        }

        return true;
    }

}
