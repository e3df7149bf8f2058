package com.velrator.cdt.synergy.packs.model;

import com.velrator.cdt.synergy.packs.conditions.ConditionIssue;
import com.velrator.cdt.synergy.synergycommon.simpleutils.StringPair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * This describes one set of Condition criteria: a named set of ACCEPT, REQUIRE and DENY
 * condition items, together with the result and failures of its last evaluation.
 */
public class ConditionSet {

    //Define condition rule as String method..
    public static final String CONDITION_RULE_ACCEPT = "accept";
    public static final String CONDITION_RULE_REQUIRE = "require";
    public static final String CONDITION_RULE_DENY = "deny";
    
    /**
     * The rule string constants above are the serialized form of these values, as used by
     * getConditionTypeAsString.
     */
    public enum ConditionRule { ACCEPT, DENY, REQUIRE };
    
    //Distinguished evaluation
    public enum ConditionResultType {
        RESULT_TRUE,
        RESULT_FALSE_FILTEREDOUT,
        RESULT_FALSE_WARNING,
        /**
         * Initial state of every set; any other value means isEvaluated() reports true.
         */
        UNEVALUATED
    };
    
    //Owning pack of this condition set.
    private String parentPackName;
    
    //Condition name
    private String conditionId;
    
    //An optional description
    private String conditionDescription;
    
    //Child Conditions (ACCEPT/REQUIRE/DENY)
    private List<ConditionItem> conditionAcceptElements = new ArrayList<ConditionItem>();
    private List<ConditionItem> conditionRequireElements = new ArrayList<ConditionItem>();
    private List<ConditionItem> conditionDenyElements = new ArrayList<ConditionItem>();
    
    //Global state..
    private ConditionResultType lastEvaluationResult = ConditionResultType.UNEVALUATED;
    private List<ConditionIssue> listActiveFailures = new ArrayList<ConditionIssue>();

    
    /**
     * Condition set (has name and description)
     * @param ownerPackName
     * @param conditionId
     * @param conditionDescription
     */
    public ConditionSet(String ownerPackName, String conditionId, String conditionDescription) {
        this.parentPackName = ownerPackName;
        // Id and description are stored as empty strings rather than null; the pack name is kept
        // as given, possibly null.
        this.conditionId = getNonNullString(conditionId);
        this.conditionDescription = getNonNullString(conditionDescription);
    }
    
    /**
     * Copy Constructor
     * @param existing
     */
    public ConditionSet(ConditionSet existing) {
        // Evaluation state is not copied, so the copy starts UNEVALUATED with no failures.
        this.parentPackName = existing.getParentPackName();
        this.conditionId = existing.getConditionId();
        this.conditionDescription = existing.getConditionDescription();
        
        //Copy accept/require/deny items
        for (ConditionItem conditionItem : existing.getConditionsByType(ConditionRule.ACCEPT)) {
            // Items are deep-copied but still point at their original parent set; call setParent
            // to rebind them to this copy.
            conditionAcceptElements.add(new ConditionItem(conditionItem));
        }
        for (ConditionItem conditionItem : existing.getConditionsByType(ConditionRule.REQUIRE)) {
            conditionRequireElements.add(new ConditionItem(conditionItem));
        }
        for (ConditionItem conditionItem : existing.getConditionsByType(ConditionRule.DENY)) {
            conditionDenyElements.add(new ConditionItem(conditionItem));
        }
    }
    
    
    /**
     * Return the current parent pack
     * @return
     */
    public String getParentPackName(){
        return parentPackName;
    }
    
    /**
     * Return the instance identifier 
     * @return
     */
    public String getConditionId(){
        return this.conditionId;
    }
    
    /**
     * Return the description
     * @return
     */
    public String getConditionDescription(){
        return this.conditionDescription;
    }
    
    /**
     * Return ALL of the available condition items
     * @return
     */
    public List<ConditionItem> getAllConditions() {
        // Order is accept, then require, then deny; the returned list is a read-only snapshot.
        List<ConditionItem> listMasterList = new ArrayList<ConditionItem>();
        listMasterList.addAll(conditionAcceptElements);
        listMasterList.addAll(conditionRequireElements);
        listMasterList.addAll(conditionDenyElements);
        
        return Collections.unmodifiableList(listMasterList);
    }
    
    /**
     * Return the condition items of the given type
     * @return
     */
    public List<ConditionItem> getConditionsByType(ConditionRule requiredType) {
        List<ConditionItem> list = null;
        
        switch(requiredType)
        {
        case ACCEPT:
            list = conditionAcceptElements;
            break;
        case DENY:
            list = conditionDenyElements;
            break;
        case REQUIRE:
            list = conditionRequireElements;
            break;
        // Only reached if the enum grows; yields an empty read-only list.
        default:
            list = new ArrayList<ConditionItem>();
            break;
        }
        
        // A read-only view of the live list, so later set*Conditions calls show through it.
        return Collections.unmodifiableList(list);
    }
    
    /**
     * Null string protection
     * @param text
     * @return
     */
    private String getNonNullString(String text){
        return text != null ? text : "";
    }
    
    /**
     * Add a list of failures to the failure list (if it contains any).
     * @param conditionFiltered
     */
    public void addConditionFailures(List<ConditionIssue> conditionFiltered) {
        if (conditionFiltered != null
                && conditionFiltered.size() > 0)
        {
            // Failures accumulate across calls until clearConditionFailures is called.
            listActiveFailures.addAll(conditionFiltered);
        }
    }
    
    /**
     * Add a single failure to the failure list (if not null).
     * @param conditionFiltered
     */
    public void addConditionFailure(ConditionIssue conditionFiltered) {
        if (conditionFiltered != null)
        {
            listActiveFailures.add(conditionFiltered);
        }
    }
    
    /**
     * Returns a list of condition evaluation failures
     * @return
     */
    public List<ConditionIssue> getConditionFailures(){
        return Collections.unmodifiableList(listActiveFailures);
    }
    
    /**
     * Tell the outside world what the overall result was..
     */
    public void setConditionResult(ConditionResultType conditionResult) {
        // Failures are left untouched; callers clear them separately.
        this.lastEvaluationResult = conditionResult;
    }

    /**
     * Resets the evaluation result to UNEVALUATED.
     */
    public void clearConditionResult() {
        this.lastEvaluationResult = ConditionResultType.UNEVALUATED;
    }
    
    /**
     * Clear the failure list
     */
    public void clearConditionFailures(){
        listActiveFailures.clear();
    }
    
    /**
     * Returns true if it has been evaluated
     * @return
     */
    public boolean isEvaluated() {
        boolean passedFiltering = false;

        if (ConditionResultType.UNEVALUATED != lastEvaluationResult)
        {
            passedFiltering = true;
        }
        
        return passedFiltering;
    }
    
    /**
     * Return the last evaluation result
     * @return
     */
    public ConditionResultType getLastEvaluationResult(){
        return this.lastEvaluationResult;
    }

    /**
     * Simplification for UPDATING (inside the IDE)
     * @param newConditionId
     */
    public void setConditionId(String newConditionId) {
        
        // A null or empty id is ignored, leaving the id and evaluation state unchanged.
        if (newConditionId != null
                && !newConditionId.isEmpty())
        {
            //New instance ID
            this.conditionId = newConditionId;
            // A changed id invalidates any earlier evaluation, so failures and result are reset.
            clearConditionFailures();
            clearConditionResult();
        }
    }
    
    /**
     * Simplification for UPDATING (inside the IDE)
     * @param conditionDescription
     */
    public void setConditionDescription(String conditionDescription) {
        // Unlike the id setter, this does not reset the evaluation state.
        this.conditionDescription = getNonNullString(conditionDescription);
    }

    /**
     * Update the parent pack identifier
     * @param conditionParentPack
     */
    public void setConditionParentPack(String conditionParentPack){
        // Null becomes an empty string here, unlike the constructor, which keeps null.
        this.parentPackName = getNonNullString(conditionParentPack);
    }
    
    /**
     * Simplification for UPDATING (inside the IDE)
     * @param conditionItems
     */
    public void setAcceptConditions(List<ConditionItem> conditionItems) {
        // A null list is ignored; an empty list clears all accept items and resets evaluation.
        if (conditionItems != null) {
        
            this.conditionAcceptElements.clear();
            // The items are added as given, not copied, and their parent is not reassigned.
            this.conditionAcceptElements.addAll(conditionItems);
            clearConditionFailures();
            clearConditionResult();
        }
    }
    
    /**
     * Simplification for UPDATING (inside the IDE)
     * @param conditionItems
     */
    public void setRequireConditions(List<ConditionItem> conditionItems) {
        if (conditionItems != null) {
            
            this.conditionRequireElements.clear();
            this.conditionRequireElements.addAll(conditionItems);
            clearConditionFailures();
            clearConditionResult();
        }
    }
    
    /**
     * Simplification for UPDATING (inside the IDE)
     * @param conditionItems
     */
    public void setDenyConditions(List<ConditionItem> conditionItems) {
        if (conditionItems != null) {
            
            this.conditionDenyElements.clear();
            this.conditionDenyElements.addAll(conditionItems);
            clearConditionFailures();
            clearConditionResult();
        }
    }
    
    /**
     * This class defines an individual line item within a {@link ConditionSet}
     */
    public static class ConditionItem {

        private ConditionSet parentConditionSet;
        private ConditionRule conditionType;
        private ArrayList<StringPair> conditionAttributes = new ArrayList<StringPair>();
        
        public ConditionItem(ConditionSet parentConditionSet,
                             ConditionRule conditionType,
                             List<StringPair> conditionItemAttributes) {
            this.parentConditionSet = parentConditionSet;
            this.conditionType = conditionType;
            // A null attribute list throws NullPointerException here.
            this.conditionAttributes.addAll(conditionItemAttributes);
        }
        
        /**
         * Copy constructor..
         * @param existing
         */
        public ConditionItem(ConditionItem existing) {
            this.parentConditionSet = existing.getParentConditionSet();
            this.conditionType = existing.getConditionType();
            
            //Will have to create new StringPair elements..
            for (StringPair attribute : existing.getConditionAttributes()) {
                // New pairs are created so the copy's attributes are independent of the
                // original's.
                conditionAttributes.add(new StringPair(attribute.getKey(), attribute.getValue()));
            }
        }
        
        /**
         * Return the condition's type (accept/require/deny)
         * @return
         */
        public ConditionRule getConditionType(){
            return this.conditionType;
        }
        
        /**
         * Return the condition's child attributes
         * @return
         */
        public List<StringPair> getConditionAttributes(){
            return Collections.unmodifiableList(this.conditionAttributes);
        }

        /**
         * Return the condition's parent condition (the owning condition set)
         * @return
         */
        public ConditionSet getParentConditionSet(){
            return parentConditionSet;
        }
        
        /**
         * Return the condition as a String type
         * @return
         */
        public String getConditionTypeAsString() {
            
            //Hence accept, deny and require..
            switch(this.conditionType)
            {
            case ACCEPT:
                return CONDITION_RULE_ACCEPT;
                
            case DENY:
                return CONDITION_RULE_DENY;
                
            //Anything else defaults to require
            case REQUIRE:
            // REQUIRE and any unknown rule both serialize as "require".
            default:
                return CONDITION_RULE_REQUIRE;
            }
        }
        
        /**
         * Create a comma-separated list of the condition's attributes
         * @return
         */
        public String getConditionAttributesAsString() {
            
            StringBuilder sbAttribs = new StringBuilder();
            for (StringPair attrib : conditionAttributes) {
                if (sbAttribs.length() > 0){
                    // A separator goes before every entry but the first, e.g. "a=1,b=2"; keys and
                    // values are not escaped.
                    sbAttribs.append(",");
                }
                sbAttribs.append(attrib.getKey());
                sbAttribs.append("=");
                sbAttribs.append(attrib.getValue());
            }
            
            return sbAttribs.toString();
        }
        
        /**
         * Add a key/value attribute to this condition item
         * @param key
         * @param value
         */
        public void addConditionAttribute(String key, String value) {
            this.conditionAttributes.add(new StringPair(key, value));
        }
        
        /**
         * Modify the parent condition set
         */
        public void setParent(ConditionSet parent){
            this.parentConditionSet = parent;
        }
    }
}
