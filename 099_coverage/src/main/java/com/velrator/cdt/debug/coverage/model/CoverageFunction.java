/*
 * Holds one function's name, address span, enabled flag, line totals and a percentage value. The
 * line totals can be set outright or accumulated through the increase methods, and clearResultData
 * zeroes them so a new count can begin.
 */
package com.velrator.cdt.debug.coverage.model;

public class CoverageFunction extends Model {

	private String funcName;
	private String startAddress = "";
	private String endAddress = "";
	
    private double columnHeaderResults;    
    
	private boolean isEnabled;
	
	private long totalLine;
	private long hitCount;
	
	/**
	 * The line totals and the percentage start at zero, so a new function shows no coverage until
	 * results are added.
	 */
	public CoverageFunction(String funcName, String startAddress, String endAddress, boolean isEnabled) {
		super(funcName);
		
		this.startAddress = startAddress;
		this.endAddress = endAddress;
		this.funcName = funcName;
		
        this.columnHeaderResults = 0;    
		this.isEnabled = isEnabled;
		
		totalLine = 0;
		hitCount = 0;		
	}
	
    /**
     * No visitor method is called here, so passing a function to CoverageModel.add or remove has
     * no effect.
     */
    public void accept(IModelVisitor visitor, Object passAlongArgument)
    {
    }	
	
	public String getFuncName() {
		return funcName;
	}

	public void setFuncName(String funcName) {
		this.funcName = funcName;
	}

    public double getColumnHeaderResults() {
		return columnHeaderResults;
	}

	public void setColumnHeaderResults(double columnHeaderResults) {
		this.columnHeaderResults = columnHeaderResults;
	}

	public boolean isEnabled() {
		return isEnabled;
	}

	public void setEnabled(boolean isEnabled) {
		this.isEnabled = isEnabled;
	}
	
	public long getTotalLine() {
		return totalLine;
	}
	
	public void setTotalLine(long totalLine) {
		this.totalLine = totalLine;
	}
	
	public void setHitCount(long hitCount) {
		this.hitCount = hitCount;
	}
	
	/**
	 * Adds to the running total instead of replacing it. For example, totals of 10 and then 5 give
	 * 15.
	 */
	public void increaseTotalLine(long totalLine) {
		this.totalLine += totalLine;
	}
	
	public long getHitCount() {
		return hitCount;
	}
	
	public void increaseHitCount(long hitCount) {
		this.hitCount += hitCount;
	}
	
	public String getStartAddress() {
		return startAddress;
	}
	
	public void setStartAddress(String startAddress) {
		this.startAddress = startAddress;
	}
	
	public String getEndAddress() {
		return endAddress;
	}
	
	public void setEndAddress(String endAddress) {
		this.endAddress = endAddress;
	}
	
	/**
	 * The name, addresses and enabled flag are kept, so the same function object can be reused for
	 * the next result set.
	 */
	public void clearResultData() {
		hitCount = 0;
		totalLine = 0;
        columnHeaderResults = 0;    
	}
}
