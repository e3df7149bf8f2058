package com.velrator.cdt.ddsc.internal.projectwizard.model;

import com.velrator.cdt.ddsc.cmsis.zone.api.ICmsisZoneDeviceCore;
import com.velrator.cdt.ddsc.coreutils.version.SemVersion;
import com.velrator.cdt.ddsc.ddsccore.internal.deviceinfosupport.IDDSCDeviceCapabilityDescriptor;
import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;
import com.velrator.cdt.ddsc.internal.project.idegeneric.IIdeProjectType;
import com.velrator.cdt.ddsc.pagescore.utils.ProjectOptionsHelper;
import com.velrator.cdt.ddsc.project.enums.CompilerType;
import com.velrator.cdt.ddsc.projectwizard.model.ToolchainInfo;
import com.velrator.hardwaredebug.launch.device.GDBServerContribution;

import java.util.List;
import java.util.function.Predicate;

import projgen.CpuType;
import projgen.Device;

/**
 * Provider of inputs for the project generator algorithms.
 */
public interface IDdscPgInputsProvider {

	/**
	 * @return the corresponding device family context for the provider
	 */
	IDeviceFamilyContext getFamilyContext();

	/**
	 * @return the available IDE project types
	 */
	List<IIdeProjectType> getIdeProjectTypes();

	/**
	 * @param projectType-
	 *            the IDE project type to get the toolchains
	 * @return the available toolchains for IDE
	 */
	List<ToolchainInfo> getAvailableToolchains(IIdeProjectType projectType);

	/**
	 * @param tcId-
	 *            the toolchain name to get the versions
	 * @return the available versions of the toolchain
	 */
	List<String> getToolchainVersions(String tcId);

	/**
	 * @return the available FSP versions
	 */
	List<SemVersion> getAvailableFspVersions();

	/**
	 * @param fspVersion-
	 *            the FSP version to get related options
	 * @return the project options of FSP version
	 */
	ProjectOptionsHelper.ProjectOptions getOptions(SemVersion fspVersion);

	/**
	 * @param fspVersion-
	 *            the FSP version to retrieve the devices
	 * @return the selected FSP version available devices considered by DDSC
	 */
	List<CpuType> getAvailableDevices(SemVersion fspVersion);

	/**
	 * @param fspVersion-
	 *            the FSP version to get the device
	 * @param deviceName-
	 *            the name of the device
	 * @return the device of the specified name
	 */
	Device getDevice(SemVersion fspVersion, String deviceName);

	/**
	 * @param fspVersion-
	 *            the FSP version to get the cores present in the device
	 * @param deviceName-
	 *            the name of the device
	 * @return the list of cores of the device
	 */
	List<ICmsisZoneDeviceCore> getDeviceCores(SemVersion fspVersion, String deviceName);

	/**
	 * @param device-
	 *            the device to get the capabilities
	 * @return the capabilities of the given device
	 */
	IDDSCDeviceCapabilityDescriptor getCapabilityDescriptor(Device device);

	/**
	 * @param deviceCommand-
	 *            the device command to get the available debuggers
	 * @return the available debug interfaces for the device
	 */
	List<GDBServerContribution> getAvailableDebuggers(String deviceCommand);

	/**
	 * @param toolchainId-
	 *            the toolchain ID to get the related compiler type
	 * @return the compiler type related to the toolchain ID
	 */
	CompilerType getCompilerType(String toolchainId);

	/**
	 * @return the device name tester for the inputs model
	 */
	Predicate<String> getDeviceNameTester();

}
