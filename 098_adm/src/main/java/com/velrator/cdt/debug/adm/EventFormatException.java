/*
 * Checked exception carrying a message; it extends Exception directly, so a catch of
 * DebugException does not catch it.
 */
package com.velrator.cdt.debug.adm;

public class EventFormatException extends Exception
{
 
	private static final long serialVersionUID = 6072350050958745485L;

	/**
     * コンストラクタ
     *
     * @param _message メッセージ
     */
    public EventFormatException(final String _message)
    {
        super(_message);
    }

}
