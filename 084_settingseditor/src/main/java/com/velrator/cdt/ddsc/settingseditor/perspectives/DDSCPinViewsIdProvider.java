package com.velrator.cdt.ddsc.settingseditor.perspectives;

import com.velrator.cdt.ddsc.settingseditor.Activator;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;

/**
 * Extension Point Reader for "DDSC pin view id provider" extension point.
 */
public class DDSCPinViewsIdProvider {

    private static final String EXTENSION_POINT_ID = "com.velrator.cdt." + //$NON-NLS-1$
            "ddsc.settingseditor.viewIdClient"; //$NON-NLS-1$
    private static final String CLASS_ATTRIBUTE = "class"; //$NON-NLS-1$

    private static final String VELRATOR_PIN_CLASS_PREFIX = "com.velrator.cdt.ddsc." + //$NON-NLS-1$
            "pinconfigurator."; //$NON-NLS-1$

    // extension points
    private IViewIdProvider viewIdProviderVelratorPinCfg = null;

    /**
     * Constructor for "DDSC pin view id provider" extension point reader.
     */
    public DDSCPinViewsIdProvider() {
        try {
            // Get implementation for extension point
            IExtensionRegistry reg = Platform.getExtensionRegistry();
            IConfigurationElement[] decls = reg.getConfigurationElementsFor(EXTENSION_POINT_ID);
            for (int i = 0; i < decls.length; i++) {
                // A provider class that does not implement IViewIdProvider raises
                // ClassCastException, which is not caught here.
                IViewIdProvider provider = (IViewIdProvider) decls[i].createExecutableExtension(CLASS_ATTRIBUTE);

                // the Velrator pin configurator provider is recognized by its class name
                if (provider.getClass().getName().startsWith(VELRATOR_PIN_CLASS_PREFIX)) {
                    viewIdProviderVelratorPinCfg = provider;
                }
            }
        } catch (CoreException e) {
            Activator.logException(e);
        }
    }

    /*
     * Returns view ID for "DDSC Conflict" view for all providers
     */
    public List<String> getConflictViewIds() {
        // Null IDs are dropped, so an empty list means no provider supplied a conflict view.
        return getProviders().stream().map(IViewIdProvider::getConflictViewId).filter(Objects::nonNull)
                .collect(Collectors.toList());
    }

    /*
     * Returns view ID for "DDSC Package" view for all providers
     */
    public List<String> getPackageViewIds() {
        return getProviders().stream().map(IViewIdProvider::getPackageViewId).filter(Objects::nonNull)
                .collect(Collectors.toList());
    }

    /*
     * Returns view ID for "DDSC Package" view for Velrator Pin extension point
     */
    public String getVelratorGenericPackageViewId() {
        return viewIdProviderVelratorPinCfg != null ? viewIdProviderVelratorPinCfg.getPackageViewId() : null;
    }

    /*
     * Returns view ID for "DDSC Conflict" view for Velrator Pin extension point
     */
    public String getVelratorGenericConflictViewId() {
        return viewIdProviderVelratorPinCfg != null ? viewIdProviderVelratorPinCfg.getConflictViewId() : null;
    }

    private List<IViewIdProvider> getProviders() {
        // At most one provider, and an empty list when none was registered.
        return Stream.of(viewIdProviderVelratorPinCfg).filter(Objects::nonNull).collect(Collectors.toList());
    }
}
