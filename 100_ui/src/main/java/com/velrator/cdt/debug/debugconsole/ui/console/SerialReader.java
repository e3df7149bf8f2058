/*
 * Pulls bytes from a serial input stream while the session model reports a COM connection, passing
 * each nonempty chunk to the session model; an IOException is logged and ends the loop.
 */
package com.velrator.cdt.debug.debugconsole.ui.console;

import com.velrator.cdt.debug.debugconsole.ui.DebugConsolePlugin;
import com.velrator.cdt.debug.debugconsole.ui.model.DebugConsoleSessionModel;

import java.io.IOException;
import java.io.InputStream;

public class SerialReader implements Runnable 
{
	private DebugConsoleSessionModel sessionModel;
    InputStream in;

    public SerialReader(DebugConsoleSessionModel sessionModel, InputStream in) {
		super();
		this.sessionModel = sessionModel;
		this.in = in;
	}

	public void run() 
    {
        byte[] dataArr = new byte[256];

        int length = 0;
        try {
            while (sessionModel.isConnectedToCOM())
            {
            	// A return of -1 (end of stream) or 0 is skipped, and the loop keeps polling while
            	// connected.
            	length = in.read(dataArr);
                if (length > 0)
                {
                	// A copy is needed because the next read reuses dataArr.
                	sessionModel.serialPortReceiveBuffer(getAdjustedByteArray(dataArr, length));
                }
            }
        } catch (IOException e) {
        	DebugConsolePlugin.logError(e.getMessage(), e);
        }            
    }

    /**
     * Copies the first targetLength bytes; for example, a 10-byte read gives a 10-byte array.
     */
    private byte[] getAdjustedByteArray(byte[] inputArray, int targetLength)
    {
        byte[] returnedArray = new byte[targetLength];
        System.arraycopy(inputArray, 0, returnedArray, 0, targetLength);
        return returnedArray;
    }
}
