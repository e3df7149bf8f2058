package com.velrator.cdt.stackanalysis.model.common;

/**
 * Holder of content for a stack node of the report file
 */
public class StackAnalysisNode
{
    /** Order number of node */
    private int orderNumber;

    /** Caller function of current node */
    private String callerFunctions;

    /** Current node function */
    private String function;

    /** Callee function of current node */
    private String calleeFunctions;

    /** Mark text of a current node function which might be e.g. "?}"" */
    private String markText;

    /** Attribute text of a current node function e.g. "--  --" */
    private String attribute;

    /** Address text of a current node function e.g. "0x700F820" */
    private String address;

    /** Size text of a current node function e.g. "20" */
    private long size;

    /** Size text of a current node function e.g. "24" */
    private long stackSize;

    /** Source text of the node function or it`s library e.g. absolute path of source file 'd:\\src\\test.c' */
    private String source;

    /**
     * Creates new StackAnalysisNode object
     *
     * @param orderNumber 
     *                      Order number of the stack node
     * @param callerFunctions
     *                      List of caller function of given function
     * @param function
     *                      Function name or symbol name of given node
     * @param calleeFunctions
     *                      List of callee function of given function
     * @param markText
     *                      Mark text of a current node function e.g. "?}"
     * @param attribute
     *                      Attribute text e.g. "--  --"
     * @param address
     *                      Address of the associated function e.g. "0x70000000"
     */
    public StackAnalysisNode(int orderNumber, String callerFunctions, String function, String calleeFunctions,
                             String markText, String attribute, String address)
    {
        super();
        this.orderNumber = orderNumber;
        this.callerFunctions = callerFunctions;
        this.function = function;
        this.calleeFunctions = calleeFunctions;
        this.markText = markText;
        this.attribute = attribute;
        this.address = address;
    }

    /**
     * Sets order number of current node
     * 
     * @param orderNumber
     *             Order number of the current node
     */
    public void setOrderNumber(int orderNumber)
    {
        this.orderNumber = orderNumber;
    }

    /**
     * Sets optional size value of current node
     * 
     * @param size
     *             Size value of current node
     */
    public void setSize(long size)
    {
        this.size = size;
    }

    /**
     * Sets optional stack size value of current node
     * 
     * @param stackSize
     *             Stack size value of current node
     */
    public void setStackSize(long stackSize)
    {
        this.stackSize = stackSize;
    }

    /**
     * Sets optional source text of current node
     * 
     * @param source
     *             Source text of the node function or it`s library e.g. absolute path of source file 'd:\\src\\test.c'
     */
    public void setSource(String source)
    {
        this.source = source;
    }

    /**
     * Returns order number of current node
     * 
     * @return Order number of current node
     */
    public int getOrderNumber()
    {
        return orderNumber;
    }

    /**
     * Returns list of caller node(s)
     * 
     * @return List of caller node(s)
     */
    public String getCallerFunctions()
    {
        return callerFunctions;
    }

    /**
     * Returns function of current node
     * 
     * @return Function of current node
     */
    public String getFunction()
    {
        return function;
    }

    /**
     * Returns list of callee node(s)
     * 
     * @return List of callee node(s)
     */
    public String getCalleeFunctions()
    {
        return calleeFunctions;
    }

    /**
     * Returns mark text of current node
     * 
     * @return Mark text of current node
     */
    public String getMarkText()
    {
        return markText;
    }

    /**
     * Returns attribute text of current node
     * 
     * @return Attribute text of current node
     */
    public String getAttribute()
    {
        return attribute;
    }

    /**
     * Returns address text of current node
     * 
     * @return Address text of current node
     */
    public String getAddress()
    {
        return address;
    }

    /**
     * Returns optional size number of current node
     * 
     * @return Size number of current node
     */
    public long getSize()
    {
        return size;
    }

    /**
     * Returns optional stack size number of current node
     * 
     * @return Stack size number of current node
     */
    public long getStackSize()
    {
        return stackSize;
    }

    /**
     * Returns optional source text of current node
     * 
     * @return Source text of current node
     */
    public String getSource()
    {
        return source;
    }
}
