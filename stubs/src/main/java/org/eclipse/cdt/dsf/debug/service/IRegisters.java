/* Stand-in for Eclipse CDT's DSF/GDB-MI (org.eclipse.cdt.dsf.debug.service): IRegisters. Only the members that are called. */
package org.eclipse.cdt.dsf.debug.service;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.datamodel.IDMEvent;

public interface IRegisters extends IFormattedValues {
	interface IRegisterDMContext extends IFormattedDataDMContext {
	}

	interface IBitFieldDMContext extends IFormattedDataDMContext {
	}

	interface IRegisterDMData {
		String getName();
	}

	interface IRegisterChangedDMEvent extends IDMEvent<IRegisterDMContext> {
	}

	interface IBitFieldChangedDMEvent extends IDMEvent<IBitFieldDMContext> {
	}

	interface IMnemonic {
		String getShortName();

		String getLongName();
	}

	interface IBitGroup {
		int startBit();

		int bitCount();
	}

	interface IBitFieldDMData {
		String getName();

		String getDescription();

		boolean isReadable();

		boolean isReadOnce();

		boolean isWriteable();

		boolean isWriteOnce();

		boolean hasSideEffects();

		boolean isZeroBasedNumbering();

		boolean isZeroBitLeftMost();

		IBitGroup[] getBitGroup();

		IMnemonic[] getMnemonics();

		IMnemonic getCurrentMnemonicValue();
	}

	void getRegisters(IDMContext ctx, DataRequestMonitor<IRegisterDMContext[]> rm);

	void getRegisterData(IRegisterDMContext dmc, DataRequestMonitor<IRegisterDMData> rm);

	void writeRegister(IRegisterDMContext regCtx, String regValue, String formatId, RequestMonitor rm);

	void getBitFields(IDMContext dmc, DataRequestMonitor<IBitFieldDMContext[]> rm);

	void getBitFieldData(IBitFieldDMContext dmc, DataRequestMonitor<IBitFieldDMData> rm);

	void writeBitField(IBitFieldDMContext bitFieldCtx, String bitFieldValue, String formatId, RequestMonitor rm);

	void writeBitField(IBitFieldDMContext bitFieldCtx, IMnemonic mnemonic, RequestMonitor rm);
}

