package com.velrator.cdt.managedbuild.llvm.rl78.ccrlconversion.upgrader.helper;

import com.velrator.cdt.managedbuild.llvm.core.upgrader.helper.LlvmUpgraderOptionParser;
import com.velrator.cdt.managedbuild.llvm.core.upgrader.helper.LlvmUpgraderOptionUtils;
import com.velrator.cdt.managedbuild.llvm.core.upgrader.logger.ILoggingConverter;

/**
 * Parser LLVM CCrl RL78 MBS options ( from project to Llvm )
 *
 */
public class CcrlLlvmRL78UpgraderOptionParser extends LlvmUpgraderOptionParser {

	/**
	 * @param bOptionUtils
	 */
	public CcrlLlvmRL78UpgraderOptionParser(LlvmUpgraderOptionUtils bOptionUtils) {
		// All parsing is inherited; this subclass only gives the CCrl RL78 conversion its own
		// parser type.
		super(bOptionUtils);
	}

	/**
	 * @param bOptionUtils
	 * @param log the logger of the conversion
	 */
	public CcrlLlvmRL78UpgraderOptionParser(LlvmUpgraderOptionUtils bOptionUtils, ILoggingConverter log) {
		super(bOptionUtils, log);
	}

}
