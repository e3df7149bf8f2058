/*
 * Reads the pack description out of each pack archive and parses it into an ICpPack tree. Results,
 * warnings and errors go into maps and a reporter that the caller supplies. performParse simply
 * calls parsePdscFile once per path. Parsing uses one schema-validating parser, created lazily
 * from the bundle's PACK.xsd and reused for every later file. Parser warnings are also logged when
 * the workspace developer-mode preference is true.
 */
package com.velrator.cdt.ddsc.internal.packs.cmsis.parsing;

import com.arm.cmsis.pack.data.ICpPack;
import com.velrator.cdt.ddsc.coreutils.simple.StringExceptionPair;
import com.velrator.cdt.ddsc.internal.ddsccommon.utils.CommonUnzipUtils;
import com.velrator.cdt.ddsc.packs.io.PackErrorReporting;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PdscParserHelper {
	private static final Logger logger = LoggerFactory.getLogger(PdscParserHelper.class);

	public static final String DDSC_WORKSPACE_PREFERENCES_ID		= "com.velrator.cdt.ddsc.ddsccore";						//$NON-NLS-1$
	public static final String PREFERENCE_KEY_MODULE_DEVELOPER_MODE	= "ModuleDeveloperMode";								//$NON-NLS-1$

	private static final String	PACK_SCHEMA_PATH	= "schemas/PACK.xsd";
	private static final String	PDSC_WILDCARD		= "*.pdsc";

	/**
	 * Shared parser, created on first use by getPdscParser and reused for every parse afterwards.
	 */
	private static PdscParserExtended fPdscParser;

	private PdscParserHelper() {
	}

	public static void performParse(List<String> packFilePathNames, Map<String, ICpPack> mapPdscResultNodes,
									Map<String, List<String>> mapPdscWarnings, PackErrorReporting packErrorReporter) {
		for (String packFilePathName : packFilePathNames) {
			parsePdscFile(packFilePathName, mapPdscResultNodes, mapPdscWarnings, packErrorReporter);
		}
	}

	/**
	 * Returns true once a tree was produced, even if the parser also reported problems; those are
	 * stored as warnings under the pack path. Failure paths return false, and errors are reported
	 * only when a reporter is given.
	 */
	public static boolean parsePdscFile(String packFilePathName, Map<String, ICpPack> mapPdscResultNodes,
										Map<String, List<String>> mapPdscWarnings, PackErrorReporting packErrorReporter) {
		boolean			success = false;

		try {
			StringExceptionPair	potentialError = new StringExceptionPair();
			
			// Reads the first top-level .pdsc entry of the archive; on failure it yields null and
			// may record the reason in potentialError.
			String				pdscContent = CommonUnzipUtils.readFirstTopLevelFile(packFilePathName, PDSC_WILDCARD, potentialError);

			if (pdscContent != null) {
				PdscParserExtended pdscParser = getPdscParser();

				ICpPack cpPack = (ICpPack) pdscParser.parseXmlString(pdscContent);

				if (cpPack != null) {
					// A null result map still lets callers get the success flag and warnings.
					if (mapPdscResultNodes != null) {
						mapPdscResultNodes.put(packFilePathName, cpPack);
					}

					success = true;

					if (pdscParser.getFirstError() != null) {
						// The error strings are copied because the parser instance is shared and
						// reused for the next file. mapPdscWarnings must be non-null whenever the
						// parser reports an error.
						mapPdscWarnings.put(packFilePathName, new ArrayList<String>(pdscParser.getErrorStrings()));
						if (isDeveloperModeEnabled()) {
							pdscParser.getErrorStrings().forEach(s -> logger.warn(Messages.PdscParser_Warning_ReadingPackFile + packFilePathName + ": " + s));
						}
					}
				} else if (packErrorReporter != null) {
					// A null tree is a hard error. Both the log and the report use the parser's
					// first error string, and nothing is logged when no reporter is given.
					String error = pdscParser.getFirstErrorString();
					logger.error(Messages.PdscParser_Error_ReadingPackFile + " " + packFilePathName + ": " + error);
					packErrorReporter.reportError(packFilePathName, Messages.PdscParser_Error_ReadingPackFile + packFilePathName, error);
				}
			} else if (potentialError.hasContent() && packErrorReporter != null) {
				// Prefers the message of a captured exception and otherwise uses the stored text.
				// When the read yields nothing and no error was recorded, the method returns false
				// without reporting.
				packErrorReporter.reportError(	packFilePathName, Messages.PdscParser_Error_ReadingPackFile + packFilePathName,
												potentialError.getValue() != null ? potentialError.getValue().getMessage() : potentialError.getString());
			}
		} catch (Exception e) {
			// Unexpected exceptions, including those from creating the parser, are logged and
			// reported with the exception itself. success keeps whatever value it had when the
			// exception was thrown.
			logger.error(Messages.PdscParser_Error_ReadingPackFile + packFilePathName + ": " + e.getMessage());
			if (packErrorReporter != null) {
				packErrorReporter.reportError(packFilePathName, Messages.PdscParser_Error_ReadingPackFile + packFilePathName, e);
			}
		}

		return success;
	}

	/**
	 * Synchronized so that concurrent first calls create only one parser. toFileURL turns the
	 * bundle resource into a local file path the parser can load the schema from, and init runs
	 * once before first use.
	 */
	private synchronized static PdscParserExtended getPdscParser() throws IOException {
		Bundle		bundle;
		URL			url;
		String		xsdFilePath;

		if (fPdscParser == null) {
			bundle = FrameworkUtil.getBundle(PdscParserHelper.class);
			url = bundle.getResource(PACK_SCHEMA_PATH);
			xsdFilePath = FileLocator.toFileURL(url).getPath();
			fPdscParser = new PdscParserExtended(xsdFilePath);
			fPdscParser.init();
		}

		return fPdscParser;
	}

	private static boolean isDeveloperModeEnabled() {
		// parseBoolean treats a missing preference (null) as false, and any text other than "true"
		// in any letter case as false.
		return Boolean.parseBoolean(getWorkspacePreference(PREFERENCE_KEY_MODULE_DEVELOPER_MODE));
	}

	private static String getWorkspacePreference(String key) {
		String prefValue = null;
		
		if (key == null || key.isEmpty()) {
			return null;
		}

		IEclipsePreferences preferences = InstanceScope.INSTANCE.getNode(DDSC_WORKSPACE_PREFERENCES_ID);

		if (preferences != null) {
			prefValue = preferences.get(key, null);
		}

		return prefValue;
	}
}
