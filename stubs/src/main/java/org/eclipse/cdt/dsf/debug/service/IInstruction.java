/* Stand-in for Eclipse CDT's DSF/GDB-MI (org.eclipse.cdt.dsf.debug.service): IInstruction. Only the members that are called. */
package org.eclipse.cdt.dsf.debug.service;

import java.math.BigInteger;

public interface IInstruction {
	BigInteger getAdress();

	String getFuntionName();

	String getInstruction();

	String getArgs();

	long getOffset();

	String getOpcode();
}

