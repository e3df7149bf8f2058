package com.velrator.cdt.debug.ioview.dsf.model;

import com.velrator.cdt.debug.ioview.dsf.utils.IIoMapFile;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import org.eclipse.cdt.dsf.concurrent.CountingRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.cdt.dsf.debug.service.IMemory;
import org.eclipse.cdt.dsf.debug.service.command.CommandCache;
import org.eclipse.cdt.dsf.service.DsfSession;

/**
 * Represents the model and controller of data from an IORegs.RIG generator.
 */
public class IoRegisterModel extends Observable
{
    /**
     * The list of {@link ModuleNode}s that are the root of all node trees in the current file.
     */
    private ArrayList<IORegisterModelNode> modules;
    /**
     * Whether or not the current Debug Session/RIG is able to receive updated values.
     */
    private boolean canUpdate;
    /**
     * The current memory context included in the tab.
     */
    private IMemory.IMemoryDMContext dmContext;
    /**
     * The file path of the active RIG.
     */
    private String dataFilePath;
    /**
     * The command cache that is used to execute commands on the target and update data.
     */
    private CommandCache fCommandCache;
    
    /**
     * Is the current RIG for a little endian system?
     */
    private boolean isLittleEndian;

    /**
     * The reader to be used to parse this model's data file.
     */
    private IIoMapFile reader;

    public IoRegisterModel(IIoMapFile reader, String filePath, boolean littleEndian) throws FileNotFoundException
    {
        this.reader = reader;
        // loadFile must run before generateModules, since the module list comes from the loaded
        // file.
        reader.loadFile(filePath);
        generateModules();
        canUpdate = false;
        dmContext = null;
        dataFilePath = filePath;
        isLittleEndian = littleEndian;
    }
    
    /**
     * Generates the list of modules contained in this model, as a root-level node for this model. Every node in the list is a {@link ModuleNode}, every top-level data
     * container in the model. Each of these nodes contains possible child nodes, and full tree hierarchies that matches the way the data is presented by the IO Registers
     * View.
     */
    public void generateModules()
    {
        // This is an unchecked cast. If the reader returns a List that is not an ArrayList, it
        // fails at runtime with ClassCastException.
        this.modules = (ArrayList) reader.generateModuleList();
    }

    /**
     * Check to see if the model is for a little endian system.
     * @return Whether or not the model is for a little endian system. False signals big-endian.
     */
    public boolean isLittleEndian()
    {
        return isLittleEndian;
    }
    
    /**
     * Gets the ArrayList containing all of the root nodes for each node tree for the model. That is, the list of all {@link ModuleNode}s in the current node tree.
     * @return The ArrayList containing all root-level {@link IORegisterModelNode}s for the model.
     */
    public ArrayList<IORegisterModelNode> getAllNodes()
    {
        return this.modules;
    }

    /**
     * Gets the Object[] containing all of the root nodes for each node tree for the model. That is, the list of all {@link ModuleNode}s in the current node tree.
     * @return The Object[] containing all root-level {@link IORegisterModelNode}s for the model.
     */
    public Object[] getAllNodesArray()
    {
        return this.modules.toArray();
    }
    
    /**
     * Gets the total number of root modules in the RIG. No indication as to which have data loaded into them.
     * @return The total number of root modules in the RIG.
     */
    public int getNumNodes()
    {
        return modules.size();
    }

    /**
     * Marks every root node as stale so its values are updated prior to viewing, and resets the command cache.
     */
    public void markAsStale()
    {
        for (IORegisterModelNode n : this.modules)
        {
            n.markAsStale();
        }
        // Throws NullPointerException if setCommandCache has not been called. Resetting the cache
        // keeps stale cached reads from being replayed.
        fCommandCache.reset();
    }
    
    /**
     * Gets whether or not the current tree can update its data values.
     * @return Whether or not the current tree can update its data values.
     */
    public boolean getCanUpdate()
    {
        return canUpdate;
    }
    
    /**
     * The cache must be set before this call for it to take effect. Otherwise only the flag
     * changes, and the cache's context availability is left as it was.
     */
    public void setCanUpdate(boolean value)
    {
        if (fCommandCache != null)
        {
            // Uses whatever dmContext holds at the time, so setDmContext should come first.
            fCommandCache.setContextAvailable(dmContext, value);
            fCommandCache.reset();
        }
        this.canUpdate = value;
    }

    /**
     * Returns the ArrayList of all modules that contain children marked as 'selected'. Used for a slim, quick way to check which modules have children in the user's
     * selection. 
     * @return The ArrayList of all modules that contain children marked as 'selected', packaged into ModuleNode type.
     */
    public ArrayList<IORegisterModelNode> getSelectedModules()
    {
        ArrayList<IORegisterModelNode> selected = new ArrayList<IORegisterModelNode>();
        for (IORegisterModelNode n : this.modules)
        {
            if (n.isSelected())
            {
                selected.add(n);
            }
            else
            {
                if (n instanceof ModuleNode)
                {
                    if (n.hasSelectedChildNodes())
                    {
                        selected.add((ModuleNode) n);
                    }
                }
            }
        }
        return selected;
    }
    
    public IMemory.IMemoryDMContext getDmContext()
    {
        return dmContext;
    }

    public CommandCache getCommandCache()
    {
        return fCommandCache;
    }

    public void setDmContext(IMemory.IMemoryDMContext value)
    {
        dmContext = value;
    }
    
    public void setCommandCache(CommandCache value)
    {
        fCommandCache = value;
    }

    /**
     * Updates the stale data of every root node in this model by calling
     * {@link IORegisterModelNode#updateStaleData(CommandCache, IDMContext, RequestMonitor)} on each of them.
     * The passed request monitor is completed once all root nodes are done.
     */
    public void updateStaleData(CommandCache comCache, IMemory.IMemoryDMContext memoryContext, RequestMonitor rm)
    {
        // Use a CountingRequestMonitor to keep track of the number of root nodes, so that rm completes once all of them are done.
        CountingRequestMonitor mon = new CountingRequestMonitor(DsfSession.getSession(memoryContext.getSessionId()).getExecutor(), rm)
        {
            // Overriding handleCompleted completes rm directly. A failing child status therefore
            // reaches rm only if the parent-child monitor link passes it on.
            @Override
            public void handleCompleted()
            {
                rm.done();
            }
        };
        // setDoneCount must run after every child call has been started, so that completions
        // arriving earlier are counted. With no modules, a count of 0 completes rm at once.
        int count = 0;
        // Read all root nodes and use the interface method to propagate down the tree.
        for (IORegisterModelNode n: this.modules)
        {
            n.updateStaleData(comCache, memoryContext, mon);
            count++;
        }
        // Tell the CountingRequestMonitor how many nodes to expect.
        mon.setDoneCount(count);
    }

    /**
     * Finds all nodes in the model that match the specified name. Recursively searches through the IO Register data tree.
     * @param term The String to match to the node names.
     * @param exactMatch If true, proper full matching will be done. Otherwise, substring/contains will be used.
     * @param isCaseInsensitive Whether or not the String comparison should be case-insensitive.
     * @return The ArrayList of matching nodes in the data model.
     */
    public ArrayList<IORegisterModelNode> findNodesMatchingName(String term, boolean exactMatch, boolean isCaseInsensitive)
    {
        ArrayList<IORegisterModelNode> resultsList = new ArrayList<IORegisterModelNode>();
        for (IORegisterModelNode n : this.modules)
        {
            n.findNodesMatchingName(term, exactMatch, isCaseInsensitive, resultsList);
        }
        return resultsList;
    }
    
    /**
     * Finds all nodes in the model that match the specified address. Recursively searches through the IO Register data tree.
     * @param term The String to match to the node addresses.
     * @param exactMatch If true, proper full matching will be done. Otherwise, substring/contains will be used.
     * @param isCaseInsensitive Whether or not the String comparison should be case-insensitive.
     * @return The ArrayList of matching nodes in the data model.
     */
    public ArrayList<IORegisterModelNode> findNodesMatchingAddress(String term, boolean exactMatch, boolean isCaseInsensitive)
    {
        ArrayList<IORegisterModelNode> resultsList = new ArrayList<IORegisterModelNode>();
        for (IORegisterModelNode n : this.modules)
        {
            n.findNodesMatchingAddress(term, exactMatch, isCaseInsensitive, resultsList);
        }
        return resultsList;
    }
    
    /**
     * Finds the index of the passed root node in the IO Register View's root nodes ArrayList, which is used to populate the TreeViewer.
     * @param module the root node to find in the model. Normally a {@link ModuleNode}, but technically can be any other root-level IORegisterModelNode.
     * @return the index of the passed root node, or -1 if such a node cannot be found.
     */
    public int getIndexOfModule(IORegisterModelNode module)
    {
        int index = this.modules.indexOf(module);
        if (index == -1)
        {
            // Falls back to name matching for nodes that are not in the list, such as weak copies,
            // and returns the first root with the same name.
            List<IORegisterModelNode> nodes = findRootNodeMatchingName(module.getName());
            if (!nodes.isEmpty())
            {
                index = this.modules.indexOf(nodes.get(0));
            }
        }
        return index;
    }

    /**
     * Finds all root nodes in the model that match the specified name. Searches the whole IO Registers Tree's root nodes, and does not recursively traverse the tree.
     * @param term The String to match to the root node names.
     * @return The List of matching nodes in the data model.
     */
    public ArrayList<IORegisterModelNode> findRootNodeMatchingName(String term)
    {
        ArrayList<IORegisterModelNode> resultsList = new ArrayList<IORegisterModelNode>();
        for (IORegisterModelNode n : this.modules)
        {
            if (n.getName().equals(term))
            {
                resultsList.add(n);
            }
        }
        return resultsList;
    }
    
    /**
     * Retrieves the list of all selected nodes that do not have selected children. This should allow the user to drill down and find nodes they were trying
     * to select. This should return a list of ALL leaves on a tree, if they are all selected.
     * @return An ArrayList containing {@link IORegisterModelNode}s that have been selected by the user.
     */
    public ArrayList<IORegisterModelNode> getLowestFullSelections()
    {
        ArrayList<IORegisterModelNode> selected = new ArrayList<IORegisterModelNode>();
        for (IORegisterModelNode n : this.getSelectedModules())
        {
            if (n.isSelected())
            {
                selected.add(n);
            }
            else
            {
                if (n instanceof ModuleNode)
                    {
                        if (n.hasSelectedChildNodes())
                        {
                            selected.addAll(n.getLowestSelectedChildren());
                        }
                    }
            }
        }
        return selected;
    }
    
    /**
     * Builds a path string for the passed IORegisterModelNode, following the structure: Module/SubNode.../Register/BitField
     * @param node The node to generate a path for.
     * @return The path corresponding to the passed node
     */
    public String getNodePath(IORegisterModelNode node)
    {
        ArrayList<String> path = new ArrayList<String>();
        
        // Build path from the node up to the root of the module.
        IORegisterModelNode firstElement = node;
        // Names are collected from the leaf up to the root and then joined in reverse. For
        // example, A->B->C gives "A/B/C". A name that contains "/" cannot be resolved by
        // selectNodeByPath.
        path.add(firstElement.getName());
        IORegisterModelNode parentElement = firstElement.getParent();
        while (parentElement != null)
        {
            path.add(parentElement.getName());
            parentElement = parentElement.getParent();
        }
        StringBuilder pathBuilder = new StringBuilder();
        for (int i = path.size() - 1; i >= 0; i--)
        {
            pathBuilder.append(path.get(i));
            if (i != 0)
            {
                pathBuilder.append("/");
            }
        }
        return pathBuilder.toString();
    }

    /**
     * Selects the node corresponding to the passed path, if it can be found. If there is ambiguity concerning the corresponding node (more than one node matches)
     * then nothing happens. Assumes the passed path is in the following format: MODULE/NODE/NODE/.../REGISTER/BITFIELD/.../PORTPIN
     * @param path The path to the node to select
     * @return True if a single path corresponding to the one passed was found and then selected, false if something went wrong and nothing was found/selected.
     */
    public boolean selectNodeByPath(String path)
    {
        String[] pathArr = path.split("/");
        boolean error = false;
        // Each step needs exactly one match by exact, case-sensitive name. A duplicate name at any
        // level causes failure and nothing is selected.
        ArrayList<IORegisterModelNode> matchingNodes = findRootNodeMatchingName(pathArr[0]);
        for (int i = 1; i < pathArr.length && !error; i++)
        {
            if (matchingNodes.size() == 1)
            {
                IORegisterModelNode matchedNode = matchingNodes.get(0);
                // Repurpose the ArrayList for final selection element.
                matchingNodes.clear();
                matchedNode.findChildNodesMatchingName(pathArr[i], true, matchingNodes);
            }
            // If there are 0 or more than 1 match, there was an error.
            else
            {
                error = true;
            }
        }
        // Reached both after a full walk and after an early error. With a one-segment path, only
        // the root match is checked.
        if (matchingNodes.size() == 1)
        {
            IORegisterModelNode matchedNode = matchingNodes.get(0);
            matchedNode.setSelectedState(true);
            // setChanged must come before notifyObservers, or Observable sends no notification.
            this.setChanged();
            this.notifyObservers(matchedNode);
        }
        else if (!error)
        {
            error = true;
        }
        return !error;
    }

    /**
     * Retrieves the list of all selected nodes that do not have selected children. This should allow the user to drill down and find nodes they were trying
     * to select. This should return a list of ALL leaves on a tree, if they are all selected. Returns the fully-qualified paths as a String array, separated
     * by slashes.
     * @return A String array containing the paths of the {@link IORegisterModelNode}s that have been selected by the user.
     */
    public String[] getLowestFullSelectionPaths()
    {
        ArrayList<String> toReturn = new ArrayList<String>();
        for (IORegisterModelNode n : this.getLowestFullSelections())
        {
            toReturn.add(this.getNodePath(n));
        }
        return toReturn.toArray(new String[0]);
    }

    /**
     * Gets the file path of the active RIG.
     */
    public String getDataFilePath()
    {
        return dataFilePath;
    }
}
