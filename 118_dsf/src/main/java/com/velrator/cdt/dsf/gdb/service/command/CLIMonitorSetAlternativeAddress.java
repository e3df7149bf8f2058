/*
 * Builds a monitor command that hands the server pairs of addresses. The static processCommand
 * turns a map into key>value strings in hex and passes them to the private constructor, which
 * copies the list. constructCommand later joins them after the operation and command name, putting
 * a comma before each pair and a newline at the end.
 */
package com.velrator.cdt.dsf.gdb.service.command;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.cdt.core.IAddress;
import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.mi.service.command.commands.MICommand;
import org.eclipse.cdt.dsf.mi.service.command.output.MIInfo;

/**
 * Class to set an Alternative Address
 */
public class CLIMonitorSetAlternativeAddress extends MICommand<MIInfo> {

	private static final String COMMAND_NAME = "set_alternate_address"; 
	private static final char COMMA = ',';
	private static final int	HEX_RADIX = 16;
	private static final char LINK_CHAR = '>';
	private List<String> alternateAddress;
	
	/**
	 * Constructor for Alternative Address setting
	 * @param ctx
	 * @param alternateAddress
	 */
	private CLIMonitorSetAlternativeAddress(IDMContext ctx, List<String> alternateAddress) {
		super(ctx, "monitor");
		// Copied so that later changes to the caller's list do not alter the command text.
		this.alternateAddress=new ArrayList<>(alternateAddress);
	}
	
	
	/**
	 * Example: operation "monitor" with pairs "1000>2000" and "3000>4000" gives "monitor
	 * set_alternate_address,1000>2000,3000>4000" plus a newline. An empty list gives just "monitor
	 * set_alternate_address" and the newline.
	 */
	protected static String construcCommand(String opepation, List<String> alternateAddress) {

		StringBuilder retCommand = new StringBuilder(opepation);
		retCommand.append(' ');
		retCommand.append(COMMAND_NAME);
		
		for(String addressCouple: alternateAddress) {
			retCommand.append(COMMA);
			retCommand.append(addressCouple);
		}
		
		retCommand.append('\n');
		return(retCommand.toString());
	}

	@Override
	public String constructCommand(String groupId, String threadId, int frameId) {
		// Group, thread and frame are ignored, so the text depends only on the operation and the
		// stored pairs.
		return(construcCommand(getOperation(), alternateAddress));
	}


	protected static List<String> processAlternateAddressMap(Map<IAddress, IAddress> alternateAddressMap) {
		List<String> alternateList = new ArrayList<>();

		// Pairs come out in the map's iteration order. A null map throws NullPointerException
		// here.
		for (Map.Entry<IAddress, IAddress> couple : alternateAddressMap.entrySet()) {
			StringBuilder addressCouple = new StringBuilder();

			addressCouple.append(couple.getKey().toString(HEX_RADIX));
			addressCouple.append(LINK_CHAR);
			addressCouple.append(couple.getValue().toString(HEX_RADIX));

			alternateList.add(addressCouple.toString());
		}
		return alternateList;
	}


	/**
	 * Process a Map of <IAddress,IAddress> to set list of alternate address couples
	 * @param context
	 * @param alternateAddressMap 
	 * @return a command setting the address couples in format [first address]>[second address]
	 */
	public static CLIMonitorSetAlternativeAddress processCommand(IDMContext context, Map<IAddress, IAddress> alternateAddressMap) {
		return new CLIMonitorSetAlternativeAddress(context, 
				processAlternateAddressMap(alternateAddressMap)
				);
	}
}
