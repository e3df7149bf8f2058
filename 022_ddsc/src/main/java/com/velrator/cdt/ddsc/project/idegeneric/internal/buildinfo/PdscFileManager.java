package com.velrator.cdt.ddsc.project.idegeneric.internal.buildinfo;

import com.arm.cmsis.pack.data.ICpPack;
import com.arm.cmsis.pack.parser.ICpXmlParser;
import com.velrator.cdt.ddsc.project.idegeneric.internal.BundleUtils;

import java.io.File;

/**
 * Saves pack descriptions (.gpdsc, .cpdsc) through the pack parser.
 */
public class PdscFileManager {

	private final ICpXmlParser fParser;

	public PdscFileManager(ICpXmlParser parser) {
		fParser = parser;
	}

	/**
	 * Writes the pack to the file; a failure is logged.
	 */
	public void save(ICpPack pack, File file) {
		File parent = file.getAbsoluteFile().getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		if (!fParser.writeToXmlFile(pack, file.getAbsolutePath())) {
			BundleUtils.logError("Unable to write " + file.getAbsolutePath()); //$NON-NLS-1$
		}
	}
}
