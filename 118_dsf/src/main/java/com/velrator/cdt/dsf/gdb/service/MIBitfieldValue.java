package com.velrator.cdt.dsf.gdb.service;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.cdt.dsf.mi.service.command.output.MIConst;
import org.eclipse.cdt.dsf.mi.service.command.output.MIList;
import org.eclipse.cdt.dsf.mi.service.command.output.MIResult;
import org.eclipse.cdt.dsf.mi.service.command.output.MITuple;
import org.eclipse.cdt.dsf.mi.service.command.output.MIValue;
import org.eclipse.core.runtime.ILog;

/**
 * Represents a register name, its value and its bitfield values
 *
 */
public class MIBitfieldValue {
	/**
	 * Number of results in a register tuple: name, value and bitfields
	 */
	private static final int ARGUMENTS = 3;

	/**
	 * index of the results in a register tuple
	 */
	private static final int REG_NAME_ARG = 0;
	private static final int REG_VALUE_ARG = 1;
	private static final int BIT_LIST_ARG = 2;


	/**
	 * These public fields can be changed directly, and getBitfields returns the live list rather
	 * than a copy.
	 */
	public String registerName;
	public String registerValue;
    public List<String> bitfields;

	/**
	 * Constructor
	 * @param r register
	 * @param v value
	 * @param b bitfield values
	 */
	public MIBitfieldValue(
			String r,
			String v,
			List<String> b){
		this.registerName = r;
		this.registerValue = v;
		this.bitfields = b;
	}


	/**
	 * Returns the register for this object
	 * @return a String holding name
	 */
	public String getRegister(){
		return registerName;
	}

    /**
     * @return the register value
     */
    public String getValue(){
        return registerValue;
    }

    public List<String> getBitfields(){
        return bitfields;
    }

    @Override
	public String toString() {
        final StringBuilder buffer = new StringBuilder();
        buffer.append("register=\"").append(registerName).append('"'); //$NON-NLS-1$
        buffer.append(',').append("value=\"").append(registerValue).append('"'); //$NON-NLS-1$
        buffer.append(',').append("bitfields=\"").append(bitfields.toString()).append('"'); //$NON-NLS-1$
        return buffer.toString();
	}

    /**
     * @param miList MIList reported by GDB
     * @return an array of MIBitfieldValue objects
     */
	public static MIBitfieldValue[] getMIBitfieldValues(MIList miList) {
		List<MIBitfieldValue> aList = new ArrayList<MIBitfieldValue>();
		MIValue values[] = miList.getMIValues();

		for (MIValue value : values) {
			if (value instanceof MITuple) {
				MIBitfieldValue bit = MIBitfieldValue.getMIBitfieldValues((MITuple) value);
				// Registers with no bitfield values are dropped, so array indices do not match
				// register numbers.
				if(bit != null && !bit.bitfields.isEmpty()) {
					aList.add(bit);
				}
			}
		}

        return aList.toArray(new MIBitfieldValue[aList.size()]);
	}

	/**
	 * @param miTuple MITuple reported by GDB
	 * @return a MIBitfieldValue object
	 */
	public static MIBitfieldValue getMIBitfieldValues(MITuple miTuple) {
		MIResult args[] = miTuple.getMIResults();
		MIBitfieldValue arg = null;
        MIValue value;

	    // A tuple must hold exactly the name, the value and the bitfields; any other count returns
	    // null.
	    if (args.length == ARGUMENTS) {
			// Read register name first
	    	String regName = ""; //$NON-NLS-1$
	    	value = args[REG_NAME_ARG].getMIValue();
            if (value instanceof MIConst) {
                regName = ((MIConst) value).getCString();
            } else {
            	// should not get here
            	regName = ""; //$NON-NLS-1$
            }
            // Read register value
	    	String regVal = ""; //$NON-NLS-1$
	    	value = args[REG_VALUE_ARG].getMIValue();
            if (value instanceof MIConst) {
                regVal = ((MIConst) value).getCString();
            } else {
            	regVal = ""; //$NON-NLS-1$
            }

            // Read bit values
            List<String> bitList = new ArrayList<String>();
        	value = args[BIT_LIST_ARG].getMIValue();
        	// A single constant becomes a one-element list, so each result shape gives a list of
        	// at least one entry except an empty MIList.
        	if (value instanceof MIConst) {
        		bitList.add(((MIConst) value).getCString());
        	} else if (value instanceof MIList) {
				MIValue bitValues[] = ((MIList) value).getMIValues();
				for (MIValue bit : bitValues) {
	                if (bit instanceof MIConst) {
	                	bitList.add(((MIConst) bit).getCString());
	                }
            	}
            } else {
            	// With an unexpected value type, the list holds one empty string, so the register
            	// is still kept in getMIBitfieldValues.
            	bitList.add(""); //$NON-NLS-1$
            }
            try {
                // The register value is trimmed of surrounding whitespace; the name is kept as is.
                arg = new MIBitfieldValue(regName, regVal.trim(), bitList);
            } catch (NumberFormatException e) {
    	    	ILog.get().error("Number Format Exception", e); //$NON-NLS-1$
            }
	    }

	    return arg;
	}
}
