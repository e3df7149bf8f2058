/*
 * Describes an eventpoint by its address range, access size, data access type and comment; the
 * enum gives the three kinds of data access.
 */
package com.velrator.cdt.debug.ui.eventpoints;

import java.math.BigInteger;

public interface IEventpointTarget
{
    public enum DataAccessType
    {
        READ_ONLY,
        WRITE_ONLY,
        READ_WRITE;
    }

    BigInteger getEventpointAddress();
    BigInteger getEventpointEndAddress();
    int getEventpointAccessSize();
    DataAccessType getEventpointAccessType();
    String getEventpointComment();
}
