/*
 * Identifies an ADM context by its session id alone: equality, hash code and string form all come
 * from that id.
 */
package com.velrator.cdt.debug.adm.internal.services;

import com.velrator.cdt.debug.adm.services.IAdmService;

public class AdmContext implements IAdmService.IAdmContext {

	private final String fSessionId;
	
	public AdmContext(String sessionId) {
		fSessionId = sessionId;
	
	}
	
	@Override
	public boolean equals(Object obj) {
        if (obj instanceof AdmContext) {
            // A bus monitor context and a plain context built from the same id compare equal.
            return fSessionId.equals(((AdmContext)obj).fSessionId);
        }
    	return false;
	}

	@Override
	public int hashCode() {
		return fSessionId == null ? 0 : fSessionId.hashCode();
	}
 
	@Override
	public String toString() {
		return fSessionId;
	}
	
}
