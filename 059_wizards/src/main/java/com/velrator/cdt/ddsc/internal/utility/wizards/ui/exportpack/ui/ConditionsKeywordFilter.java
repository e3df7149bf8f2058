package com.velrator.cdt.ddsc.internal.utility.wizards.ui.exportpack.ui;

import com.velrator.cdt.ddsc.packscore.conditions.ConditionSet;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

/**
 * Tree filter for the search options in the conditions table/tree.
 */
public class ConditionsKeywordFilter extends ViewerFilter {
    
    /**
     * Starts empty, which matches every condition.
     */
    private String keyword = "";
    
    public ConditionsKeywordFilter(){
    }
    
    /**
     * Set the keyword.<br>
     * This is used to retrieve any conditions whose ID or description contains this.
     * @param keyword The keyword.
     */
    public void setKeyword(String keyword){
        this.keyword = keyword;
    }
    
    /**
     * Clear the keyword to use no filtering.
     */
    public void clearKeyword(){
        this.keyword = "";
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public boolean select(Viewer viewer, Object parentElement, Object element) {
        if(element instanceof ConditionSet){
            // A null or empty keyword lets everything through; the match is case sensitive.
            if(keyword != null && !keyword.isEmpty()){
                ConditionSet condition = (ConditionSet) element;
                if(condition.getConditionId().contains(keyword) 
                        || condition.getConditionDescription().contains(keyword)){
                    return true;
                }
                return false;
            }
        }
        // Elements that are not conditions are never filtered out.
        return true;
    }

}
