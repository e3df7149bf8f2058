package com.velrator.cdt.ddsc.internal.project.idegeneric.file;

import org.eclipse.core.runtime.Platform;

/**
 * Factory for generation of version handler files, these files handle the building of a project on the command prompt.
 *
 */
public class DdscVersionHandlerFileGeneratorFactory extends DdscLauncherFileGeneratorFactory {

    public static final String FILE_NAME = "rasc_version.bat"; //$NON-NLS-1$
    public static final String FILE_NAME_LINUX = "rasc_version_linux.sh"; //$NON-NLS-1$

    public DdscVersionHandlerFileGeneratorFactory() {
        // Because the version handler name is passed up, the launcher logic serves these files
        // too.
        super(handleFileName());
    }

    private static final String handleFileName() {
        var isLinux = "linux".equals(Platform.getOS()); //$NON-NLS-1$
        return isLinux ? FILE_NAME_LINUX : FILE_NAME;
    }

}
