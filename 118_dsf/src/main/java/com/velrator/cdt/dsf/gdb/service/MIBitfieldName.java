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
 *
 * Represents a register name with the names of its bitfields
 *
 */
public class MIBitfieldName {

	/**
	 * Number of results in a bitfield name tuple
	 */
	private static final int ARGUMENTS = 2;

	/**
	 * An empty string here means the tuple's first value was not a constant.
	 */
	private String registerName;
    private List<String> bitfieldNames;

	/**
	 * Constructor
	 * @param r register
	 * @param b bitfield names
	 */
	public MIBitfieldName(String r, List<String> b){
		this.registerName = r;
		this.bitfieldNames = b;
	}


	/**
	 * Returns the register for this object
	 * @return a String holding name
	 */
	public String getRegister(){
		return registerName;
	}

    /**
     * @return a copy of the bitfield names
     */
    public List<String> getBitfields(){
        // Callers get a copy, so changing the returned list does not change this object.
        return new ArrayList<String>(bitfieldNames);
    }

    @Override
	public String toString() {
        final StringBuilder buffer = new StringBuilder();
        buffer.append("register=\"").append(registerName).append('"'); //$NON-NLS-1$
        buffer.append(',').append("bitfields=\"").append(bitfieldNames).append('"'); //$NON-NLS-1$
        return buffer.toString();
	}

    /**
     * @param miList
     * @return array of MIBitfieldName
     */
    public static MIBitfieldName[] getMIBitfield(MIList miList) {
		// Only tuple entries are parsed. Other values, and tuples that do not have exactly two
		// results, are skipped, so the array can be shorter than the list.
		List<MIBitfieldName> aList = new ArrayList<MIBitfieldName>();
		MIValue names[] = miList.getMIValues();

		for (MIValue name : names) {
			if (name instanceof MITuple) {
				MIBitfieldName bit = MIBitfieldName.getMIBitfield((MITuple) name);
				if(bit != null) {
					aList.add(bit);
				}
			}
		}

        return aList.toArray(new MIBitfieldName[aList.size()]);
	}

    /**
     * @param miTuple
     * @return MIBitfieldName
     */
    public static MIBitfieldName getMIBitfield(MITuple miTuple) {
		MIResult args[] = miTuple.getMIResults();
		MIBitfieldName arg = null;

	    // Any other result count returns null, which the list parser drops.
	    if (args.length == ARGUMENTS) {
			// Read name first
	    	String regName = "";	//$NON-NLS-1$
			MIValue value = args[0].getMIValue();
            if (value instanceof MIConst) {
                regName = ((MIConst) value).getCString();
            } else {
            	// should not get here
            	regName = ""; //$NON-NLS-1$
            }
            // Read bit values
            List<String> bitList = new ArrayList<String>();
        	value = args[1].getMIValue();
        	// A non-list bitfield value becomes a single empty name instead of an empty list.
        	if (value instanceof MIList) {
				MIValue bitValues[] = ((MIList) value).getMIValues();

				// Non-constant items are skipped, so names can be missing from their positions.
				for (MIValue bit : bitValues) {
	                if (bit instanceof MIConst) {
	                	bitList.add(((MIConst) bit).getCString());
	                }
            	}
            } else {
            	bitList.add("");	//$NON-NLS-1$
            }
            // Nothing in this constructor parses numbers, so this handler is never reached.
            try {
                arg = new MIBitfieldName(regName, bitList);
            } catch (NumberFormatException e) {
    	    	ILog.get().error("Number Format Exception", e); //$NON-NLS-1$
            }
	    }

	    return arg;
	}
}
