package com.velrator.cdt.ddsc.packs.io;

import com.velrator.cdt.ddsc.coreutils.simple.StringPair;
import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;
import com.velrator.cdt.ddsc.internal.packs.io.PackInfo;
import com.velrator.cdt.ddsc.packscore.manager.IPackInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Report, log and reset CMSIS pack errors.
 */
public class PackErrorReporting {

	/**
	 * Pack read errors go through this logger; the error view shows only single-line messages,
	 * which reportToErrorView relies on.
	 */
	private static final Logger logger = LoggerFactory.getLogger(PackErrorReporting.class);
	private static final String PACK_ERROR = "CMSIS Pack error: ";

	
	/**
	 * The map of PackInfo objects for each pack file
	 * which contained an error upon its last read. The key is the
	 * pack path and name as a String, for example 
	 * "c:/develop/SEGGER.J-Link_1.0.0.pack".
	 */
	private Map<String, IPackInfo> mapFailedPackFileInfo = new HashMap<>();
	private IDeviceFamilyContext familyContext = null;
	private boolean reportErrorsToConsole = true;

	
	/**
	 * The context is kept so each errored PackInfo can be created against the same family as the
	 * pack manager that owns this reporter.
	 */
	public PackErrorReporting (IDeviceFamilyContext context) {
		this.familyContext = context;
	}
		
	
	/**
	 * Add an error string to the list of errors for this PackInfo.
	 * 
	 * @param packFilePathname the full file path in string for the pack
	 * @param errorSummary error name of error in pack reading
	 * @param errorDetail the detail of the error in pack reading
	 */
	public void reportError (String packFilePathname, String errorSummary, String errorDetail) {
		
		if (null != packFilePathname) {
			// A fresh PackInfo replaces any earlier one for this path, so only the error from the
			// latest report is kept and the index-0 error logged below is this one.
			PackInfo packInfo = createNewErroredPackInfo (packFilePathname);
			if (null != packInfo) {
				// The new error is added after createNewErroredPackInfo has already put the entry
				// in the map; the put below stores the same object again.
				packInfo.addPackError(errorSummary, errorDetail);
				mapFailedPackFileInfo.put (packFilePathname, packInfo);
				if (reportErrorsToConsole) {
					reportToErrorView (packInfo);
				}
			}
		}
	}
	
	/**
	 * Add an exception to the list of errors for this PackInfo.
	 * 
	 * @param packFilePathname the full file path in string for the pack
	 * @param errorSummary error name of error in pack reading
	 * @param e exception from where the error is originated
	 */
	public void reportError (String packFilePathname, String errorSummary, Exception e) {
		
		if (null != packFilePathname) {
			// As in the String overload, PackInfo.create may return null, so the result is checked.
			PackInfo packInfo = createNewErroredPackInfo (packFilePathname);
			if (null != packInfo) {
				packInfo.addPackError(errorSummary, e);
				mapFailedPackFileInfo.put(packFilePathname, packInfo);
				if (reportErrorsToConsole) {
					reportToErrorView (packInfo);
				}
			}
		}
	}
	
	
	/**
	 * Get the list of all errors.
	 * 
	 * @return list of all errors.
	 */
	public List<IPackInfo> getErrors () {
		 // A copy is returned, so a caller can hold or change the list while errors are cleared or
		 // added.
		 return new ArrayList<>(mapFailedPackFileInfo.values());
	}
	
	/**
	 * Get the error for the packInfo, returning null if the pack does not have an error associated.
	 * 
	 * @param packFilePathName the full file path in string for the pack
	 * @return the pack info with error or null if the pack does not have an error associated.
	 */
	public IPackInfo getError (String packFilePathName) {
		return mapFailedPackFileInfo.get (packFilePathName);
	}
	
	/**
	 * Clear the entire map, removing all errors from this pack file error map.
	 */
	public void clear () {
		mapFailedPackFileInfo.clear();
	}
	
	/**
	 * Remove the error of the given pack from this pack file error map.
	 * 
	 * @param packFilePathName the full file path name as a string for the pack 	
	 */
	public void clear (String packFilePathName) {
		// Removing a missing key does nothing either way, so a path that never failed is simply
		// ignored.
		if (mapFailedPackFileInfo.containsKey (packFilePathName)) {
			mapFailedPackFileInfo.remove (packFilePathName);
		}
	}
	
	/**
	 * Set whether errors are reported to the error log, defaults to true.
	 */
	public void setReportErrorsToConsole (boolean logToConsole) {
		this.reportErrorsToConsole = logToConsole;
	}
	
	
	/**
	 * Do not allow multi-line errors to be reported in the error console.
	 */
	private void reportToErrorView(PackInfo packInfo) {
		StringBuilder sbPackError = new StringBuilder(PACK_ERROR);
		sbPackError.append((packInfo.getShortName())).append(", ");
		// Only the first error is logged; reportError always calls this on a newly created
		// PackInfo holding exactly one error.
		sbPackError.append(packInfo.getPackErrors().get(0).getKey());
		sbPackError.append(" (");
		// Runs of CR and LF are stripped so the detail stays on one line, e.g. "bad\r\nxml"
		// becomes "badxml".
		sbPackError.append(packInfo.getPackErrors().get(0).getValue().replaceAll("(\\r|\\n|\\r\\n)+", ""));
		sbPackError.append(")");
		logger.error(sbPackError.toString());
	}
	
	
	/**
	 * Create a new PackInfo with ERROR_PACKREAD status and record it in the
	 * failed pack map.
	 * 
	 * @param packFilePath the path of the pack file.
	 */
	private PackInfo createNewErroredPackInfo (String packFilePath) {
		
		// Callers must check for null, since PackInfo.create may give no PackInfo for this path.
		PackInfo packInfo = null;
		packInfo = PackInfo.create (packFilePath, familyContext);
		if (null != packInfo) {
			packInfo.setPackErrorStatus (IPackInfo.PackErrorStatus.ERROR_PACKREAD);
			mapFailedPackFileInfo.put (packFilePath, packInfo);
		}
		
		return packInfo;
	}
	
}
