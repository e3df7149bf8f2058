package com.velrator.cdt.debug.debugconsole.ui.console;

import com.velrator.cdt.debug.debugconsole.ui.ConvertHelper;
import com.velrator.cdt.debug.debugconsole.ui.DebugConsolePlugin;
import com.velrator.cdt.debug.debugconsole.ui.model.DebugConsoleSessionModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Queues bytes in two lists drained by one background thread: input goes to the COM port or the
 * console text, output goes to the target debugger.
 */
public class TextBoxWriter
{
	private List<Byte> builderInput;
	private List<Byte> builderOutput;
	private final Object lockInputObj = new Object();
	private final Object lockOutObj = new Object();
	
    private Thread backgroundThread;
    private Runnable runnable;
    private DebugConsoleSessionModel sessionModel;
    private volatile boolean isRunning;
    private String previousLastSentence = "";
    private String encoding;

    public static final String CLEAR_SCREEN = "\u001B[2J"; 
    public static final String TRIM_PATTERN = "[ |\r|\n]";
    public static final String LINE_SPLIT_PATTERN = "\r\n|\n|\r";
    public static final String CLEAR_PART_MATCH_PATTERN = "^[ ]*\u001B(\\[|\\[2|\\[2J)?$";
    public static final String BACKSPACE_PATTERN = "[\b]";
    
    public TextBoxWriter(DebugConsoleSessionModel sessionModel)
	{
    	this.sessionModel = sessionModel;
    	
    	isRunning = false;
    	
    	if (sessionModel != null)
    	{
    		this.encoding = sessionModel.getEncoding();
    	}

		runnable = new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					doWorkInBackGround();
				}
				catch (InterruptedException ie)
				{
					DebugConsolePlugin.logError(ie.getMessage(), ie);
				}
				catch (Exception ta) 
				{
					DebugConsolePlugin.logError(ta.getMessage(), ta);
				}
			}
		};
    }
    
    /**
     * Loops until stop() clears isRunning, handling at most 256 input bytes and 128 output bytes
     * per pass, then sleeping 5 ms.
     */
    private void doWorkInBackGround() throws InterruptedException
    {
    	// We use the while loop "isRunning" to make sure the background thread working.
    	while (isRunning)
    	{
    		List<Byte> pendingInput = builderInput;
    		if ((pendingInput != null) && (pendingInput.size() > 0))
    		{
    			boolean check = sessionModel.isConnectedToCOM();
    			if (check)
    			{
    				synchronized (lockInputObj)
    	        	{
    					if (builderInput == null) continue;
    					int length = builderInput.size();
    					if (length > 256)
    					{
    						length = 256;
    					}
    					byte[] bytes = ConvertHelper.convertToByteArray(builderInput.subList(0, length));
    					
    					if ((bytes != null) && (length > 0))
    					{
    						sessionModel.sendDataToCOM(bytes);
    						
            	        	for (int i = 0; i < bytes.length; i++)
        					{
            	        		try
            	        		{
            	        			// Removes exactly as many bytes as were sent, so bytes
            	        			// appended by write() during the send stay queued.
            	        			builderInput.remove(0);
            	        		}
            	        		catch (Exception e)
            	    			{
            	    				// Catch the exception when the user closes the program because the builderInput has just been set to null.
            	    				builderInput = null;
            	    				break;
            	    			}
        					}
    					}
    	        	}
    			}
    			else
    			{
    				synchronized (lockInputObj)
    	        	{
    					if (builderInput == null) continue;
    					int length = builderInput.size();
    					if (length > 256)
    					{
    						length = 256;
    					}
    					// A 256-byte cut can split a multi-byte character; decoding and
    					// re-encoding shows whether the block ends mid-character.
    					String encodedString = ConvertHelper.getStringFromByteList(builderInput.subList(0, length), getEncoding());
    					byte[] bytes = ConvertHelper.getBytesFromString(encodedString, getEncoding());

    					if ((!encodedString.isEmpty()) && (sessionModel.isStateEditableArea()))
                		{
    						// Drop the last character when the re-encoded bytes differ from the block length
    						if (bytes.length != length)
    						{
    							// When the re-encoded length differs, the last decoded character
    							// is dropped so its bytes stay queued for the next block, where
    							// they may complete.
    							encodedString = encodedString.substring(0, encodedString.offsetByCodePoints(encodedString.length(), -1));
    							bytes = getQueuedBytes(encodedString, length);
    						}
    						
    						// Keep a trailing "\r" in the buffer for the next block
    						if (encodedString.endsWith("\r"))
    						{
    							// A trailing "\r" is held back so that a "\r\n" split across
    							// blocks is not read as two line breaks.
    							encodedString = encodedString.substring(0, encodedString.length() - 1);
    							bytes = getQueuedBytes(encodedString, length);
    						}
    						
    						if (encodedString.length() > 0)
                        	{
    							invokeToAppendText(encodedString);

        						// Removes only the bytes of the text actually appended; held-back
        						// bytes remain at the head of the list.
        						for (int i = 0; i < bytes.length; i++)
            					{
            	        			try
            	        			{
            	        				builderInput.remove(0);
            	        			}
            	        			catch (Exception e)
            	    				{
            	    					// Catch the exception when the user closes the program, because the builderInput has just been set to null.
            	    					builderInput = null;
            	    					break;
            	    				}
            					}
                        	}
    					}
    	            }
    			}
    		}
    			
    		List<Byte> pendingOutput = builderOutput;
    		if ((pendingOutput != null) && (pendingOutput.size() > 0))     		
    		{
    			synchronized (lockOutObj)
    			{
    				if (builderOutput == null) continue;
    				int length = builderOutput.size();
    				if (length > 128)
    				{
    					// ONLY send MAX to 128 bytes to Target debugger per time
    					length = 128;
    				}
	
    				// Output is only sent when the debugger can accept this many bytes; otherwise
    				// it stays queued and is retried on the next pass.
    				if (sessionModel.getAdmDebugServicesManager().isDebuggerAvailableToSendData(length))
    				{
	    				// Convert from List<Byte> to byte[]
	    				byte[] buffer = ConvertHelper.convertToByteArray(builderOutput.subList(0, length));

	    				invokeToSendData(buffer);
	    						
    					for (int i = 0; i < length; i++)
    					{
    						try
    						{
    							builderOutput.remove(0);
    						}
    						catch (Exception e)
    						{
    							// Catch the exception when the user closes the program, because the builderOutput has just been set to null.
    							builderOutput = null;
    							break;
    						}
    					}
    				}
    			}
   		 	}
    		
			// Sleep for a while to avoid over CPU works
    		Thread.sleep(5);
    	}
    }
    
	/**
	 * Returns the bytes at the head of the input queue that decode to the given text. Re-encoding
	 * the text does not give them back where the queue holds a byte invalid in the encoding, as it
	 * decodes to a replacement character of another length.
	 */
	private byte[] getQueuedBytes(String text, int length)
	{
		for (int n = length; n > 0; n--)
		{
			List<Byte> head = builderInput.subList(0, n);
			if (ConvertHelper.getStringFromByteList(head, getEncoding()).equals(text))
			{
				return ConvertHelper.convertToByteArray(head);
			}
		}
		return new byte[0];
	}

	private void invokeToSendData(byte[] buffer)
	{
		sessionModel.getAdmDebugServicesManager().setDataToTarget(buffer);
	}

    private void invokeToAppendText(String data)
	{
    	try
		{
    		StringBuilder text = sessionModel.getTextOfSelectedCore();
    		if (text != null)
			{
    			StringBuilder outputSb = new StringBuilder();
    			
    			String newData = "";

    			boolean isResetDocument = false;
    			
    			synchronized (text)
				{
					// Process backspace key at first priority
    				newData = processBackspaceKey(text, data);

    				// Check for clear screen
					isResetDocument = processClearScreen(newData, outputSb);

					// Write text to UI
					writeTextToConsole(text, isResetDocument, outputSb.toString());
				}
    			
    			// Write to file log
    			sessionModel.writeLogfile(newData.getBytes(sessionModel.getEncoding()));
			}
		}
		catch (Exception e)
		{
			// On any failure both queues are dropped, so the failing data is not retried.
			clearBuffer();
			DebugConsolePlugin.logError(e.getMessage(), e);
		}
	}

	/**
	 * Returns true when a line, after removing spaces, CR and LF, equals the clear-screen
	 * sequence; sb receives only the lines after the last such line, joined with "\r\n".
	 */
	private boolean processClearScreen(String data, StringBuilder sb)
    {
    	// Split the data into lines
		String[] lines = data.split(LINE_SPLIT_PATTERN, -1);
		
		int clearLineIndex = -1;
		String line = null;
		
		// The lines will be inserted in reverse
		for (int i = lines.length - 1; i >= 0; i--)
		{
			// The first line is joined with the tail kept from the previous call, so an escape
			// sequence split across calls is still found.
			line = (i == 0) ? previousLastSentence + lines[i] : lines[i];
			
			// Remove unused characters: SPACE, CR, LF
			line = line.replaceAll(TRIM_PATTERN, "");
			
			// The line match with CLEAR_SCREEN
			if (CLEAR_SCREEN.equals(line))
			{
				clearLineIndex = i;
				break;
			}
			else
			{
				// The line don't match and can be more 2 lines 
				// 1st line: match some characters with CLEAR_SCREEN. or match whole and don't have the new line character at the end
				// 2nd line: match some (or none) characters with CLEAR_SCREEN.
				// Don't append new line character at end of string
				if ((lines.length > 1) && (i < lines.length - 1))
				{
					// No line break is added after the last line, because that line may continue
					// in the next call.
					sb.insert(0, "\r\n");
				}
				sb.insert(0, lines[i]);
			}
		}
		
		if (clearLineIndex == (lines.length - 1))
		{
			previousLastSentence = "";
		}
		else
		{
			// With no line break in the data, the tail grows; otherwise it restarts from the last
			// line.
			if ((clearLineIndex == -1) && (lines.length == 1))
			{
				previousLastSentence = previousLastSentence + lines[lines.length - 1];
			}
			else
			{
				previousLastSentence = lines[lines.length - 1];
			}
		}
		
		// Remove white space character and keep only limit characters.
		previousLastSentence = shortenPreviousLastLine(previousLastSentence);		

		// Report whether a clear screen sequence was found.
		if (clearLineIndex > -1) return true;
		return false;
    }
    
    private String shortenPreviousLastLine(String lastLine)
    {
    	StringBuilder sb = new StringBuilder();
    	int blankCharCount = 0;
    	
		for (int i = lastLine.length() - 1; i >= 0; i--)
		{
			if (CLEAR_SCREEN.length() == sb.length()) break;
			
			if (' ' != lastLine.charAt(i))
			{
				sb.insert(0, lastLine.charAt(i));
			}
			else
			{
				if (blankCharCount == 0)
				{
					sb.insert(0, lastLine.charAt(i));
					blankCharCount++;
				}
			}
		}
		
    	return sb.toString();
    }
    
    private void writeTextToConsole(StringBuilder text, boolean isReset, String str)
    {
    	if (isReset)
    	{
    		text.setLength(0);
    		text.trimToSize();
    	}

		text.append(str);

		sessionModel.notifyToUpdateConsoleContentText();
    }
    
    /**
     * Each backspace deletes the previous output character; when no output is left it deletes the
     * last character of the console text, but never a '\n'. For example, "ab\bc" gives "ac".
     */
    private String processBackspaceKey(StringBuilder text, String data)
    {
    	StringBuilder outputSb = new StringBuilder();
    	
    	String[] dataArr = data.split(BACKSPACE_PATTERN, -1);
    	
    	if (dataArr.length > 1)
    	{
    		outputSb.append(dataArr[0]);

        	for (int i = 1; i < dataArr.length; i++)
        	{
        		if (outputSb.length() == 0)
        		{
        			if ((text.length() > 0) && (text.toString().charAt(text.length() - 1) != '\n'))
        			{
        				text.replace(text.length() - 1, text.length(), "");
        			}
        		}
        		else
        		{
        			outputSb.deleteCharAt(outputSb.length() - 1);
        		}
        		
        		outputSb.append(dataArr[i]);
        	}
    	}
    	else
    	{
    		outputSb.append(data);
    	}
    	
    	return outputSb.toString();
    }
	    
	private void invokeToClearText()
	{
		StringBuilder text = sessionModel.getTextOfSelectedCore();
		
		if (text != null)
		{
			synchronized (text)
			{
				if (text.length() > 0)
				{
					text.setLength(0);
					text.trimToSize();
				}
			}
		}
	}

    /**
     * Queues bytes received from the serial side; the thread sends them to the COM port or shows
     * them as console text.
     */
    public void write(byte[] value)
    {
    	synchronized (lockInputObj)
    	{
    		if (builderInput == null)
    		{
    			builderInput = new ArrayList<Byte>();
    		}
    		builderInput.addAll(ConvertHelper.convertToByteList(value));
    	}
    }
    
    /**
     * Queues bytes for the target debugger; the thread sends them in chunks of up to 128 bytes.
     */
    public void writeTarget(byte[] value)
    {
    	synchronized (lockOutObj)
    	{
    		if (builderOutput == null)
    		{
    			builderOutput = new ArrayList<Byte>();
    		}
    		builderOutput.addAll(ConvertHelper.convertToByteList(value));
    	}
    }
    
    public void clear()
    {
    	if (builderInput != null)
    	{
			synchronized (lockInputObj)
			{
				builderInput = null;
			}
    	}

    	if (builderOutput != null)
    	{
			synchronized (lockOutObj)
			{
				builderOutput = null;
			}
    	}

		invokeToClearText();
    }

    public void clearBuffer()
    {
    	if (builderInput != null)
    	{
			synchronized (lockInputObj)
			{
				builderInput = null;
			}
    	}

    	if (builderOutput != null)
    	{
			synchronized (lockOutObj)
			{
				builderOutput = null;
			}
    	}
    }
    
    /**
     * Both queues are reset before the thread starts, so nothing from an earlier session is sent.
     */
    public void start()
    {
    	isRunning = true;
    	
    	builderInput = null;
    	builderOutput = null;

    	backgroundThread = new Thread(runnable);
    	backgroundThread.start();
    }

    public void stop()
    {
    	// The thread sees the flag only after its current pass and sleep, so it may finish one
    	// more pass.
    	isRunning = false;

    	if (builderInput != null)
    	{
    		synchronized (lockInputObj)
    		{
    			builderInput = null;
    		}
    	}
    	
    	if (builderOutput != null)
    	{
    		synchronized (lockOutObj)
    		{
    			builderOutput = null;
    		}
    	}
    }
    
    // Release used resources
	public void dispose()
	{
		stop();
	}

	public String getEncoding()
	{
		return encoding;
	}
}
