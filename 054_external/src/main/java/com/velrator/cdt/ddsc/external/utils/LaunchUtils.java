/*
 * Copies a board's debug attributes into the launch configurations of a project:
 * setLaunchConfigurationAttributes looks up a modifier factory through getService, asks it for the
 * project's modifiers, and writes every map entry through each modifier.
 */
package com.velrator.cdt.ddsc.external.utils;

import com.velrator.cdt.ddsc.internal.configurator.model.bsp.BspBoard;
import com.velrator.cdt.launch.ICLaunchConfigurationModifier;
import com.velrator.cdt.launch.IProjectCLaunchConfigurationModifierFactory;

import java.util.Arrays;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicReference;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.ServiceCaller;

public class LaunchUtils {

    private LaunchUtils() {
    }

    /**
     * Returns quietly, changing nothing, when no factory service is available or the board is
     * null; the project itself is passed to the factory without a check.
     */
    public static void setLaunchConfigurationAttributes(BspBoard bspboard, IProject project) throws CoreException {
        final IProjectCLaunchConfigurationModifierFactory factory = getService(
                IProjectCLaunchConfigurationModifierFactory.class).orElse(null);
        if (factory != null && bspboard != null) {
            final ICLaunchConfigurationModifier[] modifiers = factory.createModifiersForProject(project);
            final Map<String, String> debugAttributeMap = bspboard.getDebugAttributeMap();
            // Copy every debug attribute of the board into each launch configuration of the project
            Arrays.asList(modifiers).stream().forEach(modifier -> {
                debugAttributeMap.entrySet().stream().forEach(entry -> {
                    modifier.setAttribute(entry.getKey(), entry.getValue());
                    // save runs after each single attribute, so a map of three entries saves every
                    // modifier three times, and an empty map means no modifier is saved at all.
                    modifier.save();
                });
            });
        }
    }

    // Looks up an OSGi service once; empty if the service is not available
    private static <T> Optional<T> getService(Class<T> serviceClass) {
        final AtomicReference<T> service = new AtomicReference<T>();
        // callOnce runs service::set and returns true only when a service was found; otherwise the
        // reference stays null and the result is empty.
        if (ServiceCaller.callOnce(IProjectCLaunchConfigurationModifierFactory.class, serviceClass, service::set)) {
            return Optional.ofNullable(service.get());
        }
        return Optional.empty();
    }
}
