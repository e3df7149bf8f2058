/*
 * Keeps one shared map of real-time expression objects keyed by an integer, with lookup and
 * removal either by key or by the object's name. Name-based methods scan every value with an exact
 * match, so each stored object must have a non-null name.
 */
package com.velrator.cdt.debug.realtimemanager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class RealtimeExpressionMap{
    /**
     * Create only one instance of this class. 
     */
    private static RealtimeExpressionMap instance;

    /**
     * Map map to put the real Time expression. <code>Integer</code> value corresponds to the hashcode.
     * <code>RealTimeExpressionObject</code> --> Class for maintaining extra attributes of variable added for real time
     */
    private HashMap<Integer, RealTimeExpressionObject> expressionsMap = new HashMap<Integer, RealTimeExpressionObject>();

    private RealtimeExpressionMap( )
    {

    }

    public static RealtimeExpressionMap getInstance()
    {
        if(instance==null)
        {
            instance = new RealtimeExpressionMap();
        }
        return instance;
    }

    public void putExpression(Integer i, RealTimeExpressionObject rTO){
        expressionsMap.put(i, rTO);
    }

    /**
     * Returns the first match in HashMap iteration order, so with duplicate names which object
     * comes back is not fixed.
     */
    public RealTimeExpressionObject getObject(String varName) {
        for (RealTimeExpressionObject exp : expressionsMap.values()) {
            if (exp.getName().equals(varName))
                return exp;
        }
        return null;
    }

    public void removeExpression(Integer i){
        expressionsMap.remove(i);
    }

    /**
     * Method overload. Removes an expression by value rather than key
     * @param s
     */
    public void removeExpression(String s)
    {
        Collection<Integer> c = expressionsMap.keySet();
        // Matching keys are collected first and removed after the loop, because removing from the
        // map while iterating its key set would throw ConcurrentModificationException.
        List<Integer> expressionList = new ArrayList<Integer>();
        for(Integer i : c){
            RealTimeExpressionObject obj = expressionsMap.get(i);
            if(obj.getName().equals(s))
            {
                expressionList.add(i);
            }
        }
        if(!expressionList.isEmpty())
        {
            for(Integer expression : expressionList)
            {
                expressionsMap.remove(expression);
            }
        }
    }

    public boolean containsExpression(Integer i){
        return expressionsMap.containsKey(i);
    }

    public String getExpression(Integer i) {
        RealTimeExpressionObject rTO = expressionsMap.get(i);
        // The key must be present: a missing key leaves rTO null and getName throws
        // NullPointerException.
        return rTO.getName();
    }

    public boolean containsExpression(String text){
        for(RealTimeExpressionObject rtExpressionObject: expressionsMap.values())
        {
            if(rtExpressionObject.getName().equals(text))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the live map, so changes through it affect every caller of getInstance.
     */
    public HashMap<Integer, RealTimeExpressionObject> getExpressionMap() {
        return expressionsMap;
    }

    /**
     * Replaces the map by reference, so later changes the caller makes to it show up here.
     */
    public void setExpressionMap(HashMap<Integer, RealTimeExpressionObject> exp) {
        this.expressionsMap = exp;
    }

    public Collection<RealTimeExpressionObject> getValues(){
        return expressionsMap.values();
    }


}
