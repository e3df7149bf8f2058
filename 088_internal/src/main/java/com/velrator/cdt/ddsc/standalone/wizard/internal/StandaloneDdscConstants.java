package com.velrator.cdt.ddsc.standalone.wizard.internal;

/**
 * Shared constants for the standalone wizard's default project location.
 */
public class StandaloneDdscConstants
{
    /**
     * To get standalone user's home directory path from System property.
     */
    public static final String PROPERTY_USER_HOME = "user.home"; //$NON-NLS-1$
    
    /**
     * Folder name for the default project location; how it is joined to the home folder is decided
     * by the caller.
     */
    public static final String DEFAULT_PROJECT_LOCATION = "FSPSmartConfigurator"; //$NON-NLS-1$
  
    private StandaloneDdscConstants()
    {
        
    }
}
