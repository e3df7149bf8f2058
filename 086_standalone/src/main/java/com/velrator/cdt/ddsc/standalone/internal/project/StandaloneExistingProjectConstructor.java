/*
 * Builds a DDSC project from an existing configuration file and executable. construct wraps the
 * two paths in a private Options object and hands it to the standalone utility. Every other
 * setting comes from fixed values in the nested StandaloneOpts, which reads the configuration path
 * from its enclosing Options. The project directory is the folder holding the configuration file.
 * The project counts as a solution project only when the configuration file's name equals the
 * shared solution configuration file name.
 */
package com.velrator.cdt.ddsc.standalone.internal.project;

import com.velrator.cdt.ddsc.internal.commonutils.utility.CommonProjectUtils;
import com.velrator.cdt.ddsc.internal.project.constructor.IDdscExistingProjectConstructor;
import com.velrator.cdt.ddsc.project.IDDSCProject;
import com.velrator.cdt.ddsc.project.enums.BuildArtefactType;
import com.velrator.cdt.ddsc.project.enums.CompilerType;
import com.velrator.cdt.ddsc.project.standalone.IStandaloneOptions;
import com.velrator.cdt.ddsc.standalone.internal.StandaloneUtil;
import com.velrator.cdt.ddsc.standalone.internal.options.IStandaloneWithExeOptions;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

/**
 * Standalone Existing Project Constructor
 *
 */
public class StandaloneExistingProjectConstructor implements IDdscExistingProjectConstructor {
	/**
	 * Static, so it holds no reference to the constructor; the inner StandaloneOpts is non-static
	 * so it can read fCfgFilePath.
	 */
	private static class Options implements IStandaloneWithExeOptions {
		private class StandaloneOpts implements IStandaloneOptions {

			@Override
			public IPath getConfigurationFile() {
				return fCfgFilePath;
			}

			@Override
			public String getDevicePrefix() {
				return null;
			}

			@Override
			public IPath getProjectDir() {
				// Drops the file name, so a configuration path of /work/app/config.xml gives
				// /work/app.
				return fCfgFilePath.removeLastSegments(1);
			}

			@Override
			public String getProjectName() {
				// A fixed name, whatever the paths given.
				return "FSP Project";
			}

			@Override
			public IPath getUserSrcDirName() {
				return new Path("src");
			}

			@Override
			public CompilerType getCompilerType() {
				return CompilerType.ARMv6;
			}

			@Override
			public boolean isKeepFiles() {
				return false;
			}

			@Deprecated
			@Override
			public boolean isDecryptFiles() { // Deprecated can return any value.
				return false;
			}

			@Override
			public boolean isCppProject() {
				return false;
			}

			@Override
			public BuildArtefactType getBuildArtefactType() {
				return BuildArtefactType.EXECUTABLE;
			}

			@Override
			public String getDeviceFamily() {
				return null;
			}

			@Override
			public String getToolchainVersion() {
				return "";
			}

			@Override
			public IPath getUserNscApiListFilePath() {
				return null;
			}

			@Override
			public boolean isSolutionProject() {
				// Compares only the last segment, so the folder holding the file does not affect
				// the result.
				return CommonProjectUtils.getSolutionConfigurationFileName()
						.equals(fCfgFilePath.lastSegment());
			}

		}

		private final IPath fCfgFilePath;
		private final IPath fExeFilePath;

		/**
		 * Constructor
		 *
		 * @param cfgFilePath Configuration file path
		 * @param exeFilePath Executable file path
		 */
		public Options(IPath cfgFilePath, IPath exeFilePath) {
			this.fCfgFilePath = cfgFilePath;
			this.fExeFilePath = exeFilePath;
		}

		@Override
		public IPath getProjectExeFile() {
			return fExeFilePath;
		}

		@Override
		public IStandaloneOptions getStandaloneOptions() {
			// Returns a new view on each call; every view reads the same final paths, so all of
			// them agree.
			return new StandaloneOpts();
		}
	}

	@Override
	public IDDSCProject construct(IPath cfgFilePath, IPath exeFilePath) {
		return StandaloneUtil
				.createStandaloneDDSCProject(new Options(cfgFilePath, exeFilePath));
	}

}
