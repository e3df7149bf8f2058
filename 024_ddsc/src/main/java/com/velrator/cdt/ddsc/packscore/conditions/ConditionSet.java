package com.velrator.cdt.ddsc.packscore.conditions;

import com.velrator.cdt.ddsc.coreutils.simple.StringPair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Holds the accept, require and deny items of one condition, plus the result and failures of its
 * last evaluation.
 */
public class ConditionSet {
	
	public static final String CONDITION_RULE_ACCEPT = "accept";
	public static final String CONDITION_RULE_REQUIRE = "require";
	public static final String CONDITION_RULE_DENY = "deny";
	public enum ConditionRule {ACCEPT, DENY, REQUIRE};
	public enum ConditionResultType { RESULT_TRUE, RESULT_FALSE_FILTEREDOUT, RESULT_FALSE_WARNING, UNEVALUATED};
	
	public static class ConditionItem {
		
		private ConditionSet parentConditionSet;
		private ConditionRule conditionType;
		private ArrayList<StringPair> conditionAttributes = new ArrayList<StringPair>();
		
		/**
		 * Constructs a new condition item, referencing given parent condition set.
		 * @param parentConditionSet Parent condition set for this item
		 * @param conditionType Type of this condition item
		 * @param conditionItemAttributes Attributes for this item
		 */
		public ConditionItem(ConditionSet parentConditionSet, ConditionRule conditionType, List<StringPair> conditionItemAttributes) {
			
			this.parentConditionSet = parentConditionSet;
			this.conditionType = conditionType;
			// Attributes are copied into this item's own list, so later changes to the caller's
			// list do not reach it; a null list throws here.
			this.conditionAttributes.addAll(conditionItemAttributes);
			
		}
		
		/**
		 * Constructs a copy of given item.
		 * @param copy Item to copy
		 */
		public ConditionItem(ConditionItem copy) {
			
			// The copy keeps pointing at the source item's parent set; callers that move it into
			// another set must call setParent.
			this.parentConditionSet = copy.getParentConditionSet();
			this.conditionType = copy.getConditionType();
			
			// Each pair is rebuilt so the copy does not share attribute objects with the source,
			// but the parent reference is shared, not copied.
			for (StringPair stringPair : copy.getConditionAttributes()) {
				this.conditionAttributes.add(new StringPair(stringPair.getKey(), stringPair.getValue()));
			}
			
		}
		
		/**
		 * 
		 * @return Type of this condition item.
		 */
		public ConditionRule getConditionType() {
			return conditionType;
		}
		
		/**
		 * 
		 * @return Attributes associated with this condition item, as a list of StringPair items.
		 */
		public List<StringPair> getConditionAttributes() {
			// Callers get a read-only view; addConditionAttribute is the only way to add
			// attributes.
			return Collections.unmodifiableList(conditionAttributes);
		}
		
		/**
		 * 
		 * @return Parent condition set referenced by this item.
		 */
		public ConditionSet getParentConditionSet() {
			return this.parentConditionSet;
		}
		
		public String getConditionTypeAsString() {
			
			String result = null;
			
			switch (this.conditionType) {
			
			case ACCEPT:
				result = CONDITION_RULE_ACCEPT;
				break;

			case DENY:
				result = CONDITION_RULE_DENY;
				break;

			// Any rule other than ACCEPT or DENY maps to "require", so the result is never null; a
			// null conditionType throws before this point.
			default:
				// Should be REQUIRE, using the default case so that no null is returned
				result = CONDITION_RULE_REQUIRE;
				break;
			}
			
			return result;
		}
		
		/**
		 * Builds "key=value" pairs joined by commas with no spaces, e.g. two pairs give
		 * "Dvendor=Velrator:117,Dcore=Cortex-M4"; an item with no attributes gives "".
		 */
		public String getConditionAttributesAsString() {
			
			StringBuilder sbAttribs = new StringBuilder();
			
			for (StringPair attrib : this.conditionAttributes) {
				
				if (sbAttribs.length() > 0) {
					sbAttribs.append(",");
				}
				sbAttribs.append(attrib.getKey());
				sbAttribs.append("=");
				sbAttribs.append(attrib.getValue());
			}
			
			return sbAttribs.toString();
		}
		
		public void addConditionAttribute(String key, String value) {
			this.conditionAttributes.add(new StringPair(key, value));
		}
		
		public void setParent(ConditionSet parent) {
			this.parentConditionSet = parent;
		}
		
	}
	
	private String parentPackName;
	private String conditionId;
	private String conditionDescription;
	private List<ConditionItem> conditionAcceptElements = new ArrayList<ConditionItem>();
	private List<ConditionItem> conditionRequireElements = new ArrayList<ConditionItem>();
	private List<ConditionItem> conditionDenyElements = new ArrayList<ConditionItem>();
	private ConditionResultType lastEvaluationResult = ConditionResultType.UNEVALUATED;
	private List<ConditionIssue> listActiveFailures = new ArrayList<ConditionIssue>();

	/**
	 * Constructs a new condition set with given Id and description
	 * @param ownerPackName Pack which defines this set
	 * @param conditionId Use null if not required.
	 * @param conditionDescription Use null if not required.
	 */
	public ConditionSet(String ownerPackName, String conditionId, String conditionDescription) {

		this.parentPackName = ownerPackName;
		
		// We do not want to deal with nulls here
		this.conditionId = getNonNullString(conditionId);
		this.conditionDescription = getNonNullString(conditionDescription);
		
	}   	
    
    /**
     * Copies the id, description, pack name and all items in deep form; the evaluation result and
     * failures are not copied, so the copy starts UNEVALUATED with no failures.
     */
    public ConditionSet(ConditionSet copy) {
    	
    	this.parentPackName = copy.getParentPackName();
    	
        this.conditionId = copy.getConditionId();
        
        this.conditionDescription = copy.getConditionDescription();
        
        // Each item is copied, yet it keeps the source set as its parent, because the item copy
        // keeps its parent reference.
        for (ConditionItem conditionItem : copy.getConditionsByType(ConditionRule.ACCEPT)) {
        	this.conditionAcceptElements.add(new ConditionItem(conditionItem));
        }
        
        for (ConditionItem conditionItem : copy.getConditionsByType(ConditionRule.REQUIRE)) {
        	this.conditionRequireElements.add(new ConditionItem(conditionItem));
        }
        
        for (ConditionItem conditionItem : copy.getConditionsByType(ConditionRule.DENY)) {
        	this.conditionDenyElements.add(new ConditionItem(conditionItem));
        }
    	
    }
    
    /**
     * Returns name of the pack which defines this condition set
     * @return Name of the parent pack
     */
    public String getParentPackName() {
    	return this.parentPackName;
    }
    
    /**
     * Returns Id of the condition set
     * @return String of Id, never null
     */
    public String getConditionId() {
    	return this.conditionId;
    }
    
    /**
     * Returns Description of the condition set
     * @return String of description, never null
     */
    public String getConditionDescription() {
    	return this.conditionDescription;
    }
    
    /**
     * Returns complete list of condition items within this condition set
     * @return List of ConditionItem objects
     */
    public List<ConditionItem> getAllConditions() {
    	
    	// Items are ordered accept, then require, then deny; the list is a new snapshot, so later
    	// edits to the set do not show in it.
    	List<ConditionItem> allConditions = new ArrayList<ConditionItem>();
    	
    	allConditions.addAll(this.conditionAcceptElements);
    	allConditions.addAll(this.conditionRequireElements);
    	allConditions.addAll(this.conditionDenyElements);
    	
    	return Collections.unmodifiableList(allConditions);
    	
    }
    
    /**
     * Returns a list of all conditions of requested type
     * @param requiredType One of the ConditionRule values
     * @return List of requested conditions, empty if there are none or the type does not exist
     */
    public List<ConditionItem> getConditionsByType(ConditionRule requiredType) {
    	
    	List<ConditionItem> conditions = null;
    	
    	// A null requiredType throws here instead of reaching the default branch.
    	switch (requiredType) {
    	
    	case ACCEPT:
    		conditions = this.conditionAcceptElements;
    		break;
    		
    	case DENY:
    		conditions = this.conditionDenyElements;
    		break;
    		
    	case REQUIRE:
    		conditions = this.conditionRequireElements;
    		break;
    	// Only reached by an enum value added later; it returns an empty read-only list.
    	default:
    		conditions = new ArrayList<ConditionItem>();
    	}
		// The view is live: later set* calls on this set show through it.
		return Collections.unmodifiableList(conditions);
    	
    }
    
    private String getNonNullString(String str) {
    	
    	String returned;
    	
    	if (str != null) {
    		returned = str;
    	}
    	else {
    		returned = "";
    	}
    	
    	return returned;
    }
    
    public void addConditionFailures(List<ConditionIssue> conditionFailures) {
    	
    	// Null or empty input is ignored, so there is nothing to check on the caller side.
    	if (conditionFailures != null && !conditionFailures.isEmpty()) {
    		listActiveFailures.addAll(conditionFailures);
    	}
    	
    }

    public void addConditionFailure(ConditionIssue conditionFailure) {
    	
    	if (conditionFailure != null) {
    		listActiveFailures.add(conditionFailure);
    	}
    	
    }
    
    public List<ConditionIssue> getConditionFailures() {
    	return Collections.unmodifiableList(this.listActiveFailures);
    }
    
    public void setConditionResult(ConditionResultType conditionResult) {
    	this.lastEvaluationResult = conditionResult;
    }
    
    public void clearConditionResult() {
    	this.lastEvaluationResult = ConditionResultType.UNEVALUATED;
    }
    
    public void clearConditionFailures() {
    	this.listActiveFailures.clear();
    }
    
    public boolean isEvaluated() {
    	
    	boolean result;
    	if (this.lastEvaluationResult != ConditionResultType.UNEVALUATED) {
    		result = true;
    	}
    	else {
    		result = false;
    	}
    	return result;
    }
    
    public ConditionResultType getLastEvaluationResult() {
    	return this.lastEvaluationResult;
    }
    
    /**
     * A null or empty id is ignored, keeping the id non-empty once it is set; a real change drops
     * the old result and failures because they belonged to the old id.
     */
    public void setConditionId(String newConditionId) {
    	
    	if (newConditionId != null && !newConditionId.isEmpty()) {
    		this.conditionId = newConditionId;
    		clearConditionFailures();
    		clearConditionResult();
    	}
    	
    }
    
    /**
     * Null becomes "", so the getter keeps its never-null rule.
     */
    public void setConditionDescription(String conditionDescription) {
    	this.conditionDescription = getNonNullString(conditionDescription);
    }
    
    public void setConditionParentPack(String conditionParentPack) {
    	this.parentPackName = getNonNullString(conditionParentPack);
    }
    
    /**
     * Null leaves the current items and evaluation state as they are; any other list, even an
     * empty one, replaces the items and resets the evaluation.
     */
    public void setAcceptConditions(List<ConditionItem> conditionItems) {
    	if (conditionItems != null) {
    		this.conditionAcceptElements.clear();
    		// Items are added as given and their parent is not changed; call setParent on each
    		// when moving items between sets.
    		this.conditionAcceptElements.addAll(conditionItems);
    		clearConditionFailures();
    		clearConditionResult();
    	}
    }
    
    public void setRequireConditions(List<ConditionItem> conditionItems) {
    	if (conditionItems != null) {
    		this.conditionRequireElements.clear();
    		this.conditionRequireElements.addAll(conditionItems);
    		clearConditionFailures();
    		clearConditionResult();
    	}
    }
    
    public void setDenyConditions(List<ConditionItem> conditionItems) {
    	if (conditionItems != null) {
    		this.conditionDenyElements.clear();
    		this.conditionDenyElements.addAll(conditionItems);
    		clearConditionFailures();
    		clearConditionResult();
    	}
    }
    
}
