package com.velrator.cdt.debug.ioview.dsf.model;

import com.velrator.cdt.dsf.gdb.service.command.MIDataWriteMemoryBytes;
import com.velrator.cdt.dsf.gdb.service.command.MIDataWriteMemoryBytesInfo;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.Iterator;
import java.util.Locale;

import org.eclipse.cdt.core.IAddress;
import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.DsfExecutor;
import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.debug.service.command.CommandCache;
import org.eclipse.cdt.dsf.mi.service.command.commands.MIDataReadMemoryBytes;
import org.eclipse.cdt.dsf.mi.service.command.output.MIDataReadMemoryBytesInfo;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.debug.core.model.MemoryByte;

/**
 * Contains the structure and data for each node in the IO Registers View Tree.
 */
public abstract class IORegisterModelNode
{
    
    /**
     * Only unbroken hex digits match, so a value that already has a "0x" prefix, spaces or any
     * other text is returned unchanged by getHexValueString rather than prefixed again.
     */
    private static final String HEX_REGEX = "[0-9a-fA-F]+"; //$NON-NLS-1$

    /**
     * The record's name
     */
    protected String name;
    /**
     * The record's size in bits.
     */
    protected int size;
    /**
     * The record's address on the target device.
     */
    protected IAddress address;
    /**
     * The record's parent node. Null if the node has no parent (root of
     * tree).
     */
    protected IORegisterModelNode parent;
    /**
     * The record's child nodes. May be null if the node has no children.
     */
    protected ArrayList<IORegisterModelNode> children;
    /**
     * Whether or not the record has been selected by the user.
     */
    protected boolean selected;
    /**
     * The address that is actually shown in the view. Normally matches address unless address is dynamically
     * determined.
     */
    protected IAddress displayAddress;

    /**
     * The node's description if available.
     */
    private String description;

    
    /**
     * Delegates with a null description. Because setDescription ignores null and empty strings, a
     * description can be added later but never cleared.
     */
    protected IORegisterModelNode(String nodeName, int dataSize, IAddress accessAddress, IAddress disAddress)
    {
        this(nodeName, dataSize, accessAddress, disAddress, null);
    }

    /**
     * Constructs an IORegisterModelNode with the specified name, size, and address.
     * @param nodeName The name of the node.
     * @param dataSize The size of the node in bits.
     * @param accessAddress The actual address of the node to be used during memory read/write operations.
     * @param disAddress The address shown in the view if dynamically-determined addresses are not desired.
     * @param description The node's description if available.
     */
    protected IORegisterModelNode(String nodeName, int dataSize, IAddress accessAddress, IAddress disAddress, String description)
    {
        this.name = nodeName;
        this.size = dataSize;
        this.address = accessAddress;
        this.displayAddress = disAddress;
        this.description = description;
    }
    
    @Override
    public void finalize() throws Throwable
    {
    }
    
    /**
     * Gets the node's address.
     * @return The node's address.
     */
    public IAddress getAddress()
    {
        return address;
    }
    
    /**
     * Gets the address shown in the view for the node. Is either the display address, if one is set and not blank,
     * or the normal address otherwise.
     * @return The address shown in the view for the node.
     */
    public IAddress getDisplayAddress()
    {
        // The display address wins only when it is set and its string form is not blank; otherwise
        // the access address is shown.
        if (displayAddress == null || displayAddress.toString().isBlank())
        {
            return getAddress();
        }
        return displayAddress;
    }

    /**
     * Gets the node's name.
     * @return The node's name.
     */
    public String getName()
    {
        return name;
    }
    
    /**
     * Gets an ArrayList of the node's children that have been selected by the user.
     * @return An ArrayList of the node's children that are currently marked as selected.
     */
    public ArrayList<IORegisterModelNode> getSelectedChildNodes()
    {
        // Throws NullPointerException when children is null, so callers must check hasChildNodes
        // first. Only direct children are checked, not deeper descendants.
        ArrayList<IORegisterModelNode> toReturn = new ArrayList<IORegisterModelNode>();
        for (IORegisterModelNode n : children)
        {
            if (n.isSelected())
            {
                toReturn.add(n);
            }
        }
        return toReturn;
    }
    
    /**
     * Finds the ModuleNode object that contains this node by walking up the parent chain.
     * @return The ModuleNode that contains this node.
     */
    public ModuleNode getModule()
    {
        // Recurses up the parent chain. If no ModuleNode is an ancestor, getParent eventually
        // returns null and the call throws NullPointerException.
        if (this instanceof ModuleNode)
        {
            return (ModuleNode) this;
        }
        else
        {
            return getParent().getModule();
        }
    }
    
    /**
     * Gets the node's size in bits.
     * @return The node's size in bits.
     */
    public int getSize()
    {
        return size;
    }

    /**
     * Finds the {@link ModelDataState} of this node's data.
     * @return the {@link ModelDataState} of this node's data.
     */
    public abstract ModelDataState getState();

    /**
     * Whether or not this node has registered children.
     * @return whether or not this node has registered children.
     */
    public boolean hasChildNodes()
    {
        if (this.children == null)
        {
            return false;
        }
        if (this.children.size() > 0)
        {
            return true;
        }
        else
        {
            return false;
        }
    }
    
    /**
     * Whether or not this node has a parent.
     * @return whether or not this node has a parent.
     */
    public boolean hasParentNode()
    {
        if (this.parent != null)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Determines if any of the node's descendants are selected.
     * @return Whether or not any child of this node, at any depth, is marked as selected.
     */
    public boolean hasSelectedChildNodes()
    {
        int i = 0;
        boolean selectedChildFound = false;
        if (this.children != null)
        {
            // The loop stops at the first hit. Each child is checked depth-first before its own
            // flag, so a deep tree can be walked repeatedly by callers that call this at every
            // level.
            while (i < this.children.size() && !selectedChildFound)
            {
                if (this.children.get(i).hasSelectedChildNodes() || this.children.get(i).isSelected())
                {
                    selectedChildFound = true;
                }
                i++;
            }
        }
        return selectedChildFound;
    }
    
    /**
     * Indicates that the current node's value is likely out of date and should be updated prior to viewing.
     */
    public abstract void markAsStale();
    
    /**
     * Gets whether or not the current node has been marked as selected by the user.
     * @return Whether or not the node is selected.
     */
    public abstract boolean isSelected();
    
    /**
     * Determines if the current {@link IORegisterModelNode}'s data is stale.
     * @return If the current {@link IORegisterModelNode}'s data is stale.
     */
    public boolean isStale()
    {
        if(getState() == ModelDataState.Stale)
        { 
            return true;
        }
        return false;
    }
    
    /**
     * The implementation must complete rm exactly once. IoRegisterModel.updateStaleData counts one
     * completion per root node.
     */
    public abstract void updateStaleData(CommandCache comCache, IDMContext memoryContext, RequestMonitor rm);
    
    /**
     * Gets the node's value as displayed in the view.
     * @return The node's value in String format.
     */
    public abstract String getValue();
    
    /**
     * Finds all nodes that match the specified name. Recursively searches through the IO Register data tree.
     * @param term The String to match to the node names.
     * @param exactMatch If true, proper full matching will be done. Otherwise, substring/contains will be used.
     * @param isCaseInsensitive Whether or not the String comparison should be case-insensitive.
     * @param resultsList The list of results to match to. Should pass in an empty list to prevent duplicate items in the final resulting list.
     * @param selectedOnly Limits the search to only selected results. Should be used when the user only wants to apply some filter to their user preferred selections.
     */
    public void findNodesMatchingName(String term, boolean exactMatch, boolean isCaseInsensitive, ArrayList<IORegisterModelNode> resultsList,
            boolean selectedOnly)
    {
        // Only get the selected or partial selected nodes.
        if (!selectedOnly || (selectedOnly && (this.isSelected() || this.hasSelectedChildNodes())))
        {
            // Unlike the overload without selectedOnly, this one does not check for null, so a
            // null term or a node with a null name throws NullPointerException.
            String targetTerm = term;
            String comparedName = name;
            if (isCaseInsensitive)
            {
                // Both sides are uppercased with Locale.ENGLISH so the result does not depend on
                // the default locale. For example, the Turkish dotted and dotless i would
                // otherwise break matching.
                targetTerm = term.toUpperCase(Locale.ENGLISH);
                comparedName = name.toUpperCase(Locale.ENGLISH);
            }
            // Use .equals() for exact matches, .contains() for partial substring matches.
            if (exactMatch)
            {
                if (targetTerm.equals(comparedName))
                {
                    resultsList.add(this);
                }
            }
            // If the contains is going to be satisfied, the .equals() will also satisfy, but leaving both for clarity.
            else if (comparedName.contains(targetTerm) || comparedName.equals(targetTerm))
            {
                resultsList.add(this);
            }
            // Children are searched only when this node passed the selection filter. A subtree
            // with no selection is skipped entirely.
            if (this.children != null)
            {
                for (IORegisterModelNode n : this.children)
                {
                    n.findNodesMatchingName(term, exactMatch, isCaseInsensitive, resultsList, selectedOnly);
                }
            }
        }
    }

    /**
     * Finds all nodes that match the specified name. Recursively searches the whole IO Register data tree.
     * @param term The String to match to the node names.
     * @param exactMatch If true, proper full matching will be done. Otherwise, substring/contains will be used.
     * @param isCaseInsensitive Whether or not the String comparison should be case-insensitive.
     * @param resultsList The list of results to match to. Should pass in an empty list to prevent duplicate items in the final resulting list.
     */
    public void findNodesMatchingName(String term, boolean exactMatch, boolean isCaseInsensitive, ArrayList<IORegisterModelNode> resultsList)
    {
        String targetTerm = term;
        String comparedName = this.name;
        // A null term or null name skips only this node's match; its children are still searched.
        if (term != null && this.name != null)
        {
            if (isCaseInsensitive)
            {
                targetTerm = term.toUpperCase(Locale.ENGLISH);
                comparedName = this.name.toUpperCase(Locale.ENGLISH);
            }
            if (exactMatch)
            {
                if (targetTerm.equals(comparedName))
                {
                    resultsList.add(this);
                }
            }
            // If the contains is going to be satisfied, the .equals() will also satisfy, but leaving both for clarity.
            else if (comparedName.contains(targetTerm) || comparedName.equals(targetTerm))
            {
                resultsList.add(this);
            }
        }

        if (this.children != null)
        {
            for (IORegisterModelNode n : this.children)
            {
                n.findNodesMatchingName(term, exactMatch, isCaseInsensitive, resultsList);
            }
        }
    }
    
    /**
     * Finds all child nodes that match the specified name. Searches only immediate children of the current node, not grandchildren or deeper.
     * @param term The String to match to the node names.
     * @param exactMatch If true, proper full matching will be done. Otherwise, substring/contains will be used.
     * @param resultsList The list of results to match to. Should pass in an empty list to prevent duplicate items in the final resulting list.
     */
    public void findChildNodesMatchingName(String term, boolean exactMatch, ArrayList<IORegisterModelNode> resultsList)
    {
        if (this.children != null)
        {
            for (IORegisterModelNode n : this.children)
            {
                if (exactMatch)
                {
                    // This match is always case-sensitive. A null term throws in both branches,
                    // and a child with a null name throws in the substring branch.
                    if (term.equals(n.name))
                    {
                        resultsList.add(n);
                    }
                }
                else if (n.name.contains(term) || n.name.equals(term))
                {
                    resultsList.add(n);
                }
            }
        }
    }
    
    /**
     * Finds all nodes that match the specified address. Recursively searches through the IO Register data tree.
     * @param term The String to match to the node addresses.
     * @param exactMatch If true, proper full matching will be done. Otherwise, substring/contains will be used.
     * @param isCaseInsensitive Whether or not the String comparison should be case-insensitive.
     * @param resultsList The list of results to match to. Should pass in an empty list to prevent duplicate items in the final resulting list.
     * @param selectedOnly Limits the search to only selected results. Should be used when the user only wants to apply some filter to their user preferred selections.
     */
    public void findNodesMatchingAddress(String term, boolean exactMatch, boolean isCaseInsensitive, ArrayList<IORegisterModelNode> resultsList,
            boolean selectedOnly)
    {
        // Only get the selected or partial selected nodes.
        if (!selectedOnly || (selectedOnly && (this.isSelected() || this.hasSelectedChildNodes())))
        {
            String addressString;
            // A node with no address is compared as the empty string. A non-exact search with an
            // empty term therefore matches every node, including nodes with no address.
            if (address == null)
            {
                addressString = ""; //$NON-NLS-1$
            }
            else
            {
                addressString = address.toHexAddressString();
            }
            String searchedTerm = term;
            String comparedAddress = addressString;
            if (term != null && addressString != null)
            {
                if (isCaseInsensitive)
                {
                    // Addresses are lowercased here, while names are uppercased. Either works
                    // because both sides are converted the same way.
                    searchedTerm = term.toLowerCase(Locale.ENGLISH);
                    comparedAddress = addressString.toLowerCase(Locale.ENGLISH);
                }
                if (exactMatch)
                {
                    if (searchedTerm.equals(comparedAddress))
                    {
                        resultsList.add(this);
                    }
                }
                // If the contains is going to be satisfied, the .equals() will also satisfy, but leaving both for clarity.
                else if (comparedAddress.contains(searchedTerm) || comparedAddress.equals(searchedTerm))
                {
                    resultsList.add(this);
                }
            }
            if (this.children != null)
            {
                for (IORegisterModelNode n : this.children)
                {
                    n.findNodesMatchingAddress(term, exactMatch, isCaseInsensitive, resultsList, selectedOnly);
                }
            }
        }
    }

    /**
     * Finds all nodes that match the specified address. Recursively searches the whole IO Register data tree.
     * @param term The String to match to the node addresses.
     * @param exactMatch If true, proper full matching will be done. Otherwise, substring/contains will be used.
     * @param isCaseInsensitive Whether or not the String comparison should be case-insensitive.
     * @param resultsList The list of results to match to. Should pass in an empty list to prevent duplicate items in the final resulting list.
     */
    public void findNodesMatchingAddress(String term, boolean exactMatch, boolean isCaseInsensitive, ArrayList<IORegisterModelNode> resultsList)
    {
        String addressString;
        if (address == null)
        {
            addressString = ""; //$NON-NLS-1$
        }
        else
        {
            addressString = address.toHexAddressString();
        }
        String searchedTerm = term;
        String comparedAddress = addressString;
        if (term != null && addressString != null)
        {
            if (isCaseInsensitive)
            {
                searchedTerm = term.toLowerCase(Locale.ENGLISH);
                comparedAddress = addressString.toLowerCase(Locale.ENGLISH);
            }
            if (exactMatch)
            {
                if (searchedTerm.equals(comparedAddress))
                {
                    resultsList.add(this);
                }
            }
            // If the contains is going to be satisfied, the .equals() will also satisfy, but leaving both for clarity.
            else if (comparedAddress.contains(searchedTerm) || comparedAddress.equals(searchedTerm))
            {
                resultsList.add(this);
            }
        }
        if (this.children != null)
        {
            for (IORegisterModelNode n : this.children)
            {
                n.findNodesMatchingAddress(term, exactMatch, isCaseInsensitive, resultsList);
            }
        }
    }
    
    /**
     * Reads memory at the specified target address and returns the number of bytes specified with the same number of words.
     * @param fCommandCache Command inserter/runner to be used to send memory commands to GDB.
     * @param session Target session
     * @param dmc Target MemoryContext
     * @param address Address to read from
     * @param offset Offset to begin reading at
     * @param word_size The size of a word, measured in 8-bit bytes.
     * @param count The number of (word_size) bytes to read
     * @param drm The {@link DataRequestMonitor} to provide updated data to
     */
    protected static void readMemory(CommandCache fCommandCache, DsfSession session, IDMContext dmc, IAddress address, long offset, int word_size,
            int count, DataRequestMonitor<MemoryByte[]> drm)
    {
        // GDB commands must be issued on the DSF executor thread. Off that thread, the same call
        // is queued to the executor and this method returns at once; the result arrives only
        // through drm.
        if (!session.getExecutor().isInExecutorThread())
        {
            DsfExecutor exec = session.getExecutor();
            exec.execute(new Runnable() {
                @Override
                public void run()
                {
                    IORegisterModelNode.readMemory(fCommandCache, session, dmc, address, offset, word_size, count, drm);
                }
            });
        }
        else
        {
            // offset and count are in words, and GDB takes bytes. For example, offset 2 and count
            // 4 with word_size 2 read 8 bytes starting 4 bytes past address.
            MIDataReadMemoryBytes readCommand = new MIDataReadMemoryBytes(dmc, address.toHexAddressString(), offset * word_size, count * word_size);
            fCommandCache.execute(readCommand, new DataRequestMonitor<MIDataReadMemoryBytesInfo>(session.getExecutor(), drm)
            {
                @Override
                protected void handleSuccess()
                {
                    // With no model registered for dmc, the data is treated as little-endian.
                    boolean little = true;
                    IoRegisterModel model = IoRegisterTargetManager.getInstance().getModel(dmc);
                    if (model != null)
                    {
                        little = model.isLittleEndian();
                    }
                    if (little)
                    {
                        // GDB returns bytes in ascending address order. Reversing them puts the
                        // most significant byte first, so formatMemoryByteAsHex gives the numeric
                        // value. For example, bytes 34 12 become "1234".
                        MemoryByte[] rtnData = getData().getMIMemoryBlock();
                        MemoryByte[] tempData = new MemoryByte[rtnData.length];
                        for (int i = 0; i < rtnData.length; i++)
                        {
                            tempData[i] = rtnData[rtnData.length - i - 1];
                        }
                        drm.setData(tempData);
                    }
                    else
                    {
                        drm.setData(getData().getMIMemoryBlock());
                    }
                    drm.done();                    
                }

                @Override
                protected void handleFailure()
                {
                    // On failure, drm still succeeds, with word_size*count zero bytes whose flags
                    // are 0. Callers detect the error through the byte flags, not through drm's
                    // status. The bytes are not reversed.
                    MemoryByte[] block = new MemoryByte[word_size * count];
                    for (int i = 0; i < block.length; i++)
                    {
                        // Flags of 0 as the error byte.
                        block[i] = new MemoryByte((byte) 0, (byte) 0);
                    }
                    drm.setData(block);
                    drm.done();
                }
            });
        }
    }

    /**
     * This function formats a MemoryByte array as an equivalent hex number.
     * 
     * @param toFormat The array of {@link MemoryByte}s to be formatted into a single hex number.
     * @return A String containing the hex for the MemoryByte array.
     */
    protected static String formatMemoryByteAsHex(MemoryByte[] toFormat)
    {
        // Bytes are stored as a 'String' of 8-bit numbers, increasing in address.
        Formatter fmt = new Formatter();

        // Produces two lowercase digits per byte in array order, with no prefix. An empty array
        // gives "".
        for (MemoryByte b : toFormat)
        {
            fmt.format("%02x", b.getValue()); //$NON-NLS-1$
        }

        return fmt.toString();
    }

    /**
     * Converts a hex String to a byte array, where each byte represents 2 characters in the original String.
     * 
     * @param hexString The string of hex digits to convert to an array of {@link MemoryByte} elements.
     * @return A {@link MemoryByte} sequence equivalent to the passed hex String
     * @throws NumberFormatException if any character in the string is not a valid hex digit.
     */
    public static MemoryByte[] parseToMemoryByte(String hexString)
    {
        // Only a lowercase "0x" prefix is stripped. A "0X" prefix fails as an invalid byte, and a
        // null string throws NullPointerException.
        if (hexString.startsWith("0x"))
        { //$NON-NLS-1$
            hexString = hexString.substring(2);
        }

        // Convenience -- represent a single odd digit as an even total bytes representation.
        if (hexString.length() % 2 != 0)
        {
            // An odd-length string gets a leading zero. For example, "abc" becomes "0abc", which
            // gives bytes 0x0a and 0xbc.
            hexString = "0" + hexString; //$NON-NLS-1$
        }

        int numBytes = hexString.length() / 2;
        MemoryByte[] toReturn = new MemoryByte[numBytes];

        for (int i = 0; i < hexString.length(); i = i + 2)
        {
            // Get the most significant digit, then the least significant digit.

            int high = Character.digit(hexString.charAt(i), 16);
            int low = Character.digit(hexString.charAt(i + 1), 16);
            byte newByte = -1;

            // Check if either of the digit conversions came back with an invalid digit (-1 is returned)
            // union the 2 digits into a single byte via bitshift and addition

            if (high == -1 || low == -1)
            {
                throw new NumberFormatException("Invalid Byte: '" + hexString.substring(i, i + 2) + "'"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            }

            // The high digit is shifted into the upper nibble. For example, "f3" gives 0xf0 + 0x3
            // = 0xf3, which the byte cast stores as -13. An empty string yields an empty array.
            newByte = (byte) ((Character.digit(hexString.charAt(i), 16) << 4) + Character.digit(hexString.charAt(i + 1), 16));
            // The array keeps the string's order, most significant byte first. writeMemory
            // reverses it for little-endian targets.
            toReturn[i / 2] = new MemoryByte(newByte, (byte) 2);
        }

        return toReturn;
    }
    
    /**
     * Writes the passed data to GDB memory via {@link MIDataWriteMemoryBytes} GDB commands.
     * @param fCommandCache Command cache to be used when executing the command.
     * @param session The target session.
     * @param dmc Target MemoryContext
     * @param address The address at which to write the memory
     * @param data The {@link MemoryByte} data to write to memory
     * @param word_size The size of the supplied data, in bytes.
     * @param drm The {@link RequestMonitor} to provide updated data to
     */
    protected static void writeMemory(CommandCache fCommandCache, DsfSession session, IDMContext dmc, IAddress address, MemoryByte[] data, int word_size, RequestMonitor drm)
    {
        if (!session.getExecutor().isInExecutorThread())
        {
            DsfExecutor exec = session.getExecutor();
            exec.execute(new Runnable() {
                @Override
                public void run()
                {
                    IORegisterModelNode.writeMemory(fCommandCache, session, dmc, address, data, word_size, drm);
                }
            });
        }
        else
        {
            boolean little = true;
            // data is expected most significant byte first, as parseToMemoryByte produces it. The
            // whole array is written, and word_size is not used to size or check it.
            byte[] dataWrite = new byte[data.length];
            IoRegisterModel model = IoRegisterTargetManager.getInstance().getModel(dmc);
            if (model != null)
            {
                little = model.isLittleEndian();
            }
            if (little)
            {
                // Little-endian targets get the bytes in reverse order.
                for (int i = 0; i < data.length; i++)
                {
                    dataWrite[i] = data[data.length-i-1].getValue();
                }
            }
            else
            {
                for (int i = 0; i < data.length; i++)
                {
                    dataWrite[i] = data[i].getValue();
                }            
            }
            MIDataWriteMemoryBytes rm = new MIDataWriteMemoryBytes(dmc, address.toHexAddressString(), dataWrite);
            // Write dataWrite to target and notify drm.
            fCommandCache.execute(rm, new DataRequestMonitor<MIDataWriteMemoryBytesInfo>(session.getExecutor(), drm)
            {
                @Override
                protected void handleSuccess()
                {
                    drm.done();
                }

                @Override
                protected void handleFailure()
                {
                    // Unlike readMemory, a failed write passes its error status on to drm.
                    drm.setStatus(getStatus());
                    drm.done();
                }
            });
        }
    }
    
    /**
     * Must return null for a root node. getModule and IoRegisterModel.getNodePath rely on this to
     * stop walking upward.
     */
    public abstract IORegisterModelNode getParent();
    
    public IORegisterModelNode[] getChildNodes()
    {
        if (children == null)
        {
            return null;
        }
        IORegisterModelNode[] childrenArray = new IORegisterModelNode[children.size()];
        children.toArray(childrenArray);
        return childrenArray;
    }
    
    public ArrayList<IORegisterModelNode> getChildList()
    {
        // Returns a copy, so changes to the list do not affect the tree, though the nodes are
        // shared. Throws NullPointerException when children is null, unlike getChildNodes.
        return new ArrayList<IORegisterModelNode>(children);
    }

    public Object getChildNode(int index)
    {
        // A negative index throws IndexOutOfBoundsException, and a null children list throws
        // NullPointerException. Only an index past the end returns null.
        if (index < this.children.size())
        {
            return this.children.get(index);
        }
        else
        {
            return null;
        }
    }
    
    public int getChildNodeCount()
    {
        if (children == null)
        {
            return 0;
        }
        return children.size();
    }
    
    public int getIndexOfChildNode(IORegisterModelNode module)
    {
        if (this.children == null)
        {
            return -1;
        }
        else
        {
            return children.indexOf(module);
        }
    }

    public int getIndexOfSelectedChildNode(IORegisterModelNode module)
    {
        if (this.children == null)
        {
            return -1;
        }
        else
        {
            // Slim the list down to only selected nodes.
            ArrayList<IORegisterModelNode> selectedChildren = new ArrayList<IORegisterModelNode>();
            for (IORegisterModelNode n: this.children)
            {
                // Counts the same children as getSelectedChildNodeAt and the selected-only view.
                if (n.isSelected() || checkSelectedChildNodeAtWithSlimDotAndBoldDot(n))
                {
                    selectedChildren.add(n);
                }
            }
            return selectedChildren.indexOf(module);
        }
    }
    
    /**
     * Sets the selection state of this node.
     * @param selectedState The new selection state of the node.
     */
    public abstract void setSelectedState(boolean selectedState);
    
    /**
     * Retrieves the list of all selected nodes that do not have selected children. This should allow the user to drill down and find nodes they were trying
     * to select. This should return a list of ALL leaves on a tree, if they are all selected.
     * @return An ArrayList containing {@link IORegisterModelNode}s that have been selected by the user.
     */
    public ArrayList<IORegisterModelNode> getLowestSelectedChildren()
    {
        ArrayList<IORegisterModelNode> toReturn = new ArrayList<IORegisterModelNode>();
        // Descends only through unselected nodes. A selected node's subtree is not explored, so a
        // selected parent hides any selected children below it.
        for (IORegisterModelNode n : this.children)
        {
            // A selected node is added as-is; otherwise descend into its selected children.
            if (n.isSelected())
            {
                toReturn.add(n);
            }
            else
            {
                if (n.hasSelectedChildNodes())
                {
                    toReturn.addAll(n.getLowestSelectedChildren());
                }
            }
        }
        return toReturn;
    }

    public int getSelectedChildNodeCount()
    {
        int i = 0;
        for (IORegisterModelNode n : this.children)
        {
            if (n.isSelected())
            {
                i++;
            }
        }
        return i;
    }

    public IORegisterModelNode getSelectedChildNodeAt(int index)
    {
        ArrayList<IORegisterModelNode> selectedChildren = new ArrayList<IORegisterModelNode>();
        for (IORegisterModelNode n: this.children)
        {
            if (checkSelectedChildNodeAtWithSlimDotAndBoldDot(n))
            {
                selectedChildren.add(n);
            }
        }
        // The index counts children that are selected or have a selected descendant. An index out
        // of range throws IndexOutOfBoundsException.
        return selectedChildren.get(index);
    }

    /**
     * Checks whether the node itself or any of its descendants is selected.
     */
    protected boolean checkSelectedChildNodeAtWithSlimDotAndBoldDot(IORegisterModelNode node)
    {
        if (node.isSelected())
        {
            return true;
        }
        else
        {
            if (node.hasChildNodes())
            {
                for (IORegisterModelNode n : node.children)
                {
                    if (checkSelectedChildNodeAtWithSlimDotAndBoldDot(n))
                    {
                        return true;
                    }
                }
            }
            return false;
        } 
    }
    
    public String getAccessType()
    {
        return ""; //$NON-NLS-1$
    }
    
    public boolean isWritable()
    {
        return false;
    }
    
    /**
     * Returns a copy of the current node without its parents. Passes in null as the parent copy.
     * @return A weak copy of the current node.
     */
    public IORegisterModelNode weakCopy()
    {
        return this.weakCopy(null);
    }
    
    /**
     * Returns a copy of the current node without its parents.
     * @param parentCopy The shallow copy of the current node's parent node, if there is one. Otherwise null.
     * @return A weak copy of this node.
     */
    public abstract IORegisterModelNode weakCopy(IORegisterModelNode parentCopy);

    /**
     * Indicates whether the current node is or contains a selected node.
     * If current node has selected items, then true.
     * @return Is or contains a selected node in Selected Tab
     */
    public boolean isShownInSelectedTab()
    {
        // For a node with children, its own flag is returned only when no descendant is selected.
        // When one is, the result is true whatever the flag is.
        if (children != null && !children.isEmpty())
        {
            for (IORegisterModelNode child : children)
            {
                if (child.isSelected())
                {
                    return true;
                }
                else if (child.hasChildNodes() && child.isShownInSelectedTab())
                {
                    return true;
                }
            }
        }
        else
        {
            // Leaf nodes report their own selection state.
            return selected;
        }
        return selected;
    }
    
    /**
     * Returns the value stored in this register, with a 0x in front of it to denote
     * it as a hex number.
     * @return The hex value string of this node.
     */
    public String getHexValueString()
    {
        // Do not display "Blank" values
        if ( !getValue().isEmpty() && getValue().matches(HEX_REGEX) )
        {
            return "0x" + getValue(); //$NON-NLS-1$
        }
        return getValue();
    }

    /**
     * Retrieves the node's description.
     * @return The node's description.
     */
    public String getDescription()
    {
        return description;
    }

    /**
     * Sets the description for the node.
     * @param description The description to set.
     */
    public void setDescription(String description)
    {
        if (description != null && !description.isEmpty())
        {
            this.description = description;
        }
    }
}
