package com.velrator.cdt.managedbuild.re.projectgenerator.iar;

import com.velrator.cdt.managedbuild.re.internal.AsspMBPluginUtils;
import com.velrator.cdt.synergy.toolchain.core.ISynergyToolchainSettings;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Pattern;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IToolChain;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;

/**
 * Holds toolchain settings registered through the extension point; keys may be plain IDs or
 * regular expressions.
 */
public class ExternalToolchainSettingsManager
{
    private final static String EXTENSION_POINT_ID = "settings";
    private final static String SETTINGS_ELEMENT_NAME = "settings";
    private final static String TOOLCHAIN_ATTRIBUTE_NAME = "toolchain";
    private final static String CLASS_ATTRIBUTE_NAME = "class";

    private static ExternalToolchainSettingsManager fInstance = null;

    private Map<String, ISynergyToolchainSettings> fToolchainSettingsMap = new HashMap<String, ISynergyToolchainSettings>();

    private ExternalToolchainSettingsManager()
    {

    }

    public
    static
    ExternalToolchainSettingsManager
    getInstance()
    {
        // Not synchronized, unlike the build toolchain manager, so concurrent first calls could
        // each build an instance.
        if ( fInstance == null ) {
            fInstance = new ExternalToolchainSettingsManager();
            fInstance.init();
        }
        return fInstance;
    }

    /**
     * Get a settings object for the specified toolchain
     *
     * This will first try and get settings by using the toolchain ID as a straightforward map key.
     * The toolchain ID map key can be a RegEx that allows the settings to apply to a range of
     * toolchains.
     *
     * @param toolchain
     *            Toolchain ID
     * @return the matching settings or <code>null</code> if there are none
     */
    public ISynergyToolchainSettings getToolchainSettings(String toolchain)
    {
        // An exact key match is tried first, so a plain ID entry wins over any pattern that also
        // matches.
        ISynergyToolchainSettings tcSettings = fToolchainSettingsMap.get( toolchain );

        if ( tcSettings == null) {
            tcSettings = getToolchainSettingsRegEx( toolchain );
        }

        return tcSettings;
    }

    /**
     * Climbs the toolchain super classes until it finds real settings, returning null if the chain
     * ends without any.
     */
    public static ISynergyToolchainSettings getToolchainSettings( IConfiguration config )
    {
        IToolChain toolchain = config.getToolChain();
        do {
            ISynergyToolchainSettings settings
                    = getInstance().getToolchainSettings( toolchain.getId() );
            // placeholder settings are skipped in favour of the super class toolchain
            if (    settings != null
                 && !settings.getClass().getName().equals(
                         "com.velrator.cdt.synergy.toolchain.internal.settings"
                       + ".UnimplementedToolchainSettings" )
               )
            {
                return settings;
            }
            else {
                toolchain = toolchain.getSuperClass();
            }
        } while ( toolchain != null );
        return null;
    }

    /**
     * Get the settings object using a regular expression toolchain ID. The 
     * object is registered via the <code>com.velrator.cdt.synergy.toolchain.settings</code> 
     * extension point in combination with the {@link ISynergyToolchainSettings}
     * interface.
     * 
     * @param toolchain Toolchain ID
     * @return Returns the registered {@link ISynergyToolchainSettings} whose
     *         key matches the argument or <code>null</code> if there is no such entry.
     */
    private ISynergyToolchainSettings getToolchainSettingsRegEx(String toolchain)
    {
        // Every key is compiled as a pattern on each call; the map is a HashMap, so when several
        // patterns match, which one wins is not fixed. A key that is not a valid pattern makes
        // compile throw.
        Iterator<Map.Entry<String, ISynergyToolchainSettings>> iterator = fToolchainSettingsMap
                .entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry<String, ISynergyToolchainSettings> kvpSettings = iterator
                    .next();

            Pattern toolchainIdPattern = Pattern.compile(kvpSettings.getKey());

            // matches() needs the whole ID to match, not just part of it.
            if (toolchainIdPattern.matcher(toolchain).matches())
                return kvpSettings.getValue();

        }
        return null;
    }

    private void init()
    {
        IExtensionPoint extensionPoint = Platform.getExtensionRegistry().getExtensionPoint(
                "com.velrator.cdt.synergy.toolchain", EXTENSION_POINT_ID);
        if ( extensionPoint != null ) {
            for ( IExtension extension : extensionPoint.getExtensions() ) {
                for( IConfigurationElement element : extension.getConfigurationElements() ) {
                    if ( element.getName().equals( SETTINGS_ELEMENT_NAME ) )
                    {
                        // A missing toolchain attribute gives a null key; a later entry with the
                        // same key replaces the earlier one.
                        String toolchain = element.getAttribute( TOOLCHAIN_ATTRIBUTE_NAME );
                        try {
                            ISynergyToolchainSettings settings
                                = (ISynergyToolchainSettings) element.createExecutableExtension(
                                                                   CLASS_ATTRIBUTE_NAME
                                                              );
                            fToolchainSettingsMap.put( toolchain, settings );
                        } catch ( CoreException e ) {
                            AsspMBPluginUtils.log
                            (
                             new Status(
                                 IStatus.ERROR,
                                 "com.velrator.cdt.synergy.toolchain",
                                 "Error creating Synergy Toolchain Settings extension for toolchain '"
                                 + toolchain + "'", e
                             )
                         );

                        }
                    }
                }
            }
        }
    }
}
