/*
 * Supports a project import wizard page in three ways: it turns toolchain or device names into
 * lists of GDB server contributions, it picks a tree content provider for a CPU series, and it
 * resolves a target device or CPU model object from a series and a CPU type. Debug hardware
 * lookups read the factory's contribution array in one of two ways. One matches a server id prefix
 * built from the toolchain; the other asks each server whether it supports a device and skips
 * simulator and custom ids. Each lookup feeds a map keyed by server name and a list of names, and
 * both fall back to the single entry "None" when nothing matches. getDefaultDebugHardware picks
 * one name from such a list. getTextFieldValue and setTextFieldValue walk the same CPU model tree;
 * the first returns the chosen object and the second writes it into a TextMenu.
 */
package com.velrator.cdt.commonprojectconversion;

import com.velrator.cdt.build.core.internal.utils.TargetXmiHelper;
import com.velrator.cdt.core.common.CPUSeriesTreeContentProvider;
import com.velrator.cdt.core.common.RXCCPUSeriesTreeContentProvider;
import com.velrator.cdt.core.common.ShaderCPUSeriesTreeContentProvider;
import com.velrator.cdt.core.common.TextMenu;
import com.velrator.common.utilities.ToolchainUtilities;
import com.velrator.hardwaredebug.launch.device.GDBServerContribution;
import com.velrator.hardwaredebug.launch.device.GDBServerContributionFactory;
import com.velrator.hardwaredebug.launch.device.IVelratorGDBDevice;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.viewers.ITreeContentProvider;

import projgen.Cpu;
import projgen.CpuType;
import projgen.Device;
import projgen.PinCountRXTC;
import projgen.Velrator_Cpu;
import projgen.Velrator_RX_Cpu;
import projgen.impl.CpuImpl;
import projgen.impl.DeviceImpl;
import projgen.impl.Velrator_CpuImpl;

/**
 * Class to provide utility methods for HEW project import wizard page.
 * singleton class.
 */
public final class HEWUtilities {
	
	/**
	 * Common id prefix; fetchDeviceList appends a toolchain key to it before matching server ids.
	 */
	private static final String COM_VELRATOR_HARDWAREDEBUG_ID = "com.velrator.hardwaredebug.";
	private static final String V902 = "v902";
	/**
	 * Created on the first getInstance call and reused after that; the private constructor leaves
	 * that as the only way to get an instance.
	 */
	private static HEWUtilities instance = null;
	public static final String DEBUG_HARDWARE_VALUE = "DEBUG_HARDWARE_VALUE";
	/**
	 * Used as both key and value, or as the sole list entry, when no server matches, so callers
	 * always receive a non-empty map or list.
	 */
	public static final String NONE= "None";
	
	private HEWUtilities() {
		
	}
	
	public static HEWUtilities getInstance() {
        if (instance == null){
            instance = new HEWUtilities(); 
        }
        return instance;
    }
	
	 /**
	  * Constant names must equal the toolchain strings exactly, because getDefaultDebugHardware
	  * converts them with valueOf.
	  */
	 private static enum Toolchains {
		 GNU_RX, Velrator_RXC, GNU_SH, Velrator_SHC;
	 }	
	
	/**
	 * Values are GDBServerContribution objects, or the String "None" in the empty case. Two
	 * servers with the same name collapse to one entry: the later one in factory order replaces
	 * the earlier.
	 */
	public Map<String, Object> debugHardwareValuesMap(String toolchainName) {
		Map<String, Object> debugHardwareMap = new HashMap<String, Object>();
		List<GDBServerContribution> lstServers = fetchDeviceList(toolchainName);
		if(!lstServers.isEmpty()) {
			for(GDBServerContribution device : lstServers) {
				debugHardwareMap.put(device.getServerName(), device);
			}
		} else {
			debugHardwareMap.put(NONE, NONE);
		}
		return debugHardwareMap;
	}
	
	/**
	 * Names keep the factory's array order and may repeat; an empty match gives ["None"].
	 */
	public List<String> debugHardwareValuesList(String toolchainName) {
		List<String> debugHardwareList = new ArrayList<String>();
		List<GDBServerContribution> lstServers = fetchDeviceList(toolchainName);
		if(!lstServers.isEmpty()) {
			for(GDBServerContribution device : lstServers) {
				debugHardwareList.add(device.getServerName());
			}
		} else {
			debugHardwareList.add(NONE);
		}
		return debugHardwareList;
	}
	
	/**
	 * Selects servers whose id starts with "com.velrator.hardwaredebug." plus a short toolchain
	 * key. Any name containing Velrator_RXC becomes "rx" and Velrator_SHC becomes "sh"; other names
	 * are appended unchanged, so "GNU_RX" needs ids prefixed "com.velrator.hardwaredebug.GNU_RX".
	 * The match is case sensitive.
	 */
	public List<GDBServerContribution> fetchDeviceList(String toolchain) {
		String tcShortName = toolchain;
		String rx = "RX".toLowerCase(Locale.ENGLISH);
		String sh = "SH".toLowerCase(Locale.ENGLISH);
		if(toolchain.contains("Velrator_RXC")) {
			tcShortName = rx;
		} else if(toolchain.contains("Velrator_SHC")) {
			tcShortName = sh;
		} 
		String hardwareDebugID = COM_VELRATOR_HARDWAREDEBUG_ID;
		List<GDBServerContribution> lstServers = new ArrayList<GDBServerContribution>();
		GDBServerContribution[] gdbServerContributions = GDBServerContributionFactory.getInstance().getGDBServerContribution();
		for(GDBServerContribution serverContributions : gdbServerContributions) {
			String serverId = serverContributions.getServerId();
			// This is a plain prefix test, so key "rx" accepts "com.velrator.hardwaredebug.rx.e1"
			// and also any id whose next token merely starts with "rx".
			if(serverId.startsWith(hardwareDebugID + tcShortName)) {
				lstServers.add(serverContributions);
			}
		}
		return lstServers;
	}
	
	/**
	 * Same shape as debugHardwareValuesMap, but servers are selected by device support rather than
	 * by toolchain id.
	 */
	public Map<String,Object> getDebugHardwareMap(String device){
		Map<String,Object> debugHardwareMap = new HashMap<String,Object>();
		List<GDBServerContribution> lstServers =  fetchDebugHardware(device);
		if(!lstServers.isEmpty()) {
			for(GDBServerContribution server : lstServers) {
				debugHardwareMap.put(server.getServerName(), server);
			}
		} else {
			debugHardwareMap.put(NONE, NONE);
		}
		
		return debugHardwareMap;
	}
	
	public List<String> getDebugHardwareName(String device){
		List<String> debugHardwareList = new ArrayList<String>();
		List<GDBServerContribution> lstServers =  fetchDebugHardware(device);
		if(!lstServers.isEmpty()) {
			for(GDBServerContribution server : lstServers) {
				debugHardwareList.add(server.getServerName());
			}
		} else {
			debugHardwareList.add(NONE);
		}
		return debugHardwareList;
	}
	
	/**
	 * Example: an id such as "x.simulator.y" is dropped, but an id ending in ".simulator" is kept,
	 * because the pattern needs a dot on both sides of the word.
	 */
	public List<GDBServerContribution> fetchDebugHardware(String device) {
		List<GDBServerContribution> lstServers = new ArrayList<GDBServerContribution>();
		GDBServerContribution[] gdbServerContributions = GDBServerContributionFactory.getInstance().getGDBServerContribution();
		for(GDBServerContribution serverContributions : gdbServerContributions) {
			IVelratorGDBDevice server = serverContributions.getServer(); 
			String serverid = serverContributions.getServerId();
			// simulator and custom servers are not real debug hardware
			if(server.supportsTargetDevice(device) && !serverid.matches(".*\\.((simulator)|(custom))\\..*")) {
				lstServers.add(serverContributions);
			}
		}
		return lstServers;
	}
	
	/**
	 * A null toolchain gives null, not an empty collection, so callers must check before
	 * iterating.
	 */
	public Collection<CpuType> fetchTarget(String toolchain){
		if (toolchain != null) {
			return TargetXmiHelper.fetchCPUObject(toolchain);
		}	
		return null;
	}
	
	/**
	 * Both SH toolchains share one provider type. An unknown or null name leaves o null, and the
	 * cast returns null.
	 */
	public ITreeContentProvider getTreeContentProvider(String toolchain) {
		Object o = null;
		if ("GNU_RX".equals(toolchain)) {
			o = new CPUSeriesTreeContentProvider();
		} else if ("Velrator_RXC".equals(toolchain)) {
			o = new RXCCPUSeriesTreeContentProvider();
		} else if ("GNU_SH".equals(toolchain)) {
			o = new ShaderCPUSeriesTreeContentProvider();
		} else if ("Velrator_SHC".equals(toolchain)) {
			o = new ShaderCPUSeriesTreeContentProvider();
		} 
		return (ITreeContentProvider)o;
	
	}
	
	/**
	 * Returns "" when no series matches. Otherwise it returns a Device for the RX toolchains, or a
	 * Cpu or Velrator_Cpu for the SH toolchains. lstCpuTypes must not be null, and cpuSeries must
	 * not be null when selectedTc is "GNU_SH".
	 */
	public Object getTextFieldValue(String selectedTc, String cpuSeries, String strCPUType, Collection<CpuType> lstCpuTypes) {
		Object textFieldValue = "";
		List<String> lstCPUType=  new ArrayList<String>();
		// Maps GNU_SH series names to the model's short names. "SH2a-NoFPU" becomes "SH2a (No
		// FPU)", "SH-DSP" becomes "SH2-DSP", and any other dashed name loses its dashes, so
		// "SH-4A" becomes "SH4A".
		if("GNU_SH".equals(selectedTc)) {		
			if("SH2a-NoFPU".equals(cpuSeries)) {	
				cpuSeries = "SH2a (No FPU)";	
			} else if("SH-DSP".equals(cpuSeries)) {
				cpuSeries = "SH2-DSP";
			} else if(cpuSeries.contains("-")) {	
				cpuSeries = cpuSeries.replace("-", "");
			} 	
		}	
		// Every CpuType with the matching short name is visited, so with duplicates the last one
		// that sets a value wins.
		for (CpuType cpuType : lstCpuTypes) {
			if(cpuType.getShortName().equals(cpuSeries)) {			
				if ("GNU_RX".equals(selectedTc)) {
					EList<Cpu> cpus = cpuType.getCpu();	
					for(Cpu cpu : cpus) {	
						lstCPUType.add(cpu.getShortName());	
					}	
					// When the CPU type is known, the first pin-count entry that has any device
					// supplies its first device; the break ends only the pin-count loop, not the
					// CPU loop.
					if(lstCPUType.contains(strCPUType)) {	
						for(Cpu cpu : cpus) {	
							if(cpu.getShortName().equals(strCPUType)) {	
								EList<PinCountRXTC> pincounts = cpu.getPinCountRXTC();		
								for(PinCountRXTC pincount : pincounts) {		
									EList<Device> devices = pincount.getDevice();		
									if(!devices.isEmpty()) {		
										textFieldValue = devices.get(0);		
										break;		
									}	
								}
							}	
						}	
					} else {
						// Fallback for an unknown CPU type: the first device of the first pin
						// count of the first CPU. If any of those lists is empty, get(0) throws
						// IndexOutOfBoundsException.
						textFieldValue = cpus.get(0).getPinCountRXTC().get(0).getDevice().get(0); 
					}
				} else if ("Velrator_RXC".equals(selectedTc)) {
					EList<Velrator_RX_Cpu> velratorRXCpu = cpuType.getVelrator_RX_Cpu();
					for (Velrator_RX_Cpu cpu : velratorRXCpu) {
						lstCPUType.add(cpu.getShortName());
					}
					if(lstCPUType.contains(strCPUType)) {
						for (Velrator_RX_Cpu cpu : velratorRXCpu) {
							if(cpu.getShortName().equals(strCPUType)) {
								EList<PinCountRXTC> pincounts = cpu.getPinCountRXTC(); 
								for(PinCountRXTC pincount : pincounts) {
									EList<Device> devices = pincount.getDevice(); 
									if(!devices.isEmpty()) {
										textFieldValue = devices.get(0);
										break;
									}
								}
							}	
						}
					} else {
						textFieldValue = velratorRXCpu.get(0).getPinCountRXTC().get(0).getDevice().get(0);
					}
				} else if ("GNU_SH".equals(selectedTc)) {
					EList<Cpu> cpus = cpuType.getCpu();
					for(Cpu cpu : cpus) {
						lstCPUType.add(cpu.getShortName());
					}
					// Unlike the RX branches, the SH branches test for an empty CPU list first and
					// then keep the textFieldValue default.
					if(!cpus.isEmpty()) {
						if(lstCPUType.contains(strCPUType)) {
							for(Cpu cpu : cpus) {
								// There is no break, so if short names repeat, the last matching
								// CPU is returned.
								if(cpu.getShortName().equals(strCPUType)) {
									textFieldValue = cpu;
								}
							}	
						} else {
							textFieldValue = cpus.get(0);
						}					
						
					}
				} else if ("Velrator_SHC".equals(selectedTc)) {
					EList<Velrator_Cpu> velratorCpu = cpuType.getVelrator_Cpu(); 
					for (Velrator_Cpu cpu : velratorCpu) {
						lstCPUType.add(cpu.getShortName());
					}
					if(!velratorCpu.isEmpty()) {
						if(lstCPUType.contains(strCPUType)) {
							for(Velrator_Cpu cpu : velratorCpu) {
								if(cpu.getShortName().equals(strCPUType)) {
									textFieldValue = cpu;
								}
							}
						} else {
							textFieldValue = velratorCpu.get(0);
						}
					}
				} 
			}
		}
		return textFieldValue;
	}
	
	/**
	 * Walks the tree exactly as getTextFieldValue does, but calls txtSelectTarget.setText with
	 * each chosen object instead of returning it. When nothing matches, the field is left
	 * unchanged. For duplicate SH short names setText runs once per match, so the last one stays.
	 */
	public void setTextFieldValue(TextMenu txtSelectTarget, String selectedTc, String cpuSeries, String strCPUType, Collection<CpuType> lstCpuTypes) {
		List<String> lstCPUType=  new ArrayList<String>();
		if("GNU_SH".equals(selectedTc)) {		
			if("SH2a-NoFPU".equals(cpuSeries)) {	
				cpuSeries = "SH2a (No FPU)";	
			} else if("SH-DSP".equals(cpuSeries)) {
				cpuSeries = "SH2-DSP";
			} else if(cpuSeries.contains("-")) {	
				cpuSeries = cpuSeries.replace("-", "");
			} 	
		}	
		for (CpuType cpuType : lstCpuTypes) {
			if(cpuType.getShortName().equals(cpuSeries)) {			
				if ("GNU_RX".equals(selectedTc)) {
					EList<Cpu> cpus = cpuType.getCpu();	
					for(Cpu cpu : cpus) {	
						lstCPUType.add(cpu.getShortName());	
					}	
					if(lstCPUType.contains(strCPUType)) {	
						for(Cpu cpu : cpus) {	
							if(cpu.getShortName().equals(strCPUType)) {	
								EList<PinCountRXTC> pincounts = cpu.getPinCountRXTC();		
								for(PinCountRXTC pincount : pincounts) {		
									EList<Device> devices = pincount.getDevice();		
									if(!devices.isEmpty()) {		
										EObject currentObj = devices.get(0);
										txtSelectTarget.setText(currentObj);		
										break;		
									}	
								}
							}	
						}	
					} else {
						EObject currentObj = cpus.get(0).getPinCountRXTC().get(0).getDevice().get(0);
						txtSelectTarget.setText(currentObj);
					}
				} else if ("Velrator_RXC".equals(selectedTc)) {
					EList<Velrator_RX_Cpu> velratorRXCpu = cpuType.getVelrator_RX_Cpu();
					for (Velrator_RX_Cpu cpu : velratorRXCpu) {
						lstCPUType.add(cpu.getShortName());
					}
					if(lstCPUType.contains(strCPUType)) {
						for (Velrator_RX_Cpu cpu : velratorRXCpu) {
							if(cpu.getShortName().equals(strCPUType)) {
								EList<PinCountRXTC> pincounts = cpu.getPinCountRXTC(); 
								for(PinCountRXTC pincount : pincounts) {
									EList<Device> devices = pincount.getDevice(); 
									if(!devices.isEmpty()) {
										EObject currentObj = devices.get(0);
										txtSelectTarget.setText(currentObj);
										break;
									}
								}
							}	
						}
					} else {
						EObject currentObj = velratorRXCpu.get(0).getPinCountRXTC().get(0).getDevice().get(0);
						txtSelectTarget.setText(currentObj);
					}
				} else if ("GNU_SH".equals(selectedTc)) {
					EList<Cpu> cpus = cpuType.getCpu();
					for(Cpu cpu : cpus) {
						lstCPUType.add(cpu.getShortName());
					}
					if(!cpus.isEmpty()) {
						if(lstCPUType.contains(strCPUType)) {
							for(Cpu cpu : cpus) {
								if(cpu.getShortName().equals(strCPUType)) {
									txtSelectTarget.setText(cpu);
								}
							}	
						} else {
							EObject currentObj = cpus.get(0);
							txtSelectTarget.setText(currentObj);
						}						
					}
				} else if ("Velrator_SHC".equals(selectedTc)) {
					EList<Velrator_Cpu> velratorCpu = cpuType.getVelrator_Cpu(); 
					for (Velrator_Cpu cpu : velratorCpu) {
						lstCPUType.add(cpu.getShortName());
					}
					if(!velratorCpu.isEmpty()) {
						if(lstCPUType.contains(strCPUType)) {
							for(Velrator_Cpu cpu : velratorCpu) {
								if(cpu.getShortName().equals(strCPUType)) {
									txtSelectTarget.setText(cpu);
								}
							}
						} else {
							EObject currentObj = velratorCpu.get(0);
							txtSelectTarget.setText(currentObj);
						}
					}
				} 
			}
		}
	}
	
	/**
	 * True only when ToolchainUtilities reports at least one integrated version for the name. A
	 * null name, or a null or empty version array, gives false.
	 */
	public Boolean checkToolchainIntegarted(String strtoolChain) {
		if(strtoolChain == null){
			return false;
		}
		
		boolean bIsToolchainIntegarted = true;
		int nRet = 0;
		if(nRet == 0){
			String[] StrVersions = ToolchainUtilities.getIntegratedVersions(strtoolChain);
			if(StrVersions!=null && StrVersions.length>0){
				bIsToolchainIntegarted = true;
			}else{
				bIsToolchainIntegarted = false;
			}
				
		}else{
			bIsToolchainIntegarted = false;
		}
		
		return bIsToolchainIntegarted;
	}
	
	/**
	 * True when the selected value belongs to a CPU whose short name differs from cpuType. A
	 * device climbs two containment levels to reach its CPU, which in the tree walked above goes
	 * from the device through its pin-count entry. Values of any other type give false.
	 */
	public boolean isInformationMessage(Object value, String cpuType) {
		boolean flag = false;
		if (value instanceof DeviceImpl) {
			Object object = ((DeviceImpl) value).eContainer().eContainer();
			if (object instanceof CpuImpl) {
				String cpu = ((CpuImpl) object).getShortName();
				if (!cpu.equals(cpuType)) {
					flag = true;
				}
			} else if (object instanceof Velrator_RX_Cpu) {
				String cpu = ((Velrator_RX_Cpu) object).getShortName();
				if (!cpu.equals(cpuType)) {
					flag = true;
				}
			}
		} else if (value instanceof CpuImpl) {
			String cpu = ((CpuImpl) value).getShortName();
			if (!cpu.equals(cpuType)) {
				flag = true;
			}
		} else if (value instanceof Velrator_CpuImpl) {
			String cpu = ((Velrator_CpuImpl) value).getShortName();
			if (!cpu.equals(cpuType)) {
				flag = true;
			}
		}
		return flag;
	}
	
	/**
	 * valueOf needs an exact constant name: a null name throws NullPointerException, and any other
	 * string, such as "Velrator_RXC_v2", throws IllegalArgumentException. get(0) needs a non-empty
	 * list, which debugHardwareValuesList always gives.
	 */
	public String getDefaultDebugHardware(String toolchainName, List<String> debugHardwareValuesList) {
		String debugHardwareValue = "";
		switch (Toolchains.valueOf(toolchainName)) {
		case GNU_RX:
			case Velrator_RXC:
				boolean isE1 = false;
				// RX toolchains prefer "E1 (RX)" wherever it appears. Example: ["E2 Lite", "E1
				// (RX)"] gives "E1 (RX)", while ["E2 Lite"] gives "E2 Lite".
				for (String value : debugHardwareValuesList) {
					if ("E1 (RX)".equals(value)) {
						debugHardwareValue = value;
						isE1 = true;
						break;
					}
				}
				if (!isE1) {
					debugHardwareValue = debugHardwareValuesList.get(0);
				}
				break;
			case GNU_SH:
			case Velrator_SHC:
				debugHardwareValue = debugHardwareValuesList.get(0);
				break;
			default:
				break;
		}
		return debugHardwareValue;
	}
	
}
