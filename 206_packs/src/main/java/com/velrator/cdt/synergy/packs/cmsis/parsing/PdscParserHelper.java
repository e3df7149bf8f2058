package com.velrator.cdt.synergy.packs.cmsis.parsing;

import com.arm.cmsis.pack.data.ICpPack;
import com.velrator.cdt.synergy.packs.Activator;
import com.velrator.cdt.synergy.packs.io.PackErrorReporting;
import com.velrator.cdt.synergy.pagecommon.utils.CommonUnzipUtils;
import com.velrator.cdt.synergy.synergycommon.simpleutils.StringExceptionPair;

import java.util.List;
import java.util.Map;

/*
 * Helper class to parse the CMSIS PDSC pack files.
 * Reports any parse failures to the error reporting helper.
 */
public class PdscParserHelper {

	private PdscParserHelper() {}
	/**
	 * The schema is loaded from a platform plugin URL, so it resolves only inside the running
	 * platform.
	 */
	private static final String PACK_XSD_SCHEMA_URL = "platform:/plugin/com.velrator.cdt.synergy.packs/schemas/PACK.xsd";
	private static final String ERROR_FAILED_TO_PARSE = "Error reading Pack PDSC file ";
	private static final String WARNING_FOR_PDSC_PARSE = "Warning parsing Pack PDSC file  ";

	/**
	 * Parse the given list of pack files
	 *
	 * @param packFilePathNames
	 *            The absolute file path and names for the pack files
	 * @param mapPdscResultNodes
	 *            where the parsed data will be stored
	 */
	public static void performParse(List<String> packFilePathNames,
			Map<String, ICpPack> mapPdscResultNodes) {
		// Files are parsed one at a time; a failure in one is reported and does not stop the rest,
		// and the per-file result is not collected.
		for (String packFilePathName : packFilePathNames) {
			parsePdscFile(packFilePathName, mapPdscResultNodes);

		}

	}

	/**
	 * Parse the given pack file
	 *
	 * @param packFilePathName
	 *            The absolute file path and names for the pack file
	 * @param mapPdscResultNodes
	 *            where the parsed data will be stored
	 *
	 * @return true if it succeeds
	 */
	@SuppressWarnings("unchecked")
	public static boolean parsePdscFile(String packFilePathName,
			Map<String, ICpPack> mapPdscResultNodes) {
		boolean success = false;

		try {
			StringExceptionPair potentialError = new StringExceptionPair();
			String pdscContent = CommonUnzipUtils.readTopLevelPDSCFile(
					packFilePathName, potentialError);
			if (pdscContent != null) {
				final PdscParserExtended pdscParser = new PdscParserExtended(
						PACK_XSD_SCHEMA_URL);
				// A new parser is created and initialised for each file, so errors from one file
				// never carry over into the next.
				pdscParser.init();

				ICpPack cpPack = (ICpPack) pdscParser.parseXmlString(pdscContent);

				// A non-null tree counts as success even when the parser recorded errors; those
				// are logged only as warnings.
				if (cpPack != null) {
					// Parse succeeded - save the extracted tree structure ...
					if (mapPdscResultNodes != null) {
						// The map key here is the path as given, and the conversion utilities use
						// that same key as the pack short filename.
						mapPdscResultNodes.put(packFilePathName, cpPack);
					}
					success = true;

					// Log any issues with the parsing ...
					if (pdscParser.getFirstError() != null) {
						List<String> listErrors = pdscParser.getErrorStrings();
						for (String error : listErrors) {
							Activator
									.logWarning(new StringBuilder(
											WARNING_FOR_PDSC_PARSE)
											.append(packFilePathName)
											.append(": ").append(error)
											.toString());
						}
					}
				} else {
					// Failed
					String error = pdscParser.getFirstErrorString();
					Activator.logError(new StringBuilder(
							ERROR_FAILED_TO_PARSE + " ").append(packFilePathName)
							.append(": ").append(error).toString());
					// Report Pack parsing errors
					PackErrorReporting.getInstance().reportError(
							packFilePathName, new StringBuilder(
									ERROR_FAILED_TO_PARSE).append(
									packFilePathName).toString(), error);
				}
			} else if (potentialError.hasContent()) {
				// Report Pack XML reading errors
				PackErrorReporting
						.getInstance()
						.reportError(
								packFilePathName,
								new StringBuilder(ERROR_FAILED_TO_PARSE).append(
										packFilePathName).toString(),
								(potentialError.getValue() != null) ? potentialError
										.getValue().getMessage()
										: potentialError.getString());
			}

		}

		catch (Exception e) {
			// Unexpected exceptions are both logged and passed to the error reporter, and the
			// method still returns false instead of throwing.
			Activator.logError(new StringBuilder(ERROR_FAILED_TO_PARSE).append(
					packFilePathName).append(": ").append(e.getMessage())
					.toString());
			PackErrorReporting.getInstance().reportError(packFilePathName,
					new StringBuilder(ERROR_FAILED_TO_PARSE).append(
							packFilePathName).toString(), e);
		}

		return success;
	}
}
