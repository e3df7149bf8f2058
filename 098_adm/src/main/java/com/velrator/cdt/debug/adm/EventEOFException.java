/*
 * An EventException carrying a message, so handlers catching EventException or DebugException also
 * catch it.
 */
package com.velrator.cdt.debug.adm;

public class EventEOFException extends EventException
{
    private static final long serialVersionUID = 7975957146970325840L;

    /**
     * コンストラクタ
     *
     * @param _message message
     */
    public EventEOFException(final String _message)
    {
        super(_message);
    }

}
