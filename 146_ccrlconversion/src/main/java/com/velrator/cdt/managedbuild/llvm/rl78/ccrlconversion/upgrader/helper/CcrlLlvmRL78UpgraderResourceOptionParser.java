package com.velrator.cdt.managedbuild.llvm.rl78.ccrlconversion.upgrader.helper;

import com.velrator.cdt.managedbuild.llvm.core.upgrader.helper.LlvmUpgraderOptionUtils;
import com.velrator.cdt.managedbuild.llvm.core.upgrader.helper.LlvmUpgraderResourceOptionParser;

/**
 * Parser LLVM CCrl RL78 MBS options ( from project to Llvm )
 *
 */
public class CcrlLlvmRL78UpgraderResourceOptionParser extends LlvmUpgraderResourceOptionParser {
	/**
	 * @param bOptionUtils
	 */
	public CcrlLlvmRL78UpgraderResourceOptionParser(LlvmUpgraderOptionUtils bOptionUtils) {
		// All parsing of file-level options is inherited from the LLVM base parser.
		super(bOptionUtils);
	}

}
