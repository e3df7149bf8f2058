package com.velrator.cdt.managedbuild.llvm.rl78.upgrader.helper;

import com.velrator.cdt.managedbuild.llvm.core.upgrader.helper.LlvmUpgraderOptionUtils;
import com.velrator.cdt.managedbuild.llvm.core.upgrader.helper.LlvmUpgraderResourceOptionParser;

/**
 * Parses the legacy resource option, maps the option to a new IPGbuildSetting
 * and adds the option to the config.
 */
public class LlvmRL78UpgraderResourceOptionParser extends LlvmUpgraderResourceOptionParser {

	/**
	 * All parsing comes from the parent class; this subclass only fixes the RL78 type.
	 */
	public LlvmRL78UpgraderResourceOptionParser(LlvmUpgraderOptionUtils upgraderUtils) {
		super(upgraderUtils);
	}
}
