/*
 * Base for headless project generators of the RX toolchain type. It resolves a device through
 * IDeviceDataService, a toolchain through ToolchainManager and a board through IBoardService, and
 * the validate methods use these to check a string model map before a project is created.
 * getRequestDebugConfigurations turns the model's debugger keys into a map from configuration name
 * to launch subtype. getConfigMappings then turns that map into build configuration mappings from
 * a factory, picking launch subtypes that apply to the debugger device.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.generator.headless;

import com.velrator.cdt.build.api.projectgen.IHeadlessProjectGenerator;
import com.velrator.cdt.build.boards.IBoard;
import com.velrator.cdt.build.boards.IBoardService;
import com.velrator.cdt.build.core.projectgenerator.IPGDevice;
import com.velrator.cdt.build.core.projectgenerator.devicedb.DdbPGDevice;
import com.velrator.cdt.devicesupport.devicedb.IDeviceConfiguration;
import com.velrator.cdt.devicesupport.devicedb.IDeviceDataService;
import com.velrator.cdt.launch.CLaunchConfigurationFactoryManager;
import com.velrator.cdt.launch.ICLaunchConfigurationFactory;
import com.velrator.cdt.launch.ILaunchSubType;
import com.velrator.cdt.managedbuild.core.internal.utils.RMBuildPluginUtils;
import com.velrator.cdt.managedbuild.core.projectgenerator.IBuildConfigurationMapping;
import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.ccrx.optioncontrol.CommonOptionDeviceNameValueHandler;
import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;
import com.velrator.cdt.newtoolchainmanagement.ToolchainManager;
import com.velrator.common.utilities.ToolchainUtilities;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.ServiceCaller;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

@SuppressWarnings("deprecation")
public abstract class AbstractVelratorCCRXHeadlessProject implements IHeadlessProjectGenerator {

	/**
	 * Type id shared by the integrated-version lookup, the toolchain manager query and the board
	 * service.
	 */
	public static final String RX_TOOLCHAIN_TYPE = "Velrator_RXC";

	public static final @NonNull IStatus STATUS_ERROR = new Status(IStatus.ERROR, "unknown", "error");

	/**
	 * Model keys whose values pick the launch subtype; for the release key only its presence
	 * counts.
	 */
	public static final String ATTRIB_HARDWARE_DEBUG = "debugger" + "_HardwareDebug";

	public static final String ATTRIB_DEBUG = "debugger" + "_Debug";

	public static final String ATTRIB_RELEASE = "debugger" + "_Release";

	/**
	 * The lambda cannot assign a local, so the found configuration is carried out through an
	 * AtomicReference. An empty name, an absent configuration or a CoreException (which is logged)
	 * all give null.
	 */
	protected IPGDevice getDevice(@NonNull String deviceName) {
		AtomicReference<IDeviceConfiguration> deviceConfigRef = new AtomicReference<>();

		if (!deviceName.isEmpty()) {
			ServiceCaller.callOnce(CCRXMBPluginUtils.class, IDeviceDataService.class, service -> {
				try {
					service.getDeviceConfiguration(deviceName).ifPresent(deviceConfigRef::set);
				} catch (CoreException e) {
					ILog.of(CommonOptionDeviceNameValueHandler.class).error("Error getting device configuration", e);
				}
			});
		}

		IDeviceConfiguration deviceConfig = deviceConfigRef.get();
		if (deviceConfig != null) {
			return new DdbPGDevice(deviceConfig);
		}

		return null;
	}

	/**
	 * Picks a version, then finds the installed RX toolchain whose version string matches it
	 * ignoring case. A non-empty requested version must match an integrated version, or null is
	 * returned. With no integrated versions the loop finds nothing, so null is returned even when
	 * no version was asked for.
	 */
	protected IToolchainInstance getToolchain(String toolchainVersion) {
		String[] integratedVersions = ToolchainUtilities.getIntegratedVersions(RX_TOOLCHAIN_TYPE);
		// If there is no user define version, choose the first one.
		if (integratedVersions.length <= 0 || (toolchainVersion != null && !toolchainVersion.isEmpty())) {
			boolean isEnabledToolchain = false;
			for (String integratedVersion : integratedVersions) {
				if (toolchainVersion.equalsIgnoreCase(integratedVersion)) {
					isEnabledToolchain = true;
					break;
				}
			}
			// Can't find the version set by user, return null.
			if (!isEnabledToolchain) {
				return null;
			}
		} else {
			// No version requested: the first integrated version is used. For example,
			// {"V3.05.00", "V3.04.00"} selects "V3.05.00".
			toolchainVersion = integratedVersions[0];
		}

		ToolchainManager tcService = CCRXMBPluginUtils.getService(ToolchainManager.class);
		if (tcService != null) {
			IToolchainInstance[] toolchaiInstants = tcService.getToolchainsByType(RX_TOOLCHAIN_TYPE);
			if (toolchaiInstants.length > 0) {
				for (IToolchainInstance tc : toolchaiInstants) {
					if (tc.getVersion().getVersionString().equalsIgnoreCase(toolchainVersion)) {
						return tc;
					}
				}
			}
		}
		// Also reached when the service is missing or no installed toolchain has the chosen
		// version.
		return null;
	}

	/**
	 * Returns null when the board service is not available; otherwise it returns whatever the
	 * service answers for this toolchain type.
	 */
	protected IBoard getBoard(@NonNull String boardId) {
		IBoardService srv = RMBuildPluginUtils.getService(IBoardService.class);
		if (srv != null) {
			return srv.getBoard(RX_TOOLCHAIN_TYPE, boardId, new NullProgressMonitor());
		}
		return null;
	}

	/**
	 * Keys are matched ignoring case, and keys other than HardwareDebug, Debug and Release are
	 * skipped. The result follows the map's iteration order. A HardwareDebug entry with no subtype
	 * adds nothing when no launch subtype applies to the debugger device.
	 */
	@SuppressWarnings("null")
	protected IBuildConfigurationMapping @Nullable [] getConfigMappings(
			@NonNull IHeadlessPGBuildConfigMappingFactory fConfigMappingFactory,
			@NonNull Map<String, String> launchConfigurations, @NonNull String debuggerDeviceName) {
		List<IBuildConfigurationMapping> mappings = new ArrayList<>();
		launchConfigurations.entrySet().stream().forEach((debugger) -> {
			// Hardware debug launch configuration mapping with full sub type:
			if ("HardwareDebug".equalsIgnoreCase(debugger.getKey())) {
				IBuildConfigurationMapping configMapping = fConfigMappingFactory.createHardwareDebugConfigMapping();
				if (configMapping != null) {
					if (debugger.getValue() != null && !debugger.getValue().isEmpty()) {
						// Add the hardware debug configuration mapping with subtype
						mappings.add(configMapping.setLaunchConfigSubType(debugger.getValue()));
					} else {
						// If no subtype is given, use the default one.
						// It needs to check the default sub type is contained in the subtypes of the launch configuration.
						ILaunchSubType[] types = getLaunchSubTypes(configMapping, debuggerDeviceName);
						if (types.length > 0) {
							// Define default hardware debug configuration mapping with subtype.
							IBuildConfigurationMapping hardwareDebugConfigMap = getHardwareDebugConfigurationMapping(configMapping, types);
							mappings.add(hardwareDebugConfigMap);
						}
					}
				}
			}
			// Debug launch configuration mapping
			else if ("Debug".equalsIgnoreCase(debugger.getKey())) {
				IBuildConfigurationMapping configMapping = getDebugConfigurationMapping(fConfigMappingFactory, debuggerDeviceName, debugger.getValue());
				if (configMapping != null) {
					mappings.add(configMapping);
				}
			}
			// Release launch configuration
			else if ("Release".equalsIgnoreCase(debugger.getKey())) {
				// Added as the factory returns it; no launch subtype is set.
				mappings.add(fConfigMappingFactory.createReleaseConfigMapping());
			}
		});
		return mappings.toArray(new IBuildConfigurationMapping[0]);
	}
	
	/*
	 * Define launch configuration and subtype:
	 * The default subtype of the mapping is kept if it is contained in the given subtypes.
	 * Otherwise the first one in the list of subtypes is used instead.
	 */
	private IBuildConfigurationMapping getHardwareDebugConfigurationMapping(@NonNull IBuildConfigurationMapping configMapping, ILaunchSubType[] types) {
		// Requires a non-empty types array, as the caller checks, because types[0] is read. The
		// mapping's own default subtype is kept only if it applies to the device. Otherwise the
		// first applicable subtype replaces it.
		IBuildConfigurationMapping hardwareDebugConfigMap = configMapping;
		String defaultSubTypeId = configMapping.getLaunchConfigSubType();
		if (defaultSubTypeId != null) {
			for (ILaunchSubType type : types) {
				if (defaultSubTypeId.equals(type.getId())) {
					return hardwareDebugConfigMap;
				}
			}
		}
		hardwareDebugConfigMap = configMapping.setLaunchConfigSubType(types[0].getId());
		return hardwareDebugConfigMap;
	}

	/**
	 * A given subtype id is used without checking that it applies. With none given, the first
	 * subtype that applies to the device is used. If none applies, the mapping is returned without
	 * a subtype, or null when the factory gives none, and the caller skips null.
	 */
	private IBuildConfigurationMapping getDebugConfigurationMapping(@NonNull IHeadlessPGBuildConfigMappingFactory fConfigMappingFactory, @NonNull String debuggerDeviceName, String deviceId) {
		IBuildConfigurationMapping configMapping = fConfigMappingFactory.createDebugConfigMapping();
		if (configMapping != null) {
			if (deviceId != null && (!deviceId.isEmpty())) {
				return configMapping.setLaunchConfigSubType(deviceId);
			} else {
				ILaunchSubType[] subTypes = getLaunchSubTypes(configMapping, debuggerDeviceName);
				if (subTypes.length > 0) {
					return configMapping.setLaunchConfigSubType(subTypes[0].getId());
				}
			}
		}
		return configMapping;
	}

	/**
	 * Applicability is tested with a one-entry model, DEVICE mapped to the debugger device name.
	 * An empty array results when the mapping has no launch type id or no factory is registered
	 * for it.
	 */
	private ILaunchSubType[] getLaunchSubTypes(@NonNull IBuildConfigurationMapping configMapping,
			@NonNull String debuggerDeviceName) {
		// Get Launch Configuration type
		String typeId = configMapping.getLaunchConfigTypeId();
		if (typeId != null) {
			// List of launch configuration type
			ICLaunchConfigurationFactory factory = CLaunchConfigurationFactoryManager.getInstance().getFactory(typeId);
			if (factory != null) {
				Map<@NonNull String, @NonNull String> model = new HashMap<>();
				model.put("DEVICE", debuggerDeviceName);
				return Arrays.stream(factory.getSubTypes()).filter(t -> t.isApplicable(model))
						.toArray(size -> new ILaunchSubType[size]);
			}
		}
		return new ILaunchSubType[0];
	}

	/**
	 * Null when the parent path is not an existing directory; the project folder itself need not
	 * exist. For example, "C:/ws", "blinky" and true give C:/ws/blinky.
	 */
	protected File getProjectLocation(String parentPath, String projectName, boolean hasProjectDir) {
		IPath path = new Path(parentPath);
		File projectFolder = path.toFile();
		if (projectFolder.exists() && projectFolder.isDirectory()) {
			if (hasProjectDir) {
				path = path.append(projectName);
			}

			return path.toFile();
		}
		return null;
	}

	/**
	 * The toolchainType key must be present but its value is not checked. A missing
	 * toolchainVersion reaches getToolchain as null, so the first integrated version is tried.
	 */
	protected boolean validateToolchain(@NonNull Map<@NonNull String, @NonNull String> model) {
		if (!model.containsKey("toolchainType")) {
			return false;
		}

		// Verify toolchain in eclipse before running create new project
		IToolchainInstance tc = getToolchain(model.get("toolchainVersion"));
		if (tc == null) {
			return false;
		}

		return true;
	}

	/**
	 * The device name must resolve to a device configuration, not just be present.
	 */
	protected boolean validateDevice(@NonNull Map<@NonNull String, @NonNull String> model) {
		// Check device name and validate it or not
		if (!model.containsKey("device")) {
			return false;
		}

		IPGDevice device = getDevice(model.get("device"));
		if (device == null) {
			return false;
		}

		return true;
	}

	protected boolean validateBoard(@NonNull Map<String, String> model) {
		String boardId = model.get("board");
		if (boardId == null || getBoard(boardId) == null) {
			return false;
		}
		return true;
	}

	/**
	 * A missing location passes, while a given location must be an existing directory.
	 */
	protected boolean validateProjectLocation(@NonNull Map<@NonNull String, @NonNull String> model) {
		if (model.containsKey("location")) { // default location will be used if location is null
			File projectFolder = new File(model.get("location"));
			if (!projectFolder.exists() || !projectFolder.isDirectory()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * The debugger value becomes a key with an empty subtype, which later means the default or
	 * first applicable subtype. A specific attribute then overwrites that key. For example,
	 * debugger "Debug" plus debugger_Debug "X" gives {"Debug": "X"}.
	 */
	protected Map<String, String> getRequestDebugConfigurations(@NonNull Map<@NonNull String, @NonNull String> model) {
		Map<String, String> map = new HashMap<>();
		// Launch configuration named by the debugger option, without subtype
		if (model.containsKey("debugger")) {
			map.put(model.get("debugger"), "");
		}
		if (model.containsKey(ATTRIB_HARDWARE_DEBUG)) {
			map.put("HardwareDebug", model.get(ATTRIB_HARDWARE_DEBUG));
		}
		if (model.containsKey(ATTRIB_DEBUG)) {
			map.put("Debug", model.get(ATTRIB_DEBUG));
		}
		if (model.containsKey(ATTRIB_RELEASE)) {
			map.put("Release", "");
		}
		return map;
	}
}
