/*
 * Gathers, for each device name, every kind of tool support offered by the installed platform and
 * plug-ins, and builds a DeviceSupportModel from it. processWithProgress runs a fixed sequence: it
 * records the IDs of installed CDT toolchains, reads debug-server devices, then adds
 * project-generator CPUs from XMI target data for supported toolchains. It then optionally marks
 * code-generator support, adds devices from ExtensionDevices contributions, and attaches
 * custom-feature support. All stages write into one shared map from device name to
 * SupportedDevice, so details from different sources merge whenever they use the same name. The
 * model is built last, from the map's values at that moment.
 */
package com.velrator.cdt.core.ui.devicesupport;

import com.velrator.cdt.core.pg.SupplementaryPGDeviceSupportExtensionManager;
import com.velrator.cdt.core.ui.RCCoreUIPlugin;
import com.velrator.cdt.core.ui.devicesupport.api.IDeviceSupportTypeExtension;
import com.velrator.cdt.core.ui.devicesupport.extension.IExtensionDevice;
import com.velrator.cdt.core.ui.devicesupport.extension.IExtensionDevicesProvider;
import com.velrator.cdt.core.ui.devicesupport.info.IPgCodeGeneratorInfoProvider;
import com.velrator.cdt.core.ui.devicesupport.model.CodeGenDeviceSupportDetails;
import com.velrator.cdt.core.ui.devicesupport.model.CustomSupportDetails;
import com.velrator.cdt.core.ui.devicesupport.model.DebugDeviceSupportDetails;
import com.velrator.cdt.core.ui.devicesupport.model.DeviceSupportModel;
import com.velrator.cdt.core.ui.devicesupport.model.IDeviceSupportDetail;
import com.velrator.cdt.core.ui.devicesupport.model.ProjectGenDeviceSupportDetails;
import com.velrator.cdt.core.ui.devicesupport.model.SupportedDevice;
import com.velrator.hardwaredebug.launch.device.GDBServerContribution;
import com.velrator.hardwaredebug.launch.device.GDBServerContributionFactory;
import com.velrator.hardwaredebug.launch.device.IVelratorTargetDevice;
import com.velrator.projgen.model.ITargetXmiService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.eclipse.cdt.managedbuilder.core.IToolChain;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.cdt.managedbuilder.internal.core.ToolChain;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.RegistryFactory;
import org.eclipse.emf.common.util.EList;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

import projgen.Cpu;
import projgen.CpuType;
import projgen.Device;
import projgen.PinCount;
import projgen.PinCountRXTC;
import projgen.PinCountRZTC;
import projgen.Velrator_Cpu;
import projgen.Velrator_RX_Cpu;
import projgen.TargetList;

public class DeviceSupportProcessor {

	/**
	 * Each key/ID pair ties a target id, as passed to isTcSupported and loadPgDevices, to the
	 * exact CDT toolchain ID that must be installed for that target's CPUs to be listed; these
	 * pairs are checked before the extension-point mapping.
	 */
	protected static final String TC_GNU_RX = "GNU_RX"; //$NON-NLS-1$
	protected static final String TC_GNU_RX_ID = "com.velrator.cdt.managedbuild.gcc.rx.toolchain.Id"; //$NON-NLS-1$
	protected static final String TC_GNU_RL78 = "GNU_RL78"; //$NON-NLS-1$
	protected static final String TC_GNU_RL78_ID = "com.velrator.cdt.managedbuild.gcc.rl78.toolchain.Id"; //$NON-NLS-1$
	protected static final String TC_RXC = "Velrator_RXC"; //$NON-NLS-1$
	protected static final String TC_RXC_ID = "com.velrator.cdt.managedbuild.velrator.ccrx.base.toolchain"; //$NON-NLS-1$
	protected static final String TC_GNU_RZ = "ARM_RZ"; //$NON-NLS-1$
	protected static final String TC_GNU_RZ_ID = "com.velrator.cdt.managedbuild.gcc.rz.toolchain.base"; //$NON-NLS-1$
	protected static final String TC_CCRL = "Velrator_CCRL"; //$NON-NLS-1$
	protected static final String TC_CCRL_ID = "com.velrator.cdt.managedbuild.velrator.ccrl.base.toolChain"; //$NON-NLS-1$
	protected static final String TC_SYNERGY = "SYNERGY"; //$NON-NLS-1$
	protected static final String TC_SYNERGY_ID = "com.velrator.cdt.managedbuild.gnuarm.toolchain.base"; //$NON-NLS-1$
	protected static final String TC_ARM_ASSP = "ARM_ASSP"; //$NON-NLS-1$
	protected static final String TC_ARM_ASSP_ID = "com.velrator.cdt.managedbuild.assp.toolchain.gcc.base"; //$NON-NLS-1$
	
	/**
	 * Plug-in and extension-point name queried by getExtensionDevicesInfoProviders for
	 * IExtensionDevicesProvider contributions.
	 */
	protected static final String EXTENSION_DEVICES_EXT_POINT_PLUGIN = "com.velrator.cdt.core.ui";
	protected static final String EXTENSION_DEVICES_EXT_POINT_NAME = "ExtensionDevices";

	/**
	 * Shared result map, keyed by debug device command, CPU short name or detail name depending on
	 * the stage that added the entry; a later stage that hits an existing key adds its detail to
	 * that SupportedDevice instead of replacing it.
	 */
	private HashMap<String, SupportedDevice> debugDevices;
	/**
	 * Stays null until processWithProgress reaches buildModel, so getModel returns null before
	 * then.
	 */
	private DeviceSupportModel deviceModel = null;

	/**
	 * Filled once by the constructor; the values are regular expressions matched against whole
	 * toolchain IDs in isTcSupported.
	 */
	private Map<String, String> toolchainKeyToToolchainIdMapping;
	/**
	 * Null until loadTCList runs; isTcSupported dereferences it, so loadTCList must come first, as
	 * processWithProgress does.
	 */
	private HashSet<String> tcIdSet;
	
	public DeviceSupportProcessor() {
		// The capacity of 512 only sizes the table up front; the map grows past it as needed.
		debugDevices = new HashMap<>(512);
		collectToolchainKeyToToolchainIdMapping();
	}
	
	private void collectToolchainKeyToToolchainIdMapping() {
		toolchainKeyToToolchainIdMapping = new HashMap<>();
		// With no registry the mapping stays empty, and isTcSupported then answers false for every
		// key outside the built-in constants.
		IExtensionRegistry extensionRegistry= RegistryFactory.getRegistry();
		if(extensionRegistry != null) {
			IConfigurationElement[] configurationElements =extensionRegistry.getConfigurationElementsFor("com.velrator.cdt.core.toolchainMapping"); //$NON-NLS-1$
			for(IConfigurationElement configurationElement : configurationElements) {
				// Elements with any other name are ignored. A repeated xmiTargetId overwrites the
				// earlier entry, since HashMap.put keeps the last value.
				if("toolchainIdMapping".equals(configurationElement.getName())) { //$NON-NLS-1$
					toolchainKeyToToolchainIdMapping.put(
							configurationElement.getAttribute("xmiTargetId"), //$NON-NLS-1$
							configurationElement.getAttribute("toolchainMatch")); //$NON-NLS-1$
				}
			}
		}
	}

	/**
	 * Load existing Debug support devices' data
	 */
	protected void loadDebugDevices() {
		// load debug contribution
		GDBServerContribution[] debugContributions = GDBServerContributionFactory.getInstance().getGDBServerContribution();
		// Every target device of every GDB server contribution becomes one
		// DebugDeviceSupportDetails; two servers listing the same device name end up as two
		// details on one SupportedDevice.
		for (GDBServerContribution contribution : debugContributions) {
			String serverName = contribution.getServerName();
			String serverId = contribution.getServerId();
			String pluginId = contribution.getServerClassBundleName();
			List<IVelratorTargetDevice> debugDeviceList = contribution.getServer().getTargetDevicesArrayList();
			for (IVelratorTargetDevice device : debugDeviceList) {
				DebugDeviceSupportDetails newDetail = new DebugDeviceSupportDetails(device, pluginId, serverId,serverName);
				// This lookup-then-add-or-create step is the same merge that addToDebugDevices
				// wraps for later stages.
				if (debugDevices.containsKey(newDetail.getName())) {
					debugDevices.get(newDetail.getName()).addDetail(newDetail);
				} else {
					debugDevices.put(newDetail.getName(), new SupportedDevice(newDetail));
				}
			}
		}
		
	}

	/**
	 * Retrieve Project Generator supplied debug device names for its CPU definition.
	 * @param cpu CPU definition by XMI file.
	 * @return Array of names debug devices whis that CPU.
	 */
	protected String[] getPgXmiCpuDebugDeviceNames(Velrator_RX_Cpu cpu) {
		// Device commands attached directly to the CPU go in first, in order, without a duplicate
		// check; only commands found under pin counts are skipped when already present.
		ArrayList<String> debugNames = new ArrayList<String>();
		for (Device dev : cpu.getDevice()) {
			debugNames.add(dev.getDeviceCommand());
		}
		for (PinCountRXTC pinCount : cpu.getPinCountRXTC()) {
			for (Device dev : pinCount.getDevice()) {
				if (!debugNames.contains(dev.getDeviceCommand())) {
					debugNames.add(dev.getDeviceCommand());
				}
			}
		}
		return debugNames.toArray(new String[0]);
	}

	/**
	 * Retrieve Project Generator supplied debug device names for its CPU definition.
	 * @param cpu CPU definition by XMI file.
	 * @return Array of names debug devices whis that CPU.
	 */
	protected String[] getPgXmiCpuDebugDeviceNames(Velrator_Cpu cpu) {
		// Only direct device entries are read for this CPU type, so no pin-count lookup follows.
		ArrayList<String> debugNames = new ArrayList<String>();
		for (Device dev : cpu.getDevice()) {
			debugNames.add(dev.getDeviceCommand());
		}
		return debugNames.toArray(new String[0]);
	}

	/**
	 * Retrieve Project Generator supplied debug device names for its CPU definition.
	 * @param cpu CPU definition by XMI file.
	 * @return Array of names debug devices whis that CPU.
	 */
	protected String[] getPgXmiCpuDebugDeviceNames(Cpu cpu) {
		// Like the RX variant but also scans RZ pin counts; for example direct ["A"], RX pin count
		// ["A","B"] and RZ pin count ["B","C"] yield ["A","B","C"].
		ArrayList<String> debugNames = new ArrayList<String>();
		for (Device dev : cpu.getDevice()) {
			debugNames.add(dev.getDeviceCommand());
		}
		for (PinCountRXTC pinCount : cpu.getPinCountRXTC()) {
			for (Device dev : pinCount.getDevice()) {
				if (!debugNames.contains(dev.getDeviceCommand())) {
					debugNames.add(dev.getDeviceCommand());
				}
			}
		}
		for (PinCountRZTC pinCountRz : cpu.getPinCountRZTC()) {
			for (Device dev : pinCountRz.getDevice()) {
				if (!debugNames.contains(dev.getDeviceCommand())) {
					debugNames.add(dev.getDeviceCommand());
				}
			}
		}
		return debugNames.toArray(new String[0]);
	}

	/**
	 * Retrieve Project Generator supplied debug device names for its CPU definition.
	 * @param cpu CPU definition by XMI file.
	 * @param toolchainName 
	 * @param deviceFamilyName 
	 * @return Array of names debug devices whis that CPU.
	 */
	protected String[] getSynergyPgXmiCpuDebugDeviceNames(Cpu cpu, String toolchainName, String deviceFamilyName) {
		// Besides returning names, registers a ProjectGenDeviceSupportDetails in debugDevices for
		// each device under an RZ pin count, keyed by its device command; devices attached
		// directly to the CPU only appear in the returned array.
		ArrayList<String> debugNames = new ArrayList<String>();
		for (Device dev : cpu.getDevice()) {
			debugNames.add(dev.getDeviceCommand());
		}
		for (PinCountRZTC pinCountRz : cpu.getPinCountRZTC()) {
			for (Device dev : pinCountRz.getDevice()) {
				String pgCpuName = dev.getShortName();
				// The detail is created per pin-count device, so the CPU name is that device's own
				// short name, while series and toolchain come from the toolchain name.
				ProjectGenDeviceSupportDetails supportDetail = new ProjectGenDeviceSupportDetails(pgCpuName, tcToDeviceSeries(toolchainName), deviceFamilyName, toolchainName);
				String debugName = dev.getDeviceCommand();
				if (debugDevices.containsKey(debugName)) {
					debugDevices.get(debugName).addDetail(supportDetail);
				} else {
					debugDevices.put(debugName, new SupportedDevice(supportDetail));
				}
				if (!debugNames.contains(debugName)) {
					debugNames.add(dev.getDeviceCommand());
				}
			}
		}
		return debugNames.toArray(new String[0]);
	}
	
	/**
	 * Answers whether the CDT toolchain behind a target id is installed. The seven built-in keys
	 * need their exact ID in tcIdSet; any other key uses its registered mapping as a pattern, and
	 * an unmapped key gives false.
	 */
	protected boolean isTcSupported(String tc) {
		if (TC_GNU_RX.equals(tc)) {
			return tcIdSet.contains(TC_GNU_RX_ID);
		} else if (TC_GNU_RL78.equals(tc)) {
			return tcIdSet.contains(TC_GNU_RL78_ID);
		} else if (TC_GNU_RZ.equals(tc)) {
			return tcIdSet.contains(TC_GNU_RZ_ID);
		} else if (TC_RXC.equals(tc)) {
			return tcIdSet.contains(TC_RXC_ID);
		} else if (TC_CCRL.equals(tc)) {
			return tcIdSet.contains(TC_CCRL_ID);
		} else if (TC_SYNERGY.equals(tc)) {
			return tcIdSet.contains(TC_SYNERGY_ID);
		} else if (TC_ARM_ASSP.equals(tc)) {
			return tcIdSet.contains(TC_ARM_ASSP_ID);
		} else {
			String toolchainIdMatch = toolchainKeyToToolchainIdMapping.get(tc);
			if(toolchainIdMatch != null) {
				// String.matches requires the whole ID to match the pattern, not just a substring,
				// and any one installed ID is enough.
				return tcIdSet.stream().anyMatch(id -> id.matches(toolchainIdMatch));
			} else {
				return false;
			}
		}
	}

	/**
	 * Returns false for every toolchain name; subclasses can override it.
	 */
	protected boolean isTcIntegrated(String tc) {
		return false;
	}
	
	/**
	 * Picks a device series by the first case-sensitive substring match, so the order of checks
	 * decides. Example: "Velrator RXC" contains "RX" and yields "RX"; "ARM ASSP" passes every
	 * earlier test and yields "ARM ASSP"; a name matching none, such as "Velrator CCRL", is
	 * returned unchanged.
	 */
	protected String tcToDeviceSeries(String tcName) {
		if (tcName.contains("RX")) { //$NON-NLS-1$
			return "RX"; //$NON-NLS-1$
		} else if (tcName.contains("SH")) { //$NON-NLS-1$
			return "SH"; //$NON-NLS-1$
		} else if (tcName.contains("RL78")) { //$NON-NLS-1$
			return "RL78"; //$NON-NLS-1$
		} else if (tcName.contains("V850")) { //$NON-NLS-1$
			return "V850"; //$NON-NLS-1$
		} else if (tcName.contains("RH850")) { //$NON-NLS-1$
			return "RH850"; //$NON-NLS-1$
		} else if (tcName.contains("RZ")) { //$NON-NLS-1$
			return "RZ"; //$NON-NLS-1$
		} else if (tcName.contains("SYNERGY")) {
			return "Synergy";
		} else if (tcName.contains("ASSP")) {
			return "ARM ASSP";
		} else if (tcName.contains("RA")) {
			return "RA"; //$NON-NLS-1$
		}
		return tcName;
	}

	/**
	 * Process one Project Generator family list.
	 * @param cpuList List to process
	 * @param toolchainName Name of toolchain 
	 */
	protected void processPgXmiVelratorRxCpuList(List<Velrator_RX_Cpu> cpuList, String toolchainName, String deviceFamilyName) {
		// Each CPU gets one ProjectGenDeviceSupportDetails shared by all its debug device names,
		// so the same detail object may sit in several SupportedDevice entries.
		for (Velrator_RX_Cpu device : cpuList) {
			String pgCpuName = device.getShortName();
			ProjectGenDeviceSupportDetails supportDetail = new ProjectGenDeviceSupportDetails(pgCpuName, tcToDeviceSeries(toolchainName), deviceFamilyName, toolchainName);
			String[] debugDeviceNames = getPgXmiCpuDebugDeviceNames(device);
			for (String debugName : debugDeviceNames) {
				if (debugDevices.containsKey(debugName)) {
					debugDevices.get(debugName).addDetail(supportDetail);
				} else {
					debugDevices.put(debugName, new SupportedDevice(supportDetail));
				}
			}
			// A CPU without any debug device command is still listed, keyed by its own short name.
			if (debugDeviceNames.length < 1) {
				if (debugDevices.containsKey(pgCpuName)) {
					debugDevices.get(pgCpuName).addDetail(supportDetail);
				} else {
					debugDevices.put(pgCpuName, new SupportedDevice(supportDetail));
				}
			}
		}
	}

	/**
	 * Process one Project Generator family list.
	 * @param cpuList List to process
	 * @param toolchainName Name of toolchain 
	 */
	protected void processPgXmiVelratorCpuList(List<Velrator_Cpu> cpuList, String toolchainName, String deviceFamilyName) {
		for (Velrator_Cpu device : cpuList) {
			String pgCpuName = device.getShortName();
			ProjectGenDeviceSupportDetails supportDetail = new ProjectGenDeviceSupportDetails(pgCpuName, tcToDeviceSeries(toolchainName), deviceFamilyName, toolchainName);
			// This overload reads only direct device entries, so a CPU without them falls back to
			// its short name below.
			String[] debugDeviceNames = getPgXmiCpuDebugDeviceNames(device);
			for (String debugName : debugDeviceNames) {
				if (debugDevices.containsKey(debugName)) {
					debugDevices.get(debugName).addDetail(supportDetail);
				} else {
					debugDevices.put(debugName, new SupportedDevice(supportDetail));
				}
			}
			if (debugDeviceNames.length < 1) {
				if (debugDevices.containsKey(pgCpuName)) {
					debugDevices.get(pgCpuName).addDetail(supportDetail);
				} else {
					debugDevices.put(pgCpuName, new SupportedDevice(supportDetail));
				}
			}
		}
	}

	/**
	 * Process one Project Generator family list.
	 * @param cpuList List to process
	 * @param toolchainName Name of toolchain 
	 */
	protected void processPgXmiCpuList(List<Cpu> cpuList, String toolchainName, String deviceFamilyName) {
		for (Cpu device : cpuList) {
			String pgCpuName = device.getShortName();
			ProjectGenDeviceSupportDetails supportDetail = new ProjectGenDeviceSupportDetails(pgCpuName, tcToDeviceSeries(toolchainName), deviceFamilyName, toolchainName);
			// Resolves to the Cpu overload, which also collects RX and RZ pin-count devices.
			String[] debugDeviceNames = getPgXmiCpuDebugDeviceNames(device);
			for (String debugName : debugDeviceNames) {
				if (debugDevices.containsKey(debugName)) {
					debugDevices.get(debugName).addDetail(supportDetail);
				} else {
					debugDevices.put(debugName, new SupportedDevice(supportDetail));
				}
			}
			if (debugDeviceNames.length < 1) {
				if (debugDevices.containsKey(pgCpuName)) {
					debugDevices.get(pgCpuName).addDetail(supportDetail);
				} else {
					debugDevices.put(pgCpuName, new SupportedDevice(supportDetail));
				}
			}
		}
	}

	/**
	 * Process one Project Generator family list.
	 * @param cpuList List to process
	 * @param toolchainName Name of toolchain 
	 */
	protected void processSynergyPgXmiCpuList(List<Cpu> cpuList, String toolchainName, String deviceFamilyName) {
		// The returned names are not used here; the registration into debugDevices happens inside
		// getSynergyPgXmiCpuDebugDeviceNames, and no short-name fallback applies to these CPUs.
		for (Cpu device : cpuList) {
			getSynergyPgXmiCpuDebugDeviceNames(device, toolchainName, deviceFamilyName);
		}
	}

	/**
	 * Process one Project Generator PinCount list.
	 * @param pinCountList List to process
	 * @param toolchainName Name of toolchain 
	 */
	protected void processPgXmiPinCountList(List<PinCount> pinCountList, String toolchainName, String deviceFamilyName) {
		// Pin counts only group CPUs here; each group's CPUs are processed with the same toolchain
		// and family as if listed directly.
		for (PinCount count : pinCountList) {
			processPgXmiCpuList(count.getCpu(), toolchainName, deviceFamilyName);
		}
	}

	/**
	 * Load existing PG supported devices' data
	 */
	protected void loadPgDevices() {
		// Without a registered XMI service no project-generator details are added, and the later
		// stages still run on what the debug stage produced.
		ITargetXmiService srv = getTargetXmiService();
		if (srv == null) {
			return;
		}

		// listing the supplementary PG support settings for the targetList
		SupplementaryPGDeviceSupportExtensionManager supplementaryExtPtManager = SupplementaryPGDeviceSupportExtensionManager.getInstance();

		// Every TargetList literal is tried; its name serves both as the service lookup key and as
		// the toolchain key checked by isTcSupported.
		for (TargetList item : TargetList.values()) {
			String targetId = item.getName();
			Collection<CpuType> cpuList = srv.getCpuTypesForTarget(targetId);
			if (!cpuList.isEmpty()) {
				loadPgDevices(targetId, cpuList);
			}
			// Supplementary family lists are loaded even when the service returned no CPU types
			// for the target, each through the same support check.
			List<EList<CpuType>> listSuppFamiliesLists = supplementaryExtPtManager.getSupplementaryPGDeviceFiles(targetId);
			for (EList<CpuType> families : listSuppFamiliesLists) {
				loadPgDevices(targetId, families);
			}
		}
	}

	private ITargetXmiService getTargetXmiService() {
		// Needs the plug-in to be started, since its bundle context performs the lookup; returns
		// null when no ITargetXmiService is registered.
		BundleContext ctx = RCCoreUIPlugin.getDefault().getBundle().getBundleContext();
		ServiceReference<ITargetXmiService> ref = ctx.getServiceReference(ITargetXmiService.class);
		if (ref != null) {
			return ctx.getService(ref);
		}
		return null;
	}

	protected void loadPgDevices(String toolchainKey, Collection<CpuType> families) {
		// update toolchain name
		String toolchainName = toolchainKey.replace('_', ' ');
		if (isTcSupported(toolchainKey)) {
			for (CpuType family : families) {
				String familyName = family.getShortName();
				// Synergy families go through the RZ pin-count path only; ARM_ASSP families add
				// nothing here; any other supported key processes plain CPUs, RX CPUs, Velrator
				// CPUs and pin-count groups in that order.
				if (TC_SYNERGY.equals(toolchainKey)) {
					processSynergyPgXmiCpuList(family.getCpu(), toolchainName, familyName);
				} else if (!TC_ARM_ASSP.equals(toolchainKey)) {
					processPgXmiCpuList(family.getCpu(), toolchainName, familyName);
					processPgXmiVelratorRxCpuList(family.getVelrator_RX_Cpu(), toolchainName, familyName);
					processPgXmiVelratorCpuList(family.getVelrator_Cpu(), toolchainName, familyName);
					processPgXmiPinCountList(family.getPinCount(), toolchainName, familyName);
				}
			}
		}
	}


	private void buildModel() {
		// A fresh model is created on each call from an array copy of the values, so entries added
		// to the map afterwards are not in it.
		deviceModel = new DeviceSupportModel();
		deviceModel.addDevices(debugDevices.values().toArray(new SupportedDevice[0]));
	}

	/**
	 * Records the ID of each real toolchain and, for CDT's ToolChain class, also every ID in its
	 * identical list, so a target counts as supported when any of those IDs matches.
	 */
	protected void loadTCList() {
	    tcIdSet = new HashSet<>();
        IToolChain[] toolchains = ManagedBuildManager.getRealToolChains();
        for (IToolChain tc : toolchains) {
            if (tc instanceof ToolChain) {
                if (((ToolChain) tc).getIdenticalList().size() > 0) {
					if (!tcIdSet.contains(tc.getId())) {
						tcIdSet.add(tc.getId());
					}
                    List<ToolChain> tcList = ((ToolChain) tc).getIdenticalList();
                    for (ToolChain iTc : tcList) {
                    	if(!tcIdSet.contains(iTc.getId())) {
                    		tcIdSet.add(iTc.getId());
                    	}
                    }
                } else if(!tcIdSet.contains(tc.getId())) {
                	tcIdSet.add(tc.getId());
                }
            } else if(!tcIdSet.contains(tc.getId())) {
        		tcIdSet.add(tc.getId());
        	}
		}
	}


	
	public void processWithProgress(IProgressMonitor progress) {
		// Passes true, so code-generator support is always checked.
		processWithProgress(true, progress);
	}
	
	public void processWithProgress(boolean loadCodeAssistTools, IProgressMonitor progress) {
        // Order matters: tcIdSet must exist before loadPgDevices; code-generator checks only see
        // entries from the debug and PG stages; custom features see every entry; the model is
        // built last. The monitor must be non-null and only receives done().
        loadTCList();
        
		loadDebugDevices();
		loadPgDevices();
		if (loadCodeAssistTools) {
			loadCgDevices();
		}
		loadExtensionDevices();
		loadCustomFeatures();

        buildModel();
        progress.done();
	}

	public SupportedDevice[] getDebugDeviceSupport() {
		// Returns a new array on each call, holding the SupportedDevice objects stored in the map.
		return debugDevices.values().toArray(new SupportedDevice[0]);
	}

	public DeviceSupportModel getModel() {
		return deviceModel;
	}

	private IPgCodeGeneratorInfoProvider getPgCodeAsistInfoProvider() {
		IConfigurationElement config[] = 
				Platform.getExtensionRegistry().getConfigurationElementsFor(
						"com.velrator.cdt.core.ui",
						"pgCodeAssist");
		// Returns the first pgCodeAssist contribution whose class implements
		// IPgCodeGeneratorInfoProvider; a CoreException from any element is logged and ends the
		// search with null.
		try {
			for(IConfigurationElement e : config) {
				Object o = e.createExecutableExtension("class");
				if(o instanceof IPgCodeGeneratorInfoProvider) {
					return (IPgCodeGeneratorInfoProvider)o;
				}
			}
		} catch (CoreException ex) {
			RCCoreUIPlugin.logException("Error getting extension point contribution for PG code assist info.", ex);
		}
		
		return null;
	}
	
	protected void loadCgDevices() {
		IPgCodeGeneratorInfoProvider pgCodeAssistExtension = getPgCodeAsistInfoProvider();
		if(pgCodeAssistExtension == null) {
			return;
		}
		
		// Only values are changed, never the map's keys, so adding details while iterating
		// entrySet stays valid. The detail uses the map key as its name and a fixed generator
		// label.
		for (Map.Entry<String, SupportedDevice> dev : debugDevices.entrySet()) {
			if(pgCodeAssistExtension.isSupported(dev.getValue().getSeries(), dev.getValue().getName())) {
				debugDevices.get(dev.getKey()).addDetail(new CodeGenDeviceSupportDetails(dev.getKey(), "Velrator Code Generator"));
			}
		}
				
	}

	private IExtensionDevicesProvider[] getExtensionDevicesInfoProviders() {
		List<IExtensionDevicesProvider> retVal = new ArrayList<IExtensionDevicesProvider>();
		IConfigurationElement config[] = 
				Platform.getExtensionRegistry().getConfigurationElementsFor(
						EXTENSION_DEVICES_EXT_POINT_PLUGIN,
						EXTENSION_DEVICES_EXT_POINT_NAME);
		// A CoreException from one contribution is logged and stops the loop; providers created
		// before it are still returned.
		try {
			for(IConfigurationElement e : config) {
				Object o = e.createExecutableExtension("class");
				if(o instanceof IExtensionDevicesProvider) {
					retVal.add((IExtensionDevicesProvider)o);
				}
			}
		} catch (CoreException ex) {
			RCCoreUIPlugin.logException("Error getting extension point contribution for Extension Devices support.", ex);
		}
		return retVal.toArray(new IExtensionDevicesProvider[retVal.size()]);							
	}
	
	protected void loadExtensionDevices() {
		
		for(IExtensionDevicesProvider edp : getExtensionDevicesInfoProviders()) {
			for(IExtensionDevice extDevice : edp.getExtensionDevices()) {
				// One extension device can add up to three details, for project generation, debug
				// and code generation, each merged by the detail's own name through
				// addToDebugDevices.
				if(extDevice.isPgSupported()) {
					IDeviceSupportDetail pgDDetail = 
							new ProjectGenDeviceSupportDetails(extDevice.getDevice().getDeviceName(), 
									extDevice.getDevice().getSeries(), 
									extDevice.getDevice().getFamily(), 
									extDevice.getToolchainName());
					addToDebugDevices(pgDDetail);
				}
				if(extDevice.isDebugSupported()) {
					IDeviceSupportDetail debugDDetail = 
							new DebugDeviceSupportDetails(extDevice.getDevice(), 
									extDevice.getSourcePluginId(), 
									extDevice.getDebugHardwareExtensionId(), 
									extDevice.getDebugHardwareExtensionName()) ;
					addToDebugDevices(debugDDetail);
				}
				if(extDevice.isCgSupported()) {
					IDeviceSupportDetail cgDDetail = 
							new CodeGenDeviceSupportDetails(extDevice.getDevice().getDeviceName(), extDevice.getCgName());
					addToDebugDevices(cgDDetail);
				}
			}
			
		}
	}
	
	
	private void addToDebugDevices(IDeviceSupportDetail newDetail) {
		// Appends to the SupportedDevice already holding this detail's name, or starts a new entry
		// with it.
		if (debugDevices.containsKey(newDetail.getName())) {
			debugDevices.get(newDetail.getName()).addDetail(newDetail);
		} else {
			debugDevices.put(newDetail.getName(), new SupportedDevice(newDetail));
		}
	}

	private void loadCustomFeatures() {
		// Runs after all other stages, so every entry in the map is offered to every provider.
		Collection<ICustomFeatureDeviceSupportProvider> customFeatureProviders = CustomFeatureProviderManager.getDefault().getCustomFeatureProviders();
		for (Map.Entry<String, SupportedDevice> dev : debugDevices.entrySet()) {
			SupportedDevice sd = debugDevices.get(dev.getKey());
			for (ICustomFeatureDeviceSupportProvider cfdsp : customFeatureProviders) {
				if(cfdsp != null) {
					IDeviceSupportTypeExtension dste = cfdsp.getCustomFeatureDeviceSupportClass();
					// Null providers and providers without a support class are skipped; each
					// provider that accepts the device's name adds one CustomSupportDetails
					// carrying the map key and the provider's ID.
					if (dste != null && dste.isSupported(dev.getValue().getName())) {
						sd.addDetail(new CustomSupportDetails(dev.getKey(), cfdsp.getId()));
					} 
				}
			}
		}		
	}
}
