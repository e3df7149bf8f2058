/*
 * A DebugException carrying a message, and the parent of EventEOFException.
 */
package com.velrator.cdt.debug.adm;

public class EventException extends DebugException
{
    private static final long serialVersionUID = 4825404830219195224L;

    /**
     * コンストラクタ
     *
     * @param _message メッセージ
     */
    public EventException(final String _message)
    {
        super(_message);
    }

}
