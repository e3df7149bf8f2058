/*
 * Gathers the address tuples from a done reply of -symbol-list-lines into an array. The
 * constructor walks the result record and hands each list named lines to parse, which keeps only
 * tuple entries; the array is built once, and getLineAddresses returns that same array.
 */
package com.velrator.cdt.dsf.gdb.service.command;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.cdt.dsf.mi.service.command.output.MIInfo;
import org.eclipse.cdt.dsf.mi.service.command.output.MIList;
import org.eclipse.cdt.dsf.mi.service.command.output.MIOutput;
import org.eclipse.cdt.dsf.mi.service.command.output.MIResult;
import org.eclipse.cdt.dsf.mi.service.command.output.MIResultRecord;
import org.eclipse.cdt.dsf.mi.service.command.output.MITuple;
import org.eclipse.cdt.dsf.mi.service.command.output.MIValue;

/**
 * Collects the tuples of the "lines" list in the result record.
 */
public class MIDataLineAddressInfo extends MIInfo 
{
    
    /**
     * Never null after construction: a reply that is not done, has no result record or has no
     * lines list yields a zero-length array.
     */
    private MITuple[] lineAddresses;
    
	public MIDataLineAddressInfo(MIOutput record) {
		super(record);
        
        List<MITuple> aList = new ArrayList<MITuple>();
        
        if (isDone()) {
            MIOutput out = getMIOutput();
            MIResultRecord outr = out.getMIResultRecord();
            if (outr != null) {
                MIResult[] results = outr.getMIResults();
                for (MIResult result : results) {
                    String variable = result.getVariable();
                    // If more than one result is named lines, the tuples of each are appended in
                    // order to the same list.
                    if("lines".equals(variable)) {
                        MIValue value = result.getMIValue();
                        if (value instanceof MIList) {
                            parse((MIList)value, aList);
                        }
                    }
                }
            }
        }
        // The array is sized from the list, so it has one slot per collected tuple and no trailing
        // nulls.
        lineAddresses = aList.toArray(new MITuple[aList.size()]);
	}
	
	/** 
	 * @return Array of the details of the source line structures
	 */
	public MITuple[] getLineAddresses()
	{
		return lineAddresses;
	}

    private void parse(MIList list, List<MITuple> alist)
    {
        MIValue[] values = list.getMIValues();
        for (MIValue value : values) {
            // Entries that are not tuples are dropped rather than failing a cast.
            if (value instanceof MITuple) {
                MITuple miTuple = (MITuple)value;
                alist.add(miTuple);                
            }
        }
    }
}
