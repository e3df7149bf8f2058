package com.velrator.cdt.ddsc.internal.contentgen.builder;

import com.velrator.cdt.ddsc.cmsis.zone.api.CmsisZoneAssignments;
import com.velrator.cdt.ddsc.cmsis.zone.api.CmsisZoneException;
import com.velrator.cdt.ddsc.cmsis.zone.api.CmsisZoneMemoryPartition;
import com.velrator.cdt.ddsc.cmsis.zone.api.CmsisZoneZone;
import com.velrator.cdt.ddsc.cmsis.zone.api.ICmsisZoneAssignments;
import com.velrator.cdt.ddsc.cmsis.zone.api.ICmsisZoneAssignments.Security;
import com.velrator.cdt.ddsc.cmsis.zone.api.ICmsisZoneDeviceCore;
import com.velrator.cdt.ddsc.cmsis.zone.api.ICmsisZoneMemoryPartition;
import com.velrator.cdt.ddsc.cmsis.zone.api.ICmsisZoneMemoryResource;
import com.velrator.cdt.ddsc.cmsis.zone.api.ICmsisZonePeripheralPartition;
import com.velrator.cdt.ddsc.cmsis.zone.api.ICmsisZoneZone;
import com.velrator.cdt.ddsc.commonutils.settings.ConfigurationSettings;
import com.velrator.cdt.ddsc.commonutils.settings.ConfigurationSettingsProviderAdapter;
import com.velrator.cdt.ddsc.contentgen.internal.config.DDSCBuildConfigurationHelper;
import com.velrator.cdt.ddsc.coreutils.version.SemVersion;
import com.velrator.cdt.ddsc.ddsccommon.settings.IConfigurationSettingsProvider;
import com.velrator.cdt.ddsc.ddsccore.internal.ddsccoreutils.DDSCProjectInfoProvider;
import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;
import com.velrator.cdt.ddsc.internal.commonutils.build.IProjectBuildConfiguration;
import com.velrator.cdt.ddsc.internal.commonutils.supportlocations.DDSCSupportLocationsFactory;
import com.velrator.cdt.ddsc.internal.commonutils.supportlocations.IDDSCSupportLocations;
import com.velrator.cdt.ddsc.internal.configurator.model.utils.InterlockBundleHelper;
import com.velrator.cdt.ddsc.internal.contentgen.IDdscCommandRunner;
import com.velrator.cdt.ddsc.internal.contentgen.bundle.DDSCInterlockBundleReader;
import com.velrator.cdt.ddsc.internal.contentgen.utils.BootloaderUtils;
import com.velrator.cdt.ddsc.internal.contentgen.utils.SecureBundleUtils;
import com.velrator.cdt.ddsc.internal.ddsccommon.simpleutils.DocumentUtils;
import com.velrator.cdt.ddsc.internal.trustzone.api.DDSCApiProcessor;
import com.velrator.cdt.ddsc.internal.trustzone.api.MemoryResourceProcessor;
import com.velrator.cdt.ddsc.internal.trustzone.elf.ElfSymbolsExtractor;
import com.velrator.cdt.ddsc.internal.trustzone.interlock.InterlockBundleWriter;
import com.velrator.cdt.ddsc.packs.io.IPackIOManager;
import com.velrator.cdt.ddsc.packs.io.PackIOManagerFactory;
import com.velrator.cdt.ddsc.packscore.conditions.ConditionsEnum;
import com.velrator.cdt.ddsc.project.Adapters;
import com.velrator.cdt.ddsc.project.IDDSCProject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.math.BigInteger;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.xml.transform.stream.StreamResult;

import org.apache.commons.io.FileUtils;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.ServiceCaller;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubMonitor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * Generates an interlock bundle. This is a combination of the interlock API data
 * from the api.xml, core.xml and secure.xml files with the built ELF image
 * files.
 */
public class DDSCInterlockBundleGenerator {

	private static final Logger logger = LoggerFactory.getLogger(DDSCInterlockBundleGenerator.class);

	public static final String API_FILE_NAME = "api.xml"; //$NON-NLS-1$
	public static final String CONFIG_FILE_NAME = "secure.xml"; //$NON-NLS-1$
	public static final String CORE_FILE_NAME = "core.xml"; //$NON-NLS-1$
	public static final String AZONE_FILE_NAME = "secure.azone"; //$NON-NLS-1$

	public static final String API_FOLDER = "api"; //$NON-NLS-1$
	public static final String CFG_FOLDER = "cfg"; //$NON-NLS-1$
	public static final String BUNDLE_SUFFIX = "sbd"; //$NON-NLS-1$
	public static final String RPD_FILE_SUFFIX = "rpd"; //$NON-NLS-1$
	public static final String RZONE_FILE_SUFFIX = "rzone"; //$NON-NLS-1$
	public static final String CMSE_IMPLIB_FILE_NAME = "secure.o"; //$NON-NLS-1$
	public static final String OBJ_FOLDER = "obj"; //$NON-NLS-1$

	/** Legacy symbol name format %1$s: flat resource name, %2$s: security enum */
	private static final String LEGACY_SYMBOL_FORMAT = "__tz_%s_%s"; //$NON-NLS-1$

	/** Symbol name format %1$s: flat resource name, %2$s: partition specifier */
	private static final String SYMBOL_FORMAT = "__ddsc_%s_%s"; //$NON-NLS-1$

	/** Partition name format %1$s: resource name, %2$s: security enum */
	private static final String PARTITION_FORMAT = "%s_%s"; //$NON-NLS-1$

	/** ARMLINK symbol name format %1$s: any symbol name */
	private static final String ARMLINK_SYMBOL_FORMAT = "Image$$%s$$Base"; //$NON-NLS-1$

	/** IARLINK symbol name format %1$s: any symbol name */
	private static final String IARLINK_SYMBOL_FORMAT = "%s$$Base"; //$NON-NLS-1$

	/** RPD file size suffix */
	private static final String RPD_SIZE_SUFFIX = "_SIZE"; //$NON-NLS-1$

	/** RPD file start address suffix */
	private static final String RPD_START_SUFFIX = "_START"; //$NON-NLS-1$

	/** RPD file record */
	private static final String RPD_RECORD_FORMAT = "%s=0x%x\n"; //$NON-NLS-1$

	/**
	 * Multicore is on unless the system property is set to something other than "true".
	 */
	private static final boolean MULTICORE_ENABLED = Boolean.TRUE.toString()
			.equals(System.getProperty("com.velrator.cdt.ddsc.enableMulticore", Boolean.TRUE.toString())); //$NON-NLS-1$

	/** Bundle entry that provide the property values of the original project. */
	private static final Collection<String> BUNDLE_OVERRIDE_SETTINGS = List.of("#FSPVersion#", "#Board#", //$NON-NLS-1$ //$NON-NLS-2$
			"#TargetName#"); //$NON-NLS-1$

	private final boolean fHeadless;

	/** Console streams the builder hands in; null until it does. */
	private OutputStream fOutputStream;
	private OutputStream fInfoStream;

	public OutputStream getOutputStream() {
		return fOutputStream;
	}

	public void setOutputStream(OutputStream outputStream) {
		fOutputStream = outputStream;
	}

	public OutputStream getInfoStream() {
		return fInfoStream;
	}

	public void setInfoStream(OutputStream infoStream) {
		fInfoStream = infoStream;
	}

	/**
	 * Helper class to generate partitions in datalib azone.
	 */
	private static class PartitionGenerator {

		private final ICmsisZoneMemoryResource fResource;
		private final String fCore;
		private final boolean fIsBootloader;
		private final PartitionDescriptor fEndOfResourcePartition;

		private static class PartitionDescriptor {

			/** Partition name */
			public final String name;

			/** Partition address */
			public final BigInteger start;

			/** Partition security */
			public final Security security;

			public PartitionDescriptor(ICmsisZoneMemoryResource resource, BigInteger start, String core,
					Security security, boolean isBootloader) {
				this.name = security != null ? getPartitionName(resource, core, security, isBootloader) : null;
				this.start = start;
				this.security = security;
			}

		}

		@FunctionalInterface
		private interface IPartitionAndNextConsumer<E extends Throwable> {
			void accept(PartitionDescriptor part, PartitionDescriptor partNext) throws E;
		}

		/** Chronologically ordered list of partitions to generate */
		private final List<PartitionDescriptor> fPartitions = new ArrayList<>();

		/**
		 * Constructor.
		 * 
		 * @param resource       the resource to generate partitions for
		 * @param core           core name
		 * @param isBootloader   bootloader/application project
		 */
		public PartitionGenerator(ICmsisZoneMemoryResource resource, String core, boolean isBootloader) {
			fResource = resource;
			fCore = core;
			fIsBootloader = isBootloader;

			// Start plus size is computed in BigInteger so the end address cannot overflow a long.
			// Example: start 0x0 with size 0x100000 gives end 0x100000.
			fEndOfResourcePartition = new PartitionDescriptor(fResource,
					BigInteger.valueOf(fResource.getStart()).add(BigInteger.valueOf(fResource.getSize())), fCore, null,
					false);
		}

		/**
		 * Adds a partition to the generated azone data.
		 *
		 * @param start    partition address
		 * @param security partition security
		 */
		public void addPartition(BigInteger start, Security security) {
			fPartitions.add(new PartitionDescriptor(fResource, start, fCore, security, fIsBootloader));
		}

		/**
		 * Verifies that the partitions are properly ordered according to their start
		 * addresses. Will throw a {@link CoreException} if an inconsistency is found.
		 * 
		 * @throws CoreException if an inconsistency is found
		 */
		public void check() throws CoreException {
			foreachPartition((p, pNext) -> checkProcession(p, pNext));
		}

		/**
		 * Generates partitions in the provided datalib azone.
		 * 
		 * @param azone datalib azone
		 * @throws CmsisZoneException
		 */
		public void generate(ICmsisZoneAssignments azone) throws CmsisZoneException {
			foreachPartition((p, pNext) -> generateMemoryPartition(azone, p, pNext));
		}

		/**
		 * Each partition's size runs to the next descriptor's start, so the last real partition
		 * needs a closing descriptor. Without multicore that is the end of the resource; with
		 * multicore it is whatever descriptor the caller added last, and the final descriptor is
		 * never emitted itself.
		 */
		private <E extends Throwable> void foreachPartition(IPartitionAndNextConsumer<E> consumer) throws E {
			final var partitions = new ArrayList<>(fPartitions);

			if (!MULTICORE_ENABLED) {
				partitions.add(fEndOfResourcePartition);
			}

			// With fewer than two descriptors the loop runs zero times, so nothing is checked or
			// generated.
			for (int i = 0; i < partitions.size() - 1; i++) {
				consumer.accept(partitions.get(i), partitions.get(i + 1));
			}
		}

		private static void checkProcession(PartitionDescriptor part, PartitionDescriptor partNext)
				throws CoreException {
			// Equal starts are accepted and produce a zero-size partition; only a decreasing start
			// is rejected.
			if (partNext.start.compareTo(part.start) < 0) {
				throw new CoreException(
						Status.error(String.format("Partition '%s' precedes partition '%s'", //$NON-NLS-1$
								partNext.name, part.name)));
			}
		}

		private void generateMemoryPartition(ICmsisZoneAssignments azone, PartitionDescriptor part,
				PartitionDescriptor partNext) throws CmsisZoneException {

			// only generating the first occurrence of this memory partition
			if (azone.getMemories().stream().noneMatch(m -> m.getName().equals(part.name))) {
				azone.setMemory(new CmsisZoneMemoryPartition(fResource.getName(), fCore, part.name,
						part.start.longValue() - fResource.getStart(),
						partNext.start.longValue() - part.start.longValue(), part.security));
			}
		}

	}

	public DDSCInterlockBundleGenerator(boolean headless) {
		super();
		fHeadless = headless;
	}

	/**
	 * Generates the interlock bundle.
	 *
	 * @param ddscProject    DDSC project
	 * @param elfExecutablePath   ELF executable path relative to project location
	 * @param userNscApiPaths    list of user NSC API paths relative to project location
	 * @param monitor        monitor
	 * @throws CoreException on error
	 */
	public void generateContent(IDDSCProject ddscProject, String[] buildEnv, IPath elfExecutablePath,
			List<IPath> userNscApiPaths, IProgressMonitor monitor) throws CoreException {
		generateContent(ddscProject, null, buildEnv, elfExecutablePath, userNscApiPaths, monitor);
	}

	/**
	 * Generates the interlock bundle.
	 *
	 * @param ddscProject       DDSC project
	 * @param buildConfigName   Build configuration name
	 * @param elfExecutablePath ELF executable path relative to project location
	 * @param userNscApiPaths   list of user NSC API paths relative to project
	 *                          location
	 * @param monitor           monitor
	 * @throws CoreException on error
	 */
	public void generateContent(IDDSCProject ddscProject, String buildConfigName, String[] buildEnv, IPath elfExecutablePath,
			List<IPath> userNscApiPaths, IProgressMonitor monitor) throws CoreException {

		int packInitWork = 1;
		int generateWork = 1;
		int totalWork = packInitWork + generateWork;

		SubMonitor subMon = SubMonitor.convert(monitor, totalWork);

		persistBuildParameters(ddscProject);

		IStatus[] status = new IStatus[1];
		// The command runner must run before anything is read, and a failing status aborts
		// generation. If no runner service is present, status stays null and generation continues.
		ServiceCaller.callOnce(this.getClass(), IDdscCommandRunner.class,
				commandRunner -> status[0] = commandRunner.run(ddscProject, buildEnv, fHeadless));

		if (status[0] != null && !status[0].isOK()) {
			throw new CoreException(status[0]);
		}

		boolean isNonSecureProject = ddscProject.isNonSecureProject();

		// Non-secure projects only generate a bundle when multicore is enabled.
		if (isNonSecureProject && !MULTICORE_ENABLED) {
			return;
		}

		// Calculate the absolute path of the ELF executable
		IPath elfExecutable = (elfExecutablePath != null && elfExecutablePath.isAbsolute()) ? elfExecutablePath
				: ddscProject.getLocation().append(elfExecutablePath);

		// Flag if there is an ELF executable to be processed
		boolean elfExecutableExists = elfExecutable.toFile().isFile();

		ConfigurationSettings settings = new ConfigurationSettings();
		settings.load(ddscProject);

		// A flat project without multicore support continues only if the device is a
		// TZ device.

		boolean isSecureProject = ddscProject.isSecureProject();

		if (!isSecureProject && !isNonSecureProject && !MULTICORE_ENABLED) {
			IConfigurationSettingsProvider settingsProvider = new ConfigurationSettingsProviderAdapter(settings);
			DDSCProjectInfoProvider infoProvider = new DDSCProjectInfoProvider(settingsProvider, ddscProject);

			if (!ConditionsEnum.DTZEnum.TZ.equals(infoProvider.getDTZEnum())) {
				return;
			}
		}

		// Initialize the PackManager for this device family
		IDeviceFamilyContext familyContext = ddscProject.getDeviceFamilyContext();
		IPackIOManager packManager = PackIOManagerFactory.getInstance().getPackManager(familyContext);
		if (packManager == null) {
			throw new CoreException(Status.error("DDSCInterlockBundleGenerator: Could not obtain device family Pack Manager"));
		}
		packManager.forcePacksInitialisation(subMon.split(packInitWork));

		subMon.split(generateWork);

		File implibFile = elfExecutable.removeLastSegments(1).append(CMSE_IMPLIB_FILE_NAME).toFile();

		// A stale CMSE import library is removed when no ELF was built, so an outdated secure.o is
		// never packaged below.
		if (isSecureProject && !elfExecutableExists) {
			try {
				Files.deleteIfExists(implibFile.toPath());
			} catch (IOException e) {
				throw new CoreException(Status.error("Error deleting CMSE import library", e)); //$NON-NLS-1$
			}
		}

		// Read data for this configuration from the CMSIS Zone data sources
		ICmsisZoneAssignments azone = readCmsisZoneAssignments(ddscProject, settings);
		if (azone == null) {
			return;
		}

		// Preceding secure bundle of the given build configuration (if any); its data is carried over to the new bundle.
		IPath precedingBundlePath = ddscProject.getSecureBundlePath(buildConfigName);

		IPath bundlePath = elfExecutable.removeFileExtension().addFileExtension(BUNDLE_SUFFIX);

		Document secureDoc = null;

		// The preceding bundle is read while the new one is written, so entries must be copied
		// before either resource is closed.
		try (var bundleWriter = new InterlockBundleWriter(bundlePath); //
				var precedingBundleReader = precedingBundlePath == null ? null
						: new DDSCInterlockBundleReader(precedingBundlePath)) {

			// Copy unchanged preceding bundle data to the new bundle.
			if (precedingBundleReader != null) {

				// Get all secure cores.
				final List<String> precedingSecureZoneCores = precedingBundleReader.getCmsisZoneAssignments().getZones()
						.stream().filter(zone -> zone.getSecurity().equals(Security.SECURE)).map(ICmsisZoneZone::getCore)
						.toList();

				for (String precedingCore : precedingSecureZoneCores) {

					List<IPath> paths = new ArrayList<>();
					final IPath apiCoreFolder = new Path(API_FOLDER).append(precedingCore);

					final InputStream apiStream = precedingBundleReader.getApiStream(precedingCore);
					if (apiStream != null) {
						paths.add(new Path(CFG_FOLDER).append(precedingCore).append(CORE_FILE_NAME));
						paths.add(new Path(CFG_FOLDER).append(precedingCore).append(API_FILE_NAME));
						paths.add(new Path(OBJ_FOLDER).append(precedingCore).append(CMSE_IMPLIB_FILE_NAME));

						DDSCApiProcessor processor = new DDSCApiProcessor();
						processor.readStream(apiStream);

						// User and module file names are relative to api/<core>, matching the
						// layout that copyApiFiles writes.
						processor.getUserFiles().forEach(file -> paths.add(apiCoreFolder.append(file)));

						processor.getModules().values().stream().flatMap(Collection::stream)
								.forEach(file -> paths.add(apiCoreFolder.append(file)));
					}

					for (IPath path : paths) {
						copyBundleEntry(precedingBundleReader, bundleWriter, path);
					}
				}

				if (precedingBundleReader.hasBootloaderDataStream()) {
					copyBundleEntry(precedingBundleReader, bundleWriter, InterlockBundleHelper.CFG_PATH.append("bootloader.bld")); //$NON-NLS-1$
				}

				// Get the original properties from the 'secure.xml' file.
				secureDoc = precedingBundleReader.getSecureDoc();

				final ConfigurationSettings secureSettings = new ConfigurationSettings();
				secureSettings.load(secureDoc);

				// Take the override settings from the preceding bundle.

				secureSettings.getAllProperties().entrySet().stream()
						.filter(entry -> BUNDLE_OVERRIDE_SETTINGS.contains(entry.getKey()))
						.forEach(entry -> settings.setPropertyValue(entry.getKey(), entry.getValue()));

			}

			OutputStream configOutputStream = bundleWriter.getEntryStream(new Path(CFG_FOLDER).append(CONFIG_FILE_NAME));

			// Generate secure config data for the bundle.
			DDSCBuildConfigurationHelper ddscConfigurationHelper = new DDSCBuildConfigurationHelper(ddscProject,
					secureDoc);
			ddscConfigurationHelper.initialize();
			Document secureConfig = ddscConfigurationHelper.generateSecureConfig();

			final ConfigurationSettings secureSettings = new ConfigurationSettings();
			secureSettings.load(secureConfig);

			// Apply the override settings to the secure config.
			settings.getAllProperties().entrySet().stream()
					.filter(entry -> BUNDLE_OVERRIDE_SETTINGS.contains(entry.getKey()))
					.forEach(entry -> secureSettings.setPropertyValue(entry.getKey(), entry.getValue()));

			secureSettings.save(secureConfig);

			DocumentUtils.writeDocument(secureConfig, new StreamResult(configOutputStream));

			BootloaderDataManager bootloaderDataManager = new BootloaderDataManager(elfExecutable, ddscProject);
			bootloaderDataManager.writeBootloaderData(bundleWriter);

			// Determine the active core for project settings, falling back to the first device core.
			String core = (String) settings.getPropertyValue("Core"); //$NON-NLS-1$
			if (core == null) {
				core = azone.getDevice().getCores().iterator().next().getName();
			}

			if (isSecureProject) {

				if (implibFile.exists()) {
					OutputStream implibOutputStream = bundleWriter
							.getEntryStream(new Path(OBJ_FOLDER).append(core).append(CMSE_IMPLIB_FILE_NAME));
					FileUtils.copyFile(implibFile, implibOutputStream);
				}

				OutputStream coreConfigOutputStream = bundleWriter
						.getEntryStream(new Path(CFG_FOLDER).append(core).append(CORE_FILE_NAME));
				Document coreConfig = ddscConfigurationHelper.generateCoreConfig(secureDoc, core);
				DocumentUtils.writeDocument(coreConfig, new StreamResult(coreConfigOutputStream));

				OutputStream apiOutputStream = bundleWriter
						.getEntryStream(new Path(CFG_FOLDER).append(core).append(API_FILE_NAME));
				DDSCApiProcessor processor = ddscConfigurationHelper.getApiData(userNscApiPaths);
				processor.writeStream(apiOutputStream);

				copyApiFiles(ddscProject.getLocation(), core, processor, bundleWriter);
			}

			// Project security type; flat projects are secure on TrustZone devices and
			// undefined otherwise.
			Security flatProjectSecurity = azone.getDevice().getHasTrustZone() ? Security.SECURE : Security.UNDEFINED;
			Security security = isSecureProject ? Security.SECURE
					: isNonSecureProject ? Security.NON_SECURE : flatProjectSecurity;

			// Generate memory partitions in datalib azone from the partition symbols of
			// the ELF executable (when there is one).
			if (elfExecutableExists) {
				generateMemoryPartitions(elfExecutable, azone, core, security,
						BootloaderUtils.hasBootloader(ddscProject));
			}

			// Generate project's zone data in datalib azone (only without boot loader).
			if (!BootloaderUtils.hasBootloader(ddscProject)) {
				generateZoneData(azone, core, security);
			}

			OutputStream azoneOutputStream = bundleWriter
					.getEntryStream(new Path(CFG_FOLDER).append(AZONE_FILE_NAME));
			azone.writeStream(azoneOutputStream);

			String rzoneFileName = azone.getRzoneName();
			OutputStream rzoneOutputStream = bundleWriter
					.getEntryStream(new Path(CFG_FOLDER).append(rzoneFileName));
			azone.writeRzoneStream(rzoneOutputStream);

		} catch (IOException | CmsisZoneException | SAXException e) {
			throw new CoreException(Status.error("Error generating interlock bundle", e)); //$NON-NLS-1$
		}

		// Generate the Velrator partition data (RPD) file
		File rpdFile = elfExecutable.removeFileExtension().addFileExtension(RPD_FILE_SUFFIX).toFile();

		boolean hasTrustZone = azone.getDevice().getHasTrustZone();

		// An RPD file is only written for a secure or flat project on a TrustZone device with a
		// built ELF; otherwise any old file is deleted.
		if (!elfExecutableExists || !hasTrustZone || isNonSecureProject) {
			try {
				// delete stale RPD file
				Files.deleteIfExists(rpdFile.toPath());
			} catch (IOException e) {
				throw new CoreException(Status.error("Error deleting Velrator partition data file", e)); //$NON-NLS-1$
			}
		} else {
			try (PrintStream rpdPrintStream = new PrintStream(rpdFile)) {
				writePartitionData(azone, rpdPrintStream);
			} catch (FileNotFoundException e) {
				throw new CoreException(Status.error("Error generating Velrator partition data file", e)); //$NON-NLS-1$
			}
		}
	}

	/**
	 * Persists the build parameters of the project's build configuration.
	 */
	private void persistBuildParameters(IDDSCProject ddscProject) {
		var project = Adapters.adapt(ddscProject, IProject.class);
		if (project != null) {
			var buildConf = Adapters.adapt(project, IProjectBuildConfiguration.class);
			if (buildConf != null) {
				buildConf.persistBuildParameters();
			}
		}
	}

	/**
	 * A missing or unreadable entry is only logged, so carrying over preceding data never fails
	 * the build.
	 */
	private void copyBundleEntry(DDSCInterlockBundleReader reader, InterlockBundleWriter writer, IPath entry) {
		try {
			InputStream input = reader.getEntryStream(entry);
			OutputStream output = writer.getEntryStream(entry);
			input.transferTo(output);
		} catch (IOException e) {
			logger.warn("Bundle entry not copied", e); //$NON-NLS-1$
		}
	}

	/**
	 * Generates zone data partitions for the datalib azone.
	 * 
	 * @param azone the datalib azone
	 * @param core project core (can be <code>null</code>)
	 * @param security the project security type
	 * @throws CmsisZoneException
	 */
	private void generateZoneData(ICmsisZoneAssignments azone, String core, Security security)
			throws CmsisZoneException {

		// A null core falls back to the first device core for the zone name only; memory matching
		// below still compares against the original core.
		String coreName = core == null ? azone.getDevice().getCores().get(0).getName() : core;
		ICmsisZoneZone zone = new CmsisZoneZone(coreName, security);

		// zone memories
		for (ICmsisZoneMemoryPartition memory : azone.getMemories()) {

			// add everything secure from the
			// - secure project
			// - flat project
			// matching the project's core

			// add everything non-secure (NSC) from the
			// - secure project
			// matching the project's core

			// add everything non-secure from the
			// - non-secure project
			// matching the project's core

			if (Objects.equals(memory.getPname(), core) && (security.equals(memory.getSecurity())
					|| security.equals(Security.SECURE) && memory.getSecurity().equals(Security.NON_SECURE_CALLABLE))) {
				zone.addMemoryPartition(memory);
			}
		}

		// zone peripherals
		for (ICmsisZonePeripheralPartition peripheral : azone.getPeripherals()) {

			// add peripherals matching the project security or with undefined security

			Security peripheralSecurity = peripheral.getSecurity().orElse(Security.UNDEFINED);

			// Peripherals with no security are treated as UNDEFINED and are included in every
			// zone.
			if (!peripheralSecurity.equals(security) && !peripheralSecurity.equals(Security.UNDEFINED)) {
				continue;
			}

			zone.addPeripheralPartition(peripheral);
		}

		azone.setZone(zone);
	}

	/**
	 * Returns the path to an RZONE file for the given {@link ConfigurationSettings}
	 *
	 * @param settings configuration settings
	 * @return path to RZONE file
	 */
	public static IPath getRzonePath(ConfigurationSettings settings, IDeviceFamilyContext familyContext) {

		String deviceName = (String) settings.getPropertyValue("#TargetName#"); //$NON-NLS-1$
		String fspVersion = (String) settings.getPropertyValue("#FSPVersion#"); //$NON-NLS-1$

		SemVersion semVersion = SemVersion.getValidatedVersion(fspVersion);
		IDDSCSupportLocations supportLocations = DDSCSupportLocationsFactory.getInstance().getSupportLocations(familyContext);

		return supportLocations.getVersionedCMSISZoneResourceLocation(semVersion).append(deviceName)
				.addFileExtension(RZONE_FILE_SUFFIX);
	}

	/**
	 * Gets the path of a generated RZONE file in the secure project.
	 *
	 * @param ddscProject DDSC project
	 * @return path of the generated RZONE file, or empty if it cannot be read
	 */
	private static Optional<IPath> getGeneratedRzonePath(IDDSCProject ddscProject) {
		IPath rzonePath = ddscProject.getLocation().append(".secure_rzone"); //$NON-NLS-1$
		if (rzonePath.toFile().canRead()) {
			return Optional.of(rzonePath);
		}
		return Optional.empty();
	}

	/**
	 * Copies files required for the given API data from the project to the bundle
	 * writer.
	 */
	private void copyApiFiles(IPath projectPath, String core, DDSCApiProcessor processor,
			InterlockBundleWriter bundleWriter) throws IOException {
		Set<String> files = new HashSet<>();
		files.addAll(processor.getUserFiles());
		processor.getModules().values().forEach(files::addAll);

		IPath apiPath = new Path(API_FOLDER).append(core);
		for (String file : files) {
			OutputStream output = bundleWriter.getEntryStream(apiPath.append(file));
			FileUtils.copyFile(projectPath.append(file).toFile(), output);
		}
	}

	/**
	 * Reads the CMSIS-Zone assignments from the azone and rzone data sources.
	 *
	 * @param ddscProject DDSC project
	 * @param settings    configuration settings
	 * @return assignments or <code>null</code> if there is no readable RZONE file
	 * @throws CoreException on error reading data
	 */
	private static ICmsisZoneAssignments readCmsisZoneAssignments(IDDSCProject ddscProject, ConfigurationSettings settings)
			throws CoreException {

		IDeviceFamilyContext familyContext = ddscProject.getDeviceFamilyContext();

		// A readable .secure_rzone in the project takes precedence over the packaged device rzone.
		// Note that the packaged path is computed even when it is not used.
		File rzoneFile = getGeneratedRzonePath(ddscProject)
				.orElse(getRzonePath(settings, familyContext))
				.toFile();

		// Do not generate anything when there is no RZONE file
		if (!rzoneFile.canRead()) {
			return null;
		}

		File azoneFile = ddscProject.getLocation().append(".secure_azone").toFile(); //$NON-NLS-1$

		// Without a .secure_azone, the assignments are built from the rzone alone, named after the
		// target device.
		if (azoneFile.canRead()) {
			try (InputStream azoneInputStream = new FileInputStream(azoneFile);
					InputStream rzoneInputStream = new FileInputStream(rzoneFile)) {
				return new CmsisZoneAssignments(azoneInputStream, rzoneInputStream);
			} catch (CmsisZoneException | IOException e) {
				throw new CoreException(Status.error("Error reading CMSIS-Zone data", e)); //$NON-NLS-1$
			}
		} else {
			String rzoneName = getRzoneName(settings);
			try (InputStream rzoneInputStream = new FileInputStream(rzoneFile)) {
				return new CmsisZoneAssignments(rzoneName, rzoneInputStream);
			} catch (CmsisZoneException | IOException e) {
				throw new CoreException(Status.error("Error reading CMSIS-Zone data", e)); //$NON-NLS-1$
			}
		}
	}

	/**
	 * Returns the RZONE file name based on {@link ConfigurationSettings}.
	 *
	 * @param settings configuration settings
	 * @return RZONE file name
	 */
	private static String getRzoneName(ConfigurationSettings settings) {
		String deviceName = (String) settings.getPropertyValue("#TargetName#"); //$NON-NLS-1$
		return new Path(deviceName).addFileExtension(RZONE_FILE_SUFFIX).toString();
	}

	/**
	 * Gets the partition name for the given {@link Security} type.
	 *
	 * @param resource   memory resource
	 * @param core       core name
	 * @param security   security type
	 * @param isBootloader bootloader/application project
	 * @return partition name
	 */
	private static String getPartitionName(ICmsisZoneMemoryResource resource, String core, Security security,
			boolean isBootloader) {

		String rootName = resource.getName() + (core == null ? "" : "_" + core); //$NON-NLS-1$//$NON-NLS-2$

		// Bootloader projects use a single "_B" name whatever the security; UNDEFINED security
		// gets no suffix. Example: FLASH on core CM33 with SECURE gives FLASH_CM33_SECURE,
		// assuming getValue() returns "secure".
		return isBootloader ? rootName + "_B" : Security.UNDEFINED.equals(security) ? rootName //$NON-NLS-1$
				: String.format(PARTITION_FORMAT, rootName, security.getValue().toUpperCase(Locale.ROOT));
	}

	/**
	 * Gets the legacy flat symbol name for the given resource and partition.
	 *
	 * @param resourceName resource name
	 * @param security     security type
	 * @return legacy flat symbol name
	 */
	private String getLegacySymbolName(String resourceName, Security security) {
		return String.format(LEGACY_SYMBOL_FORMAT, resourceName, security.getValue().toUpperCase(Locale.ROOT));
	}

	/**
	 * Gets the symbol name for the given resource and partition.
	 *
	 * @param resourceName resource name
	 * @param security     security type
	 * @return symbol name
	 */
	private String getSymbolName(String resourceName, Security security) {
		// The secure symbol marks a start, NSC marks the NSC start, and the non-secure symbol is
		// an END marker. Example: resource FLASH with NON_SECURE gives __ddsc_FLASH_END.
		final String suffix = Security.SECURE.equals(security) ? "START"  //$NON-NLS-1$
				: Security.NON_SECURE_CALLABLE.equals(security) ? "NSC"  //$NON-NLS-1$
						: "END"; //$NON-NLS-1$
		return String.format(SYMBOL_FORMAT, resourceName, suffix);
	}

	/**
	 * Finds the symbol value for memory partition generation in the provided symbol
	 * table. This is first attempted in DDSC format. When not found, the ARMLINK
	 * and IARLINK formats are tested. When not found, the legacy flat format is
	 * tested.
	 *
	 * @param symbols                symbol table
	 * @param physicalResourceName   physical resource name
	 * @param resource               memory resource
	 * @param core                   core name
	 * @param security               partition security
	 * @param isBootloader 			 bootloader/application project
	 * @return symbol value or <code>null</code>
	 * @throws CoreException if the symbol value is out of range of the memory
	 *                       resource
	 */
	private BigInteger findSymbolValue(Map<String, BigInteger> symbols, String physicalResourceName,
			ICmsisZoneMemoryResource resource, String core, Security security, boolean isBootloader)
			throws CoreException {

		String symbol = getSymbolName(physicalResourceName, security);

		BigInteger value = symbols.get(symbol);
		boolean doCheckSymbolExceedsRange = true;

		// Lookup order is the DDSC name, then its ARMLINK and IARLINK decorated forms, then the
		// legacy name and its decorated forms. The first hit wins.
		if (value == null) {
			value = symbols.get(String.format(ARMLINK_SYMBOL_FORMAT, symbol));
		}

		if (value == null) {
			value = symbols.get(String.format(IARLINK_SYMBOL_FORMAT, symbol));
		}

		if (value == null) {
			// Legacy symbols: the non-secure symbol is not checked against the end of
			// the resource.
			doCheckSymbolExceedsRange = !Security.NON_SECURE.equals(security);

			symbol = getLegacySymbolName(physicalResourceName, security);
			value = symbols.get(symbol);
		}

		// The symbol variable now holds the legacy name when the DDSC lookups failed, so these two
		// lookups try the decorated legacy names. When the DDSC name was found, value is already
		// set and they are skipped.
		if (value == null) {
			value = symbols.get(String.format(ARMLINK_SYMBOL_FORMAT, symbol));
		}

		if (value == null) {
			value = symbols.get(String.format(IARLINK_SYMBOL_FORMAT, symbol));
		}

		if (value != null) {

			// check that symbol address doesn't exceed resource limit
			final BigInteger resourceStart = BigInteger.valueOf(resource.getStart());
			final BigInteger resourceSize = BigInteger.valueOf(resource.getSize());
			final BigInteger resourceMirror = getResourceMirror(resource);

			// A resource size of zero disables the range check. Otherwise a value is rejected only
			// when it lies outside both the resource and its mirror, if a mirror is defined.
			if (!BigInteger.ZERO.equals(resourceSize)
					&& isSymbolOutOfRange(value, resourceStart, resourceSize, doCheckSymbolExceedsRange)
					&& (resourceMirror == null || isSymbolOutOfRange(value, resourceMirror, resourceSize, doCheckSymbolExceedsRange))) {
				throw new CoreException(Status.error(String.format("Address of partition '%s' out of range: 0x%08x", //$NON-NLS-1$
						getPartitionName(resource, core, security, isBootloader), value)));
			}
		}

		return value;
	}

	private BigInteger getResourceMirror(ICmsisZoneMemoryResource resource) {
		final String resourceMirror = resource.getInfoAttributes().get("mirror"); //$NON-NLS-1$
		if (resourceMirror == null || resourceMirror.isBlank()) {
			return null;
		}
		try {
			// Long.decode accepts hex with 0x or #, decimal, and octal with a leading 0; an
			// unparsable value is logged and treated as having no mirror.
			return BigInteger.valueOf(Long.decode(resourceMirror));
		} catch (NumberFormatException e) {
			logger.error("Error parsing resource mirror value '%s'".formatted(resourceMirror), e); //$NON-NLS-1$
			return null;
		}
	}

	private boolean isSymbolOutOfRange(
			BigInteger symbolValue, 
			BigInteger resourceStart, 
			BigInteger resourceSize,
			boolean doCheckSymbolExceedsRange) {
		// The end check allows a value exactly at start plus size, so an end symbol may point just
		// past the resource. Example: start 0x1000, size 0x1000 accepts 0x2000 and rejects 0x2001.
		if (symbolValue.compareTo(resourceStart) < 0 ||
				doCheckSymbolExceedsRange && symbolValue.subtract(resourceStart).compareTo(resourceSize) > 0) {
			return true;
		}
		return false;
	}

	/**
	 * Generates memory partitions in the given datalib azone.
	 *
	 * @param elfExecutable ELF file
	 * @param azone         datalib azone
	 * @param core          core name
	 * @param security      project security type
	 * @param isBootloader project that has a bootloader
	 * @throws IOException   on error reading ELF data
	 * @throws CoreException if memory partitions are out of range
	 */
	private void generateMemoryPartitions(IPath elfExecutable, ICmsisZoneAssignments azone, String core,
			Security security, boolean isBootloader) throws IOException, CoreException {
		ElfSymbolsExtractor extractor = new ElfSymbolsExtractor(elfExecutable);
		// The arguments passed here are the extractor's filter settings; an empty symbol table is
		// treated as a linker configuration problem.
		Map<String, BigInteger> symbols = extractor.getSymbols(1,
				Set.of(Byte.valueOf((byte) 0), Byte.valueOf((byte) 1)));
		if (symbols.isEmpty()) {
			throw new CoreException(
					Status.error(String.format("Error reading symbols from file '%s' - check linker settings", //$NON-NLS-1$
							elfExecutable.toOSString())));
		}

		MemoryResourceProcessor mrp = new MemoryResourceProcessor(azone, core, security);

		for (ICmsisZoneMemoryResource resource : mrp.getActiveMemoryResources()) {
			ICmsisZoneMemoryResource physicalResource = mrp.getPhysicalMemoryResource(resource.getName());
			if (physicalResource == null) {
				throw new CoreException(Status.error(String
						.format("Physical resource not found for memory resource '%s'", resource.getName()))); //$NON-NLS-1$
			}

			final String physicalResourceName = physicalResource.getName();
			final BigInteger sValue = findSymbolValue(symbols, physicalResourceName, resource, core, Security.SECURE, isBootloader);
			final BigInteger cValue = findSymbolValue(symbols, physicalResourceName, resource, core, Security.NON_SECURE_CALLABLE, isBootloader);
			final BigInteger nValue = findSymbolValue(symbols, physicalResourceName, resource, core, Security.NON_SECURE, isBootloader);
			
			// A resource with only one of the secure and non-secure symbols cannot be split, so it
			// is skipped with a warning instead of failing the build.
			if ((sValue != null) ^ (nValue != null)) {
				
				final Security securityHave = sValue != null ? Security.SECURE : Security.NON_SECURE;
				final Security securityHaveNot = sValue != null ? Security.NON_SECURE : Security.SECURE;
				logger.warn(String.format("'%s' partition symbol found with no '%s' partition symbol for memory resource '%s'", securityHave,  //$NON-NLS-1$
						securityHaveNot, resource.getName()));
				continue;
				
			} else if (sValue != null && nValue != null) {
				final var generator = new PartitionGenerator(resource, core, isBootloader);
				
				// Secure and flat projects generate up to three partitions in address order: the
				// secure partition, the NSC partition (secure projects only), then the non-secure
				// partition.
				if (!Security.NON_SECURE.equals(security)) {
					// secure or flat project
					generator.addPartition(sValue, security);
					if (cValue != null && Security.SECURE.equals(security)) {
						generator.addPartition(cValue, Security.NON_SECURE_CALLABLE);
					}
					generator.addPartition(nValue, Security.NON_SECURE);
				} else {
					// non-secure project
					generator.addPartition(sValue, Security.NON_SECURE);
					if (MULTICORE_ENABLED) {
						generator.addPartition(nValue, null);
					}
				}

				generator.check();
				try {
					generator.generate(azone);
				} catch (CmsisZoneException e) {
					throw new CoreException(Status.error("CMSIS error", e)); //$NON-NLS-1$
				}
			}
		}
	}

	/**
	 * Writes Velrator partition data to the specified stream.
	 *
	 * @param azone  datalib azone
	 * @param stream output stream
	 */
	private void writePartitionData(ICmsisZoneAssignments azone, PrintStream stream) {

		final List<ICmsisZoneDeviceCore> cores = azone.getDevice().getCores();
		// On a single-core device the "_core" part is removed from record names, so a partition
		// named FLASH_CM33_S becomes the FLASH_S record when the core is CM33.
		final Optional<String> coreFilter = 1 == cores.size() ? Optional.of("_" + cores.get(0).getName()) //$NON-NLS-1$
				: Optional.empty();

		Map<String, ICmsisZoneMemoryResource> resources = azone.getMemoryResources().stream()
				.collect(Collectors.toMap(ICmsisZoneMemoryResource::getName, Function.identity()));

		Map<String, Long> records = new LinkedHashMap<>();
		// The last distinct core in memory order is the one whose NSC end is not aligned by the
		// SAU branch below.
		String lastCoreWithPartitionData = azone.getMemories().stream().map(ICmsisZoneMemoryPartition::getPname)
				.distinct()
				.reduce((first, second) -> second)
				.orElse(null);
		boolean hasSau = SecureBundleUtils.hasSau(azone);

		Map<ICmsisZoneMemoryResource, ICmsisZoneMemoryPartition> precedingPartitions = new HashMap<>();
		for (ICmsisZoneMemoryPartition partition : azone.getMemories()) {

			ICmsisZoneMemoryResource resource = resources.get(partition.getParent());

			// Skip partitions without a known resource or with undefined security.
			if (resource == null || partition.getSecurity().equals(Security.UNDEFINED)) {
				continue;
			}

			// find preceding partition start
			ICmsisZoneMemoryPartition precedingPartition = precedingPartitions.get(resource);

			if (hasSau && precedingPartition != null 
					&& Security.SECURE.equals(precedingPartition.getSecurity())
					&&  Security.NON_SECURE_CALLABLE.equals(partition.getSecurity()) 
					&& partition.getPname().equals(precedingPartition.getPname())) {
				// With SAU: Do not create START symbol for NSC.
				
				// remove the core name when the device has a single core
				String previousName = coreFilter.isPresent() ? precedingPartition.getName().replace(coreFilter.get(), "") : precedingPartition.getName(); //$NON-NLS-1$
				
				// NSC alignment applies to all but the last core with partition data.
				boolean nscAlign = !partition.getPname().equals(lastCoreWithPartitionData);
				final long endAddress = resource.getStart() + partition.getOffset() + partition.getSize();
				long size = SecureBundleUtils.doAlignEndAddress(azone, resource, endAddress, nscAlign)
						- resource.getStart() - partition.getOffset();

				records.put(previousName + RPD_SIZE_SUFFIX, partition.getOffset() - precedingPartition.getOffset() + size);
				
			} else if (!hasSau && precedingPartition != null 
					&& Security.SECURE.equals(precedingPartition.getSecurity())
					&&  Security.NON_SECURE_CALLABLE.equals(partition.getSecurity()) 
					&& partition.getPname().equals(precedingPartition.getPname())) {
				// Without SAU: the NSC partition gets its own START and SIZE records.
				
				// remove the core name when the device has a single core
				String previousName = coreFilter.isPresent() ? precedingPartition.getName().replace(coreFilter.get(), "") : precedingPartition.getName(); //$NON-NLS-1$
				
				// remove the core name when the device has a single core
				String name = coreFilter.isPresent() ? partition.getName().replace(coreFilter.get(), "") : partition.getName(); //$NON-NLS-1$
				
				final long endAddress = resource.getStart() + partition.getOffset() + partition.getSize();
				long size = SecureBundleUtils.doAlignEndAddress(azone, resource, endAddress)
					- resource.getStart() - partition.getOffset();

				records.put(previousName + RPD_SIZE_SUFFIX, partition.getOffset() - precedingPartition.getOffset());
				records.put(name + RPD_START_SUFFIX, resource.getStart() + partition.getOffset());
				records.put(name + RPD_SIZE_SUFFIX, size);
				
			} else {
				// remove the core name when the device has a single core
				String name = coreFilter.isPresent() ? partition.getName().replace(coreFilter.get(), "") : partition.getName(); //$NON-NLS-1$
				
				final long endAddress = resource.getStart() + partition.getOffset() + partition.getSize();
				long size = SecureBundleUtils.doAlignEndAddress(azone, resource, endAddress)
						- resource.getStart() - partition.getOffset();
				
				records.put(name + RPD_START_SUFFIX, resource.getStart() + partition.getOffset());
				records.put(name + RPD_SIZE_SUFFIX, size);
			}
			// Only the latest partition per resource is remembered, so the SECURE-then-NSC pairing
			// depends on azone memories being listed in address order within each resource.
			precedingPartitions.put(resource, partition);
		
		}

		// Records are written in insertion order
		for (Map.Entry<String, Long> entry : records.entrySet()) {
			// Values are printed in lowercase hex with a 0x prefix, one NAME=value record per
			// line.
			stream.format(RPD_RECORD_FORMAT, entry.getKey(), entry.getValue());
		}
	}
}
