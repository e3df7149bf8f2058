package com.velrator.cdt.debug.adm.eventpoints;

/**
 * Shared base for event support info: a max count and a pass count, where NO_LIMIT (-2) means
 * unlimited or not yet known.
 */
public abstract class EventSupportInfo implements IEventSupportInfo {
   
    // no limitation is known for this info. Either there is none, or it is not yet known 
    public final static int NO_LIMIT = -2;
    // the size of the base info (maxSupported, supportedPassCount) 
    protected final static int BASE_SIZE = 2;
    
    // the maximum number of events of those types that is supported by the server
    protected int maxSupported = 0;
    /**
     * Same NO_LIMIT meaning as maxSupported; subclasses set it when decoding.
     */
    protected int supportedPassCount = 0;

	protected EventSupportInfo(int maxSupported) {
		this.maxSupported = maxSupported;
	}
	public EventSupportInfo() {
	    
	}
	@Override
	public int getMaxSupported() {
		return maxSupported;
	}

	@Override
	public boolean hasLimit() {
	    // Zero is a real limit meaning none supported; only -2 counts as unlimited.
	    return (maxSupported != NO_LIMIT);
	}

	@Override
	abstract public String getTypeID();
}
