/*
 * Writes conversion log messages to an Eclipse console named "LLVM conversion log", reusing an
 * existing console of that name or else creating and registering one. The console is resolved once
 * in the constructor and reused by every logMessage call.
 */
package com.velrator.cdt.managedbuild.llvm.ui.logger;

import com.velrator.cdt.managedbuild.llvm.core.internal.LlvmPluginUtils;
import com.velrator.cdt.managedbuild.llvm.core.upgrader.logger.ILoggingConverter;

import java.io.IOException;

import org.eclipse.ui.console.ConsolePlugin;
import org.eclipse.ui.console.IConsole;
import org.eclipse.ui.console.IConsoleManager;
import org.eclipse.ui.console.MessageConsole;
import org.eclipse.ui.console.MessageConsoleStream;

public class ProjectConverterLogger implements ILoggingConverter {
    private MessageConsole cons;

    public ProjectConverterLogger() {
        initializeConsole();
    }

    /**
     * Searches the registered consoles by name so that repeated loggers share one console instead
     * of adding duplicates; a match is cast to MessageConsole.
     */
    private MessageConsole showConsole() {
        ConsolePlugin plugin = ConsolePlugin.getDefault();
        IConsoleManager conMan = plugin.getConsoleManager();
        IConsole[] existing = conMan.getConsoles();
        for (IConsole element : existing) {
            if ("LLVM conversion log".equals(element.getName())) { //$NON-NLS-1$
                return (MessageConsole) element;
            }
        }
        MessageConsole consoleOutput = new MessageConsole("LLVM conversion log", null); //$NON-NLS-1$
        conMan.addConsoles(new IConsole[] { consoleOutput });
        return consoleOutput;
    }

    public void initializeConsole() {
        cons = showConsole();
    }

    @Override
    public void logMessage(String message) {
        // Opens a fresh stream for each message and closes it through try-with-resources, logging
        // any IOException through the core plug-in utilities; the console view is brought forward
        // before each message.
        try (MessageConsoleStream consoleStream = cons.newMessageStream();) {
            ConsolePlugin.getDefault().getConsoleManager().showConsoleView(cons);
            consoleStream.println(message);
        } catch (IOException e) {
            LlvmPluginUtils.logException("Cannot log information", e);
        }
    }
}
