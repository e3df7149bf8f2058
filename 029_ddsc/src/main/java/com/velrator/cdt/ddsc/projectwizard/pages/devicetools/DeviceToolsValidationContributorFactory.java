package com.velrator.cdt.ddsc.projectwizard.pages.devicetools;

import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;
import com.velrator.cdt.ddsc.projectwizard.BundleUtils;
import com.velrator.cdt.ddsc.projectwizard.pages.IDeviceToolsValidationContributor;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;

/**
 * Factory that maps device family to device tools validation contributor.
 * This is implemented as a Singleton so the <code>configurationElement.createExecutableExtension()</code>
 * is only performed once per contributor.
 */
public class DeviceToolsValidationContributorFactory {

    private static final String EXTENSION_POINT_ID = "com.velrator.cdt.ddsc.projectwizard.deviceToolsValidationContributor"; //$NON-NLS-1$
    private static final String EXTENSION_ELEMENT = "deviceToolsValidationContributor"; //$NON-NLS-1$
    private static final String EXT_ATTR_FAMILY_ID = "familyId"; //$NON-NLS-1$
    private static final String EXT_ATTR_VALIDATION_CONTRIBUTOR = "validationContributor"; //$NON-NLS-1$

    private static DeviceToolsValidationContributorFactory instance = null;

    private final Map<String, IDeviceToolsValidationContributor> contributorsByFamilyId;

    private DeviceToolsValidationContributorFactory() {
        super();
        contributorsByFamilyId = new HashMap<>();

        IConfigurationElement[] decls = Platform.getExtensionRegistry().getConfigurationElementsFor(EXTENSION_POINT_ID);
        for (IConfigurationElement element: decls) {
            // Other element names under the extension point are skipped, as are declarations
            // missing either attribute.
            if(element != null && element.getName().equals(EXTENSION_ELEMENT)) {
                String familyId = element.getAttribute(EXT_ATTR_FAMILY_ID);
                String contributorClassName = element.getAttribute(EXT_ATTR_VALIDATION_CONTRIBUTOR);
                if (familyId != null && contributorClassName != null) {
                    try {
                        IDeviceToolsValidationContributor validationContributor =
                                (IDeviceToolsValidationContributor) element.createExecutableExtension(EXT_ATTR_VALIDATION_CONTRIBUTOR);
                        // When two declarations share a familyId, the one read last replaces the
                        // earlier one.
                        contributorsByFamilyId.put(familyId, validationContributor);
                    } catch (CoreException exception) {
                        // ignore the contribution, but log an error
                        BundleUtils.logException(exception);
                    }
                }
            }
        }
    }

    /**
     * Lazy loading of the singleton
     *
     * @return the singleton of the factory
     */
    public synchronized static DeviceToolsValidationContributorFactory getInstance() {
        if(instance == null) {
            instance = new DeviceToolsValidationContributorFactory();
        }
        return instance;
    }

    /**
     * Gets a device tools validation contributor for the specified family context
     *
     * @param deviceFamilyContext
     *            the device family context
     * @return the contributor or null
     */
    public IDeviceToolsValidationContributor getContributor(IDeviceFamilyContext deviceFamilyContext) {
        // A null context or an unregistered family id both give null, so callers must handle a
        // missing contributor.
        if(deviceFamilyContext != null && contributorsByFamilyId.containsKey(deviceFamilyContext.getFamilyId())) {
            return contributorsByFamilyId.get(deviceFamilyContext.getFamilyId());
        }

        // default to null
        return null;
    }

}
