/*
 * Generates .theia/launch.json with a single web USB debug configuration, built by the parent's
 * Configuration with the webUsb flag set. Unlike the parent, it writes no compounds entry.
 */
package com.velrator.cdt.ddsc.project.idegeneric.cmake.internal;

import com.velrator.cdt.ddsc.internal.project.idegeneric.IIdeProjectGenSettings;
import com.velrator.cdt.ddsc.internal.project.idegeneric.file.IIdeProjectFileGenerator;

import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

/**
 * Generator factory to generate .theia/launch.json
 * file with a web USB debug configuration.
 */
public class VSCodeWebUsbLaunchFileGeneratorFactory extends VSCodeLaunchFileGeneratorFactory {

    /**
     * Its own copy of the version string, because the parent's constant is private.
     */
    private static final String VERSION = "0.2.0"; //$NON-NLS-1$

    @Override
    public IIdeProjectFileGenerator getGenerator(IIdeProjectGenSettings settings) {

        return new AbstractJsonIdeProjectFileGenerator(settings) {

            @Override
            public IPath getRelativePath() {
                return new Path(".theia").append("launch.json"); //$NON-NLS-1$ //$NON-NLS-2$
            }

            @Override
            protected Object getObject() {

                return Map.of("version", VERSION, "configurations", //$NON-NLS-1$ //$NON-NLS-2$
                        List.of(new VSCodeLaunchFileGeneratorFactory.Configuration(settings, true)));
            }
        };
    }
}
