/*
 * Merges CPU-type trees loaded from several model sources into one list for a given toolchain.
 * mergeCPUList walks the input lists in order and hands each CPU type not yet in the result to
 * merge, which picks a family-specific routine by toolchain name. Each routine matches nodes by
 * short name level by level, descends into matches and appends unmatched nodes to the existing
 * parent. At the leaf level, the merged children are deduplicated by short name and re-sorted.
 * Merging mutates objects already held in the result, so earlier lists form the base that later
 * lists extend.
 */
package com.velrator.cdt.build.core.internal.targetxmi;

import com.velrator.cdt.build.core.internal.RCBuildPluginUtils;

import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;
import org.eclipse.jdt.annotation.NonNull;

import projgen.Cpu;
import projgen.CpuType;
import projgen.Device;
import projgen.PinCount;
import projgen.PinCountRXTC;
import projgen.PinCountRZTC;
import projgen.Velrator_RX_Cpu;

public class TargetXmiMergeUtils {

    /**
     * Returns a new list even when lists is null or empty, and null entries in lists are skipped.
     * Example: with lists [[A,B],[A2,C]] under GNU_RX, where A2 shares A's short name, A and B are
     * appended, A2 is merged into A and C is appended, giving [A,B,C].
     */
    public final static @NonNull EList<@NonNull CpuType> mergeCPUList(@NonNull String toolchain, List<EList<@NonNull CpuType>> lists) {
        BasicEList<CpuType> list = new BasicEList<>();
        if (lists != null && lists.size() > 0) {
            try {
                // cpuTypeList gathers what the result already holds, so those exact objects drop
                // out of the candidates. The LinkedHashSet keeps the candidates in input order, so
                // appended types keep their source order.
                Collection<@NonNull CpuType> cpuTypeList = new HashSet<>();
                Collection<@NonNull CpuType> diffCpuType = new LinkedHashSet<>();

                for (EList<@NonNull CpuType> list1 : lists) {
                    if (list1 != null) {
                        cpuTypeList.addAll(list);
                        diffCpuType.addAll(list1);
                        diffCpuType.removeAll(cpuTypeList);
                        // The loop iterates the candidate set while adding to list, which is a
                        // separate collection, so the iteration is not disturbed.
                        for (CpuType cpuType : diffCpuType) {
                            /* Check whether this CPU type is already loaded for the toolchain;
                             if so its contents are merged, otherwise it is added. */

                            boolean cpuTypeFound = merge(list, cpuType, toolchain);
                            if (!cpuTypeFound) {
                                list.add(cpuType);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // A failure during merging is logged, and the partly merged list is still returned
                // instead of the exception being propagated.
                RCBuildPluginUtils.logException("Error loading devices for " + toolchain, e); //$NON-NLS-1$
            }
        }

        return list;

    }
    /**
     * Toolchain names are matched exactly. Any other toolchain returns false, so mergeCPUList
     * appends the incoming type as is, even when a type with the same short name is present.
     * GNU_RL78, Velrator_CCRL and Velrator_CCRH share one pin-count-first routine, GNU_RX and
     * Velrator_RXC descend through different CPU kinds, and ARM_NONE uses RZ pin counts.
     */
    private static boolean merge(EList<@NonNull CpuType> mainList, CpuType cpuType, String toolchain) {

        boolean merged = false;
        if ("GNU_RX".equals(toolchain)) {
            merged = mergeRxCpu(mainList, cpuType);
        } else if ("GNU_RL78".equals(toolchain)) {
            merged = mergeRL78Pin(mainList, cpuType);
        } else if ("Velrator_CCRL".equals(toolchain)) {
            merged = mergeRL78Pin(mainList, cpuType);
        } else if ("ARM_NONE".equals(toolchain)) {
            merged = mergeRzCPU(mainList, cpuType);
        } else if ("Velrator_RXC".equals(toolchain)) {
            merged = mergeRxcCpu(mainList, cpuType);
        } else if ("Velrator_CCRH".equals(toolchain)) {
            merged = mergeRL78Pin(mainList, cpuType);
        }
        return merged;
    }

    /**
     * RXC tree: CpuType, then Velrator_RX_Cpu, then PinCountRXTC, then Device. Matching is by short
     * name at every level.
     */
    private static boolean mergeRxcCpu(EList<@NonNull CpuType> mainCpuTypeL, CpuType cpuType) {
        boolean cpuTypeFound = false;
        Collection<Velrator_RX_Cpu> cpuCollection = new HashSet<>();
        Collection<Velrator_RX_Cpu> cpudiff = new HashSet<>();
        for (CpuType mainCpuType : mainCpuTypeL) {
            if (mainCpuType.getShortName().equals(cpuType.getShortName())) {
                cpuTypeFound = true;
                EList<Velrator_RX_Cpu> mainCpuL = mainCpuType.getVelrator_RX_Cpu();
                EList<Velrator_RX_Cpu> cpuList = cpuType.getVelrator_RX_Cpu();
                cpuCollection.addAll(mainCpuL);
                cpudiff.addAll(cpuList);
                // The set difference removes incoming CPUs that equal ones already present. The
                // rest are matched by short name in mergeRxcPin and appended only when no
                // same-named CPU exists.
                cpudiff.removeAll(cpuCollection);
                for (Velrator_RX_Cpu cpu : cpudiff) {
                    /*
                     * The pins will contains the devices.check if pin got merged ,if merged then
                     * only device will also got merged
                     */
                    boolean cpuFound = mergeRxcPin(mainCpuL, cpu);
                    if (!cpuFound) {
                        mainCpuType.getVelrator_RX_Cpu().add(cpu);
                    }
                }
            }
        }
        // True when any existing type had the same short name, which tells the caller not to
        // append the incoming type.
        return cpuTypeFound;
    }

    /**
     * Merges cpu's RXTC pin counts into every CPU in mainCpuL that has the same short name, and
     * appends pin counts that find no match. It returns whether any CPU matched, so the caller can
     * append cpu otherwise.
     */
    private static boolean mergeRxcPin(EList<Velrator_RX_Cpu> mainCpuL, Velrator_RX_Cpu cpu) {
        boolean cpuFound = false;
        Collection<PinCountRXTC> pinCollection = new HashSet<>();
        Collection<PinCountRXTC> pincountdiff = new HashSet<>();
        for (Velrator_RX_Cpu mainCpu : mainCpuL) {
            if (mainCpu.getShortName().equals(cpu.getShortName())) {
                cpuFound = true;
                EList<PinCountRXTC> mainPinL = mainCpu.getPinCountRXTC();
                EList<PinCountRXTC> externalPins = cpu.getPinCountRXTC();
                pinCollection.addAll(pinCollection);
                pincountdiff.addAll(externalPins);
                pincountdiff.removeAll(pinCollection);
                for (PinCountRXTC pin : pincountdiff) {
                    boolean pincountFound = mergeRxDevice(mainPinL, pin);
                    if (!pincountFound) {
                        mainCpu.getPinCountRXTC().add(pin);
                    }
                }
            }

        }
        return cpuFound;
    }

    /**
     * Same steps as mergeRxcCpu, but for the GNU_RX tree, whose CpuType holds plain Cpu children
     * that carry RXTC pin counts.
     */
    private static boolean mergeRxCpu(EList<@NonNull CpuType> mainCpuTypeL, CpuType cpuType) {
        boolean cpuTypeFound = false;
        Collection<Cpu> cpuCollection = new HashSet<>();
        Collection<Cpu> cpudiff = new HashSet<>();

        for (CpuType mainCpuType : mainCpuTypeL) {
            if (mainCpuType.getShortName().equals(cpuType.getShortName())) {
                cpuTypeFound = true;
                EList<Cpu> cpuList = cpuType.getCpu();
                EList<Cpu> mainCpuL = mainCpuType.getCpu();
                cpuCollection.addAll(mainCpuL);
                cpudiff.addAll(cpuList);
                cpudiff.removeAll(cpuCollection);
                for (Cpu cpu : cpudiff) {
                    /*
                     * The pins will contains the devices.check if pin got merged ,if merged then
                     * only device will also got merged
                     */
                    boolean cpuFound = mergeRxPin(mainCpuL, cpu);
                    if (!cpuFound) {
                        mainCpuType.getCpu().add(cpu);
                    }
                }
            }
        }
        return cpuTypeFound;
    }

    /**
     * Mirror of mergeRxcPin for Cpu nodes; both end in mergeRxDevice, so RX and RXC share the
     * device-level merge.
     */
    private static boolean mergeRxPin(EList<Cpu> mainCpuL, Cpu cpu) {
        boolean cpuFound = false;
        Collection<PinCountRXTC> pinCollection = new HashSet<>();
        Collection<PinCountRXTC> pincountdiff = new HashSet<>();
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
                    if (!pincountFound) {
                        mainCpu.getPinCountRXTC().add(pin);
                    }
                }
            }

        }
        return cpuFound;
    }


    /**
     * At the leaf level, every device of the incoming pin count is appended to each same-named
     * existing pin count, which is then deduplicated. Example: existing "64" holds B, A and
     * incoming "64" holds A, C; after addAll the list is B, A, A, C, and deduplication leaves A,
     * B, C, with the original A kept.
     */
    private static boolean mergeRxDevice(EList<PinCountRXTC> mainPinL, PinCountRXTC pincount) {

        boolean pincountFound = false;
        EList<Device> deviceList = pincount.getDevice();
        for(PinCountRXTC mainPincount: mainPinL) {
            if(mainPincount.getShortName().equals(pincount.getShortName())) {
                pincountFound=true;
                mainPincount.getDevice().addAll(deviceList);
                deleteDuplicateDevices(mainPincount);
            }
        }

        return pincountFound;
    }

    /**
     * The TreeSet compares only short names, so for a repeated name the first entry in the list is
     * kept and later ones are dropped; that first entry is the device present before the merge.
     * The list is rebuilt in short-name order, so the earlier order is lost. Short names must be
     * non-null, or the comparator throws a NullPointerException.
     */
    private static PinCountRXTC deleteDuplicateDevices(PinCountRXTC pin) {

        Set<Device> treeSet = new TreeSet<>(Comparator.comparing(Device -> Device.getShortName()));
        treeSet.addAll(pin.getDevice());
        // The set is a separate copy, so the list must be emptied and refilled for the
        // deduplication to take effect.
        pin.getDevice().clear();
        pin.getDevice().addAll(treeSet);
        return pin;
    }

    /**
     * Handles the pin-count-first tree: CpuType, then PinCount, then Cpu. Same-named pin counts
     * get their CPUs merged by mergeRL78Cpu, and other pin counts are appended to the matching
     * type.
     */
    private static boolean mergeRL78Pin(EList<@NonNull CpuType> mainCpuTypeL, CpuType externalCpuType) {
        boolean merged = false;
        Collection<PinCount> pinCollection = new HashSet<>();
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
     * Adds to each same-named pin count the incoming CPUs that do not equal one already in it,
     * then deduplicates by short name.
     */
    private static boolean mergeRL78Cpu(EList<PinCount> mainPinL, PinCount pinCount) {
        boolean cpuFound = false;
        Collection<Cpu> cpuCollection = new HashSet<>();
        Collection<Cpu> cpuDiff = new HashSet<>();
        for (PinCount pin : mainPinL) {
            if (pin.getShortName().equals(pinCount.getShortName())) {
                cpuFound = true;
                EList<Cpu> externalPins = pinCount.getCpu();
                cpuCollection.addAll(pin.getCpu());
                cpuDiff.addAll(externalPins);
                cpuDiff.removeAll(cpuCollection);
                pin.getCpu().addAll(cpuDiff);
            }
            // This runs for every pin count in mainPinL, not only the matched one, so after any
            // call each of them is sorted by CPU short name.
            deleteDuplicateRL78Devices(pin);
        }

        return cpuFound;
    }

    /**
     * Handles the RZ tree for ARM_NONE: CpuType, then Cpu, then PinCountRZTC, then Device. It uses
     * the same short-name matching as the RX routine.
     */
    private static boolean mergeRzCPU(EList<@NonNull CpuType> mainCpuTypeL, CpuType externalCpuType) {
        boolean merged = false;
        Collection<Cpu> cpuCollection = new HashSet<>();
        Collection<Cpu> cpuDiff = new HashSet<>();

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
        return merged;
    }

    /**
     * Merges the RZ pin counts of same-named CPUs through mergeRzDevice, and appends any pin count
     * that finds no match.
     */
    private static boolean mergeRzPin(EList<Cpu> mainCpuL, Cpu cpu) {
        boolean merged = false;
        Collection<PinCountRZTC> pinCollection = new HashSet<>();
        Collection<PinCountRZTC> pinDiff = new HashSet<>();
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
                    if (!pincountFound) {
                        mainCpu.getPinCountRZTC().add(pin);
                    }
                }

            }
        }
        return merged;
    }


    /**
     * RZ counterpart of mergeRxDevice, with the same append-then-deduplicate step, so for a
     * repeated short name the device already present is kept.
     */
    private static boolean mergeRzDevice(EList<PinCountRZTC> mainPinL, PinCountRZTC pincount) {
        boolean pincountFound = false;
        EList<Device> deviceList = pincount.getDevice();
        for (PinCountRZTC mainPincount : mainPinL) {
            if (mainPincount.getShortName().equals(pincount.getShortName())) {
                pincountFound = true;
                mainPincount.getDevice().addAll(deviceList);
                deleteDuplicateRZDevices(mainPincount);
            }
        }
        return pincountFound;
    }

    /**
     * Applies the same keep-first, sort-by-short-name rule as deleteDuplicateDevices to RZ pin
     * counts.
     */
    private static PinCountRZTC deleteDuplicateRZDevices(PinCountRZTC pin) {
        Set<Device> treeSet = new TreeSet<>(Comparator.comparing(Device -> Device.getShortName()));
        treeSet.addAll(pin.getDevice());
        pin.getDevice().clear();
        pin.getDevice().addAll(treeSet);
        return pin;
    }

    /**
     * Deduplicates the pin count's CPU list by short name, keeping the first of each name and
     * leaving the list sorted by short name.
     */
    private static PinCount deleteDuplicateRL78Devices(PinCount pin) {
        Set<Cpu> treeSet = new TreeSet<>(Comparator.comparing(Cpu -> Cpu.getShortName()));
        treeSet.addAll(pin.getCpu());
        pin.getCpu().clear();
        pin.getCpu().addAll(treeSet);
        return pin;
    }
}
