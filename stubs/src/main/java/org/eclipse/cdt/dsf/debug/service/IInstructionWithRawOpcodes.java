/* Stand-in for Eclipse CDT's DSF/GDB-MI (org.eclipse.cdt.dsf.debug.service): IInstructionWithRawOpcodes. Only the members that are called. */
package org.eclipse.cdt.dsf.debug.service;

import java.math.BigInteger;

public interface IInstructionWithRawOpcodes extends IInstruction {
	BigInteger getRawOpcodes();
}
