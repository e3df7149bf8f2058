package com.velrator.common.utilities;

import com.velrator.projgen.model.Activator;
import com.velrator.projgen.model.WSXMLGenerator;

import java.io.File;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.TreeSet;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.resource.Resource;

import projgen.Cpu;
import projgen.CpuType;
import projgen.Device;
import projgen.Identifier;
import projgen.PinCount;
import projgen.PinCountRXTC;
import projgen.PinCountRZTC;
import projgen.Velrator_Cpu;
import projgen.Velrator_RX_Cpu;
import projgen.Target;

/**
 * This class is being defined to cater the emf resources from different tool components, which shares
 * the same toolchain. At the end, must be able to provide a single resource data structure.
 */
@Deprecated(forRemoval = true)
public class WSXMIUtilities {
	/**
	 * This method is being define to take the target data from different XMI resources
	 * and merge the data into the given base target model
	 * @param xmiFiles list of xmi files
	 * @param toolchain corresponding toolchain
	 * @param mainList base target model
	 */
	public void mergeCPUList(File[] xmiFiles, String toolchain, EList<CpuType> mainList) {
		// A null or empty array leaves the main list untouched.
		if (xmiFiles != null && xmiFiles.length > 0) {
			try {
				Collection<CpuType> cpuTypeList = new HashSet<CpuType>();
				Collection<CpuType> diffCpuType = new HashSet<CpuType>();
				for (File xmiFile : xmiFiles) {
					// Missing files are skipped silently, and the remaining files are still
					// processed.
					if (xmiFile.exists()) {
						// Empty files are skipped before loading, so no resource is created for
						// them.
						if (!PGUtilities.getDefault().isFileEmpty(xmiFile)) {
							Resource wsSupportresource = WSXMLGenerator.instance
									.getResourceFromFileFromXmiPath(xmiFile.getPath());
							// A file that fails to load as a resource contributes nothing.
							if (wsSupportresource != null) {
								Target target = PGUtilities.getDefault().getTarget(wsSupportresource, toolchain);
								// A resource with no target for this toolchain contributes
								// nothing.
								if (target != null) {
									EList<CpuType> wslistCpuTypes = target.getCpuType();
									// The main list is re-added on every file, so the set also
									// covers types appended while earlier files were processed.
									cpuTypeList.addAll(mainList);
									diffCpuType.addAll(wslistCpuTypes);
									// The diff holds the incoming types that are not equal to any
									// entry already seen in the main list. Both sets live across
									// the whole loop, so types from earlier files stay in the diff
									// and are passed to merge again for each later file.
									diffCpuType.removeAll(cpuTypeList);
									for (CpuType cpuType : diffCpuType) {
										boolean cpuTypeFound = merge(mainList, cpuType, toolchain);
										// Merge returns false when no main entry has the same
										// short name, or when the toolchain is not recognised. In
										// either case the whole incoming type is appended as a new
										// entry.
										if (!cpuTypeFound)
											mainList.add(cpuType);
									}
								}
							}
						}
					}
				}
			} catch (Exception e) {
				// Any exception stops processing of the remaining files. Entries already added to
				// the main list stay.
				Activator.logException(e);
			}
		}

	}
	
	/**
	 * This method is being define to take the target data from different XMI resources
	 * and merge the data into the given base target model
	 * @param urls list of xmi URI in string format
	 * @param toolchain corresponding toolchain
	 * @param mainList base target model
	 */
	public void mergeCPUListfromJar(String[] urls, String toolchain, EList<CpuType> mainList) {
		if (urls != null && urls.length > 0) {
			try {
				// Unlike the file-based variant, insertion-ordered sets are used here. New types
				// are therefore appended in the order the resources list them.
				Collection<CpuType> cpuTypeList = new LinkedHashSet<CpuType>();
				Collection<CpuType> diffCpuType = new LinkedHashSet<CpuType>();
				for (String url : urls) {
					// Null entries are skipped. The remaining URIs are still processed.
					if (url != null) {
							Resource wsSupportresource = WSXMLGenerator.instance.getResourceFromFileFromUri(url);
							if (wsSupportresource != null) {
								Target target = PGUtilities.getDefault().getTarget(wsSupportresource, toolchain);
								if (target != null) {
									EList<CpuType> wslistCpuTypes = target.getCpuType();
									cpuTypeList.addAll(mainList);
									diffCpuType.addAll(wslistCpuTypes);
									diffCpuType.removeAll(cpuTypeList);
									for (CpuType cpuType : diffCpuType) {
										boolean cpuTypeFound = merge(mainList, cpuType, toolchain);
										if (!cpuTypeFound) {
											mainList.add(cpuType);
											System.out.println("adding to list");
										}
									}
								}
							}
						}
					}
			} catch (Exception e) {
				// Any exception stops the remaining URIs. Changes already made to the main list
				// are kept.
				Activator.logException(e);
			}
		}

	}

	/**
	 * Central method to perform merge operation where call is being delegated to relevant method depending 
	 * on the toolchain
	 * @param mainList original base emf model
	 * @param cpuType target emf model
	 * @param toolchain Toolchain
	 * @return result boolean flag true if merge successful else return false
	 */
	public boolean merge(EList<CpuType> mainList, CpuType cpuType, String toolchain) {
		boolean merged = false;
		// Only these exact toolchain strings are handled. Any other value merges nothing and makes
		// the caller append the type unchanged.
		if ("GNU_RX".equals(toolchain)) {
			merged = mergeRxCpu(mainList, cpuType);
		} else if ("GNU_SH".equals(toolchain)) {
			merged = mergeShCpu(mainList, cpuType);
		} else if ("GNU_RL78".equals(toolchain)) {
			// RL78, CCRL and RH850 share the pin-count-then-cpu hierarchy, so they use the same
			// merge path.
			merged = mergeRL78Pin(mainList, cpuType);
		} else if ("Velrator_CCRL".equals(toolchain)) {
			merged = mergeRL78Pin(mainList, cpuType);
		} else if ("ARM_NONE".equals(toolchain)) {
			// ARM_NONE follows the cpu, then RZ pin count, then device hierarchy.
			merged = mergeRzCPU(mainList, cpuType);
		} else if ("Velrator_SHC".equals(toolchain)) {
			merged = mergeShcCpu(mainList, cpuType);
		} else if ("Velrator_RXC".equals(toolchain)) {
			merged = mergeRxcCpu(mainList, cpuType);
		}else if ("GNU_RH850".equals(toolchain)) {
			merged = mergeRL78Pin(mainList, cpuType);
		}
		// The result is false for an unknown toolchain and otherwise reflects whether a type with
		// the same short name was found.
		return merged;
	}

	/**
	 * Method is being define to merge contents for rxc toolchain
	 * @param mainCpuTypeL base emf model
	 * @param cpuType target emf model
	 * @return result true if merge successful else return false
	 */
	private boolean mergeRxcCpu(EList<CpuType> mainCpuTypeL, CpuType cpuType) {
		boolean cpuTypeFound = false;
		Collection<Velrator_RX_Cpu> cpuCollection = new HashSet<Velrator_RX_Cpu>();
		Collection<Velrator_RX_Cpu> cpudiff = new HashSet<Velrator_RX_Cpu>();
		for (CpuType mainCpuType : mainCpuTypeL) {
			// Matching is by short name, not by object equality. A type whose short name is null
			// throws here, and the public callers catch and log that exception.
			if (mainCpuType.getShortName().equals(cpuType.getShortName())) {
				cpuTypeFound = true;
				EList<Velrator_RX_Cpu> mainCpuL = mainCpuType.getVelrator_RX_Cpu();
				EList<Velrator_RX_Cpu> cpuList = cpuType.getVelrator_RX_Cpu();
				cpuCollection.addAll(mainCpuL);
				cpudiff.addAll(cpuList);
				cpudiff.removeAll(cpuCollection);
				for (Velrator_RX_Cpu cpu : cpudiff) {
					// A cpu whose short name already exists has its pin counts merged into it.
					// Otherwise the cpu is added whole.
					boolean cpuFound = mergeRxcPin(mainCpuL, cpu);
					if (!cpuFound) {
						mainCpuType.getVelrator_RX_Cpu().add(cpu);
					}
				}
			}
		}
		// This returns true as soon as a type with the same short name exists, even if nothing new
		// was added under it.
		return cpuTypeFound;
	}

	/**
	 * Method is being define to merge contents for rxc toolchain
	 * @param mainCpuL base emf model
	 * @param cpu target emf model
	 * @return result true if merge successful else return false
	 */
	private boolean mergeRxcPin(EList<Velrator_RX_Cpu> mainCpuL, Velrator_RX_Cpu cpu) {
		boolean cpuFound = false;
		Collection<PinCountRXTC> pinCollection = new HashSet<PinCountRXTC>();
		Collection<PinCountRXTC> pincountdiff = new HashSet<PinCountRXTC>();
		for (Velrator_RX_Cpu mainCpu : mainCpuL) {
			if (mainCpu.getShortName().equals(cpu.getShortName())) {
				cpuFound = true;
				EList<PinCountRXTC> mainPinL = mainCpu.getPinCountRXTC();
				EList<PinCountRXTC> externalPins = cpu.getPinCountRXTC();
				pinCollection.addAll(pinCollection);
				pincountdiff.addAll(externalPins);
				pincountdiff.removeAll(pinCollection);
				for (PinCountRXTC pin : pincountdiff) {
					// A matching pin count only receives devices. A pin count with an unknown
					// short name is added whole.
					boolean pincountFound = mergeRxDevice(mainPinL, pin);
					if (!pincountFound)
						mainCpu.getPinCountRXTC().add(pin);
				}

			}
		}
		return cpuFound;
	}

		
	/**
	 * Method is being define to merge contents for rx toolchain
	 * @param mainCpuTypeL base emf model
	 * @param cpuType target emf model
	 * @return result true if merge successful else return false
	 */
	private boolean mergeRxCpu(EList<CpuType> mainCpuTypeL, CpuType cpuType) {
		boolean cpuTypeFound = false;
		Collection<Cpu> cpuCollection = new HashSet<Cpu>();
		Collection<Cpu> cpudiff = new HashSet<Cpu>();
		for (CpuType mainCpuType : mainCpuTypeL) {
			if (mainCpuType.getShortName().equals(cpuType.getShortName())) {
				cpuTypeFound = true;
				EList<Cpu> cpuList = cpuType.getCpu();
				EList<Cpu> mainCpuL = mainCpuType.getCpu();
				cpuCollection.addAll(mainCpuL);
				cpudiff.addAll(cpuList);
				cpudiff.removeAll(cpuCollection);
				for (Cpu cpu : cpudiff) {
					boolean cpuFound = mergeRxPin(mainCpuL, cpu);
					if (!cpuFound) {
						mainCpuType.getCpu().add(cpu);
					}
				}
			}
		}
		// This returns true when a type with the same short name exists, regardless of whether any
		// cpu was added.
		return cpuTypeFound;
	}

	/**
	 * Method is being define to merge contents for rx toolchain
	 * @param mainCpuL base emf model
	 * @param cpu target emf model
	 * @return result true if merge successful else return false
	 */
	private boolean mergeRxPin(EList<Cpu> mainCpuL, Cpu cpu) {
		boolean cpuFound = false;
		Collection<PinCountRXTC> pinCollection = new HashSet<PinCountRXTC>();
		Collection<PinCountRXTC> pincountdiff = new HashSet<PinCountRXTC>();
		for (Cpu mainCpu : mainCpuL) {
			if (mainCpu.getShortName().equals(cpu.getShortName())) {
				cpuFound = true;
				EList<PinCountRXTC> mainPinL = mainCpu.getPinCountRXTC();
				EList<PinCountRXTC> externalPins = cpu.getPinCountRXTC();
				pinCollection.addAll(pinCollection);
				pincountdiff.addAll(externalPins);
				pincountdiff.removeAll(pinCollection);
				for (PinCountRXTC pin : pincountdiff) {
					boolean pincountFound = mergeRxDevice(mainPinL, pin);
					if (!pincountFound)
						mainCpu.getPinCountRXTC().add(pin);
				}

			}
		}
		return cpuFound;
	}

	private boolean mergeRxDevice(EList<PinCountRXTC> mainPinL, PinCountRXTC pincount) {
			boolean pincountFound = false;
			EList<Device> deviceList = pincount.getDevice();
			for (PinCountRXTC mainPincount : mainPinL) {
				if (mainPincount.getShortName().equals(pincount.getShortName())) {
					pincountFound = true;
					// Incoming devices are appended and then reduced by short name. A device that
					// shares a name with an existing one is discarded instead of merged.
					mainPincount.getDevice().addAll(deviceList);
					deleteDuplicateDevices(mainPincount);
				}
			}
			return pincountFound;
		}

		// Keeps one device per short name, sorted by short name
		private PinCountRXTC deleteDuplicateDevices(PinCountRXTC pin) {
			// The comparator treats devices with the same short name as equal, so the set keeps
			// only the first one it meets. Because the existing devices come before the newly
			// appended ones in the list, an existing device wins over an incoming one with the
			// same name. For example, main [A, C] plus incoming [A', B] becomes [A, B, C].
			Set<Device> treeSet = new TreeSet<>(Comparator.comparing(Identifier::getShortName));
			treeSet.addAll(pin.getDevice());
			// The list is rebuilt from the sorted set. Clearing first is safe because the set
			// still holds every element that is added back.
			pin.getDevice().clear();
			pin.getDevice().addAll(treeSet);
			return pin;
		}

	/**
	 * Method is being define to merge contents for Sh toolchain
	 * @param mainCpuTypeL base emf model
	 * @param externalCPUType target emf model
	 * @return result true if merge successful else return false
	 */
	public boolean mergeShCpu(EList<CpuType> mainCpuTypeL, CpuType externalCPUType) {
		boolean merged = false;
		Collection<Cpu> cpuCollection = new HashSet<Cpu>();
		Collection<Cpu> cpudiff = new HashSet<Cpu>();
		for (CpuType cpuType : mainCpuTypeL) {
			if (cpuType.getShortName().equals(externalCPUType.getShortName())) {
				merged = true;
				EList<Cpu> cpuList = externalCPUType.getCpu();
				EList<Cpu> mainCpuL = cpuType.getCpu();
				cpuCollection.addAll(cpuCollection);
				cpudiff.addAll(cpuList);
				cpudiff.removeAll(cpuCollection);
				for (Cpu cpu : cpudiff) {
					boolean cpuFound = mergeShDevice(mainCpuL, cpu);
					if (!cpuFound) {
						cpuType.getCpu().add(cpu);
					}
				}
			}
		}
		// The result only says whether a type with the same short name was present.
		return merged;
	}

	/**
	 * Method is being define to merge contents for Sh toolchain
	 * @param mainCpuL base emf model
	 * @param externalCpu target emf model
	 * @return result true if merge successful else return false
	 */
	private boolean mergeShDevice(EList<Cpu> mainCpuL, Cpu externalCpu) {
		boolean cpuFound = false;
		Collection<Device> deviceCollection = new HashSet<Device>();
		Collection<Device> deviceDiff = new HashSet<Device>();
		for (Cpu cpu : mainCpuL) {
			if (cpu.getShortName().equals(externalCpu.getShortName())) {
				cpuFound = true;
				EList<Device> mainPinList = cpu.getDevice();
				EList<Device> externalPins = externalCpu.getDevice();
				deviceCollection.addAll(mainPinList);
				deviceDiff.addAll(externalPins);
				deviceDiff.removeAll(deviceCollection);
				// SH devices are added only when they are not equal to an existing device. No
				// short-name reduction is done, so two unequal devices with the same name can both
				// stay.
				cpu.getDevice().addAll(deviceDiff);
			}
		}
		return cpuFound;
	}

	/**
	 * Method is being define to merge contents for RL78 toolchain
	 * @param mainCpuTypeL base emf model
	 * @param externalCpuType target emf model
	 * @return result true if merge successful else return false
	 */
	private boolean mergeRL78Pin(EList<CpuType> mainCpuTypeL, CpuType externalCpuType) {
		boolean merged = false;
		Collection<PinCount> pinCollection = new HashSet<PinCount>();
		Collection<PinCount> pinDiff = new HashSet<>();
		for (CpuType cpuType : mainCpuTypeL) {
			if (cpuType.getShortName().equals(externalCpuType.getShortName())) {
				merged = true;
				EList<PinCount> mainPinL = cpuType.getPinCount();
				EList<PinCount> pinList = externalCpuType.getPinCount();
				pinCollection.addAll(pinCollection);
				pinDiff.addAll(pinList);
				pinDiff.removeAll(pinCollection);
				for (PinCount pinCount : pinDiff) {
					// A pin count with a known short name has only its missing cpus added. An
					// unknown pin count is appended whole.
					boolean cpuFound = mergeRL78Cpu(mainPinL, pinCount);
					if (!cpuFound) {
						cpuType.getPinCount().add(pinCount);
					}
				}
			}
		}
		return merged;
	}

	/**
	 * Method is being define to merge contents for RL78 toolchain
	 * @param mainPinL base emf model
	 * @param pinCount target emf model
	 * @return result true if merge successful else return false
	 */
	private boolean mergeRL78Cpu(EList<PinCount> mainPinL, PinCount pinCount) {
		boolean cpuFound = false;
		Collection<Cpu> cpuCollection = new HashSet<Cpu>();
		Collection<Cpu> cpuDiff = new HashSet<Cpu>();
		for (PinCount pin : mainPinL) {
			if (pin.getShortName().equals(pinCount.getShortName())) {
				cpuFound = true;
				EList<Cpu> externalPins = pinCount.getCpu();
				cpuCollection.addAll(pin.getCpu());
				cpuDiff.addAll(externalPins);
				cpuDiff.removeAll(cpuCollection);
				// Cpus are added when not equal to an existing one. Duplicates by short name are
				// collapsed afterwards by the reduction step below.
				pin.getCpu().addAll(cpuDiff);
			}
			// This runs for every pin count in the main list, whether or not it matched. Every pin
			// count therefore ends up sorted and de-duplicated after each call.
			deleteDuplicateRL78Devices(pin);
		}
		return cpuFound;
	}

	/**
	 * Method is being define to merge contents for RZ toolchain
	 * @param mainCpuTypeL base emf model
	 * @param externalCpuType target emf model
	 * @return result true if merge successful else return false
	 */
	private boolean mergeRzCPU(EList<CpuType> mainCpuTypeL, CpuType externalCpuType) {
		boolean merged = false;
		Collection<Cpu> cpuCollection = new HashSet<Cpu>();
		Collection<Cpu> cpuDiff = new HashSet<Cpu>();
		for (CpuType cpuType : mainCpuTypeL) {
			if (cpuType.getShortName().equals(externalCpuType.getShortName())) {
				merged = true;
				EList<Cpu> mainCpuL = cpuType.getCpu();
				EList<Cpu> cpuList = externalCpuType.getCpu();
				cpuCollection.addAll(cpuCollection);
				cpuDiff.addAll(cpuList);
				cpuDiff.removeAll(cpuCollection);
				for (Cpu cpu : cpuDiff) {
					boolean cpuFound = mergeRzPin(mainCpuL, cpu);
					if (!cpuFound) {
						cpuType.getCpu().add(cpu);
					}
				}
			}
		}
		// The result only says whether a type with the same short name was present.
		return merged;
	}

	/**
	 * Method is being define to merge contents for RZ toolchain
	 * @param mainCpuL base emf model
	 * @param cpu target emf model
	 * @return result true if merge successful else return false
	 */
	private boolean mergeRzPin(EList<Cpu> mainCpuL, Cpu cpu) {
		boolean merged = false;
		Collection<PinCountRZTC> pinCollection = new HashSet<PinCountRZTC>();
		Collection<PinCountRZTC> pinDiff = new HashSet<PinCountRZTC>();
		for (Cpu mainCpu : mainCpuL) {
			if (mainCpu.getShortName().equals(cpu.getShortName())) {
				merged = true;
				EList<PinCountRZTC> mainPinL = mainCpu.getPinCountRZTC();
				EList<PinCountRZTC> pinList = cpu.getPinCountRZTC();
				pinCollection.addAll(pinCollection);
				pinDiff.addAll(pinList);
				pinDiff.removeAll(pinCollection);
				for (PinCountRZTC pin : pinDiff) {
					boolean pincountFound = mergeRzDevice(mainPinL, pin);
					if (!pincountFound)
						mainCpu.getPinCountRZTC().add(pin);
				}
			}
		}
		return merged;
	}

	/**
	 * Method is being define to merge contents for RZ toolchain
	 * @param mainPinL base emf model
	 * @param pincount target emf model
	 * @return result true if merge successful else return false
	 */
	private boolean mergeRzDevice(EList<PinCountRZTC> mainPinL, PinCountRZTC pincount) {
		boolean pincountFound = false;
		EList<Device> deviceList = pincount.getDevice();
		for (PinCountRZTC mainPincount : mainPinL) {
			if (mainPincount.getShortName().equals(pincount.getShortName())) {
				pincountFound = true;
				// RZ pin counts follow the same append-then-reduce rule as RX. Existing devices
				// win over incoming ones with the same short name.
				mainPincount.getDevice().addAll(deviceList);
				deleteDuplicateRZDevices(mainPincount);
			}
		}
		return pincountFound;
	}

	// Keeps one device per short name, sorted by short name
	private PinCountRZTC deleteDuplicateRZDevices(PinCountRZTC pin) {
		Set<Device> treeSet = new TreeSet<>(Comparator.comparing(Identifier::getShortName));
		treeSet.addAll(pin.getDevice());
		pin.getDevice().clear();
		pin.getDevice().addAll(treeSet);
		return pin;
	}
	
	// Keeps one cpu per short name, sorted by short name
	private PinCount deleteDuplicateRL78Devices(PinCount pin) {
		// This uses the same first-wins rule, but for the cpus under an RL78-style pin count.
		Set<Cpu> treeSet = new TreeSet<>(Comparator.comparing(Identifier::getShortName));
		treeSet.addAll(pin.getCpu());
		pin.getCpu().clear();
		pin.getCpu().addAll(treeSet);
		return pin;
	}

	/**
	 * Method is being define to merge contents for SHC toolchain
	 * @param mainCpuTypeL base emf model
	 * @param externalCPUType target emf model
	 * @return result true if merge successful else return false
	 */
	private boolean mergeShcCpu(EList<CpuType> mainCpuTypeL, CpuType externalCPUType) {
		boolean merged = false;
		Collection<Velrator_Cpu> cpuCollection = new HashSet<Velrator_Cpu>();
		Collection<Velrator_Cpu> cpuDiff = new HashSet<Velrator_Cpu>();
		for (CpuType mainCpuType : mainCpuTypeL) {
			if (mainCpuType.getShortName().equals(externalCPUType.getShortName())) {
				merged = true;
				EList<Velrator_Cpu> mainCpuL = mainCpuType.getVelrator_Cpu();
				EList<Velrator_Cpu> cpuList = externalCPUType.getVelrator_Cpu();
				cpuCollection.addAll(cpuCollection);
				cpuDiff.addAll(cpuList);
				cpuDiff.removeAll(cpuCollection);
				for (Velrator_Cpu cpu : cpuDiff) {
					boolean cpuFound = mergeShcDevice(mainCpuL, cpu);
					if (!cpuFound) {
						mainCpuType.getVelrator_Cpu().add(cpu);
					}
				}
			}
		}
		// The result only says whether a type with the same short name was present.
		return merged;
	}

	/**
	 * Method is being define to merge contents for SHC toolchain
	 * @param mainCpuL base emf model
	 * @param cpu target emf model
	 * @return result true if merge successful else return false
	 */
	private boolean mergeShcDevice(EList<Velrator_Cpu> mainCpuL, Velrator_Cpu cpu) {
		boolean cpuFound = false;
		Collection<Device> deviceCollection = new HashSet<Device>();
		Collection<Device> deviceDiff = new HashSet<Device>();
		for (Velrator_Cpu mainCpu : mainCpuL) {
			if (mainCpu.getShortName().equals(cpu.getShortName())) {
				cpuFound = true;
				EList<Device> externalPins = cpu.getDevice();
				deviceCollection.addAll(mainCpu.getDevice());
				deviceDiff.addAll(externalPins);
				deviceDiff.removeAll(deviceCollection);
				// This follows the same rule as SH: devices are added when not equal to an
				// existing one, with no sorting or short-name reduction.
				mainCpu.getDevice().addAll(deviceDiff);
			}
		}
		return cpuFound;
	}
}
