/*
 * Looks up device information (full and short name, group, series, architecture and pin count) for
 * a device name within a toolchain. A lookup first asks a supplementary client registered for the
 * toolchain key, then falls back to walking a tree of CPU types, trying plain CPUs, pin-count
 * groups and two further CPU kinds in turn, and builds a DeviceInfo from the first device whose
 * short name matches. The project-based entry point takes the tool-chain name from the first build
 * configuration of an open project carrying a specific nature, reduces it to a short label and
 * then to a key, and gets the device name from DeviceNameUtils. Pin counts are held as Integer,
 * with 0 for undefined and -1 for unparsable text.
 */
package com.velrator.common.utils;

import com.velrator.cdt.core.RCCorePlugin;
import com.velrator.cdt.core.ws.IWSSupport;
import com.velrator.cdt.core.ws.WSSupportExtensionManager;
import com.velrator.common.utilities.ToolchainUtilities;
import com.velrator.common.utilities.WSXMIUtilities;

import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;

import org.eclipse.cdt.core.CCorePlugin;
import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.eclipse.cdt.core.settings.model.ICProjectDescription;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.Platform;
import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;

import projgen.Cpu;
import projgen.CpuType;
import projgen.Device;
import projgen.PinCount;
import projgen.PinCountRXTC;
import projgen.PinCountRZTC;
import projgen.Velrator_Cpu;
import projgen.Velrator_RX_Cpu;

@Deprecated (forRemoval = true)
public class DeviceInfoUtils {

	// Outside code reads fields only through the interface getters; the lookup helpers in this
	// class fill group, series, arch and pin count through the protected setters after
	// construction, so any of these not set by a helper stays null.
	public static class DeviceInfo implements IDeviceInfo {
		private String fullName;
		private String shortName;
		private String group;
		private String series;
		private String arch;
		private Integer pinCount;

		/**
		 * The constructor is protected, so instances come from the lookup helpers here or from
		 * subclasses.
		 */
		protected DeviceInfo(String fullname, String shortname, Integer pinCount) {
			this.fullName = fullname;
			this.shortName = shortname;
			this.pinCount = pinCount;
		}

		/**
		 * Returns the full name of the device.
		 */
		@Override
		public String getFullName() {return fullName;}

		/**
		 * Returns the short name of the device.
		 */
		@Override
		public String getShortName() {return shortName;}
		
		/**
		 * True only for a positive count, so null, the 0 marker for undefined and the -1 marker
		 * for unparsable text all count as invalid.
		 */
		@Override
		public boolean hasValidPincount() {
			if (pinCount!=null && pinCount>0) return true;
			return false;
		}
		
		@Override
		public Integer getPincount() {return pinCount;}
		protected void setPincount(Integer pinCount) {this.pinCount = pinCount;}
		protected void setSeries(String series) {this.series = series;}
		
		@Override
		public String getGroup() {return group;}
		protected void setGroup(String group) {this.group = group;}
		
		@Override
		public String getArch() {return arch;}
		protected void setArch(String arch) {this.arch = arch;}
		
		@Override
		public String getSeries() {return series;}
	}
	
	//-1 marks a pin count that could not be parsed, 0 a pin count that is not defined
	private static final Integer NO_PINCOUNT = Integer.valueOf(0);
	private static final Integer ERROR_PINCOUNT = Integer.valueOf(-1);

	// Null or empty text gives NO_PINCOUNT and non-integer text gives ERROR_PINCOUNT; for example
	// "64" gives 64, "64pin" gives -1 and "" gives 0. A negative numeric string such as "-5"
	// parses to -5 and is returned unchanged.
	private static Integer parsePincount(String count) {
		if (count!=null && !count.isEmpty()) {
			try {
				return Integer.parseInt(count);
			}catch(NumberFormatException ex) {}

			return ERROR_PINCOUNT;
		}
		return NO_PINCOUNT;
	}
	
	// Collects CPU types for a toolchain name from each IWSSupport plugin registered for it, by
	// locating .xmi entries inside the plugin's bundle and merging them through WSXMIUtilities.
	private static EList<CpuType> getWSCpuTypesFromWSPlugin(String tcName) {
		WSSupportExtensionManager mgr = null;
		mgr = WSSupportExtensionManager.getInstance();

		List<IWSSupport> wsPluginsList = null;
		wsPluginsList = mgr.obtainRegisteredPlugins(tcName);

		BasicEList<CpuType> wslist = new BasicEList<CpuType>();
		for (IWSSupport plugInExt : wsPluginsList) {
			String plugin_ID = "";
			plugin_ID = plugInExt.getPluginName();
			
			// Bundles without a root entry are skipped and contribute nothing.
			URL url = Platform.getBundle(plugin_ID).getEntry("/");
			if(url != null) {
				Enumeration<URL> foundURLs = Platform.getBundle(plugin_ID).findEntries("/", "*.xmi", true);
				ArrayList<String> xmiFiles = new ArrayList<String>();
				// Only the first element of the enumeration is taken, so a bundle contributes at
				// most one .xmi path; with none found, an empty array is passed to the merge.
				if(foundURLs != null && foundURLs.hasMoreElements()) {
					String xmiPath = plugin_ID + "/" + foundURLs.nextElement().getPath();
					xmiFiles.add(xmiPath);
				}
				WSXMIUtilities util = new WSXMIUtilities();
				// Every plugin merges into the same wslist, so the returned list accumulates CPU
				// types across all registered plugins.
				util.mergeCPUListfromJar(xmiFiles.toArray(new String[0]), tcName, wslist);
			}
		}
		return wslist;
	}

	private static EList<CpuType> fetchTarget(String toolchain) {
		//no target source is queried, the list is always empty
		return new BasicEList<CpuType>();
	}

	// Matches the name in a fixed order: the CPU's own short name, then its devices, then the
	// devices under each PinCountRXTC and PinCountRZTC group. Only matches inside those groups get
	// a parsed pin count; the earlier matches carry NO_PINCOUNT.
	private static DeviceInfo getPgXmiCpuPincount(Cpu cpu, String debugName) {
		DeviceInfo found = null;
		// A CPU-name match uses that name as both full and short name, whereas device matches use
		// the device command as the short name.
		if (debugName.equals(cpu.getShortName())) {
			found = new DeviceInfo(cpu.getShortName(), cpu.getShortName(), NO_PINCOUNT);
		}
		if (found==null) {
			for (Device dev : cpu.getDevice()) {
				if (debugName.equals(dev.getShortName())) {
					found = new DeviceInfo(dev.getShortName(), dev.getDeviceCommand(), NO_PINCOUNT);
					break;
				}
			}
		}
		if (found == null) {
			for (PinCountRXTC pinCount : cpu.getPinCountRXTC()) {
				for (Device dev : pinCount.getDevice()) {
					if (debugName.equals(dev.getShortName())) {
						found = new DeviceInfo(dev.getShortName(), dev.getDeviceCommand(), parsePincount(pinCount.getPinNumber()));
						break;
					}
				}
			}
		}
		if (found == null) {
			for (PinCountRZTC pinCountRz : cpu.getPinCountRZTC()) {
				for (Device dev : pinCountRz.getDevice()) {
					if (debugName.equals(dev.getShortName())) {
						found = new DeviceInfo(dev.getShortName(), dev.getDeviceCommand(), parsePincount(pinCountRz.getPinNumber()));
						break;
					}
				}
			}
		}
		// Group is the enclosing CPU's short name; arch is set only from a non-empty compiler CPU
		// type, otherwise it stays null so findFirstDeviceInternal can fill it from the CPU type.
		if (found!=null) {
			found.setGroup(cpu.getShortName());
			if (cpu.getCompilerCpuType()!=null && !cpu.getCompilerCpuType().isEmpty()) {
				found.setArch(cpu.getCompilerCpuType());
			}
		}
		return found;
	}
	
	// Same device-then-PinCountRXTC search as for a plain CPU, but with no match on the CPU's own
	// name and no arch set.
	private static DeviceInfo getPgXmiVelratorRxCpuPincount(Velrator_RX_Cpu cpu, String debugName) {
		DeviceInfo found = null;
		for (Device dev : cpu.getDevice()) {
			if (debugName.equals(dev.getShortName())) {
				found = new DeviceInfo(dev.getShortName(), dev.getDeviceCommand(), NO_PINCOUNT);
				break;
			}
		}
		if (found == null) {
			for (PinCountRXTC pinCount : cpu.getPinCountRXTC()) {
				for (Device dev : pinCount.getDevice()) {
					if (debugName.equals(dev.getShortName())) {
						found = new DeviceInfo(dev.getShortName(), dev.getDeviceCommand(), parsePincount(pinCount.getPinNumber()));
						break;
					}
				}
			}
		}
		if (found!=null) {
			found.setGroup(cpu.getShortName());
		}
		return found;
	}	
	
	// Matches the CPU's short name, then its devices; every result carries NO_PINCOUNT and takes
	// the CPU's short name as group.
	private static DeviceInfo getPgXmiVelratorCpuPincount(Velrator_Cpu cpu, String pgName) {
		DeviceInfo found = null;
		if (pgName.equals(cpu.getShortName())) {
			found = new DeviceInfo(cpu.getShortName(), cpu.getShortName(), NO_PINCOUNT);
		}
		if (found==null) {
			for (Device dev : cpu.getDevice()) {
				if (pgName.equals(dev.getShortName())) {
					found = new DeviceInfo(dev.getShortName(), dev.getDeviceCommand(), NO_PINCOUNT);
					break;
				}
			}
		}
		if (found==null) {
			for (Device dev : cpu.getDevice()) {
				if (pgName.equals(dev.getShortName())) {
					found = new DeviceInfo(dev.getShortName(), dev.getDeviceCommand(), NO_PINCOUNT);
					break;
				}
			}
		}
		if (found!=null) {
			found.setGroup(cpu.getShortName());
		}		
		return found;
	}

	// Searches the CPUs of one pin-count group and, on a match, replaces whatever pin count the
	// CPU-level search set with the group's own pin number, so a group numbered "100" yields 100
	// even for a device matched with NO_PINCOUNT.
	private static DeviceInfo getPinCountDeviceInfo(PinCount pc, String pgName) {
		DeviceInfo found = null;
		for (Cpu cpu : pc.getCpu()) {
			found = getPgXmiCpuPincount(cpu, pgName);
			if (found!=null) break;
		}
		if (found!=null) {
			found.setPincount(parsePincount(pc.getPinNumber()));
		}
		return found;
	}

	// A supplementary client registered for the key takes precedence; a missing client or a null
	// answer falls through to the internal search. A non-null client result is returned as it
	// came, without the group, series or arch filling done below.
	private static IDeviceInfo findFirstDevice(String tcKey, String pgName) {
		//try the supplementary device info support for that tc key first
		ISupplementaryDeviceInfoSupport client = SupplementaryDeviceInfoSupportExtensionManager.getInstance().getFirstRegisteredClient(tcKey);
		if (client!=null) {
			IDeviceInfo deviceInfo = client.findFirstDevice(pgName);
			if (deviceInfo!=null) {
				return deviceInfo;
			}
		}
		
		return findFirstDeviceInternal(tcKey, pgName);
	}
	
	// Within each CPU type the search order is plain CPUs, pin-count groups, RX CPUs, then Velrator
	// CPUs; the first CPU type with a match ends the search.
	private static DeviceInfo findFirstDeviceInternal(String tcKey, String pgName) {
		DeviceInfo found = null;
		EList<CpuType> target = fetchTarget(tcKey);
		if (target!=null) {
			for (CpuType type : target) {
				for (Cpu cpuDev : type.getCpu()) {
					found = getPgXmiCpuPincount(cpuDev, pgName);
					if (found!=null) break;
				}
				if (found==null) {
					for (PinCount pc : type.getPinCount()) {
						found = getPinCountDeviceInfo(pc, pgName);
						if (found!=null) break;						
					}
				}
				if (found==null) {
					for (Velrator_RX_Cpu cpuDev : type.getVelrator_RX_Cpu()) {
						found = getPgXmiVelratorRxCpuPincount(cpuDev, pgName);
						if (found!=null) break;
					}						
				}
				if (found==null) {
					for (Velrator_Cpu cpuDev : type.getVelrator_Cpu()) {
						found = getPgXmiVelratorCpuPincount(cpuDev, pgName);
						if (found!=null) break;
					}						
				}
				// Series comes from the CPU type's short name, and arch from the type only when
				// the CPU-level helper left it null, so a CPU's own compiler CPU type wins over
				// the type's.
				if (found!=null) {
					found.setSeries(type.getShortName());
					if (found.getArch()==null && type.getCompilerCpuType()!=null && !type.getCompilerCpuType().isEmpty()) {
						found.setArch(type.getCompilerCpuType());
					}
					break;
				}
			}
		}
		return found;
	}
	
	// Reduces a tool-chain name, after ToolchainUtilities.getLegacyToolchainName, to a short
	// family label, mostly by exact comparison; the underscore aliases of three groups compare
	// ignoring case. A name matching no branch is returned as the legacy mapping produced it, so
	// unknown names pass through rather than becoming null.
	private static String getLegacyToolchainShortName(String tcName) {
		tcName = ToolchainUtilities.getLegacyToolchainName(tcName);
		if ("KPIT GNUH8-ELF".equals(tcName) 
				|| "GNUH8".equals(tcName) 
				|| "GNU_H8".equals(tcName) 
				|| "KPIT GNUH8-ELF Toolchain".equals(tcName) 
				|| "h8".equals(tcName)) {
			return "H8";
		} else if ("KPIT GNUSH-ELF".equals(tcName) 
					|| "GNUSH".equals(tcName) 
					|| "GNU_SH".equals(tcName) 
					|| "KPIT GNUSH-ELF Toolchain".equals(tcName) 
					|| "sh".equals(tcName)) {
			return "SH";
		} else if ("KPIT GNURX-ELF".equals(tcName) 
					|| "GNURX".equals(tcName) 
					|| "GNU_RX".equals(tcName) 
					|| "KPIT GNURX-ELF Toolchain".equals(tcName) 
					|| "rx".equals(tcName)) {
			return "RX";
		} else if ("KPIT GNURL78-ELF".equals(tcName) 
					|| "GNURL78".equals(tcName) 
					|| "GNU_RL78".equals(tcName) 
					|| "KPIT GNURL78-ELF Toolchain".equals(tcName) 
					|| "rl78".equals(tcName)
					|| "RL78 Debug-only Project".equals(tcName)) {
			return "RL78";
		} else if ("KPIT GNUV850-ELF".equals(tcName) 
					|| "GNUV850".equals(tcName) 
					|| "GNU_V850".equals(tcName) 
					|| "KPIT GNUV850-ELF Toolchain".equals(tcName) 
					|| "v850".equals(tcName)) {
			return "V850";
		} else if ("Velrator_RXC".equalsIgnoreCase(tcName)
				|| "Velrator RXC Toolchain".equals(tcName)
				|| "Velrator RXC".equals(tcName)) {
			return "rxc".toUpperCase(Locale.ENGLISH);
		} else if ("Velrator_CCRL".equalsIgnoreCase(tcName)
				|| "Velrator CCRL Toolchain".equals(tcName)
				|| "Velrator CCRL".equals(tcName)) {
			return "ccrl".toUpperCase(Locale.ENGLISH);
		}  else if ("Velrator_SHC".equalsIgnoreCase(tcName)
				|| "Velrator SHC Toolchain".equals(tcName)
				|| "Velrator SHC".equals(tcName)) {
			return "shc".toUpperCase(Locale.ENGLISH);
		} else if ("KPIT GNUARM-NONE-EABI".equals(tcName)
				|| "NONE".equals(tcName)
				|| "ARM_NONE".equals(tcName)
				|| "KPIT GNUARM-NONE-EABI Toolchain".equals(tcName)
				|| "GNUARM-NONE".equals(tcName)
				|| "arm_none".equals(tcName)
				|| "KPIT GNUARM-RZ-EABI Toolchain".equals(tcName)) {
			return "ARM-NONE";
		} else if ("Velrator_Shader".equals(tcName)
				|| "Velrator Shader Toolchain".equals(tcName)
				|| "Velrator Shader".equals(tcName)) {
			return "shader".toUpperCase(Locale.ENGLISH);
		}
		return tcName;
	}
	
	// Reads the project description without asking for a writable copy, maps its first
	// configuration description to a managed build configuration and takes that tool-chain's name.
	// A project with no description, or whose first configuration has no managed configuration,
	// gives null.
	private static String getToolchainForVelratorProject(IProject pro) {
		String tcName = null;
		ICProjectDescription desc = CCorePlugin.getDefault().getProjectDescription(pro,
				false);
		IConfiguration config = null;
		if (desc != null) {
			// Only index 0 is used; an empty array makes this access throw, which
			// getToolchainForProject catches and logs.
			ICConfigurationDescription configDeis[] = desc.getConfigurations();
			config = ManagedBuildManager.getConfigurationForDescription(configDeis[0]);
		}
		if (config != null) {
			tcName = config.getToolChain().getName();
		}
		if (tcName != null) {
			tcName = getLegacyToolchainShortName(tcName);
		}
		return tcName;
	}

	// Returns null for closed projects, projects without the Velrator nature, and on any exception,
	// which is logged.
	private static String getToolchainForProject(IProject pro) {
		if (pro.isOpen()) {
			try {
				//This will throw exception if the project is closed
				if (!pro.getDescription().hasNature("com.velrator.cdt.core.kpitcnature")) {
					return null;
				}
				return getToolchainForVelratorProject(pro);
			} catch (Exception ex) {
				RCCorePlugin.logException(ex);
				return null;
			}
		}
		return null;
	}
	
	// Null when no device matches; otherwise the stored count, which may be a 0 or -1 marker or
	// whatever a supplementary client supplies.
	public static Integer getPincountForDevice(String tcKey, String pgDevice) {
		IDeviceInfo deviceInfo = findFirstDevice(tcKey, pgDevice);
		if (deviceInfo==null) return null;
		return deviceInfo.getPincount();
	}
	
	// Same lookup as getPincountForDevice but returns the whole record, or null when nothing
	// matches.
	public static IDeviceInfo getDeviceInfo(String tcKey, String pgDevice) {
		return findFirstDevice(tcKey, pgDevice);
	}

	// Both the toolchain key and the short device name (flag true) must be non-null before the
	// lookup runs; a closed project or one lacking the nature gives a null toolchain name
	// upstream, and the method then returns null whenever the key or the device name is null.
	public static IDeviceInfo getDeviceInfo(IProject project) {
		String toolchainName = getToolchainForProject(project);
		String tcKey = getToolchainKey(toolchainName);
		String deviceName = DeviceNameUtils.getProjectDevice(project, true);
		if (tcKey!=null && deviceName!=null) {
			return getDeviceInfo(tcKey, deviceName);
		}
		return null;
	}
	
	//maps a toolchain name to its toolchain key, null if unknown
	private static String getToolchainKey(String tcName) {
		// Accepts full tool-chain names and also the short labels from getLegacyToolchainShortName
		// when they reach these comparisons unchanged: RXC, SHC, CCRL, SHADER and ARM-NONE map to
		// keys, and SH, RX and RL78 match through equalsIgnoreCase. The H8 and V850 labels have no
		// branch here and give null.
		tcName = ToolchainUtilities.getLegacyToolchainName(tcName);

		if ("KPIT GNUSH-ELF".equals(tcName) || "GNUSH".equals(tcName) || "GNU_SH".equals(tcName) 
				|| "KPIT GNUSH-ELF Toolchain".equals(tcName) || "sh".equalsIgnoreCase(tcName)) {
			return "GNU_SH";
		} else if ("KPIT GNURX-ELF".equals(tcName) || "GNURX".equals(tcName) || "GNU_RX".equals(tcName)
				|| "KPIT GNURX-ELF Toolchain".equals(tcName) || "rx".equalsIgnoreCase(tcName)) {
			return "GNU_RX";
		} else if ("KPIT GNURL78-ELF".equals(tcName) || "GNURL78".equals(tcName) || "GNU_RL78".equals(tcName)
				|| "KPIT GNURL78-ELF Toolchain".equals(tcName) || "rl78".equalsIgnoreCase(tcName)
				|| "RL78 Debug-only Project".equals(tcName)) {
			return "GNU_RL78";
		} else if ("Velrator_RXC".equalsIgnoreCase(tcName) || "Velrator RXC Toolchain".equals(tcName)
				|| "Velrator RXC".equals(tcName) || "RXC".equals(tcName)) {
			return "Velrator_RXC";
		} else if ("Velrator_CCRL".equalsIgnoreCase(tcName) || "Velrator CCRL Toolchain".equals(tcName)
				|| "Velrator CCRL".equals(tcName) || "ccrl".equalsIgnoreCase(tcName)) {
			return "Velrator_CCRL";
		} else if ("Velrator_Shader".equalsIgnoreCase(tcName) || "Velrator Shader Toolchain".equals(tcName)
				|| "Velrator Shader".equals(tcName) || "shader".equalsIgnoreCase(tcName)) {
			return "Velrator_Shader";
		} else if ("Velrator_SHC".equalsIgnoreCase(tcName) || "Velrator SHC Toolchain".equals(tcName)
				|| "Velrator SHC".equals(tcName) || "SHC".equals(tcName)) {
			return "Velrator_SHC";
		} else if ("KPIT GNUARM-NONE-EABI".equals(tcName)
				|| "NONE".equals(tcName)
				|| "ARM_NONE".equals(tcName)			
				|| "KPIT GNUARM-NONE-EABI Toolchain".equals(tcName)
				|| "GNUARM-NONE".equals(tcName)
				|| "arm_none".equals(tcName)
				|| "KPIT GNUARM-RZ-EABI Toolchain".equals(tcName) || "ARM-NONE".equals(tcName)) {
			return "ARM_NONE";
		}
		
		return null;
	}	
}
