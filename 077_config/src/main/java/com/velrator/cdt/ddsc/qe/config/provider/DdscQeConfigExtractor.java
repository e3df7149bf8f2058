package com.velrator.cdt.ddsc.qe.config.provider;

import com.velrator.cdt.ddsc.commonutils.settings.ConfigurationSettings;
import com.velrator.cdt.ddsc.commonutils.settings.ConfigurationSettingsProviderAdapter;
import com.velrator.cdt.ddsc.ddsccommon.settings.IConfigurationSettingsProvider;
import com.velrator.cdt.ddsc.ddsccore.internal.deviceinfosupport.DDSCDeviceCapabilityDescriptor;
import com.velrator.cdt.ddsc.ddsccore.internal.deviceinfosupport.DDSCDeviceInfoUtils;
import com.velrator.cdt.ddsc.ddsccore.internal.deviceinfosupport.IDdscDeviceInfo;
import com.velrator.cdt.ddsc.devassist.proxy.ISwpConfiguration;
import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;
import com.velrator.cdt.ddsc.internal.configurator.model.bsp.BspBoard;
import com.velrator.cdt.ddsc.internal.configurator.model.bsp.BspContribution;
import com.velrator.cdt.ddsc.internal.configurator.model.bsp.BspDevice;
import com.velrator.cdt.ddsc.internal.configurator.model.clock.ClockCircuit;
import com.velrator.cdt.ddsc.internal.configurator.model.clock.ClockNode;
import com.velrator.cdt.ddsc.internal.configurator.model.pins.IPinConfigLoader;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.AbstractSwpContainer;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpModule;
import com.velrator.cdt.ddsc.project.IDDSCProject;
import com.velrator.cdt.ddsc.qe.config.BundleUtils;
import com.velrator.cdt.qe.project.config.proxy.IModuleConfiguration;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.Adapters;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubMonitor;

/**
 * Class to extract DDSC data for use by QE
 */
public class DdscQeConfigExtractor {
	/** Component type of FSP modules */
	private static final String FSP_COMPONENT_TYPE = "FSP"; //$NON-NLS-1$

	private static final String FSP_NSC_COMPONENT_TYPE = "FSP_NSC"; //$NON-NLS-1$

	private static final String COMPONENT_TYPE_SEPARATOR = ","; //$NON-NLS-1$

	/**
	 * Extractor for assigned pins.
	 *
	 * The assigned pin extractor obtains the assigned pin data using the
	 * IPinConfigLoader of the configuration.
	 */
	private static class AssignedPinsExtractorFactory {
		/**
		 * Create the an assigned pin extractor for this project
		 *
		 * @param project project being extracted.
		 * @param familyContext the family context
		 * @param config scheme specific configuration proxy
		 * @return IAssignedPinsExtractor implementation, or null if no pin config loader is available.
		 */
		public IAssignedPinsExtractor createExtractor(IProject project, IDeviceFamilyContext familyContext, ISwpConfiguration config) {
			IPinConfigLoader loader = config.getPinConfigLoader();

			if (loader == null) {
				// A null loader means pins cannot be read; the caller turns this into an empty pin
				// map.
				return null;
			}

			return new VelratorGenericAssignedPinsExtractor(
					project.getName(),
					project.getLocation(),
					config.getFspVersion(),
					getDeviceName(config),
					loader,
					familyContext);
		}
	}

	private final IProject fProject;
	private final ISwpConfiguration fConfig;
	private final IDeviceFamilyContext fFamilyContext;
	private final IConfigurationSettingsProvider fConfigurationSettingsProvider;

	/**
	 * Constructor for the DdscQeConfigExtractor class.
	 *
	 * @param project the project being extracted
	 * @param config configuration proxy
	 */
	public DdscQeConfigExtractor(IProject project, ISwpConfiguration config) {
		fProject = project;
		fConfig = config;
		// May be null for projects without a device family context; later device lookups are then
		// skipped.
		fFamilyContext = getFamilyContext(project);
		fConfigurationSettingsProvider = getConfigurationSettings(project);
	}

	/**
	 * Extract Project Information
	 *
	 * @param pm progress monitor
	 * @return extracted project information
	 */
	public Map<String, String> getProjectInfo(IProgressMonitor pm) {
		// Converting the monitor only ensures it is non-null and reports no work; extraction here
		// is cheap.
		SubMonitor.convert(pm);

		// get trust zone project type
		IDDSCProject ddscProj = Adapters.adapt(fProject, IDDSCProject.class);

		if (ddscProj == null) {
			return Collections.emptyMap();
		}

		Map<String, String> mapProjectInfo = new HashMap<>();

		String tzProjType;
		// Secure is checked first, so a project reporting both flags is classed as SECURE.
		if (ddscProj.isSecureProject()) {
			tzProjType = "SECURE"; //$NON-NLS-1$
		} else if (ddscProj.isNonSecureProject()) {
			tzProjType = "NONSECURE"; //$NON-NLS-1$
		} else { // not a trust zone project
			tzProjType = "FLAT"; //$NON-NLS-1$
		}

		mapProjectInfo.put("ArmTrustZoneProjectType", tzProjType); //$NON-NLS-1$

		String fspVersion = fConfigurationSettingsProvider.getSettingString("#FSPVersion#"); //$NON-NLS-1$
		// A missing FSP version is stored as an empty string so the key is always present.
		mapProjectInfo.put("FspVersion", fspVersion == null ? "" : fspVersion); //$NON-NLS-1$ //$NON-NLS-2$

		return mapProjectInfo;
	}

	/**
	 * Extract Clock Info
	 *
	 * @param pm progress monitor
	 * @return extracted clock info
	 */
	public Map<String, Double> getClocks(IProgressMonitor pm) {
		SubMonitor.convert(pm);

		BspBoard board = fConfig.getBspBoard();
		if (board == null) {
			return Collections.emptyMap();
		}

		ClockCircuit clocks = board.getClocks();
		// Collectors.toMap throws IllegalStateException if two clock nodes share an id, and a
		// NullPointerException if a computed value is null.
		return clocks.getClockNodes().stream()
				.collect(Collectors.toMap(ClockNode::getId, n -> n.calcClockValue().doubleValue()));
	}

	/**
	 * Extract device info
	 *
	 * @param pm progress monitor
	 * @return extracted device info
	 */
	public Map<String, String> getDeviceInfo(IProgressMonitor pm) {
		SubMonitor.convert(pm);
		String deviceName = getDeviceName(fConfig);

		if (deviceName == null) {
			return Collections.emptyMap();
		}

		Map<String, String> devInfoMap = new HashMap<>();
		devInfoMap.put("PartNo", deviceName); //$NON-NLS-1$

		BspBoard board = fConfig.getBspBoard();
		String boardDisplayName = board != null ? board.getDisplay() : ""; //$NON-NLS-1$
		devInfoMap.put("BoardDisplayName", boardDisplayName); //$NON-NLS-1$

		// Without a family context only part number and board name are returned.
		if (fFamilyContext == null) {
			return devInfoMap;
		}

		IDdscDeviceInfo devInfo = new DDSCDeviceInfoUtils(fFamilyContext).getDeviceInfo(deviceName);

		if (devInfo != null) {
			// PinCount is added only when the pin count is valid, so callers must treat the key as
			// optional.
			if (devInfo.hasValidPincount()) {
				devInfoMap.put("PinCount", devInfo.getPincount().toString()); //$NON-NLS-1$
			}
			String series = devInfo.getSeries();
			if (series != null) {
				devInfoMap.put("Series", series); //$NON-NLS-1$
			}
			String group = devInfo.getGroup();
			if (group != null) {
				devInfoMap.put("Group", group); //$NON-NLS-1$
			}

			devInfoMap.put("ArmTrustZoneSupported", //$NON-NLS-1$
					Boolean.toString(DDSCDeviceCapabilityDescriptor
							.createCapabilityDescriptor(fFamilyContext, fConfig.getFspVersion(), deviceName)
							.getTrustZoneSupport()));
		}

		return devInfoMap;
	}

	/**
	 * Extract component info
	 *
	 * @param pm progress monitor
	 * @return extracted component info
	 */
	public Map<String, String> getComponents(IProgressMonitor pm) {
		SubMonitor.convert(pm);

		// get trust zone project type
		boolean isNonSecure = Optional.ofNullable(
				Adapters.adapt(fProject, IDDSCProject.class))
				.map(IDDSCProject::isNonSecureProject).orElse(false);

		// get module/threads set
		Map<String, Set<String>> modulesAndTypes = new HashMap<>();
		for (SwpModule module : fConfig.getModules()) {
			// One factory id can have several instances; the set collapses them so each type
			// appears once per factory.
			modulesAndTypes.computeIfAbsent(module.getFactory().getId(), k -> new HashSet<>())
					.add((isNonSecure && module.isNSC()) ? FSP_NSC_COMPONENT_TYPE : FSP_COMPONENT_TYPE);
		}

		// build component comma-separated list in a natural order
		return modulesAndTypes.entrySet().stream()
				.collect(Collectors.toMap(Map.Entry::getKey, e -> {
					// Sorting gives a stable order, e.g. {FSP_NSC, FSP} becomes "FSP,FSP_NSC".
					return e.getValue().stream()
							.sorted().collect(Collectors.joining(COMPONENT_TYPE_SEPARATOR));
				}));

	}
	/**
	 * Extract assigned pins.
	 *
	 * @param pm progress monitor
	 * @return assigned pins, if an IAssignedPinsExtractor is available. Returns an empty map
	 *          otherwise.
	 */
	public Map<String, String> getAssignedPins(IProgressMonitor pm) {
		// Unlike the other extractors the monitor is passed straight through, since pin extraction
		// does its own progress reporting.
		IAssignedPinsExtractor extractor = new AssignedPinsExtractorFactory().createExtractor(fProject, fFamilyContext, fConfig);
		if (extractor == null) {
			return Collections.emptyMap();
		}

		return extractor.extract(pm);
	}

	/**
	 * Extract BSP info
	 *
	 * @param pm progress monitor
	 * @return extracted BSP info
	 */
	public Map<String, String> getBspInfo(IProgressMonitor pm) {
		SubMonitor.convert(pm);

		Map<String, String> bspProps = new HashMap<>();

		Optional<BspBoard> board = Optional.ofNullable(fConfig.getBspBoard());
		Optional<BspDevice> device = board.map(BspBoard::getDevice);

		if (board.isPresent()) {
			// Board properties are added first; device contribution properties of the same key
			// then overwrite them.
			bspProps.putAll(getProperties(board.get().getModuleConfig()));
		}

		if (device.isPresent()) {
			for (BspContribution contrib : device.get().getContributions()) {
				// Contributions are applied in order, so a later contribution wins on duplicate
				// keys.
				bspProps.putAll(getProperties(contrib.getModuleConfig()));
			}

			return bspProps;
		}

		return bspProps;
	}

	/**
	 * Helper method to get the device name from an ISwpConfiguration.
	 * @param config the ISwpConfiguration to resolve.
	 * @return the device name, or null if it is not present.
	 */
	private static String getDeviceName(ISwpConfiguration config) {
		return Optional.ofNullable(config.getBspBoard())
				.map(BspBoard::getDevice).map(BspDevice::getId)
				.orElse(null);
	}

	/**
	 * Helper method to get the properties of a container
	 *
	 * @param container container to get the properties from
	 * @return resolved properties
	 */
	private static Map<String, String> getProperties(AbstractSwpContainer container) {
		// Fails on a null property value, because Collectors.toMap does not accept null values.
		return container.getPropertyKeys().stream()
				.collect(Collectors.toMap(Function.identity(), k -> container.getProperty(k).getValue()));
	}

	/**
	 * Get the device family context for the project
	 *
	 * @param project project being extracted
	 * @return associated family context
	 */
	private static IDeviceFamilyContext getFamilyContext(IProject project) {
		IDDSCProject ddscProject = Adapters.adapt(project, IDDSCProject.class);

		// A project that adapts but has no family context is treated the same as a non-DDSC
		// project and logs an error.
		if (ddscProject != null && ddscProject.getDeviceFamilyContext() != null) {
			return ddscProject.getDeviceFamilyContext();
		}

		BundleUtils.logError("Only FSP projects are currently supported"); //$NON-NLS-1$
		return null;
	}

	/**
	 * Get the configuration settings
	 *
	 * @param project project being extracted
	 * @return associated configuration settings
	 */
	private IConfigurationSettingsProvider getConfigurationSettings(IProject project) {
		ConfigurationSettings cfgSettings = new ConfigurationSettings();

		IDDSCProject ddscProject = Adapters.adapt(project, IDDSCProject.class);

		if (ddscProject != null) {
			try {
				cfgSettings.load(ddscProject);
			} catch (CoreException e) {
				BundleUtils.log("DdscQeConfigExtractor: failed to load project configuration settings", e); //$NON-NLS-1$
			}
		}
		return new ConfigurationSettingsProviderAdapter(cfgSettings);
	}

	/**
	 * Get the module properties for all modules with the specified factory ID
	 * 
	 * @param moduleFactoryId module factory ID
	 * @return module properties keyed by module ID
	 */
	public Map<String, Map<String, String>> getModuleConfiguration(String moduleFactoryId) {
		return getModuleProperties(getModules(moduleFactoryId));
	}

	/**
	 * Get the module configuration hierarchies for all modules with the specified factory ID
	 * 
	 * @param moduleFactoryId module factory ID
	 * @return module configuration hierarchy
	 */
	public Map<String, IModuleConfiguration> getModuleConfigurationHierarchies(String moduleFactoryId) {
		// Module ids must be unique within a factory or toMap throws IllegalStateException.
		return getModules(moduleFactoryId).collect(Collectors.toMap(
				module -> module.getId(),
				module -> new DdscModuleConfiguration(
						module.getId(),
						null,
						getModuleConfigurationHierarchy(module),
						getModuleConfiguration(moduleFactoryId, module.getId()))));
	}

	/**
	 * Get the hierarchy of module configurations for a given module
	 * 
	 * @param swpModule module
	 * @return module configuration hierarchy
	 */
	private Map<String, IModuleConfiguration> getModuleConfigurationHierarchy(SwpModule swpModule) {
		// Recurses through referenced modules; a reference with no resolved module becomes a leaf
		// with empty maps. A cycle of references would recurse without end.
		return swpModule.getModuleReferences().stream().collect(Collectors.toMap(
				AbstractSwpContainer::getId,
				moduleRef -> new DdscModuleConfiguration(
						moduleRef.getId(),
						null,
						moduleRef.getModule() != null
								? getModuleConfigurationHierarchy(moduleRef.getModule())
								: Collections.emptyMap(),
						moduleRef.getModule() != null
								? getModuleConfiguration(
										moduleRef.getModule().getFactory().getId(),
										moduleRef.getId())
								: Collections.emptyMap())));
	}

	/**
	 * Get module properties
	 * 
	 * @param moduleStream stream of modules
	 * @return module properties
	 */
	private Map<String, Map<String, String>> getModuleProperties(Stream<SwpModule> moduleStream) {
		return moduleStream.collect(Collectors.toMap(
				module -> module.getId(),
				module -> module.getPropertyKeys().stream().collect(Collectors.toMap(
						Function.identity(),
						key -> module.getProperty(key).getValue()))));
	}

	/**
	 * Get module stream of modules with the specified factory ID
	 * 
	 * @param moduleFactoryId module factory ID
	 * @return stream of modules
	 */
	private Stream<SwpModule> getModules(String moduleFactoryId) {
		return fConfig.getModules().stream()
				.filter(module -> module.getFactory().getId().equals(moduleFactoryId));
	}

	/**
	 * Get module properties of module with the specified factory and instance IDs
	 * 
	 * @param moduleFactoryId module factory ID
	 * @param moduleInstanceId module instance ID
	 * @return module properties
	 */
	private Map<String, Map<String, String>> getModuleConfiguration(String moduleFactoryId, String moduleInstanceId) {
		// Returns a map holding at most the matching instances, keyed by module id, not the bare
		// property map.
		return getModuleProperties(getModules(moduleFactoryId)
				.filter(module -> module.getId().equals(moduleInstanceId)));
	}
}
