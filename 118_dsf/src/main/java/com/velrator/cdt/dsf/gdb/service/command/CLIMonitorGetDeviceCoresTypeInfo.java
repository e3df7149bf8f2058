package com.velrator.cdt.dsf.gdb.service.command;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.cdt.dsf.mi.service.command.output.MIInfo;
import org.eclipse.cdt.dsf.mi.service.command.output.MIOOBRecord;
import org.eclipse.cdt.dsf.mi.service.command.output.MIOutput;
import org.eclipse.cdt.dsf.mi.service.command.output.MITargetStreamOutput;

/**
 * This class detects device core type information from GDB console
 */
public class CLIMonitorGetDeviceCoresTypeInfo extends MIInfo {
	
	/**
	 * deviceCoresType : It returns an empty list if deviceCoresType information is not retrieved. 
	 */
	private List<String> deviceCoresType = new ArrayList<String>();
	/**
	 * Only text after this key in each record is collected. Records without it are ignored.
	 */
	private static final String RETURN_KEY = "CoreTypes="; //$NON-NLS-1$
	
	/**
	 * @param record (MIOutput)
	 */
	public CLIMonitorGetDeviceCoresTypeInfo(MIOutput record) {
		super(record);
		parse();
	}
	
	/**
	 * @return deviceCoresType(It will return an empty list if deviceCoresType has not been obtained)
	 */
	public List<String> getDeviceCoresType() {
		// A copy is returned so callers cannot change the parsed list.
		return new ArrayList<String>(deviceCoresType);
	}
	
	protected void parse() {
		 if (isDone() || isError())
	        {
	            MIOutput out = getMIOutput();
	            
	            // message - MIOOBRecord
	            MIOOBRecord[] oobs = out.getMIOOBRecords();
	            
	            StringBuilder returnBuilder = new StringBuilder();
	            for(MIOOBRecord oob : oobs)
	            {
	            	if (oob instanceof MITargetStreamOutput)
                     {
	            		MITargetStreamOutput stream = (MITargetStreamOutput)oob;
	            		String text = stream.getString();
	            		text = text.trim();
	            		int startIndex = text.indexOf(RETURN_KEY);
	            		if (startIndex != -1) {
	            			String substring = text.substring(startIndex + RETURN_KEY.length());
	            			returnBuilder.append(substring);
	            		}
                     }
	            }
	            if (returnBuilder.length() > 0)
	            {
	            	// Values are split on "-", so "CoreTypes=A-B" gives ["A", "B"]. If several
	            	// records carry the key, their tails join without a separator.
	            	String[] split = returnBuilder.toString().split("-"); //$NON-NLS-1$
	            	deviceCoresType.addAll(Arrays.asList(split));
	            }
	        }	
	}

}
