package com.velrator.cdt.launch.dsf.accesssizecommands;

import java.util.ArrayList;

import org.eclipse.cdt.core.IAddress;
import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.mi.service.command.commands.MICommand;
import org.eclipse.cdt.dsf.mi.service.command.output.MIInfo;

/**
 * A commmand to set I/O address access sizes
 *
 */
public class AccessSizeCommand extends MICommand<MIInfo> {

    static protected final int MAX_COMMAND_SIZE = 200;
    private static final String COMMAND_NAME = "set_io_access_width";
    private static final int COMMAND_NAME_LENGTH = COMMAND_NAME.length();

    private String[] addressStrings;
    private String typeParam;
    private String sizeParam;

    /**
     * For type "r" and size "8": 200 - (19 + 1 + 1 + 3) = 176 characters are left for the address
     * list.
     */
    public static int getMaxLength(String accessType, String accessSize) {
    	// The length of the command is the length of the constant command name, plus the length of the given string
        // parameters, plus 3 more for the commas between them
        return MAX_COMMAND_SIZE - (COMMAND_NAME_LENGTH + accessType.length() + accessSize.length() + 3);
    }

    public AccessSizeCommand(IDMContext ctx,String accessType, String accessSize, String[] addresses) {
        // The text is sent through the "monitor" operation; constructCommand builds the full line
        // itself.
        super(ctx, "monitor");
        this.typeParam = accessType;
        this.addressStrings = addresses;
        this.sizeParam = accessSize;
    }

    /**
     * returns the list of address Strings, it may be one or multiple addresses or address ranges
     * @return the comma-separated address Strings
     */
    private String addressesToString() {
        // An empty array throws ArrayIndexOutOfBoundsException here.
        StringBuilder addressStringBuilder = new StringBuilder(addressStrings[0]);
        for (int index = 1; index < addressStrings.length; index++) {
            addressStringBuilder.append(',');
            addressStringBuilder.append(addressStrings[index]);
        }
        return addressStringBuilder.toString();
    }


    /**
     * Construct the command to be used to set the IO access sizes
     *
     * @return the command text
     */
    public String constructCommand(String groupId, String threadId, int frameId) {
        StringBuilder command = new StringBuilder(getOperation());
        command.append(' ');
        command.append(COMMAND_NAME);
        command.append(',');
        command.append(typeParam);
        command.append(',');
        command.append(sizeParam);
        String opt = addressesToString();
        // The address list is appended only when non-empty, so no trailing comma is produced.
        if (opt.length() > 0) {
            command.append(',').append(opt);
        }
        command.append('\n');
        return command.toString();
    }

    /* (non-Javadoc)
     * @see org.eclipse.cdt.dsf.mi.service.command.commands.MICommand#supportsThreadAndFrameOptions()
     */
    @Override
    public boolean supportsThreadAndFrameOptions() {
        // Returning false keeps thread and frame options off the command line.
        return false;
    }


    /**
     * converts the list of addresses or address ranges into one or multiple AccessSizeCommands based
     * on the Max length  of the command.
     * If the list of individual addresses and address ranges is long, breaks it into multiple commands
     *
     * @param addresses The list of addresses to create the command to
     * @param accessType The access type for the access size command
     * @param accessSize The size for the given address range
     * @return the resulting commands
     */
    public static AccessSizeCommand[] constructMultipleCommands(IDMContext context, String accessType, String accessSize, IAddress[] addresses) {
        ArrayList<AccessSizeCommand> commands = new ArrayList<AccessSizeCommand>();
        int i = 0, maxSize = getMaxLength(accessType, accessSize);
        String currentAddress = null;
        ArrayList<String> currentAddressSet;
        int currentStringLength = 0;
        // An empty addresses array throws here.
        currentAddress = addresses[0].toString(16);
        currentAddressSet = new ArrayList<String>();
        // If there are more addresses to check
        while (i < addresses.length) {
            currentAddressSet = new ArrayList<String>();
            // The first address always goes into a new command, even if it alone exceeds maxSize.
            currentStringLength = currentAddress.length() + 1;    // Account for a parameter-separating comma
            do {
                currentAddressSet.add(currentAddress);
                i++;
                // If there are more addresses to consider
                if (i < addresses.length) {
                    currentAddress = addresses[i].toString(16);
                    // The next address is counted before the loop test. If it pushes the length to
                    // maxSize or beyond, it opens the next command instead of being added.
                    currentStringLength = currentStringLength + currentAddress.length() + 1;
                }
            // While there are no more addresses, or if adding the current address will put the command too close to the max command length
            } while (i < addresses.length && currentStringLength < maxSize);
            // Every address lands in exactly one command, in the order given.
            commands.add(new AccessSizeCommand(context, accessType, accessSize, currentAddressSet.toArray(new String[0])));
        }
        // Convert into expected array
        return commands.toArray(new AccessSizeCommand[0]);
    }

}
