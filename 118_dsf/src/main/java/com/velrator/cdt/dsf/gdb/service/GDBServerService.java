/*
 * Starts a GDB server process and finds the port it serves GDB on, and sends monitor commands that
 * start an interface or query its port. createServerProcess spawns the server with language and
 * version arguments and wraps its output streams. It then runs a ConsoleReader on a single-thread
 * executor, which scans the output for a "GDB: <digits>" line until it finds a port, the process
 * exits or a timeout passes. The port is kept in gdbPortNoFromConsole and later handed out by
 * getGDBPortNo; if no process was started here, that method returns the port stored in the launch
 * configuration. initialize must finish before startInterface or getPortNo are called, since it
 * looks up the command control service they queue commands on.
 */
package com.velrator.cdt.dsf.gdb.service;

import com.velrator.cdt.dsf.Activator;
import com.velrator.cdt.dsf.gdb.service.command.CLIMonitorGetPortNo;
import com.velrator.cdt.dsf.gdb.service.command.CLIMonitorGetPortNoInfo;
import com.velrator.cdt.dsf.gdb.service.command.CLIMonitorStartInterface;
import com.velrator.cdt.dsf.gdb.service.command.CLIMonitorStartInterfaceInfo;
import com.velrator.cdt.dsf.util.AbstractDsfService2;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.IllegalCharsetNameException;
import java.nio.charset.UnsupportedCharsetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.cdt.dsf.debug.service.command.ICommandControl;
import org.eclipse.cdt.dsf.debug.service.command.ICommandControlService;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.cdt.utils.spawner.ProcessFactory;
import org.eclipse.cdt.utils.spawner.Spawner;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.IStreamListener;
import org.eclipse.debug.core.model.IProcess;
import org.eclipse.debug.core.model.IStreamMonitor;
import org.eclipse.debug.core.model.IStreamsProxy;
import org.eclipse.debug.internal.core.StreamsProxy;
import org.osgi.framework.BundleContext;

public class GDBServerService extends AbstractDsfService2 {
  protected IProcess serverProcess;

  private ICommandControlService command;
  /**
   * Null until createServerProcess reads a port; it stays null after a timeout or if the server
   * exits first, and getGDBPortNo reports that case as an error.
   */
  private Integer gdbPortNoFromConsole;
  /**
   * Set only by createServerProcess; getGDBPortNo's null check on it chooses between the console
   * port and the configured port.
   */
  private Process process;
  private final String gdbVersion;

  public static final int PORT_UNAVAILABLE = 0;
  /**
   * Seconds to wait for the port when the launch configuration has no connection timeout or
   * reading it fails.
   */
  private static final int DEFAULT_TIMEOUT_SEC = 30;

  /**
   * Blocks until a port number appears on the server's standard output or the process ends, and
   * returns the port or null.
   */
  private class ConsoleReader implements Callable<Integer> {
    /**
     * With MULTILINE, ^ matches at the start of any line, so the chunk "ready\nGDB: 2331\n" yields
     * port 2331; the named group captures only the digits.
     */
    private static final String NUMBER_REGEX = "^(GDB:\\s)(?<port>\\d+)";
    private final Pattern gdbPortPattern = Pattern.compile(NUMBER_REGEX, Pattern.MULTILINE);

    private Integer gdbPort;
    private IStreamsProxy streamsProxy;
    private Process process;

    public ConsoleReader(IStreamsProxy streamsProxy, Process process) {
      this.streamsProxy = streamsProxy;
      this.process = process;
    }

    @Override
    public Integer call() throws IOException, InterruptedException {
      // The listener is added before the buffered contents are read, so output that arrives
      // between the two steps is still seen.
      streamsProxy.getOutputStreamMonitor().addListener(new IStreamListener() {

        @Override
        public void streamAppended(String text, IStreamMonitor monitor) {
          // Holds the reader's lock so that setting gdbPort and notifyAll pair with the wait loop
          // in call; the listener removes itself after the first match, so later output is not
          // parsed.
          synchronized (ConsoleReader.this) {
            Matcher m = gdbPortPattern.matcher(text);
            if(m.find()) {
              gdbPort = Integer.parseInt(m.group("port"));
              ConsoleReader.this.notifyAll();
              streamsProxy.getOutputStreamMonitor().removeListener(this);
            }
          }
        }
      });

      // Covers output that was already buffered before the listener was registered.
      String streamContents = streamsProxy.getOutputStreamMonitor().getContents();
      Matcher m = gdbPortPattern.matcher(streamContents);
      if(m.find()) {
        gdbPort = Integer.parseInt(m.group("port"));
      }

      // Waits in one-second slices, so a process that exits without printing a port ends the loop
      // within about a second; the future's timeout in createServerProcess bounds the caller's
      // total wait.
      synchronized (this) {
        while (gdbPort == null && process.isAlive()) {
          ConsoleReader.this.wait(1000);
        }
      }

      // Null here means the process ended before any port line was seen.
      return gdbPort;
    }
  }

  /**
   * @deprecated The server process is ignored; use
   *             {@link GDBServerService#GDBServerService(DsfSession, String)}
   */
  @Deprecated(forRemoval = true)
  public GDBServerService(DsfSession session, IProcess serverProcess) {
    this(session, (String) null);
  }

  /**
   * @deprecated Use
   *             {@link GDBServerService#GDBServerService(DsfSession, String)}
   */
  @Deprecated(forRemoval = true)
  public GDBServerService(DsfSession session) {
    this(session, (String) null);
  }

  /**
   * @param session - the DSF session
   * @param gdbVersion - GDB version passed to the server on launch, or null
   */
  public GDBServerService(DsfSession session, String gdbVersion) {
    super(session);
    this.gdbVersion = gdbVersion;
  }

  @Override
  public void initialize(final RequestMonitor requestMonitor) {
    // The base service initializes first; doInitialize runs only on success, and any failure is
    // passed on to requestMonitor.
    super.initialize(new RequestMonitor(getExecutor(), requestMonitor) {
      @Override
      protected void handleSuccess() {
        doInitialize(requestMonitor);
      }
    });
  }

  private void doInitialize(final RequestMonitor requestMonitor) {
    // startInterface and getPortNo dereference command, so they depend on this lookup having run.
    command = (ICommandControlService) getServicesTracker().getService(ICommandControl.class);
    // Registers the service under its class name, with empty properties.
    register(new String[] { GDBServerService.class.getName() }, new Hashtable<String, String>());
    requestMonitor.done();
  }

  @Override
  protected BundleContext getBundleContext() {
    return Activator.getBundleContext();
  }

  public void startInterface(final String interfaceType, final String interfaceName,
                             final DataRequestMonitor<Integer> drm) {
    assert getSession().getExecutor().isInExecutorThread() : "startInterface MUST be called from session executor thread";
    final ICommandControlService.ICommandControlDMContext ccCtx = command.getContext();
    // The handler copies the command's value into drm on success.
    command.queueCommand(new CLIMonitorStartInterface(ccCtx, interfaceType, interfaceName),
                         new DataRequestMonitor<CLIMonitorStartInterfaceInfo>(getSession().getExecutor(), drm) {
                           @Override
                           protected void handleSuccess() {
                             // Copies the value on success; a failed command passes its status to
                             // drm, the parent monitor passed to the constructor, and completes it.
                             drm.setData(getData().getValue());
                             drm.done();
                           }
                         });
  }

  public void getPortNo(final String interfaceType, final String interfaceName,
                        final DataRequestMonitor<Integer> drm) {
    assert getSession().getExecutor().isInExecutorThread() : "getPortNo MUST be called from session executor thread";
    final ICommandControlService.ICommandControlDMContext ccCtx = command.getContext();
    // Same pattern as startInterface: the value goes to drm on success, and a failed command
    // completes drm through the parent monitor with its status.
    command.queueCommand(new CLIMonitorGetPortNo(ccCtx, interfaceType, interfaceName),
                         new DataRequestMonitor<CLIMonitorGetPortNoInfo>(getSession().getExecutor(), drm) {
                           @Override
                           protected void handleSuccess() {
                             drm.setData(getData().getValue());
                             drm.done();
                           }
                         });
  }

  /**
   * Blocks the calling thread for up to the connection timeout while the port is read, and returns
   * the process wrapper whether or not a port was found.
   */
  public IProcess createServerProcess(String[] cmds, String workingDir, ILaunch fLaunch) throws IOException {

    // Copied into an ArrayList because the list from Arrays.asList has a fixed size and cannot be
    // appended to.
    List<String> launchCmdsList = new ArrayList<>(Arrays.asList(cmds));
    String serverLang = getGdbServerLanguageOption();
    if (serverLang != null) {
      launchCmdsList.add(serverLang);
    }

    if (gdbVersion != null) {
      // The flag and the version value are added as two separate arguments.
      launchCmdsList.add("--gdbVersion=");

      // Only the major and minor version are passed on.
      String[] gdbVersionSegments = gdbVersion.split("\\.");
      
      // For "12.1.90" the split gives ["12","1","90"] and "12.1" is added; a version with no dot,
      // such as "13", is added unchanged.
      if( gdbVersionSegments.length > 1 )
        launchCmdsList.add( String.format( "%s.%s", gdbVersionSegments[0], gdbVersionSegments[1] ) );
      else
        launchCmdsList.add( gdbVersion );
    }

    // An empty environment array is passed, and the process starts in workingDir.
    process =
        ProcessFactory.getFactory().exec(launchCmdsList.toArray(new String[0]), new String[0], new File(workingDir));
    // A name that Charset.isSupported rejects keeps the default charset; an illegal name throws,
    // is logged and also keeps the default.
    String consoleEncodingValue = fLaunch.getAttribute("org.eclipse.debug.ui.ATTR_CONSOLE_ENCODING");
    Charset consoleCharset = Charset.defaultCharset();
    if (consoleEncodingValue != null) {
      try {
        if (Charset.isSupported(consoleEncodingValue)) {
          consoleCharset = Charset.forName(consoleEncodingValue);
        }
      } catch (IllegalCharsetNameException | UnsupportedCharsetException e) {
        Activator.logException("Error getting GDB server console encoding", e);
      }
    }
    // The same proxy is later given to GDBServerProcess, so the console and the reader share one
    // output monitor.
    IStreamsProxy streamsProxy = new StreamsProxy(process, consoleCharset, "");
    // shutdown below does not interrupt the reader, so one still waiting ends only when a port
    // arrives or the process exits.
    ExecutorService executor = Executors.newSingleThreadExecutor();
    ConsoleReader consoleReader = new ConsoleReader(streamsProxy, process);
    Future<Integer> gdbPortNo = executor.submit(consoleReader);

    long timeout = DEFAULT_TIMEOUT_SEC;

    try {
      ILaunchConfiguration config = fLaunch.getLaunchConfiguration();
      // The timeout attribute is read in seconds and falls back to DEFAULT_TIMEOUT_SEC when it is
      // absent.
      timeout = config.getAttribute("com.velrator.cdt.core.connectionTimeout", DEFAULT_TIMEOUT_SEC);
    } catch (CoreException e) {
      Activator.logException("Error getting connection timeout", e);
    }

    try {
      gdbPortNoFromConsole = gdbPortNo.get(timeout, TimeUnit.SECONDS);
    } catch (InterruptedException | ExecutionException | TimeoutException e) {
      // On interruption, a reader failure or a timeout, the port stays null; a live process is
      // sent Ctrl-C if it is a Spawner and destroyed otherwise.
      Activator.logException("Timeout occured getting GDB port number", e);
      try {
        if (process.isAlive()) {
          if (process instanceof Spawner) {
            ((Spawner) process).interruptCTRLC();
          } else {
            process.destroy();
          }
        }
      } catch (Exception ex) {
        Activator.logException("Failed to terminate GDB Server", ex);
      }
    }

    executor.shutdown();
    return new GDBServerProcess(fLaunch, process, streamsProxy, "Velrator GDB server (Host)"); //$NON-NLS-1$
  }

  private String getGdbServerLanguageOption() {
    // For example, "ja_JP" yields "--japanese", "en" yields "--english", and "de_DE" yields null,
    // so no language option is added.
    String platformLang = Platform.getNL();
    if ("en".equals(platformLang) || platformLang.startsWith("en_")) {
      return "--english";
    } else if ("ja".equals(platformLang) || platformLang.startsWith("ja_")) {
      return "--japanese";
    }
    return null;
  }

  /**
   * Completes drm synchronously, with either a port or an error status.
   */
  public void getGDBPortNo(final DataRequestMonitor<Integer> drm) {
    if (process != null) {
      if (gdbPortNoFromConsole == null) {
        IStatus status;
        // Tells apart a server that runs but printed no port from one that has already exited.
        if (process.isAlive()) {
          status = new Status(IStatus.ERROR, "com.velrator.cdt.dsf.gdb", "GDB port number not retrieved from console");
        } else {
          status = new Status(IStatus.ERROR, "com.velrator.cdt.dsf.gdb", "GDB server failed to start");
        }
        drm.setStatus(status);
        Activator.logStatus(status);
        drm.done();
        return;
      }
      drm.setData(gdbPortNoFromConsole);
      drm.done();
    } else {
      // No server process was started here; fall back to the configured port
      drm.setData(getGDBPortNumber(getSession().getModelAdapter(ILaunch.class).getLaunchConfiguration()));
      drm.done();
    }
  }

  private int getGDBPortNumber(ILaunchConfiguration config) {
    // 61234 is returned when the attribute is absent or cannot be read.
    int portNumber = 61234;
    try {
      portNumber = config.getAttribute("com.velrator.cdt.core.portNumber", portNumber);
    } catch (CoreException e) {
      Activator.logException("Unable to get stored attributes", e);
    }
    return portNumber;
  }
}
