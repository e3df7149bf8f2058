/*
 * Builds the configuration descriptors that the eww generator uses for the main and secure
 * projects. The default descriptor returns the given location and name, no executable location and
 * a fixed "Debug" configuration. The secure descriptor passes "ewp", "out" and the bundle path to
 * its base class, and derives its configuration name from the bundle path.
 */
package com.velrator.cdt.rx.ddsc.project.idegeneric.iarewrx.internal;

import com.velrator.cdt.ddsc.internal.project.idegeneric.IIdeProjectConfigInfo;
import com.velrator.cdt.ddsc.internal.project.idegeneric.IdeSecureProjectConfigInfo;

import java.util.Arrays;
import java.util.Optional;

import org.eclipse.core.runtime.IPath;

public class IarewrxProjectGenUtils
{
    private static class IarSecureProjectConfigInfo extends IdeSecureProjectConfigInfo
    {

        private final String fConfig;

        public IarSecureProjectConfigInfo(IPath secureBundlePath)
        {
            super("ewp", "out", secureBundlePath);
            // The config is the first segment of the bundle path relative to the project location.
            // Example: project location /p/sec and bundle path /p/sec/Release/Exe/sec.out give
            // "Release". It is null when the project location is null or the relative path has no
            // segments.
            fConfig = Optional.ofNullable(getProjectLocation())
                .flatMap(loc -> Arrays.stream(secureBundlePath.makeRelativeTo(loc).segments()).findFirst())
                .orElse(null);
        }

        @Override
        public String getConfig()
        {
            return fConfig;
        }

    }

    private IarewrxProjectGenUtils()
    {
    }

    public static IIdeProjectConfigInfo getSecureProjectConfig(IPath secureBundlePath)
    {
        // A null path yields null, which the eww generator checks before adding the secure
        // project.
        if (secureBundlePath == null)
            return null;
        return new IarSecureProjectConfigInfo(secureBundlePath);
    }

    public static IIdeProjectConfigInfo getDefaultProjectConfig(IPath projectLoc, String projectName)
    {
        // The anonymous descriptor captures the arguments, so its values are fixed at creation.
        return new IIdeProjectConfigInfo()
        {
            @Override
            public IPath getProjectLocation()
            {
                return projectLoc;
            }

            @Override
            public String getProjectName()
            {
                return projectName;
            }

            @Override
            public IPath getExeLocation()
            {
                return null;
            }

            @Override
            public String getConfig()
            {
                return "Debug";
            }
        };
    }
}
