/*
 * Fills an EWP project document, loaded from a template URL that each subclass supplies, with
 * general, compiler and linker options taken from the project generation settings. Each generation
 * call builds a SettingsApplier, which adds the build-info ipcf file entry, sets the TrustZone
 * options and the DSP extension, and maps enabled optimization flags from the C++ compiler tool
 * settings onto the ICCARM level and strategy. It then runs an optional subclass callback. All
 * option writes go through one OptionSetter bound to the document root. A static helper also
 * builds the pre-build command line that regenerates project content before an IAR build.
 */
package com.velrator.cdt.ddsc.project.idegeneric.iarewarm.internal;

import static com.velrator.cdt.ddsc.project.idegeneric.iarewarm.internal.IarConstants.EWP_FILE_EXTENSION;
import static com.velrator.cdt.ddsc.project.idegeneric.iarewarm.internal.IarConstants.PROJ_DIR;
import static com.velrator.cdt.ddsc.project.idegeneric.iarewarm.internal.jaxb.ewp.OptionName.CC_OPT_LEVEL;
import static com.velrator.cdt.ddsc.project.idegeneric.iarewarm.internal.jaxb.ewp.OptionName.CC_OPT_LEVEL_SLAVE;
import static com.velrator.cdt.ddsc.project.idegeneric.iarewarm.internal.jaxb.ewp.OptionName.CC_OPT_STRATEGY;
import static com.velrator.cdt.ddsc.project.idegeneric.iarewarm.internal.jaxb.ewp.OptionName.CC_OPT_STRATEGY_SLAVE;
import static com.velrator.cdt.ddsc.project.idegeneric.iarewarm.internal.jaxb.ewp.OptionName.DSP_EXTENSION;
import static com.velrator.cdt.ddsc.project.idegeneric.iarewarm.internal.jaxb.ewp.OptionName.ILINK_TRUSTZONE_IMPORT_LIBRARY_OUT;
import static com.velrator.cdt.ddsc.project.idegeneric.iarewarm.internal.jaxb.ewp.OptionName.TRUST_ZONE;
import static com.velrator.cdt.ddsc.project.idegeneric.iarewarm.internal.jaxb.ewp.OptionName.TRUST_ZONE_MODES;
import static com.velrator.cdt.ddsc.project.idegeneric.iarewarm.internal.jaxb.ewp.SettingsName.GENERAL;
import static com.velrator.cdt.ddsc.project.idegeneric.iarewarm.internal.jaxb.ewp.SettingsName.ICCARM;
import static com.velrator.cdt.ddsc.project.idegeneric.iarewarm.internal.jaxb.ewp.SettingsName.ILINK;

import com.velrator.cdt.ddsc.internal.commonutils.utility.CommonProjectUtils;
import com.velrator.cdt.ddsc.internal.ddsccommon.core.toolsettings.DdscToolOption2;
import com.velrator.cdt.ddsc.internal.ddsccommon.core.toolsettings.DdscToolSettings2;
import com.velrator.cdt.ddsc.internal.project.idegeneric.IIdeProjectGenSettings;
import com.velrator.cdt.ddsc.internal.project.idegeneric.file.AbstractIdeProjectJaxbFileGeneratorFactory;
import com.velrator.cdt.ddsc.project.idegeneric.iarewarm.internal.jaxb.ewp.File;
import com.velrator.cdt.ddsc.project.idegeneric.iarewarm.internal.jaxb.ewp.ObjectFactory;
import com.velrator.cdt.ddsc.project.idegeneric.iarewarm.internal.jaxb.ewp.Project;
import com.velrator.cdt.ddsc.project.idegeneric.iarewarm.internal.jaxb.ewp.Settings;
import com.velrator.cdt.ddsc.project.idegeneric.iarewarm.internal.jaxb.ewp.SettingsName;

import java.net.URL;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Map;
import java.util.function.BiConsumer;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

/**
 * Abstract Factory for generating IAR/EWARM-specific EWP files. Specific variants extend this class
 * to provide the appropriate EWP template.
 */
abstract class AbstractIarEwarmEwpGeneratorFactory extends AbstractIdeProjectJaxbFileGeneratorFactory<Project> {

	private static final URL SCHEMA = FileLocator.find(BundleUtils.getBundle(),
			new Path("resources/iar_ewarm_ewp.xsd")); //$NON-NLS-1$

	private static final int TRUST_ZONE_MODE_SECURE = 0;
	private static final int TRUST_ZONE_MODE_NON_SECURE = 1;

	/**
	 * subSettingsApplier may be null; when it is given, it runs after all the base settings, so it
	 * can overwrite any of them.
	 */
	protected AbstractIarEwarmEwpGeneratorFactory(
			URL templateUrl,
			BiConsumer<Project, IIdeProjectGenSettings> subSettingsApplier) {
		super(SCHEMA, templateUrl, Project.class,
				(project, settings) -> new SettingsApplier(project, settings, subSettingsApplier).apply(),
				AbstractIarEwarmEwpGeneratorFactory::getRelativePath,
				false);
	}

	private static IPath getRelativePath(IIdeProjectGenSettings settings) {
		return new Path(settings.getName() + "." + EWP_FILE_EXTENSION); //$NON-NLS-1$
	}

	/**
	 * Returns the first settings block in the configuration whose name matches, or null when there
	 * is none, so callers must check the result before using it.
	 */
	protected static Settings getSettings(Project.Configuration configuration, SettingsName settingsName) {
		return configuration.getSettings().stream()
				.filter(setting -> setting.getName().equals(settingsName))
				.findFirst()
				.orElse(null);
	}

	/**
	 * Return the pre-build batch file command
	 * @return a String to be inserted into the IAR pre-build command in the EWP
	 */
	public static String getPreBuildCommand() {
		// The command runs rasc_launcher.bat under $PROJ_DIR$ with the version file, the IAR
		// compiler, the device family variable and the project configuration file. Standard error
		// goes to .rasc_stderr.txt in the build files directory. Because of &&, the .rasc marker
		// named after the target is written only when the launcher succeeds.
		return MessageFormat.format("cmd /c \"\"$PROJ_DIR$\\{0}\" \"$PROJ_DIR$\\{1}\" -nosplash --launcher.suppressErrors --generate --compiler IAR --devicefamily $RASC_DEVICE_FAMILY$ \"$PROJ_DIR$\\{2}\" 2> \"$BUILD_FILES_DIR$\\.rasc_stderr.txt\" && echo. > \"$BUILD_FILES_DIR$\\$TARGET_BNAME$.rasc\"\"", //$NON-NLS-1$
				"rasc_launcher.bat", //$NON-NLS-1$
				"rasc_version.txt", //$NON-NLS-1$
				CommonProjectUtils.getProjectConfigurationFileName());

	}


	private static class SettingsApplier {
		/**
		 * Has the same name as the ipcf file that the connection-files generator writes into the
		 * project location.
		 */
		private  static final String BUILDINFO_FILENAME = "buildinfo.ipcf"; //$NON-NLS-1$
		/**
		 * Maps each optimization flag to an ICCARM level; the three -Oh variants share level 3 and
		 * differ only in the strategy map below.
		 */
		private static final Map<String, Integer> CCOPT_LEVELS = Map.of(
				"-On", 0, //$NON-NLS-1$
				"-Ol", 1, //$NON-NLS-1$
				"-Om", 2, //$NON-NLS-1$
				"-Oh", 3, //$NON-NLS-1$
				"-Ohz", 3, //$NON-NLS-1$
				"-Ohs", 3); //$NON-NLS-1$
		/**
		 * Gives the strategy for each flag, so -Ohz yields level 3 with strategy 1 and -Ohs yields
		 * level 3 with strategy 2, while every lower level uses strategy 0.
		 */
		private static final Map<String, Integer> CCOPT_STRATEGIES = Map.of(
				"-On", 0, //$NON-NLS-1$
				"-Ol", 0, //$NON-NLS-1$
				"-Om", 0, //$NON-NLS-1$
				"-Oh", 0, //$NON-NLS-1$
				"-Ohz", 1, //$NON-NLS-1$
				"-Ohs", 2); //$NON-NLS-1$
		private static final String ARCH_CM33 = "cortex-m33"; //$NON-NLS-1$

		private final Project fRoot;
		private final IIdeProjectGenSettings fSettings;
		private final ObjectFactory fFactory;
		private final OptionSetter fOptSetter;
		private final BiConsumer<Project, IIdeProjectGenSettings> fSubSettingsApplier;

		public SettingsApplier(Project root, IIdeProjectGenSettings settings,
				BiConsumer<Project, IIdeProjectGenSettings> subSettingsApplier) {
			fRoot = root;
			fSettings = settings;
			fOptSetter = new OptionSetter(root);
			fFactory = new ObjectFactory();
			fSubSettingsApplier = subSettingsApplier;
		}

		/**
		 * The subclass callback runs last, after the TrustZone, DSP and optimization options, so
		 * its values take precedence.
		 */
		public void apply() throws CoreException {
			addIpcf();
			enableTrustZone();
			if (ARCH_CM33.equals(fSettings.getTargetArch())) {
				fOptSetter.set(GENERAL, DSP_EXTENSION, 1);
			}

			setOptimization();

			if (fSubSettingsApplier != null) {
				fSubSettingsApplier.accept(fRoot, fSettings);
			}
		}

		private void addIpcf() {
			// The entry path joins $PROJ_DIR$ and buildinfo.ipcf with the platform separator, for
			// example $PROJ_DIR$\buildinfo.ipcf on Windows, and is appended to the project's file
			// list.
			File ipcfFile = fFactory.createFile();
			ipcfFile.setName(new Path(PROJ_DIR)
					.append(BUILDINFO_FILENAME)
					.toOSString());
			fRoot.getFile().add(ipcfFile);
		}

		private void enableTrustZone() throws CoreException {
			boolean tzEnabled = fSettings.getTargetDeviceSupportsTrustZone();
			// TRUST_ZONE is always written, true or false, so the template value never survives;
			// the mode and the import library are written only when TrustZone is on.
			fOptSetter.set(GENERAL, TRUST_ZONE, tzEnabled);

			if (tzEnabled) {
				// 1 here means 'non-secure'.
				int trustZoneModeValue = fSettings.isNonSecure() ? TRUST_ZONE_MODE_NON_SECURE : TRUST_ZONE_MODE_SECURE;
				fOptSetter.set(GENERAL, TRUST_ZONE_MODES, trustZoneModeValue);

				// Only a secure project emits the secure.o import library; a project that is
				// neither secure nor non-secure still gets mode 0.
				if (fSettings.isSecure()) {
					fOptSetter.set(ILINK, ILINK_TRUSTZONE_IMPORT_LIBRARY_OUT, new String[] { "secure.o" }); //$NON-NLS-1$
				}
			}
		}

		private void setOptimization() throws CoreException {
			// Scans every tool settings entry whose comma-separated tool type list includes
			// cppCompiler and looks up each enabled option. Because writes overwrite, the last
			// matching flag wins: enabled -Ol followed by -Ohz ends with level 3 and strategy 1.
			for(DdscToolSettings2 settings : fSettings.getDdscProjectBuildInformation().getToolSettings()) {
				// settings tool Type can be like toolType="cppCompiler,cCompiler,cppLinker,cLinker"
				String[] toolTypes = settings.getToolType().split(","); //$NON-NLS-1$
				if(Arrays.stream(toolTypes).anyMatch("cppCompiler"::equals)) { //$NON-NLS-1$
					for(DdscToolOption2 option : settings.getOptions2()) {
						if(option.getEnablement()) {
							String command = option.getCommand();
							Integer level = CCOPT_LEVELS.get(command);
							Integer strategy = CCOPT_STRATEGIES.get(command);
							setOptimization(level, strategy);
						}
					}
				}
			}
		}

		private void setOptimization(Integer level, Integer strategy) throws CoreException {
			// A command absent from the maps, such as a non-optimization flag, yields null and
			// leaves both the option and its slave copy unchanged; otherwise both copies get the
			// same value.
			if(level != null) {
				fOptSetter.set(ICCARM, CC_OPT_LEVEL, level);
				fOptSetter.set(ICCARM, CC_OPT_LEVEL_SLAVE, level);
			}

			if(strategy != null) {
				fOptSetter.set(ICCARM, CC_OPT_STRATEGY, strategy);
				fOptSetter.set(ICCARM, CC_OPT_STRATEGY_SLAVE, strategy);
			}
		}
	}
}
