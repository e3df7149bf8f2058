/*
 * A DebugException carrying a message; in this package the bare name means this class, not
 * java.io.EOFException.
 */
package com.velrator.cdt.debug.adm;

public class EOFException extends DebugException
{
    private static final long serialVersionUID = -1051509997774510751L;

    /**
     * コンストラクタ
     *
     * @param _message message
     */
    public EOFException(final String _message)
    {
        super(_message);
    }

}
