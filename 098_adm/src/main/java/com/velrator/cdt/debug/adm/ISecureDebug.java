/*
 * Queries the secure debug settings and the secure address from the target. The plain setting
 * query is deprecated, with a string variant beside it.
 */
package com.velrator.cdt.debug.adm;

public interface ISecureDebug extends IAdmUtils {
    @Deprecated(since="4.20")
    String querySecureSetting() throws TargetTimeoutException, NotReadyException;
    
    String querySecureAddress() throws TargetTimeoutException, NotReadyException;
    
    String querySecureSettingString() throws TargetTimeoutException, NotReadyException;
    
}
