/*
 * Checks whether ETM or DTA trace is available for a named core, applies a configuration type to
 * that core and returns a long, and returns the DTA core names as a string map.
 */
package com.velrator.cdt.debug.adm;

import java.util.Map;

public interface ITcTrace extends IAdmUtils {
	
	boolean queryEtmTraceAvailable(String coreName)  throws TargetTimeoutException, NotReadyException;
	
	long applyEtmSetting(String coreName, String confType, String trace) throws TargetTimeoutException, NotReadyException;
	
	boolean queryDtaTraceAvailable(String coreName) throws TargetTimeoutException, NotReadyException;
	
	long applyDtaSetting(String coreName, String confType) throws TargetTimeoutException, NotReadyException; 
	
	Map<String, String> getDtaCoreNames() throws TargetTimeoutException, NotReadyException; 
}
