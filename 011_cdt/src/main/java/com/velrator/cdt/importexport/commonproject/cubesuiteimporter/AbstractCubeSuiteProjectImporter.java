/*
 * Turns an imported common project description into a new managed-build project, with subclasses
 * supplying the generation model, the generator, the option converter and the launch details.
 * createProject builds the model and picks a device. setUpPGModel then chooses the toolchain and
 * builds the configuration mappings, and the generator writes the project at the common project's
 * base directory. The device comes from the device data service when a name is given and found,
 * otherwise from the passed object if it is a Device or a CpuImpl holding one. A debug server set
 * beforehand through setGdbHardwareServer switches configuration and launch lookups to their
 * debugger variants, and any failure during creation is logged, not thrown.
 */
package com.velrator.cdt.importexport.commonproject.cubesuiteimporter;

import com.velrator.cdt.build.core.projectgenerator.AbstractVelratorFMProjectGenerator;
import com.velrator.cdt.build.core.projectgenerator.IPGDevice;
import com.velrator.cdt.build.core.projectgenerator.devicedb.DdbPGDevice;
import com.velrator.cdt.build.core.projectgenerator.targetxmi.XmiPGDevice;
import com.velrator.cdt.commonprojectconversion.CommonProject;
import com.velrator.cdt.commonprojectconversion.VelratorImportExportUltilities;
import com.velrator.cdt.devicesupport.devicedb.IDeviceConfiguration;
import com.velrator.cdt.devicesupport.devicedb.IDeviceDataService;
import com.velrator.cdt.importexport.commonproject.RCommonImporterPlugin;
import com.velrator.cdt.launch.ILaunchSubType;
import com.velrator.cdt.managedbuild.core.projectgenerator.IBuildConfigurationMapping;
import com.velrator.cdt.managedbuild.core.projectgenerator.IManagedBuildProjectGenerationModel;
import com.velrator.cdt.managedbuild.core.projectgenerator.MBSBuildConfigMapping;
import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;
import com.velrator.hardwaredebug.launch.device.GDBServerContribution;

import java.net.URI;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.ServiceCaller;
import org.eclipse.emf.common.util.EList;
import org.eclipse.jdt.annotation.NonNull;

import projgen.Device;
import projgen.impl.CpuImpl;

public abstract class AbstractCubeSuiteProjectImporter<T extends IManagedBuildProjectGenerationModel> {
	/**
	 * Only set when setGdbHardwareServer receives a GDBServerContribution; while it is null, the
	 * created project is set up without a hardware debugger.
	 */
	private GDBServerContribution gdbHardwareServer;

	/**
	 * Returns {@link AbstractVelratorFMProjectGenerator} from code above
	 *
	 * @param model
	 *            {@link IManagedBuildProjectGenerationModel} code from above
	 * @return {@link AbstractVelratorFMProjectGenerator} generator that will be used to create project using common file
	 */
	protected abstract @NonNull AbstractVelratorFMProjectGenerator<T> getProjectGenerator(@NonNull T model);

	/**
	 * Returns {@link ICubeSuiteProjectOptionsConverter} from code above
	 *
	 * @return {@link ICubeSuiteProjectOptionsConverter} that will be used to perform converatio from PMDataObject to
	 *         DDBBuildConfiguration and storing it into created project
	 */
	protected abstract @NonNull ICubeSuiteProjectOptionsConverter getOptionConverter();

	/**
	 * Returns String representation of project type for imported project
	 *
	 * @return {@link String} representation
	 */
	protected abstract @NonNull String getProjectTypeId();

	/**
	 * Creates {@link IManagedBuildProjectGenerationModel} from code above
	 *
	 * @param isLibrary
	 *            boolean that shows if project model should be for library, true - if project is library, false -
	 *            otherwise
	 * @return {@link IManagedBuildProjectGenerationModel} for imported CubeSuite project
	 */
	protected abstract @NonNull T createProjectGenerationModel(boolean isLibrary);

	/**
	 * Still abstract, so subclasses must implement it, though getConfigration calls the
	 * two-argument overload instead.
	 */
	@Deprecated
	protected abstract String getLaunchConfigTypeId(String configId);

	/**
	 * Fills the model in the order toolchain, launch setup, configuration mappings, so
	 * setupLaunchConfiguration sees the mappings before they are set on the model.
	 */
	protected void setUpPGModel(@NonNull T model, CommonProject convertor, boolean isWithHardwareDebugger,
			String subLaunchType) {
		String toolChainId = convertor.GetToolchainName();
		// Any toolchain name other than "CC-RH" or "CC-RX", including null, falls back to
		// "Velrator_CCRL".
		String toolchainName = "CC-RH".equals(toolChainId) ? "Velrator_CCRH"
				: "CC-RX".equals(toolChainId) ? "Velrator_RXC" : "Velrator_CCRL";
		// The toolchain is resolved from the mapped name plus the version from the common project,
		// and whatever the lookup returns is stored on the model.
		IToolchainInstance toolchainIn = VelratorImportExportUltilities.getInstance().getToolchainInstance(toolchainName,
				convertor.GetToolchainVersion());
		model.setToolchainInstance(toolchainIn);
		IBuildConfigurationMapping[] configs = getConfigration(convertor.GetBuildModes(), isWithHardwareDebugger);
		setupLaunchConfiguration(model, configs, subLaunchType);
		model.setConfigurationMappings(configs);
	}

	public void createProject(CommonProject convertor, Object device) {
		try {
			// The project type is matched against "Library" ignoring case, so "library" also
			// yields a library model; any other value, or null, yields a non-library one.
			T model = createProjectGenerationModel("Library".equalsIgnoreCase(convertor.GetProjectType()));
			IPGDevice pgDevice = null;
			String deviceName = convertor.GetDeviceName();
			if (deviceName != null) {
				pgDevice = getDevice(deviceName);
			}
			// Device priority is a device-database match on the name, then the passed object as a
			// Device, then the first non-null Device of a passed CpuImpl; if none applies, the
			// model's device stays unset.
			if (pgDevice != null)
				model.setDevice(pgDevice);
			else if (device instanceof Device)
				model.setDevice(new XmiPGDevice((Device) device));
			else {
				if (device instanceof CpuImpl) {
					// use the first non-null device of the CPU
					Device wrapperDevice = getDevice(((CpuImpl) device).getDevice());
					if (wrapperDevice != null) {
						model.setDevice(new XmiPGDevice(wrapperDevice));
					}
				}
			}
			// Without a debug server, the sub launch type stays the empty string and
			// configurations are looked up with false.
			boolean isWithHardwareDebugger = false;
			String subLaunchType = "";
			if (getGdbHardwareServer() != null) {
				subLaunchType = getGdbHardwareServer().getServerId();
				isWithHardwareDebugger = true;
			}
			setUpPGModel(model, convertor, isWithHardwareDebugger, subLaunchType);
			AbstractVelratorFMProjectGenerator<T> generator = getProjectGenerator(model);

			generator.setProjectName(convertor.GetProjectName());
			// Paths.get throws for a null or invalid base directory, and that exception is caught
			// below and logged like any other.
			URI location = Paths.get(convertor.GetBaseDirectory()).toUri();
			generator.setLocationURI(location);

			// Runs synchronously with a NullProgressMonitor, so no progress is shown and the run
			// cannot be cancelled.
			generator.generate(null, new NullProgressMonitor());
		} catch (Exception e) {
			RCommonImporterPlugin.logException(e);
		}
	}

	/**
	 * Looks up a device configuration by name through one call to the registered
	 * IDeviceDataService. It returns null when the name is empty, no configuration is found, no
	 * service is registered, or a CoreException occurs (which is logged).
	 */
	private IPGDevice getDevice(@NonNull String deviceName) {
		// The AtomicReference carries the result out of the lambda, which cannot assign to an
		// enclosing local variable.
		AtomicReference<IDeviceConfiguration> deviceConfigRef = new AtomicReference<>();
		if (!deviceName.isEmpty()) {
			ServiceCaller.callOnce(AbstractCubeSuiteProjectImporter.class, IDeviceDataService.class, service -> {
				try {
					service.getDeviceConfiguration(deviceName).ifPresent(deviceConfigRef::set);
				} catch (CoreException e) {
					ILog.of(AbstractCubeSuiteProjectImporter.class).error("Error getting device configuration", e);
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
	 * Returns the first non-null entry, or null for a list that is empty or holds only nulls; for
	 * example, [null, d1, d2] gives d1.
	 */
	private Device getDevice(EList<Device> device) {
		for (Device d : device) {
			if (d != null)
				return d;
		}
		return null;
	}

	/**
	 * Produces one mapping per build mode, in order, each pairing the same id from getConfigId
	 * with the mode's name and a launch type id. With modes Debug and Release and id "x", the
	 * result is [(x, Debug), (x, Release)]. A null id drops every mode, while the default empty
	 * string keeps them all.
	 */
	private IBuildConfigurationMapping[] getConfigration(List<CommonProject.CommonBuildMode> list,
			boolean isWithHardwareDebugger) {
		List<IBuildConfigurationMapping> configMap = new ArrayList<>();
		for (CommonProject.CommonBuildMode importedConfig : list) {
			String config = getConfigId(isWithHardwareDebugger);
			if (config != null) {
				configMap.add(new MBSBuildConfigMapping(config, importedConfig.Name,
						getLaunchConfigTypeId(config, isWithHardwareDebugger)));
			}
		}
		return configMap.toArray(new IBuildConfigurationMapping[configMap.size()]);
	}

	/**
	 * createProject does not call this, so option conversion runs only when this method is
	 * invoked.
	 */
	public void converCubeSuiteOptions(CommonProject convertor) {
		getOptionConverter().doConvertProject(convertor);
	}

	/**
	 * Does nothing and is not called here; setUpPGModel uses the three-argument overload.
	 */
	@Deprecated
	protected void setupLaunchConfiguration(T model, IBuildConfigurationMapping[] configs) {
	}

	/**
	 * Hook for subclasses, called before the mappings are set on the model; it does nothing by
	 * default.
	 */
	protected void setupLaunchConfiguration(T model, IBuildConfigurationMapping[] configs, String subLaunchTypeId) {
	}

	/**
	 * Filters launch sub types applicable to the given device.
	 *
	 * @param types
	 *            launch sub types to filter
	 * @param device
	 *            device name, may be null
	 * @return applicable launch sub types
	 * @see ILaunchSubType#isApplicable(Map)
	 */
	protected ILaunchSubType[] filterTypes(final ILaunchSubType[] types, final String device) {
		@NonNull
		final Map<@NonNull String, @NonNull String> model = new HashMap<>();
		// A null device becomes the empty string because the map's values are declared non-null,
		// so each sub type decides from a DEVICE entry that is always present.
		model.put("DEVICE", device == null ? "" : device); //$NON-NLS-1$

		return Arrays.stream(types).filter(t -> t.isApplicable(model))
				.toArray(ILaunchSubType[]::new);
	}

	/**
	 * The default null gives each mapping no launch configuration type unless a subclass overrides
	 * this.
	 */
	protected String getLaunchConfigTypeId(String id, boolean isWithHardwareDegugger) {
		return null;
	}

	private GDBServerContribution getGdbHardwareServer() {
		return gdbHardwareServer;
	}

	/**
	 * Any other value, including null, is ignored and leaves the previously set server in place.
	 */
	public void setGdbHardwareServer(Object gdbHardwareServer) {
		if (gdbHardwareServer instanceof GDBServerContribution) {
			this.gdbHardwareServer = (GDBServerContribution) gdbHardwareServer;
		}
	}

	/**
	 * The default empty string is non-null, so getConfigration keeps every build mode, each with
	 * an empty configuration id.
	 */
	protected String getConfigId(boolean isWithHardwareDegugger) {
		return "";
	}

}
