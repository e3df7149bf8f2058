package com.velrator.cdt.debug.ioview.dsf.model;

import com.velrator.cdt.debug.ioview.dsf.Activator;
import com.velrator.cdt.debug.ui.eventpoints.IBreakEventpointTarget;
import com.velrator.cdt.debug.ui.eventpoints.IEventpointTarget;
import com.velrator.cdt.debug.ui.eventpoints.ITraceEventpointTarget;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Comparator;

import org.eclipse.cdt.core.IAddress;
import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.debug.service.command.CommandCache;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.debug.core.model.MemoryByte;

/**
 * A register node represents a single memory(IO)-based register.
 *
 */
public class RegisterNode extends IORegisterModelNode implements Comparable<RegisterNode>, ITraceEventpointTarget, IBreakEventpointTarget
{
    private String stringValue;
    protected ModelDataState state;
    private Object stateLock = new Object();        // Makes sure state and stringValue is threadsafe
    private RegisterSize wordSize;
    private DataFormat displayFormat;
    // raw data used to get the values for the bit fields and to write back
    private MemoryByte[] rawData;
    private RegisterAccess access;
    private boolean isLittleEndian;
    private String absolute;
    
    public RegisterNode( final String nodeName, final int displaySize, final IAddress accessAddress,
        final IAddress displayAddress, final int accessSize, final IORegisterModelNode parentModule, boolean isWritable)
    {
        // The access is set again below from the writable flag, overriding the ReadOnly passed
        // here.
        this(nodeName, displaySize, accessAddress, displayAddress, accessSize, parentModule, RegisterAccess.ReadOnly);
        if (isWritable)
        {
        	access = RegisterAccess.ReadWrite;
        }
        else
        {
        	access = RegisterAccess.ReadOnly;
        }
    }

    /**
     * 
     * @param nodeName The name of the register, e.g. the identifier
     * @param displaySize The byte size of the register
     * @param accessAddress The absolute memory(IO) address of the register
     * @param displayAddress alternative address, see {@link #getDisplayAddress()} for details
     * @param accessSize The smallest size in bytes that can be used to access this register
     * @param parentModule the hosting parent node of the register
     * @param accessRights Specifies what rights a user program has to this register
     */
    protected RegisterNode( final String nodeName, final int displaySize, final IAddress accessAddress,
        final IAddress displayAddress, final int accessSize, final IORegisterModelNode parentModule, RegisterAccess accessRights)
    {
        this(nodeName, displaySize, accessAddress, displayAddress, accessSize, parentModule, accessRights, null);
    }

    /**
     * 
     * @param nodeName The name of the register, e.g. the identifier
     * @param displaySize The byte size of the register
     * @param accessAddress The absolute memory(IO) address of the register
     * @param displayAddress alternative address, see {@link #getDisplayAddress()} for details
     * @param accessSize The smallest size in bytes that can be used to access this register
     * @param parentModule the hosting parent node of the register
     * @param accessRights Specifies what rights a user program has to this register
     * @param description The description of the register
     */
    protected RegisterNode( final String nodeName, final int displaySize, final IAddress accessAddress,
        final IAddress displayAddress, final int accessSize, final IORegisterModelNode parentModule, RegisterAccess accessRights, String description )
    {
        super(nodeName, displaySize, accessAddress, displayAddress, description);

        parent = parentModule;
        state = ModelDataState.Stale;
        stringValue = ""; //$NON-NLS-1$
        // fromInt gives null for sizes other than 1, 2, 4 or 8, which later breaks
        // wordSize.toInt().
        wordSize  = RegisterSize.fromInt(accessSize);
        children = new ArrayList<IORegisterModelNode>();
        displayFormat = DataFormat.Hex;
        rawData = createEmptyData(displaySize);
        access = accessRights;
        isLittleEndian = false;
        absolute = "A";
    }
    
	private MemoryByte[] createEmptyData(int size)
	{
		MemoryByte[] data = new MemoryByte[size];
		for (int i = 0; i < size; i++)
		{
			// Placeholder bytes are zero with a nonzero flag, so processReturnData treats them as
			// readable data rather than a read failure.
			data[i] = new MemoryByte((byte)0, (byte)2);
		}
		return data;
	}

	public BitFieldNode createBitField(final String fieldName, final int fieldPosition,
		final int fieldSize)
	{
		return createBitField(fieldName, fieldPosition, fieldSize, null);
	}

    public BitFieldNode createBitField(final String fieldName, final int fieldPosition,
        final int fieldSize, final String bitFieldDescription)
    {
        BitFieldNode newField = new BitFieldNode(fieldName, fieldSize, this, fieldPosition, bitFieldDescription);

        children.add(newField);
        return newField;
    }

	public RegisterNode createNewChildRegister(final String regName, final int displaySize,
		final IAddress accessAddress, final int accessSize, final RegisterAccess accessRights )
	{	
		return createNewChildRegister(regName, displaySize, accessAddress, null, accessSize, accessRights);
    }

	public RegisterNode createNewChildRegister(final String regName, final int displaySize,
        final IAddress accessAddress,final IAddress displayAddress, 
        final int accessSize, final RegisterAccess accessRights )
    {	
    	final RegisterNode toAdd = new RegisterNode(regName, displaySize, accessAddress, displayAddress, 
            accessSize, this, accessRights);
    
    	children.add(toAdd);
    	
    	return toAdd;
    }

    @Override
    public int compareTo(RegisterNode o)
    {
        if(o.equals(null))
        {
            throw new NullPointerException();
        }
        
        return this.address.compareTo(o.address);
    }
    
    @Override
    public boolean equals(Object o)
    {
        if(!(o instanceof RegisterNode))
        {
            return false;
        }
        
        // Two registers are equal only if both address and name match.
        if(this.address.equals(((RegisterNode)o).address) && this.name.equals(((RegisterNode)o).name))
              
        {
            return true;
        }

        return false;
    }

    @Override

	public ModelDataState getState()
	{
		synchronized (stateLock)
		{
			return state;
		}
	}

    @Override
    public void updateStaleData(final CommandCache comCache,
    							final IDMContext memoryContext,
                                final RequestMonitor rm)
    {
        // Only stale or failed registers are read again; unchanged or changed ones complete at
        // once.
        if (state == ModelDataState.Stale || state == ModelDataState.Error)
        {
            // Write-only registers are never read; empty data is fed in so the state becomes
            // Unchanged and bit fields update.
            if (access == RegisterAccess.WriteOnly)
            {
                // fake as there is no memory action ever been done
            	processReturnData( createEmptyData(size) );
            	rm.done();
            }
            else
            {
                final DsfSession session = DsfSession.getSession(memoryContext.getSessionId());
            	final DataRequestMonitor<MemoryByte[]> drm = new DataRequestMonitor<MemoryByte[]>(session.getExecutor(), rm) {
    				@Override
    				protected void handleCompleted() {
    					processReturnData( getData() );
    					rm.done();
    				}
            	};
            	// read the register in units of its access size
            	IORegisterModelNode.readMemory(comCache, session, memoryContext, address, 0,
            			wordSize.toInt(), size / wordSize.toInt(), drm);
            }
        }
        else
        {
            rm.done();
        }
    }

    @Override
    public String getValue()
    {
        synchronized (stateLock)
        {
            return stringValue;
        }
    }

    @Override
    public IORegisterModelNode getParent()
    {
        return parent;
    }

    @Override
    public void markAsStale()
    {
        synchronized (stateLock)
        {
            state = ModelDataState.Stale;

            for (IORegisterModelNode n: this.children)
            {
                n.markAsStale();
            }
        }
    }

	protected void processReturnData(MemoryByte[] data)
	{
		processReturnData(data, true);
	}

	protected void processReturnData(MemoryByte[] data, boolean setDataState)
	{
		try
		{
			if (access == RegisterAccess.WriteOnly)
			{
				synchronized (stateLock)
				{
					// Well, it might not be "Unchanged", it is more like not-available                           
					if (setDataState)
					{
						state = ModelDataState.Unchanged;
					}
					this.stringValue = ""; //$NON-NLS-1$
				}
			}
			else
			{
				// check data: no flags set means the memory could not be read
				if (data[0].getFlags() == 0)
				{
					synchronized (stateLock)
					{
						if (setDataState)
						{
							state = ModelDataState.Error;
						}
					}
				}
				else 
				{
					final String newValue = IORegisterModelNode.formatMemoryByteAsHex(data);
					synchronized (stateLock)
					{
						if (stringValue.compareToIgnoreCase(newValue) == 0)
						{
							if (setDataState)
							{
								state = ModelDataState.Unchanged;
							}
						}
						else
						{
							// avoid that a client is displaying the initial display (too often)
							if (!stringValue.equals(""))
							{
								if (setDataState)
								{
									state = ModelDataState.Changed;
								}
							}
							else
							{
								if (setDataState)
								{
									state = ModelDataState.Unchanged;
								}
							}
							stringValue = newValue;
	                        // keep raw
	                        rawData = data;
						}
					}
				}
			}

			// update the bit fields
			for(IORegisterModelNode n : children)
			{
				if(n instanceof BitFieldNode)
				{
					((BitFieldNode)n).updateValue(rawData, state);
				}
			}
		}
		catch(Exception e)
		{
			// Any failure while processing, such as an empty data array, marks the register as
			// Error and is logged.
			synchronized (stateLock)
			{
				state = ModelDataState.Error;
			}
			Activator.logError("Error setting Register '" + name + "' value: " + e.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
	}

	/**
	 * Set the data as value to this register node. The value is written if the register is writable;
	 * afterwards the register is marked as stale and read again.
	 * @param data MemoryBytes to set. The number of bytes must match the size of the register 
	 * @param rm
	 */
	public void setDataValue(MemoryByte[] data, final CommandCache comCache,
			final IDMContext memoryContext, final RequestMonitor rm)
	{
		assert(data.length == size) : "Data size does not match register size";
		if (!isWritable())
        {
            // honour "read-only" attribute
        	rm.done();
        }
        else
        {
        	// Take the "rm" as parent; it is completed after the re-read
            final DsfSession session = DsfSession.getSession(memoryContext.getSessionId());
            final RequestMonitor wrm = new RequestMonitor(session.getExecutor(), rm) {
				@Override
				protected void handleCompleted() {
					// A failed write stays on rm, which the re-read below completes.
					if (!isSuccess()) {
						rm.setStatus(getStatus());
					}
					// flush the command cache and refresh this register
					comCache.reset();
	        		// A parent register shares the written bytes, so it is marked stale too.
	        		if (parent instanceof RegisterNode) {
	        			parent.markAsStale();
	        		}
					markAsStale();
					updateStaleData(comCache, memoryContext, rm);
				}
            };
        	synchronized (stateLock)
        	{
        		// The new value is shown at once without changing the state; the later re-read
        		// decides Changed or Unchanged.
        		processReturnData(data, false);
        	}
        	IORegisterModelNode.writeMemory(comCache, session, memoryContext, address, data, wordSize.toInt(), wrm);
        }
	}

    @Override
    public void setSelectedState(boolean state)
    {
        if (children.size() > 0)
        {
            for (IORegisterModelNode n: children)
            {
                n.setSelectedState(state);
            }
        }
        else
        {
            this.selected = state;
        }
    }

    @Override
    public boolean isSelected() 
    {
        boolean unSelectedChildFound = false;
        int i;
        if (children.size() > 0)
        {
            for (i = 0; i < children.size() && !unSelectedChildFound; i++)
            {
                if (!children.get(i).isSelected())
                {
                    unSelectedChildFound = true;
                }
            }
        }
        else
        {
            unSelectedChildFound = !this.selected;
        }

        return (!unSelectedChildFound);
    }
    
    public String getAbsolute()
    {
        return absolute;
    }

    public String getFormat()
    {
        return displayFormat.toString();
    }

    @Override
    public String getAccessType()
    {
        return access.toString();
    }

    protected MemoryByte[] getRawData()
    {
        return rawData;
    }
    
    @Override
    public boolean isWritable()
    {
    	// WriteOnly counts as writable, so setDataValue writes it even though it is never read
    	// back.
    	if (access == RegisterAccess.ReadWrite || access == RegisterAccess.WriteOnly)
    	{
    		return true;
    	}
    	return false;
    }
    
    
    @Override
	public IORegisterModelNode weakCopy(IORegisterModelNode copyOfParent)
	{
		RegisterNode copied = new RegisterNode(name, size, address, displayAddress,
				wordSize.toInt(), copyOfParent, access, getDescription());
		for (IORegisterModelNode n : children)
		{
			copied.children.add(n.weakCopy(copied));
		}
		return copied;
	}

	@Override
	public BigInteger getEventpointAddress() { // use just the start address
		if (this.getAddress() != null)
		{
			return this.getAddress().getValue();
		}
		else
		{
			return BigInteger.ZERO;
		}
	}
	
	@Override
	public BigInteger getEventpointEndAddress()
	{
		if (this.hasChildNodes())
		{
			// The end address is the highest address among child registers; bit fields are
			// ignored, and with no child registers the result is zero.
			IORegisterModelNode maxRegister = this.children.stream().filter(RegisterNode.class::isInstance)
					.max(Comparator.comparing(IORegisterModelNode::getAddress)).orElse(null);
			if (maxRegister != null && maxRegister.getAddress() != null)
			{
				return maxRegister.getAddress().getValue();
			}
		}
		return BigInteger.ZERO;
	}

	@Override
	public int getEventpointAccessSize() {
		return this.getSize();
	}

	@Override
	public IEventpointTarget.DataAccessType getEventpointAccessType() {
		String accessType = this.getAccessType();
		// These strings match RegisterAccess.toString; anything else, including ReadWrite, maps to
		// READ_WRITE.
		if ("R".equals(accessType))
		{
			return IEventpointTarget.DataAccessType.READ_ONLY;
		}
		else if ("W".equals(accessType))
		{
			return IEventpointTarget.DataAccessType.WRITE_ONLY;
		}
		else
		{
			return IEventpointTarget.DataAccessType.READ_WRITE;
		}
	}
	
	@Override
	public String getEventpointComment() {
		return this.getName();
	}
}
