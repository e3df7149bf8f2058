/*
 * Holds what is known about one function: its file path, a display form of the file name, the
 * function name, and start and end addresses that are set only after construction.
 */
package com.velrator.cdt.dsf.gdb.service.command;

public class FunctionObject
{
    private String fileName = null;
    private String functionName = null;
    private String fileDisplayName = null;
    private String startAddress = null;
    private String endAddress = null;



    /**
     * The addresses are not taken here and stay null until their setters are called;
     * MISymbolInfoFunctionsInfo passes the part of the path after the last slash as the display
     * name.
     */
    public FunctionObject(String fileName, String fileDisplayName, String functionName)
    {
        this.fileName = fileName;
        this.fileDisplayName = fileDisplayName;
        this.functionName = functionName;
    }

    public String getFileName()
    {
        return fileName;
    }

    public String getFileDisplayName()
    {
        return fileDisplayName;
    }

    public String getFunctionName()
    {
        return functionName;
    }
    
    /**
     * The function name is the only one of the three constructor values that can change
     * afterwards.
     */
    public void setFunctionName(String functionName)
    {
        this.functionName = functionName;
    }
  
    
    public void setStartAddress(String startAddress)
    {
        this.startAddress = startAddress;
    }

    public void setEndAddress(String endAddress)
    {
        this.endAddress = endAddress;
    }

    public String getStartAddress()
    {
        return startAddress;
    }

    public String getEndAddress()
    {
        return endAddress;
    }

}
