/* Stand-in for the maker's Arm debug probe (see StandInDebugHardware): the probe that the Arm projects'
 * code looks up by its id, for the devices of the Arm device trees and of the packs' device support. */
package com.velrator.hardwaredebug.standin;

import java.util.Set;

import projgen.TargetList;

public class StandInArmProbe extends StandInDebugHardware {

	private static final Set<TargetList> ARM_TARGETS = Set.of(TargetList.ARM_NONE, TargetList.ARM_RZ, TargetList.ARM_RA,
			TargetList.ARM_RE, TargetList.SYNERGY);

	@Override
	protected boolean debugsTarget(TargetList target) {
		return ARM_TARGETS.contains(target);
	}

	/** The device lists are those of the managed build families (RX, RL78, RH850, ...): no Arm device. */
	@Override
	protected boolean debugsFamily(String family) {
		return false;
	}
}
