/*
 * Builds a tree of coverage nodes. Each CoverageModel holds child models, binaries, address
 * ranges, data variables and functions, and is tagged with a folder type string. Elements are
 * added and removed through add and remove, which call the element's accept method with the static
 * Adder or Remover visitor and this model as the argument. The visitor then calls the matching
 * typed method, which updates the list and calls fireAdd or fireRemove. The FromRoot lookups go
 * from the root through its first child to that child's children, and pick the one whose folder
 * type matches. The getters return the live lists, so changes made by callers change the model
 * directly.
 */
package com.velrator.cdt.debug.coverage.model;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * @brief class to hold all coverage model related information
 * @ingroup CoverageModel
 * @category Model
 * 
 */
public class CoverageModel extends Model
{
    /**
     * Each constant carries its display text in the public text field.
     */
    public enum CoverageAcquisitionMode{
        COV_CPU_PRIORITY(Messages.CoverageModel_SETTINGS_CPU_PRIORITY),        
        COV_TRACE_PRIORITY(Messages.CoverageModel_SETTINGS_TRACE_PRIORITY);    
        public final String text;    
        private CoverageAcquisitionMode(String text) {        
        	this.text = text;    
        }
    }    
    /**
     * One shared instance with no state of its own. The target model is passed as the visitor
     * argument on each call.
     */
    private static IModelVisitor adder  = new Adder();

    public static final String FOLDER_TYPE_PROJECT = "project";
    public static final String FOLDER_TYPE_BINARIES = "binaries";
    public static final String FOLDER_TYPE_ADDRESES = "addresses";
    public static final String FOLDER_TYPE_FUNCTIONS = "functions";    

    /**
     * Holds child CoverageModel nodes of any folder type, not just projects. The FromRoot lookups
     * depend on this.
     */
    protected ArrayList<CoverageModel> projects = new ArrayList<CoverageModel>();
    protected ArrayList<CoverageBinary> binaries = new ArrayList<CoverageBinary>();
    protected ArrayList<CoverageAddressRange> addressRanges = new ArrayList<CoverageAddressRange>();
    protected ArrayList<CoverageDataVariable> dataVariables = new ArrayList<CoverageDataVariable>();
    protected List<CoverageFunction> functions = new ArrayList<CoverageFunction>();
    
    protected List<AutoAddressRange> autoAddressRanges;
    protected boolean autoRangeWarning;
    
    /**
     * Compared case-insensitively with the FOLDER_TYPE constants. It stays null when the no-arg
     * constructor is used.
     */
    String folderType;



    /**
     * Sends each element to the add method for its runtime type. The argument must be a
     * CoverageModel, or the cast throws ClassCastException.
     */
    private static class Adder implements IModelVisitor
    {


        public void visitBinaries(CoverageBinary bin, Object argument)
        {
            ((CoverageModel)argument).addBinary(bin);
        }

        public void visitCoverageModel(CoverageModel model, Object argument)
        {
            ((CoverageModel)argument).addModel(model);
        }

        public void visitAddressRanges(CoverageAddressRange rng, Object argument)
        {
            ((CoverageModel)argument).addAddressRange(rng);
        }

        public void visitDataVariables(CoverageDataVariable dvar, Object argument)
        {
            ((CoverageModel)argument).addDataVariable(dvar);
        }


    }

    private static IModelVisitor remover  = new Remover();

    /**
     * @brief constructor
     */
    public CoverageModel()
    {

    }

    /**
     * Mirrors Adder for removal. It uses the same cast rule on the argument.
     */
    private static class Remover implements IModelVisitor
    {

        public void visitBinaries(CoverageBinary bin, Object argument)
        {
            ((CoverageModel)argument).removeBinary(bin);
        }

        public void visitAddressRanges(CoverageAddressRange rng, Object argument)
        {
            ((CoverageModel)argument).removeAddressRange(rng);
        }

        public void visitDataVariables(CoverageDataVariable dvar, Object argument)
        {
            ((CoverageModel)argument).removeDataVariable(dvar);
        }


        public void coverageModel(CoverageModel model, Object argument)
        {
            ((CoverageModel)argument).removeModel(model);

            model.addListener(NullDeltaListener.getSoleInstance());
            
        }


		@Override
		public void visitCoverageModel(CoverageModel model, Object argument) {
			 ((CoverageModel)argument).removeModel(model);
				
		}

    }

    /**
     * @brief constructor to populate name and folder type (i.e. project)
     * @param folder
     *            type(String)
     */
    public CoverageModel(String name, String fldrType)
    {
        // Runs the field initializers so all lists exist before the name and folder type are set.
        this();
        this.projectName= name;
        folderType = fldrType;
    }

    /**
     * @brief return the type of each folder (i.e. project)
     * @return folder type
     */
    public String getFolderType()
    {
        return folderType;
    }

    /**
     * @brief return the arraylist of projects
     * @return arraylist of projects
     */
    public ArrayList<CoverageModel> getProjects()
    {
        return projects;
    }

    /**
     * No duplicate check is made. Adding the same model twice puts it in the list twice, and the
     * parent is set to this model each time. The add methods for ranges, binaries and variables
     * follow the same pattern.
     */
    protected void addModel(CoverageModel model)
    {
        projects.add(model);
        model.parent=this;
        fireAdd(model);
    }

    protected void addAddressRange(CoverageAddressRange rng)
    {
        addressRanges.add(rng);
        rng.parent=this;
        fireAdd(rng);
    }

    protected void addBinary(CoverageBinary bin)
    {
        binaries.add(bin);
        bin.parent=this;
        fireAdd(bin);
    }

    protected void addDataVariable(CoverageDataVariable dvar)
    {
        dataVariables.add(dvar);
        dvar.parent=this;
        fireAdd(dvar);
    }

    /**
     * @brief return the arraylist of addressRanges
     * @return arraylist of addressRanges
     */
    public ArrayList<CoverageAddressRange> getAddressRanges()
    {
        return addressRanges;
    }
    
    /**
     * @brief return the arraylist of addressRanges from the root
     * @return arraylist of addressRanges
     */
    public List<CoverageAddressRange> getAddressRangesFromRoot(){
    	// Returned unchanged, as an empty list, when no matching node is found.
    	List<CoverageAddressRange> coverageRange = new ArrayList<CoverageAddressRange>();
    	Iterator<CoverageModel> projectNodes = null;
    	
    	if(projects != null){
    		// only the first child is inspected
    		for (CoverageModel cm  : projects) {
            	// The child's folder type must not be null, because equalsIgnoreCase is called on
            	// it.
            	if(cm.getFolderType().equalsIgnoreCase(FOLDER_TYPE_PROJECT)){
            		projectNodes = cm.getProjects().iterator();
            	}
            	break;
    		}
    	}
		if (projectNodes != null) {
			Iterator<CoverageModel> nodes = projectNodes;
			while (nodes.hasNext()) {
				CoverageModel nodeCoverageModel = nodes.next();
				// If several children have the addresses folder type, the last one wins. The live
				// list of that child is returned, not a copy.
				if (nodeCoverageModel.getFolderType().equalsIgnoreCase(FOLDER_TYPE_ADDRESES)) {
					coverageRange = nodeCoverageModel.getAddressRanges();
				}
			}
    	}
		
    	return coverageRange;
    }
    
   /**
    * @brief return the arraylist of binaries for the root.
    * @return arraylist of binaries
    */
    public List<CoverageBinary> getBinariesFromRoot(){
        List<CoverageBinary> coverageBinaries = new ArrayList<CoverageBinary>();
        Iterator<CoverageModel> projectNodes = null;
        
        if(projects != null){
                // only the first child is inspected
                for (CoverageModel cm  : projects) {
                if(cm.getFolderType().equalsIgnoreCase(FOLDER_TYPE_PROJECT)){
                        projectNodes = cm.getProjects().iterator();
                    }
                break;
                }
        }
        if(projectNodes!= null){
                Iterator<CoverageModel> nodes = projectNodes;
                while (nodes.hasNext()) {
                    CoverageModel nodeCoverageModel = nodes.next();
                    // Uses the same walk as getAddressRangesFromRoot, but matches the binaries
                    // folder type.
                    if(nodeCoverageModel.getFolderType().equalsIgnoreCase(FOLDER_TYPE_BINARIES)){                                           
                        coverageBinaries = nodeCoverageModel.getBinaries(); 
                        
                        
                    }
                }
        }
        return coverageBinaries;
}

    /**
     * Passes the Remover and this model to the element's accept method, so the element's type
     * decides which remove method runs.
     */
    public void remove(Model toRemove)
    {
        toRemove.accept(remover,this);
    }

    protected void removeBinary(CoverageBinary bin)
    {
        // ArrayList.remove drops only the first equal entry. If the binary is absent, the listener
        // is still added and fireRemove is still called.
        binaries.remove(bin);
        bin.addListener(NullDeltaListener.getSoleInstance());
        fireRemove(bin);
    }

    protected void removeAddressRange(CoverageAddressRange rng)
    {
        addressRanges.remove(rng);
        rng.addListener(NullDeltaListener.getSoleInstance());
        fireRemove(rng);
    }

    protected void removeModel(CoverageModel model)
    {
        projects.remove(model);
        model.addListener(NullDeltaListener.getSoleInstance());
        fireRemove(model);
    }

    protected void removeDataVariable(CoverageDataVariable dvar)
    {
        dataVariables.remove(dvar);
        dvar.addListener(NullDeltaListener.getSoleInstance());
        fireRemove(dvar);
    }

    /**
     * @brief method to add any attribute in the model
     * @param entry
     *            of corresponding attribute (Model)
     */
    public void add(Model toAdd)
    {
        // The element's own accept method chooses the list, through the Adder visitor.
        toAdd.accept(adder, this);
    }
    
        
    /**
     * @brief return the arraylist of binaries
     * @return arraylist of binaries
     */
    public ArrayList<CoverageBinary> getBinaries()
    {
        return binaries;
    }

    /**
     * @brief return the arraylist of variables
     * @return arraylist of variables
     */
    public ArrayList<CoverageDataVariable> getDataVariables()
    {
        return dataVariables;
    }
    
    /**
     * @brief return the arraylist of functions
     * @return arraylist of functions
     */
    public List<CoverageFunction> getFunctions() {
        return functions;
    }

    /**
     * @brief return the aggregated size
     * @return model size(int)
     */
    public int size()
    {
        // Counts only address ranges, child models and binaries. Data variables and functions are
        // left out.
        return (getAddressRanges().size() + getProjects().size() + getBinaries().size());
    }

    /**
     * @brief return the aggregated size of binaries and address ranges
     * @return model size(int)
     */
    public int getSizeOfBinariesAndAddresses(){
    	return getAddressRanges().size() + getBinaries().size();
    }

	public List<AutoAddressRange> getAutoAddressRanges() {
		// Created the first time it is needed, so this getter never returns null, even after
		// setAutoAddressRanges(null).
		if(autoAddressRanges == null) {
			autoAddressRanges = new ArrayList<AutoAddressRange>();
		}
		return autoAddressRanges;
	}

	public void setAutoAddressRanges(List<AutoAddressRange> autoAddressRanges) {
		this.autoAddressRanges = autoAddressRanges;
	}

	public boolean isAutoRangeWarning() {
		return autoRangeWarning;
	}

	public void setAutoRangeWarning(boolean isShown) {
		this.autoRangeWarning = isShown;
	}
	
    public void accept(IModelVisitor visitor, Object passAlongArgument) {
        visitor.visitCoverageModel(this, passAlongArgument);
    }

    /**
     * Empties only the binaries and child models, and calls no fireRemove. Address ranges,
     * variables and functions are kept.
     */
    public void clear() {
        this.binaries.clear();
        this.projects.clear();
        this.projectName = Messages.CoverageModel_0;
    }    
    
    /**
     * Calls no fireRemove, unlike removeDataVariable.
     */
    public void clearVariables() {
    	this.dataVariables.clear();
    }
}
