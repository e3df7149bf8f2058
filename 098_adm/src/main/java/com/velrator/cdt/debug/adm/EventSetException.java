/*
 * Checked exception carrying only a message, passed unchanged to Exception.
 */
package com.velrator.cdt.debug.adm;

public class EventSetException extends Exception
{

    private static final long serialVersionUID = -8053687827156886341L;

    public EventSetException(String _message)
    {
        super(_message);
    }
    
}
