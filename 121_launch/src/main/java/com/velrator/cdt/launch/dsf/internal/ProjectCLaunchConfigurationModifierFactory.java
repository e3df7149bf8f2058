package com.velrator.cdt.launch.dsf.internal;

import com.velrator.cdt.launch.ICLaunchConfigurationModifier;
import com.velrator.cdt.launch.ICLaunchConfigurationModifierFactory;
import com.velrator.cdt.launch.IProjectCLaunchConfigurationModifierFactory;
import com.velrator.cdt.launch.dsf.Activator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.cdt.debug.core.ICDTLaunchConfigurationConstants;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.jdt.annotation.NonNull;
import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.InvalidSyntaxException;
import org.osgi.framework.ServiceReference;
import org.osgi.service.component.annotations.Component;

/**
 * Factory that makes ICLaunchConfigurationModifiers.
 */
@Component(service=IProjectCLaunchConfigurationModifierFactory.class)
public class ProjectCLaunchConfigurationModifierFactory implements IProjectCLaunchConfigurationModifierFactory {

    /**
     * Gets a list of all launch configurations for the given project.
     * @param project Project to get launch configurations for.
     * @return List of launch configurations.
     * @throws CoreException
     */
    private List<ILaunchConfiguration> getConfigsForProject(IProject project) throws CoreException {
        List<ILaunchConfiguration> configs = new ArrayList<>();

        for (ILaunchConfiguration config : DebugPlugin.getDefault().getLaunchManager().getLaunchConfigurations()) {
            try {
                // A null default lets configurations without a project attribute be skipped
                // instead of matching by empty name.
                String configProjectName = config.getAttribute(ICDTLaunchConfigurationConstants.ATTR_PROJECT_NAME, (String)null);
                // Only Velrator launch types whose project name equals this project's are
                // collected.
                if (config.getType().getIdentifier().startsWith("com.velrator.") &&
                    configProjectName != null && configProjectName.equals(project.getName())) {

                    configs.add(config);
                }
            } catch (CoreException e) {
                // A broken configuration is logged and skipped so the rest of the list is still
                // built.
                Activator.logException("Error getting Launch Configurations", e);
            }
        }
        return configs;
    }

    @Override
    public ICLaunchConfigurationModifier createModifierForLaunchConfig(ILaunchConfiguration config)
            throws CoreException {

        ICLaunchConfigurationModifier found = null;
        BundleContext bc = FrameworkUtil.getBundle(ProjectCLaunchConfigurationModifierFactory.class).getBundleContext();   
        try {
            String typeId = config.getType().getIdentifier();
            // Configurations without a JTAG device id are queried with the subtype "none".
            String subtype = config.getAttribute("com.velrator.cdt.core.jtagDeviceId", "none");

            /*
             * Get a CLaunchConfigurationModifierFactory that support the config type and sub type with a service query and call
             * create to get the ICLaunchConfiguration modifier. If none available, return null.
             * Several factories may match, so try each one until one works.
             */
            final Collection<ServiceReference<ICLaunchConfigurationModifierFactory>> srs = bc
                    .getServiceReferences(ICLaunchConfigurationModifierFactory.class, String.format(
                    "(&(com.velrator.cdt.debug.launchConfigType=%s)(com.velrator.cdt.debug.launchConfigSubType=%s))", typeId, subtype));

            for (ServiceReference<ICLaunchConfigurationModifierFactory> sr : srs) {
                // getService may return null if the service was unregistered meanwhile.
                ICLaunchConfigurationModifierFactory svc = bc.getService(sr);

                try {
                    if (svc.isApplicable(config)) {
                        // A modifier is only created from a working copy, never from the saved
                        // configuration itself.
                        ILaunchConfigurationWorkingCopy wc = config.getWorkingCopy();

                        if (wc != null) {
                            found = svc.create(wc);
                        }
                    }
                } finally {
                    // Every fetched service is released, whether or not it produced a modifier.
                    bc.ungetService(sr);
                }
                
                /*
                 * Found it ? Get out. 
                 * 
                 * Note: Can only check this after the ungetService, or the
                 * object is returned early and the service reference is leaked. 
                 */
                if (found != null)  {
                    return found;
                }
            }
        } catch (InvalidSyntaxException e) {
            // A bad filter is logged and treated as no matching factory.
            Activator.logException("Error getting Launch Configuration Modifier", e);
        }

        // Null means no factory was applicable or none created a modifier.
        return null;
    }

    @NonNull public ICLaunchConfigurationModifier[] createModifiersForProject(@NonNull IProject project) throws CoreException {

        List<ICLaunchConfigurationModifier> modifiers = new ArrayList<>();

        /* 
         * Go through each launch configuration and look for an applicable modifier factory
         * to create its modifier.
         */
        for (ILaunchConfiguration config : getConfigsForProject(project)) {
            // Configurations without a matching factory are left out, so the array can be shorter
            // than the configuration list or empty.
            ICLaunchConfigurationModifier modifier = createModifierForLaunchConfig(config);
            if (modifier != null) {
                modifiers.add(modifier);
            }
        }

        return modifiers.toArray(new ICLaunchConfigurationModifier[0]);
    }
}
