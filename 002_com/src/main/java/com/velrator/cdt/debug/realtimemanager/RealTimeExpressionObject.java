/*
 * Holds one expression's name, a monitored flag, a use count and a path; callers raise or lower
 * the count with addAgain, decrementOne or setCount.
 */
package com.velrator.cdt.debug.realtimemanager;

public class RealTimeExpressionObject {

    private String name;
    private boolean monitored;
    private int count;
    private String path;

    public RealTimeExpressionObject(String name, boolean monitored) {
        this.name = name;
        this.monitored = monitored;
        // The count starts at 1 for this first addition; decrementOne has no lower bound, so the
        // count can reach zero or below.
        count = 1;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isRL78() {
        return monitored;
    }

    public void addAgain() {
        count++;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int amount) {
        count = amount;
    }

    public void decrementOne() {
        count--;
    }

    public void setMonitored(boolean monitored) {
        this.monitored = monitored;
    }

    public void setPath(String expressionPath) {
        path = expressionPath;
    }

    public String getPath() {
        return path;
    }

}
