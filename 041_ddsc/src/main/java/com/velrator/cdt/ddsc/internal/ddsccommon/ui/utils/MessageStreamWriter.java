/*
 * Adapts an Eclipse console stream to the IMessageStreamWriter interface, passing each call
 * straight to the wrapped stream. The static adapt factory is the only way to get an instance. A
 * non-null stream gets a new wrapper, while null gets one shared writer whose methods do nothing,
 * so callers can write without checking whether a console exists.
 */
package com.velrator.cdt.ddsc.internal.ddsccommon.ui.utils;

import com.velrator.cdt.ddsc.internal.ddsccommon.simpleutils.IMessageStreamWriter;

import java.io.IOException;

import org.eclipse.ui.console.MessageConsoleStream;

public class MessageStreamWriter implements IMessageStreamWriter {
    
    /**
     * Shared by every null adaptation; it holds no state, so one instance serves all callers.
     */
    private static final IMessageStreamWriter NULL_WRITER = new IMessageStreamWriter() {
        
        @Override public void println(String message) { }
        @Override public void print(String message) { }
        @Override public void flush() throws IOException { }
        @Override public void close() throws IOException { }
    };
    
    private final MessageConsoleStream fStream;
    
    
    private MessageStreamWriter(MessageConsoleStream consoleStream) {
        fStream = consoleStream;
    }

    /**
     * Adapts a MessageConsoleStream to IMessageStreamWriter interface.
     * 
     * @param consoleStream
     * @return the adapted interface, or if the consoleStream is null, returns a standard IMessageStreamWriter implementation that does not output anything.
     */
    public static IMessageStreamWriter adapt(MessageConsoleStream consoleStream) {
        if (consoleStream != null) {
            return new MessageStreamWriter(consoleStream);
        }
        
        return NULL_WRITER;
    }
    
    @Override
    public void println(String message) {
        fStream.println(message);
    }

    @Override
    public void print(String message) {
        fStream.print(message);
    }

    @Override
    public void flush() throws IOException {
        fStream.flush();
    }

    @Override
    public void close() throws IOException {
        fStream.close();
    }
}
