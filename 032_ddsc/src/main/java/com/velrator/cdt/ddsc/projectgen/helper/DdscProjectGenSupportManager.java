package com.velrator.cdt.ddsc.projectgen.helper;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;

/**
* This class provides core extension points specific to device-family configuration.
*
* Instances of the relevant extension classes are provided, via configuration-elements,
* for the respective device-families, based on the family ID queried.
*/
public class DdscProjectGenSupportManager {
    private static final String EXTENSION_POINT_ID = "com.velrator.cdt.ddsc.projectgen.deviceFamilySupport"; //$NON-NLS-1$
    private static final String EXTENSION_ELEMENT="projectGenerationSupport"; //$NON-NLS-1$
    private static final String EXT_ATTR_FAMILY_ID = "familyId"; //$NON-NLS-1$
    private static final String EXT_ATTR_PROJECT_CREATION_HELPER_FACTORY = "projectCreationHelperFactory"; //$NON-NLS-1$

    private static DdscProjectGenSupportManager fInstance = null;

    private DdscProjectGenSupportManager() {
    }

    /**
     * Get singleton instance.
     *
     * @return instance of this singleton class
     */
    public synchronized static DdscProjectGenSupportManager getInstance() {
      if (fInstance == null) {
          fInstance = new DdscProjectGenSupportManager();
      }
      return fInstance;
    }

    /**
     * Returns a new factory from the first "projectGenerationSupport" element whose familyId
     * matches, or null when none matches. familyId must not be null. Throws CoreException if the
     * class cannot be instantiated.
     */
    public IProjectCreationHelperFactory getProjectCreationHelperFactory(String familyId) throws CoreException {
        IConfigurationElement[] decls = Platform.getExtensionRegistry()
                .getConfigurationElementsFor(EXTENSION_POINT_ID);
          for (IConfigurationElement element : decls) {
              if (element != null && EXTENSION_ELEMENT.equals(element.getName()) &&
                      familyId.equals(element.getAttribute(EXT_ATTR_FAMILY_ID)))
                      return (IProjectCreationHelperFactory) element.createExecutableExtension(
                              EXT_ATTR_PROJECT_CREATION_HELPER_FACTORY);
          }
        return null;
    }
}
