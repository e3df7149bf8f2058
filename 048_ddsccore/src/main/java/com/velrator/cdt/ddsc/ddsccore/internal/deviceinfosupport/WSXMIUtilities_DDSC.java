/*
 * Merges CpuType trees read from project-generator XMI resources into a list owned by the caller.
 * Each resource's Target whose short name equals the toolchain is read, and its CpuTypes not
 * already in the list are merged level by level (CpuType, Cpu, PinCountRZTC, Device), matching by
 * short name at each level. At the device level, same-named devices are removed after the merge.
 * Anything with no same-named counterpart is appended. Deep merging happens only when the
 * toolchain equals the key derived from the context; otherwise new CpuTypes are appended whole.
 */
package com.velrator.cdt.ddsc.ddsccore.internal.deviceinfosupport;

import com.velrator.cdt.ddsc.devicefamilycontext.constants.DeviceFamilyConstants;
import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;
import com.velrator.projgen.model.WSXMLGenerator;

import java.io.File;
import java.io.FileInputStream;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.TreeSet;

import org.eclipse.core.runtime.ILog;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.resource.Resource;

import projgen.Container;
import projgen.Cpu;
import projgen.CpuType;
import projgen.Device;
import projgen.PinCountRZTC;
import projgen.Target;

public class WSXMIUtilities_DDSC {

	/**
	 * Target id of the family. merge compares the caller's toolchain to it to decide whether deep
	 * merging applies.
	 */
	private final String toolchainKey;

	public WSXMIUtilities_DDSC(IDeviceFamilyContext context) {
		final DeviceFamilyConstants composer = new DeviceFamilyConstants(context);
		this.toolchainKey = composer.getTargetId();
	}

	/**
	 * Files that do not exist or are empty are skipped. Any failure, such as a resource whose
	 * first content is not a Container, is logged and ends the whole merge.
	 */
	public void mergeCPUList(File[] xmiFiles, String toolchain, EList<CpuType> mainList) {
		if(xmiFiles == null || xmiFiles.length <= 0)
			return;
		try {
			Collection<CpuType> cpuTypeList = new HashSet<CpuType>();
			Collection<CpuType> diffCpuType = new HashSet<CpuType>();

			for (int i = 0; i < xmiFiles.length; i++) {
				if (xmiFiles[i].exists() && !isFileEmpty(xmiFiles[i])) {
					final Resource wsSupportresource = WSXMLGenerator.instance.getResourceFromFileFromXmiPath(xmiFiles[i].getPath());

					if (wsSupportresource != null) {

						final Target target = getTarget(wsSupportresource, toolchain);

						if (target != null) {
							final EList<CpuType> wslistCpuTypes = target.getCpuType();
							// Both sets keep growing across files. Removing cpuTypeList leaves
							// only CpuType objects not already present in mainList.
							cpuTypeList.addAll(mainList);
							diffCpuType.addAll(wslistCpuTypes);
							diffCpuType.removeAll(cpuTypeList);
							for (final CpuType cpuType : diffCpuType) {
								// A false result means no same-named CpuType exists (or deep
								// merging does not apply), so the incoming CpuType is appended
								// as-is.
								final boolean cpuTypeFound = merge(mainList, cpuType, toolchain);
								if (!cpuTypeFound) {
									mainList.add(cpuType);
								}
							}
						}
					}
				}
			}
		} catch(Exception e) {
			ILog.get().error("Error merging CPU list", e);
		}
	}

	/**
	 * Check if the file is empty
	 *
	 * @param file file to check
	 * @return true if the file exists and has zero length
	 */
	private boolean isFileEmpty(File file) {
		try {
			if(file.exists()) {
				try (FileInputStream fis = new FileInputStream(file)) {
					return (fis.getChannel().size()==0);
				}
			}
		} catch (Exception e) {
			ILog.get().error("Error checking file empty", e);
		}
		// Reached for a missing file or an I/O error. Returning false lets the caller still
		// attempt to load the file.
		return false;
	}

	/**
	 * Assumes the first root object is a Container and returns its first Target with short name
	 * tc, or null if none matches.
	 */
	private Target getTarget(Resource resource, String tc) {
		Container container = (Container) resource.getContents().get(0);
		Target currentTarget;
		for (Iterator<Target> iterator = container.getTarget().iterator(); iterator.hasNext();) {
			currentTarget = iterator.next();
			if(currentTarget.getShortName().equals(tc))
				return currentTarget;
		}
		return null;
	}

	/**
	 * Same merge as mergeCPUList, but it loads resources from URI strings and skips null entries.
	 * Insertion-ordered sets make the append order follow the resource's order.
	 */
	public void mergeCPUListfromJar(String[] urls, String toolchain, EList<CpuType> mainList) {
		if(urls == null || urls.length <= 0)
			return;
		try {
			Collection<CpuType> cpuTypeList = new LinkedHashSet<CpuType>();
			Collection<CpuType> diffCpuType = new LinkedHashSet<CpuType>();
			for (int i = 0; i < urls.length; i++) {

				if (urls[i] != null) {
					final Resource wsSupportresource = WSXMLGenerator.instance.getResourceFromFileFromUri(urls[i]);

					if (wsSupportresource != null) {
						final Target target = getTarget(wsSupportresource, toolchain);

						if (target != null) {
							final EList<CpuType> wslistCpuTypes = target.getCpuType();
							cpuTypeList.addAll(mainList);
							diffCpuType.addAll(wslistCpuTypes);
							diffCpuType.removeAll(cpuTypeList);
							for (final CpuType cpuType : diffCpuType) {
								final boolean cpuTypeFound = merge(mainList, cpuType, toolchain);
								if (!cpuTypeFound)
									mainList.add(cpuType);
							}
						}
					}
				}
			}
		} catch (Exception e) {
			ILog.get().error("Error merging CPU list from Jar", e);
		}
	}

	public boolean merge(EList<CpuType> mainList, CpuType cpuType, String toolchain) {
		boolean merged = false;

		// For any other toolchain nothing is merged and false is returned.
		if (toolchain.equals(this.toolchainKey))
			merged = mergeDDSCCpu(mainList, cpuType);
		return merged;
	}

	/**
	 * Merges into every CpuType with the same short name and reports true if at least one matched.
	 * CPUs already present are skipped, and unmatched CPUs are appended to that CpuType.
	 */
	private static boolean mergeDDSCCpu(EList<CpuType> mainCpuTypeL, CpuType externalCpuType) {
		boolean merged = false;
		Collection<Cpu> cpuCollection = new HashSet<Cpu>();
		Collection<Cpu> cpuDiff = new HashSet<Cpu>();
		for (final CpuType cpuType : mainCpuTypeL) {
			if (cpuType.getShortName().equals(externalCpuType.getShortName())) {

				merged = true;
				EList<Cpu> mainCpuL = cpuType.getCpu();
				EList<Cpu> cpuList = externalCpuType.getCpu();
				cpuCollection.addAll(mainCpuL);
				cpuDiff.addAll(cpuList);
				cpuDiff.removeAll(cpuCollection);

				for (final Cpu cpu : cpuDiff) {
					boolean cpuFound = mergeDDSCPin(mainCpuL, cpu);
					if (!cpuFound) {
						cpuType.getCpu().add(cpu);
					}
				}

			}
		}
		return merged;
	}

	/**
	 * Same pattern one level down: PinCountRZTC groups without a same-named counterpart in a
	 * matching CPU are appended to it.
	 */
	private static boolean mergeDDSCPin(EList<Cpu> mainCpuL, Cpu cpu) {
		boolean merged = false;
		Collection<PinCountRZTC> pinCollection = new HashSet<PinCountRZTC>();
		Collection<PinCountRZTC> pinDiff = new HashSet<PinCountRZTC>();
		for (final Cpu mainCpu : mainCpuL) {
			if (mainCpu.getShortName().equals(cpu.getShortName())) {
				merged = true;
				EList<PinCountRZTC> mainPinL = mainCpu.getPinCountRZTC();
				EList<PinCountRZTC> pinList = cpu.getPinCountRZTC();
				pinCollection.addAll(mainPinL);
				pinDiff.addAll(pinList);
				pinDiff.removeAll(pinCollection);

				for (final PinCountRZTC pin : pinDiff) {
					boolean pincountFound = mergeDDSCDevice(mainPinL, pin);
					if (!pincountFound) {
						mainCpu.getPinCountRZTC().add(pin);
					}
				}
			}
		}
		return merged;
	}

	/**
	 * Appends all incoming devices to each same-named group and then deduplicates that group by
	 * device short name.
	 */
	private static boolean mergeDDSCDevice(EList<PinCountRZTC> mainPinL, PinCountRZTC pincount) {
		boolean pincountFound = false;
		EList<Device> deviceList = pincount.getDevice();
		for (final PinCountRZTC mainPincount : mainPinL) {
			if (mainPincount.getShortName().equals(pincount.getShortName())) {
				pincountFound = true;
				mainPincount.getDevice().addAll(deviceList);
				deleteDuplicateRZDevices(mainPincount);
			}
		}
		return pincountFound;
	}

	/**
	 * TreeSet keeps the first device for each short name, so devices already in the group win over
	 * appended ones, and the list ends up sorted by name. Example: A, C plus incoming B, A gives
	 * A, C, B, A, then A, B, C with the original A kept.
	 */
	private static PinCountRZTC deleteDuplicateRZDevices(PinCountRZTC pin) {
		final Set<Device> treeSet = new TreeSet<Device>(new Comparator<Device>() {

			@Override
			public int compare(final Device device1, final Device device2) {
				return device1.getShortName().compareTo(device2.getShortName());
			}
		});
		treeSet.addAll(pin.getDevice());
		pin.getDevice().clear();
		pin.getDevice().addAll(treeSet);
		return pin;
	}

}
