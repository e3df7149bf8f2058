/*
 * Answers three secure-debug queries the same way. Each builds a message with a function name,
 * sends it through the inherited session, and returns the message's string result, or null when
 * the send reports an error. Both setting queries use QuerySecureSettingMessage and differ only in
 * the function name passed.
 */
package com.velrator.cdt.debug.adm;

import com.velrator.cdt.debug.adm.messages.QueryAddressLocationMessage;
import com.velrator.cdt.debug.adm.messages.QuerySecureSettingMessage;

public class SecureDebug extends AdmUtils implements ISecureDebug {

	/**
	 * Package-private, so instances can be created only from this package.
	 */
	SecureDebug(IADM adm, IAdmHelper admhelper, String sessionId) {
		super(adm, admhelper, sessionId);
	}
	
	@Override
	public String querySecureAddress() throws TargetTimeoutException, NotReadyException {
		String functionName = "queryTrustZoneAddress";
		QueryAddressLocationMessage call = new QueryAddressLocationMessage(this,functionName);
		call.send();
		// A failed send yields null, not an exception, so callers must check for null.
		if (call.getSendError() == 0)
			return call.getResult();
        return null;
	}
	
	@Override
	public String querySecureSetting() throws TargetTimeoutException, NotReadyException {
		String functionName = "queryTrustZoneSetting";
		QuerySecureSettingMessage call = new QuerySecureSettingMessage(this,functionName);
		call.send();
		if (call.getSendError() == 0)
			return call.getResult();
        return null;
	}
	
	@Override
	public String querySecureSettingString() throws TargetTimeoutException, NotReadyException {
		String functionName = "queryTrustZoneSettingString";
		QuerySecureSettingMessage call = new QuerySecureSettingMessage(this,functionName);
		call.send();
		if (call.getSendError() == 0)
			return call.getResult();
        return null;
	}
}
