/*
 * Contract for providers that hand out a fresh log writer per device family.
 */
package com.velrator.cdt.ddsc.internal.ddsccommon.logging;

import com.velrator.cdt.ddsc.internal.ddsccommon.simpleutils.IMessageStreamWriter;

public interface IDDSCLogProvider {

	IMessageStreamWriter getNewLogWriter(String deviceFamilyFullName);

}
