/*
 * Builds config info objects that tell where an EWARM project lives and which configuration it
 * builds. Callers get a fixed Debug default for the generated project, or one derived from a
 * secure bundle path.
 */
package com.velrator.cdt.ddsc.project.idegeneric.iarewarm.internal;

import com.velrator.cdt.ddsc.internal.project.idegeneric.IIdeProjectConfigInfo;
import com.velrator.cdt.ddsc.internal.project.idegeneric.IdeSecureProjectConfigInfo;

import java.util.Arrays;
import java.util.Optional;

import org.eclipse.core.runtime.IPath;

public class IarEwarmProjectGenUtils {

	private IarEwarmProjectGenUtils() {
	}

	private static class IarSecureProjectConfigInfo extends IdeSecureProjectConfigInfo {

		public IarSecureProjectConfigInfo(IPath secureBundlePath) {
			super("ewp", "out", secureBundlePath);
			// Runs after super has set up the location. The config is the first segment of the
			// bundle path relative to that location, so a location /ws/s with a bundle
			// /ws/s/Debug/Exe/s.out gives Debug. A null location or an empty relative path gives
			// null.
			this.fConfig = Optional.ofNullable(getProjectLocation()).flatMap(loc -> {
				return Arrays.stream(secureBundlePath.makeRelativeTo(loc).segments()).findFirst();
			}).orElse(null);
		}

		private final String fConfig;

		@Override
		public String getConfig() {
			return fConfig;
		}
	}

	public static IIdeProjectConfigInfo getSecureProjectConfig(IPath secureBundlePath) {
		if (secureBundlePath == null)
			return null;
		return new IarSecureProjectConfigInfo(secureBundlePath);
	}

	public static IIdeProjectConfigInfo getDefaultProjectConfig(IPath projectLoc, String projectName) {
		return new IIdeProjectConfigInfo() {
			@Override
			public IPath getProjectLocation() {
				return projectLoc;
			}

			@Override
			public String getProjectName() {
				return projectName;
			}

			@Override
			public IPath getExeLocation() {
				return null;
			}

			@Override
			public String getConfig() {
				return "Debug";
			}
		};
	}
}
