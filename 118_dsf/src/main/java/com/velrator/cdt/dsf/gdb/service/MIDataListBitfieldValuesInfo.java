/*
 * Turns a completed register-values MI reply into MIBitfieldValue entries and exposes the bitfield
 * values of the last entry parsed. Entries come from MIBitfieldValue.getMIBitfieldValues, which
 * drops tuples that parse to null or to an empty bitfield list, so the last entry is the last
 * register that reported any.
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
 *  to return result of -data-list-register-values MI command with bitfields
 *
 */
public class MIDataListBitfieldValuesInfo extends MIInfo {

    /**
     * Registers reported with their bitfield values
     */
    private MIBitfieldValue[] bitfieldList = null;
    private MIBitfieldValue bitList;


    /**
     * Constructor
     * @param record raw output from the GDB/MI command
     */
    public MIDataListBitfieldValuesInfo(MIOutput record) {
        super(record);
        if (isDone()) {
            MIOutput out = getMIOutput();
            MIResultRecord outr = out.getMIResultRecord();
            if (outr != null) {
                MIResult results[] = outr.getMIResults();
                for (MIResult result : results) {
                    String variable = result.getVariable();
                    if ("register-values".equals(variable)) { //$NON-NLS-1$
                        MIValue value = result.getMIValue();
                        if (value instanceof MIList) {
                            // Parsing happens only when the list's text contains bitfields=;
                            // otherwise bitfieldList stays null and is replaced by an empty array
                            // below.
                            if( value.toString().contains("bitfields=")){	//$NON-NLS-1$
	                            bitfieldList = MIBitfieldValue.getMIBitfieldValues((MIList) value);
                            }
                        }
                    }
                }
            }
        }
        if(this.bitfieldList!=null){
	        // Keeps overwriting bitList, leaving the last entry; an empty array leaves it null, so
	        // both getters fall back to empty results.
	        for (MIBitfieldValue bit : bitfieldList) {
	        	bitList = bit;
	        }
        }else{
        	this.bitfieldList = new MIBitfieldValue[0];
        }
    }
    public List<String> getBitfieldValues(){
		if(bitList==null){
			return new ArrayList<String>();
		}else{
			return bitList.getBitfields();
		}
    }

    /**
     * Returns an empty string when nothing was parsed; otherwise bitFieldNo must be within the
     * last entry's list or get throws IndexOutOfBoundsException.
     */
    public String getBitfieldValues(int bitFieldNo){
		if(bitList==null){
			return "";	//$NON-NLS-1$
		}
		List<String> bitfields= bitList.getBitfields();
		return bitfields.get(bitFieldNo);
    }

}
