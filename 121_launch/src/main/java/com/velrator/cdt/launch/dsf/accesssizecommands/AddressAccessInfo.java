package com.velrator.cdt.launch.dsf.accesssizecommands;

/**
 * This class will maintain read and write access sizes that are associated with a given address region (or
 * rather, a single address)
 *
 */
@Deprecated(since="3.11", forRemoval=true)
public final class AddressAccessInfo {
    private final int readAccessSize;
    private final int writeAccessSize;

    /**
     * Constructor.  Takes a single access size for both read and write
     *
     * @param readable Indicates if the address is readable.  This will cause the readAccessSize to be set to
     *   the given wordSize
     * @param writable Indicates if the address is writable.  This will cause the writeAccessSize to be set to
     *   the given wordSize
     * @param wordSize An access size value to associate with this address
     */
    public AddressAccessInfo(boolean readable, boolean writable, int wordSize) {
        // Zero stands for no access, so a false flag stores 0, whatever wordSize is.
        this.readAccessSize = (readable) ? wordSize : 0;
        this.writeAccessSize = (writable) ? wordSize : 0;
    }

    /**
     * Constructor.  Takes separate access sizes for read and write
     *
     * @param readWordSize A value to associate with the read access size of this address.  A value of zero
     *   means it is not readable
     * @param writeWordSize A value to associate with the write access size of this address.  A value of zero
     *   means it is not writable
     */
    public AddressAccessInfo(int readWordSize, int writeWordSize) {
        // These values are stored unchecked; any nonzero value, negative ones included, counts as
        // access allowed.
        this.readAccessSize = readWordSize;
        this.writeAccessSize = writeWordSize;
    }

    /**
     * Create a new AddressAccessInfo object with the given values.  This expects to be called from a state where
     * there is an existing AddressAccessInfo object who wants to change the read access size value
     *
     * @param readWordSize A value to associate with the read access size of this address.  A value of zero
     *   means it is not readable
     */
    public AddressAccessInfo changeReadSize(int readWordSize){
        // Instances never change; each change returns a new object.
        return new AddressAccessInfo(readWordSize, writeAccessSize);
    }

    /**
     * Create a new AddressAccessInfo object with the given values.  This expects to be called from a state where
     * there is an existing AddressAccessInfo object who wants to change the write access size value
     *
     * @param writeWordSize A value to associate with the write access size of this address.  A value of zero
     *   means it is not writable
     */
    public AddressAccessInfo changeWriteSize(int writeWordSize){
        return new AddressAccessInfo(readAccessSize, writeWordSize);
    }

    /**
     * Check the equality of two AddressAccessInfo objects
     *
     * @param info Another object to compare too
     * @return True if all of the fields of the given AddressAccessInfo are the same as this one
     */
    @Override
    public boolean equals(Object info){
        // A null argument fails this instanceof test and returns false.
        if (!(info instanceof AddressAccessInfo)) {
            return false;
        }
        int compRead = ((AddressAccessInfo)info).readAccessSize;
        int compWrite = ((AddressAccessInfo)info).writeAccessSize;
        // hashCode is overridden to match, so equal objects hash alike in hash-based collections.
        return (readAccessSize == compRead) && writeAccessSize == compWrite;
    }

    @Override
    public int hashCode() {
        return 31 * readAccessSize + writeAccessSize;
    }

    /**
     * Indicates that the address associated with this object is readable
     *
     * @return True if the address is readable, false otherwise
     */
    public boolean isReadable() {
        // Readability is defined only by a nonzero size, for either constructor.
        return (readAccessSize != 0);
    }


    /**
     * Indicates that the address associated with this object is writable
     *
     * @return True if the address is writable, false otherwise
     */
    public boolean isWritable() {
        return (writeAccessSize != 0);
    }

    public int getReadAccessSize() {
        return readAccessSize;
    }

    public int getWriteAccessSize() {
        return writeAccessSize;
    }
}
