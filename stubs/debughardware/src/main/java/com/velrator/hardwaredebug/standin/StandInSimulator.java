/* Stand-in for the maker's RX and RL78 simulator (see StandInDebugHardware): it simulates the devices of the
 * RX and RL78 device trees and device lists, and no Arm device. */
package com.velrator.hardwaredebug.standin;

import java.util.Locale;
import java.util.Set;

import projgen.TargetList;

public class StandInSimulator extends StandInDebugHardware {

	private static final Set<TargetList> SIMULATED_TARGETS = Set.of(TargetList.GNU_RX, TargetList.VELRATOR_RXC,
			TargetList.GNU_RL78, TargetList.VELRATOR_CCRL, TargetList.LLVM_RL78);

	@Override
	protected boolean debugsTarget(TargetList target) {
		return SIMULATED_TARGETS.contains(target);
	}

	@Override
	protected boolean debugsFamily(String family) {
		String name = family.toLowerCase(Locale.ROOT);
		return name.startsWith("rx") || name.startsWith("rl78"); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
