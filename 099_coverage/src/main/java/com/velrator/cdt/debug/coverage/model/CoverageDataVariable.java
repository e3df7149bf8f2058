package com.velrator.cdt.debug.coverage.model;

/**
 * @brief class to hold all coverage data related information
 * @ingroup CoverageModel
 * @category Model
 * 
 */
public class CoverageDataVariable extends Model
{
    String varName = " ";
    String coverageVariableName = " ";
    String startAddress = "";
    String endAddress = " ";
    String attribute = " ";
    String types = " ";
    String members = " ";
    double columnHeaderResults = 0;
    String columnHeaderStatus = " ";
    long totalLines = 0;
    long hitCount = 0;
    long size = 0;
    long fetches = 0;

    private String minValue = "-"; //$NON-NLS-1$
    private String maxValue = "-"; //$NON-NLS-1$

    long bytesRead = 0;
    long count = 0;
    
    long currentReadCount = 0;
    long currentWriteCount = 0;

    /**
     * @brief return the number of read count for current address range
     * 
     * @return current read Count(long)
     */
    public long getCurrentReadCount() {
        return currentReadCount;
    }

    /**
     * @brief set the read count for current address range
     * 
     * @param read
     *            Count (long)
     */
    public void setCurrentReadCount(long count) {
        this.currentReadCount = count;
    }
    
    /**
     * @brief return the current write count for current address range
     * 
     * @return current write count(long)
     */
    public long getCurrentWriteCount() {
        return currentWriteCount;
    }

    /**
     * @brief set the current write count for current address range
     * 
     * @param write
     *            Count(long)
     */
    public void setCurrentWriteCount(long count) {
        this.currentWriteCount = count;
    }

    /**
     * @brief return the count
     * 
     * @return count(long)
     */
    public long getCount() {
        return count;
    }
    
    /**
     * @brief set the number of counts
     * 
     * @param count(long)
     */
    public void setCount(long count) {
        this.count = count;
    }

    /**
     * @brief return number of fetches
     * 
     * @return fetches(long)
     */
    public long getFetches() {
        return fetches;
    }
    
    /**
     * @brief set the number of fetches
     * 
     * @param Fetch count(long)
     */
    public void setFetches( long fetchCount ) {
        this.fetches = fetchCount;
    }
    
    /**
     * @brief return the total number of bytesRead
     * 
     * @return bytesRead(long)
     */
    public long getBytesRead() {
        return bytesRead;
    }

    /**
     * @brief set the total number of bytesRead, keeping the larger value
     * 
     * @param number of bytes Read(long)
     */
    public void setBytesRead(long bytesRead) {
        // Only a larger value is stored, so the field holds the highest count reported; a smaller
        // or equal value (including 0) is ignored and cannot reset it.
        if (bytesRead > this.bytesRead) {
            this.bytesRead = bytesRead;
        }
    }

    /**
     * @brief return the total number of bytes written
     * 
     * @return total number of bytes written(long)
     */
    public long getBytesWritten() {
        return bytesWritten;
    }

    /**
     * @brief set the total number of bytes written, keeping the larger value
     * 
     * @param number
     *            of bytes written(long)
     */
    public void setBytesWritten(long bytesWritten) {
        // Only a larger value is stored, so the field holds the highest count reported; a smaller
        // or equal value cannot lower or reset it.
        if (bytesWritten > this.bytesWritten) {
            this.bytesWritten = bytesWritten;
        }
    }

    /**
     * @brief return the total number of bytes size
     * 
     * @return number of bytes(long)
     */
    public long getNumBytes() {
        return totalBytes;
    }

    /**
     * @brief set the total number of bytes size
     * 
     * @param number of bytes
     */
    public void setNumBytes(long numBytes) {
        this.totalBytes = numBytes;
    }

    long bytesWritten = 0;
    long totalBytes = 0;

    /**
     * @brief return the name of the variable
     * 
     * @return variable Name(String)
     */
    public String getVariableName() {
        return varName;
    }

    /**
     * @brief set the coverage name of the variable
     * 
     * @param name
     *            of the variable
     */
    public void setVariableName(String variableName) {
        // This writes both coverageVariableName and varName, so a value set here is returned by
        // getVariableName().
        this.coverageVariableName = variableName;
        this.varName = variableName;
    }

    /**
     * @brief return the hold data for variable to set percentage value in UI
     * 
     * @return percentage value
     */
    public double getColumnHeaderResults() {
        return columnHeaderResults;
    }

    /**
     * @brief set percentage value for variable
     */
    public void setColumnHeaderResults(double columnHeaderResults) {
        this.columnHeaderResults = columnHeaderResults;
    }

    /**
     * @brief return the coverage processed status
     * 
     * @return status
     */
    public String getColumnHeaderStatus() {
        return columnHeaderStatus;
    }

    /**
     * @brief return the start address of the variable
     * 
     * @return start address
     */
    public String getStartAddress() {
        return startAddress;
    }

    /**
     * @brief set the start address
     * 
     * @param start address
     */
    public void setStartAddress(String address) {
        this.startAddress = address;
    }

    /**
     * @brief return the end address of variable
     * 
     * @return end address
     */
    public String getEndAddress() {
        return endAddress;
    }

    /**
     * @brief set the end address
     * 
     * @param end address
     */
    public void setEndAddres(String address) {
        this.endAddress = address;
    }

    /**
     * @brief set the status
     * 
     * @param status
     */
    public void setColumnHeaderStatus(String columnHeaderStatus) {
        this.columnHeaderStatus = columnHeaderStatus;
    }

    /**
     * @brief set the number of write counts
     * 
     * @param number of lines
     */
    public void setNumberOfLines(int numberOfLines) {
        // Shares the totalLines field with setWriteCount(), so the last call of either method
        // wins.
        this.totalLines = numberOfLines;
    }

    /**
     * @brief set the number of read counts
     * 
     * @param number of lines
     */
    public void setNumberOfHitLines(int hitLines) {
        // Shares the hitCount field with setReadCount(), so the last call of either method wins.
        this.hitCount = hitLines;
    }
    
    /**
     * @brief return the number of write counts
     * 
     * @return number of lines
     */
    public long getWriteCount() {
        // Returns totalLines, the same field that setNumberOfLines() and the constructor's
        // writeCount fill.
        return totalLines;
    }

    /**
     * @brief set the total number of write
     * 
     * @param write
     *            count
     */
    public void setWriteCount(long writeCount) {
        totalLines = writeCount;
    }

    /**
     * @brief set the total number of read count 
     * 
     * @param read
     *            count
     */
    public void setReadCount(long readCount) {
        hitCount = readCount;
    }

    /**
     * @brief return the read count 
     * 
     * @return read count
     */
    public long getReadCount() {
        return hitCount;
    }

    /**
     * @brief return the size of the variable
     * 
     * @return size
     */
    public long getSize() {
        return size;
    }

    /**
     * @brief set the size of the variable
     * 
     * @param size
     */
    public void setSize(long size) {
        this.size = size;
    }

    /**
     * @brief return the minimum value of the variable
     * 
     * @return min value
     */
    public String getMinValue() {
        return minValue;
    }

    /**
     * @brief return the max value of the variable
     * 
     * @return max value
     */
    public String getMaxValue() {
        return maxValue;
    }

    /**
     * @brief return variable attribute
     * 
     * @return attribute
     */
    public String getAttribute() {
        return attribute;
    }

    /**
     * @brief return the type of the variable
     * 
     * @return type of variable
     */
    public String getTypes() {
        return types;
    }

    /**
     * @brief set the type of the variable
     * 
     * @param type
     *            of variable
     */
    public void setTypes(String types) {
        this.types = types;
    }

    /**
     * @brief set the attributes of the variable
     * 
     * @param attributes
     */
    public void setAttributes(String attributes) {
        this.attribute = attributes;
    }

    /**
     * @brief return the member of the variable
     * 
     * @return member of the variable
     */
    public String getMembers() {
        return members;
    }
    


    /**
     * @brief update the max value of the variable if the given value is larger
     * @param maxvalue
     *            of the variable (hex, binary, octal or decimal); unparsable values are ignored
     */
    public void setMaxValue(String maxvalue) {
        // The prefix picks the radix: "0x"/"0X" is hex, "0b" is binary, a leading "0" on a longer
        // string is octal, anything else is decimal. pass is how many prefix characters to drop,
        // and later it becomes the flag -1 for "no comparison".
        int radix=10;
        int pass=0;
        if(maxvalue.startsWith("0x") || maxvalue.startsWith("0X") )  //$NON-NLS-1$ /$NON-NLS-2$
        {
            radix=16;
            pass=2;
            
        }
        else if (maxvalue.startsWith("0b") ){ //$NON-NLS-1$
            radix=2;
            pass=2;
        }
        else if(maxvalue.startsWith("0") && maxvalue.length()>1) { //$NON-NLS-1$
            radix=8;
            pass=1;
        }
        
        // For example, "0x1F" becomes "1F" in radix 16, which is 31, and "017" becomes "17" in
        // radix 8, which is 15.
        String parsedNewVal = maxvalue.substring(pass);
        String parsedOldVal = maxValue;
        long newLongVal = 0;
        long oldLongVal = 0;
        
        try
        {
            newLongVal = Long.parseLong(parsedNewVal, radix);
            
            if (!"-".equals(parsedOldVal)) { //$NON-NLS-1$
                // The stored value is always written as decimal by String.valueOf, so it is parsed
                // back without a radix.
                oldLongVal = Long.parseLong(parsedOldVal);
            }
            else{
                 // The first parsable value seeds the maximum, because "-" means no value is
                 // stored yet. Setting pass to -1 skips the comparison below.
                 this.maxValue = String.valueOf(newLongVal);
                 pass=-1;

            }
        
        }catch(NumberFormatException nme){
            // An unparsable value, or a value out of the long range, leaves maxValue unchanged.
            pass=-1;
        }
        
        
        if(pass!=-1){      
            if (newLongVal > oldLongVal) {
                this.maxValue = String.valueOf(newLongVal);
            }
        }

    }

    /**
     * @brief update the min value of the variable if the given value is smaller
     * 
     * @param minvalue
     *            of the variable (hex, binary, octal or decimal); unparsable values are ignored
     */
    public void setMinValue(String minvalue) {
        // Same prefix and radix rules as setMaxValue(), but the smaller value is kept.
        int radix=10;
        int pass=0;
        if(minvalue.startsWith("0x") || minvalue.startsWith("0X") ) //$NON-NLS-1$ /$NON-NLS-2$
        {
            radix=16;
            pass=2;
        }
        else if (minvalue.startsWith("0b") ){ //$NON-NLS-1$
            radix=2;
            pass=2;
        }
        else if(minvalue.startsWith("0") && minvalue.length()>1) { //$NON-NLS-1$
            radix=8;
            pass=1;
        }
        String parsedNewVal = minvalue.substring(pass);
        String parsedOldVal = minValue;
        long newLongVal = 0;
        long oldLongVal = 0;
        
        try
        {
            newLongVal = Long.parseLong(parsedNewVal, radix);
        
            
            if (!"-".equals(parsedOldVal)) { //$NON-NLS-1$
                oldLongVal = Long.parseLong(parsedOldVal);
            }
            else{
                 // The first parsable value seeds the minimum, because "-" means no value is
                 // stored yet. Setting pass to -1 skips the comparison below.
                 this.minValue = String.valueOf(newLongVal);
                 pass=-1;
            }
        
        }catch(NumberFormatException nme){
            // An unparsable value, or a value out of the long range, leaves minValue unchanged.
            pass=-1;
        }
        
        if(pass!=-1){      
            if (newLongVal < oldLongVal) {
                    this.minValue = String.valueOf(newLongVal);
        }
    }
        
    }

    /**
     * @brief constructor to populate all the values
     * 
     * @param variable
     *            name
     * @param attributes
     *            of the variable
     * @param types
     *            of the variable
     * @param Members
     *            of the variable
     * @param start
     *            address of the variable
     * @param end
     *            address of the variable
     * @param size
     *            of the variable
     * @param read
     *            count of the variable
     * @param write
     *            count of the variable
     * @param percentage
     *            value of variable
     * @param processed
     *            status of variable
     */
    public CoverageDataVariable(String variableName, String attributes, String types, String Members, String startAddress, String endAddress,
            long size, int readCount, int writeCount, double columnHeaderResults, String columnHeaderStatus) {
        super(variableName);
        this.varName = variableName;

        this.startAddress = startAddress;
        // readCount goes into hitCount and writeCount into totalLines. These are the same fields
        // the read-count and write-count accessors use.
        this.hitCount = readCount;
        this.totalLines = writeCount;
        this.endAddress = endAddress;
        this.columnHeaderResults = columnHeaderResults;
        this.columnHeaderStatus = columnHeaderStatus;
        this.attribute = attributes;
        this.types = types;
        this.members = Members;
        this.size = size;


    }

    public void accept(IModelVisitor visitor, Object passAlongArgument) {
        // This dispatch lets CoverageModel.add() and remove() reach addDataVariable() and
        // removeDataVariable().
        visitor.visitDataVariables(this, passAlongArgument);
    }

}
