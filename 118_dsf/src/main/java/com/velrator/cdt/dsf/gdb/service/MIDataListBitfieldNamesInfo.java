/*
 * Parses a completed MI result record, picks the register-bitfield-names list and turns its tuples
 * into MIBitfieldName entries. The getters read only the last parsed entry, so they return the
 * bitfield names of one register.
 */
package com.velrator.cdt.dsf.gdb.service;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.cdt.dsf.mi.service.command.output.MIInfo;
import org.eclipse.cdt.dsf.mi.service.command.output.MIList;
import org.eclipse.cdt.dsf.mi.service.command.output.MIOutput;
import org.eclipse.cdt.dsf.mi.service.command.output.MIResult;
import org.eclipse.cdt.dsf.mi.service.command.output.MIResultRecord;
import org.eclipse.cdt.dsf.mi.service.command.output.MIValue;

/**
 *  to return result of an MI command reporting "register-bitfield-names"
 *
 */
public class MIDataListBitfieldNamesInfo extends MIInfo {

	private MIBitfieldName bitfieldNames[];
	private MIBitfieldName bitList;

	public MIDataListBitfieldNamesInfo(MIOutput rr) {
		super(rr);

		if (isDone()) {
			MIOutput out = getMIOutput();
			MIResultRecord outr = out.getMIResultRecord();
			if (outr != null) {
				MIResult results[] = outr.getMIResults();

				for (MIResult result : results) {
					String variable = result.getVariable();
					if ("register-bitfield-names".equals(variable)) { //$NON-NLS-1$
						MIValue value = result.getMIValue();
						if (value instanceof MIList) {
							bitfieldNames = MIBitfieldName.getMIBitfield((MIList) value);
						}
					}
				}

			}
		}
		if(this.bitfieldNames!=null){
			// Each pass overwrites bitList, so it ends as the last entry; with an empty array it
			// stays null and getBitfieldNames returns an empty list.
			for (MIBitfieldName bit : bitfieldNames) {
				bitList = bit;
			}
		}else{
			this.bitfieldNames=new MIBitfieldName[0];
		}
	}
	public List<String> getBitfieldNames(){
		if(bitList==null){
			return new ArrayList<String>();
		}else{
			return bitList.getBitfields();
		}
	}
	/**
	 * Indexes that entry's bitfield names, so regno must lie in 0 to size-1 or an
	 * IndexOutOfBoundsException is thrown.
	 */
	public String getBitfieldNames(int regno){
		return getBitfieldNames().get(regno);
	}
}
