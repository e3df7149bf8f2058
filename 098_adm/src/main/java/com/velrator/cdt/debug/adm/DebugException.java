/*
 * Checked exception carrying only a message; EOFException and EventException extend it,
 * EventFormatException does not.
 */
package com.velrator.cdt.debug.adm;

@Deprecated
public class DebugException extends Exception
{
    private static final long serialVersionUID = 5195521813375968582L;

    /**
     * コンストラクタ
     *
     * @param _message メッセージ
     */
    public DebugException(final String _message) {
        super(_message);
    }
}
