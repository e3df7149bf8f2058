/*
 * Contract for creating default launch targets for a device and CPU, with an optional board
 * variant and an OSGi component property naming the launch target type.
 */
package com.velrator.cdt.build.cmake.launchtarget;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Status;
import org.osgi.service.component.annotations.ComponentPropertyType;

public interface ILaunchTargetCreator {

    boolean createDefaultForDevice(String deviceId, String cpuId)
            throws CoreException;

    /**
     * Unless overridden, this always throws a CoreException, so callers must handle it.
     */
    default boolean createDefaultForBoard(String boardId, String emulatorId)
            throws CoreException {
        throw new CoreException(Status.error("This need to be implemented"));
    }

    /**
     * OSGi maps launchTargetTypeId to a component property of the same name.
     */
    @ComponentPropertyType
    @interface LaunchTargetCreatorConfig {
        String launchTargetTypeId();
    }
}
