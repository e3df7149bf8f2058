package com.velrator.cdt.debug.ioview.dsf.model;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.cdt.core.IAddress;
import org.eclipse.cdt.dsf.concurrent.CountingRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.debug.service.command.CommandCache;
import org.eclipse.cdt.dsf.service.DsfSession;

/**
 * A module node hosts a collection of register child nodes.
 *
 */
public class ModuleNode extends IORegisterModelNode
{
    private boolean isPartialCopy;
    private final static int MAX_NUMBER_REQUEST_PER_MODULE = 2;
    
	/**
	 * 
	 * @param nodeName The name of the module, e.g. the identifier
	 */
    public ModuleNode(String nodeName)
    {
    	this(nodeName, null);
    }

	/**
	 * @param nodeName The name of the module, e.g. the identifier
	 * @param baseAddress The base address of all children of this module, e.g. the base address of the module in the IO space
	 */
    public ModuleNode(String nodeName, IAddress baseAddress)
    {
    	this(nodeName, baseAddress, null);
    }

	/**
	 * @param nodeName The name of the module, e.g. the identifier
	 * @param baseAddress The base address of all children of this module, e.g. the base address of the module in the IO space
	 * @param moduleDescription The description of the module.
	 */
    public ModuleNode(String nodeName, IAddress baseAddress, String moduleDescription)
    {
        super(nodeName, 0, baseAddress, null, moduleDescription);
        children = new ArrayList<IORegisterModelNode>();
    }
    
    /**
     * Creates a copy of the provided module node which will not copy the child
     * nodes.
     */
    protected ModuleNode(ModuleNode copyOf)
    {
    	// A partial copy has no address or description and never reports itself as selected; see
    	// isSelected.
    	super(copyOf.name, 0, null, null);
    	parent = copyOf.parent;
    	isPartialCopy = true;
        children = new ArrayList<IORegisterModelNode>();
    }

    @Override
    public ModelDataState getState()
    {
        // Modules have no size and therefore no data. So they always have state unchanged
        return ModelDataState.Unchanged;
    }

    @Override
    public void updateStaleData(CommandCache comCache,
                                IDMContext memoryContext,
                                RequestMonitor rm)
    {
    	// This is the parent monitor of all child requests
    	CountingRequestMonitor crm = new CountingRequestMonitor(
    			DsfSession.getSession(memoryContext.getSessionId()).getExecutor(),
    			rm) {
			private boolean fCanceledDone = false;
			// Completion is forwarded directly to the caller's monitor once all counted children
			// are done.
			@Override
			public void handleCompleted() {
				rm.done();
			}
			@Override
			public synchronized void done() {
				// When the caller has cancelled, its monitor is completed at once, and only once,
				// instead of waiting for the remaining count.
				if (rm.isCanceled()) {
					if (!fCanceledDone) {
						fCanceledDone = true;
						rm.done();
					}
				} else {
					super.done();
				}
			}
    	};
    	
    	// The done count equals the number of children, and every child request calls done once on
    	// completion, so the parent monitor finishes only after each child has reported. With no
    	// children the count is zero.
    	crm.setDoneCount(children.size());

    	/* limit the number of register requests running in parallel per module;
    	 * each finished request starts the next one
    	 */
		Iterator<IORegisterModelNode> iterator = children.iterator();
		// At most two child requests run at once; with five children, two start here and each
		// completion starts the next until the iterator is drained.
		int theMaximumRequest = Math.min(MAX_NUMBER_REQUEST_PER_MODULE, children.size());
		for (int i=0; i<theMaximumRequest; i++)
		{
			createOneRequest(iterator, comCache, memoryContext, crm);
		}
    }
    
    /**
     * Each completed child request starts the next child from the shared iterator, so the iterator
     * is only advanced from completion callbacks on the session executor.
     */
    private void createOneRequest(Iterator<IORegisterModelNode> iterator, CommandCache comCache,
    		IDMContext memoryContext, CountingRequestMonitor parentRm)
    {
    	RequestMonitor mon = new RequestMonitor (DsfSession.getSession(memoryContext.getSessionId()).getExecutor(), parentRm) {
    		@Override
    		public void handleCompleted() {
    			// After cancellation no further children are started, but this request is still
    			// counted as done.
    			if (!parentRm.isCanceled()) {
    				createOneRequest(iterator, comCache, memoryContext, parentRm);
    			}
    			parentRm.done();
			}
    	};		
		// Once the iterator is exhausted no child is updated, and this monitor is never completed,
		// so the chain stops here.
		if (iterator.hasNext())
		{
			IORegisterModelNode next = iterator.next();
			next.updateStaleData(comCache, memoryContext, mon);
		}
    }

    @Override
    public String getValue()
    {
        return ""; //$NON-NLS-1$
    }

    @Override
    public IORegisterModelNode getParent()
    {
        return parent;
    }

    @Override
    public void markAsStale()
    {
        for(IORegisterModelNode n : children)
        {
            n.markAsStale();
        }
    }
    

	public RegisterNode createNewChildRegister(final String regName, final int displaySize,
		final IAddress accessAddress, final int accessSize, final boolean isWriteable )
	{
		return createNewChildRegister(regName, displaySize, accessAddress, null, accessSize, isWriteable);
    }

    public RegisterNode createNewChildRegister(final String regName, final int displaySize,
        final IAddress accessAddress, final IAddress displayAddress, final int accessSize, final boolean isWriteable )
    {
        final RegisterNode toAdd = new RegisterNode(regName, displaySize, accessAddress, displayAddress,
            accessSize, this, isWriteable);

        children.add(toAdd);

        return toAdd;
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
		return createNewChildRegister(regName, displaySize, accessAddress, displayAddress, accessSize, accessRights, null);
    }


	public RegisterNode createNewChildRegister(final String regName, final int displaySize,
		final IAddress accessAddress,final IAddress displayAddress, 
		final int accessSize, final RegisterAccess accessRights,
		final String registerDescription)
	{	
		final RegisterNode toAdd = new RegisterNode(regName, displaySize, accessAddress, displayAddress, 
			accessSize, this, accessRights, registerDescription);

		children.add(toAdd);

		return toAdd;
	}


    public ModuleNode createNewChildModule(String moduleName)
    {
        final ModuleNode toAdd = new ModuleNode(moduleName);
        toAdd.parent = this;

        children.add(toAdd);

        return toAdd;
    }
    

    @Override
    public void setSelectedState(boolean state)
    {
        // A module with children carries no selection of its own; the state is pushed down to
        // every child.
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
        // A module counts as selected only if every child is selected, or, when it has no
        // children, its own flag is set.
        if (!isPartialCopy)
        {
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
        }
        else
        {
            // a partial copy is NOT the original anymore,
            // so it is never reported as selected
            unSelectedChildFound = true;
        }

        // if a module has not selected children it will not be used at all, so the module
        // is simply "no-selected"
        return (!unSelectedChildFound);
    }

    /**
     * @return A weak copy with only selected or containing selected content
     */
    public ModuleNode copyWithSelected()
    {
        ArrayList<IORegisterModelNode> selected = new ArrayList<IORegisterModelNode>();

        for (IORegisterModelNode n: this.children)
        {
            // A fully selected sub-module is kept as is; a partly selected one is replaced by a
            // filtered partial copy so the hierarchy down to the selected registers is kept.
            if (n instanceof ModuleNode)
            {
                // keep hierarchy in this case
                if (n.hasSelectedChildNodes() || n.isSelected())
                {
                    // contains it self selected items. Keep it in.
                    if (n.isSelected())
                    {
                        selected.add(n);
                    }
                    else
                    {
                        // keep hierarchy
                        // n is a sub-module with sub-registers / modules
                        selected.add(((ModuleNode)n).copyWithSelected());
                    }
                }
            }
            else
            {
                if (n.hasSelectedChildNodes() || n.isSelected())
                {
                    selected.add(n);
                }
            }
        }

        // generate artificial copy (with weak resources)
        ModuleNode node = new ModuleNode(this);
        // The copy shares the selected child nodes with this module rather than copying them.
        node.children = selected;

        return node;
    }

    @Override
    
	public IORegisterModelNode weakCopy(IORegisterModelNode parent)
	{
		// Unlike copyWithSelected, this copies the whole subtree and keeps the address and
		// description.
		ModuleNode copied = new ModuleNode(name, address, getDescription());
		copied.parent = parent;
		for (IORegisterModelNode n : children)
		{
			copied.children.add(n.weakCopy(copied));
		}
		return copied;
	}
    
    public ModuleNode getChildModule(String moduleName)
    {
    	if(!children.isEmpty())
    	{
    		@SuppressWarnings("unlikely-arg-type")
			IORegisterModelNode childModule = children.stream().filter(child -> (child.name.equals(moduleName) && child instanceof ModuleNode)).findFirst().orElse(null);
    		return (childModule != null) ? (ModuleNode) childModule : null;
    	}
    	return null;
    }
}
