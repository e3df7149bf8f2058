/*
 * Runs a loopback-only server that executes one command-line request per client connection,
 * serving one connection at a time. Each client sends its arguments as a serialized String array.
 * The arguments are parsed into options, the workflow's project and StandaloneConnection are
 * built, and the work is handed to the IStandaloneControl. Everything the workflow prints goes
 * back over the same object stream as byte-array chunks through RedirectOutputStream, followed by
 * one Boolean result. The loop ends on a SHUTDOWN request, which exits the control with true, or
 * on a server failure, which exits it with false.
 */
package com.velrator.cdt.ddsc.standalone.internal;

import com.velrator.cdt.ddsc.project.standalone.StandaloneDDSCProject;
import com.velrator.cdt.ddsc.standalone.internal.options.ICommandLineOptions;
import com.velrator.cdt.ddsc.standalone.internal.options.IDaemonOptions;
import com.velrator.cdt.ddsc.standalone.internal.options.StandaloneCommandLineOptions;
import com.velrator.cdt.ddsc.standalone.internal.options.StandaloneOptionException;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.MessageFormat;

import org.eclipse.core.runtime.FileLocator;
import org.osgi.framework.Bundle;

/**
 * The Daemon mode is used to run the DDSC Standalone Application.
 *
 */
public class StandaloneDaemon implements Runnable {

	/**
	 * Clients send their command line as a String array; no other classes are
	 * accepted from the connection.
	 */
	private static final ObjectInputFilter ARGUMENTS_FILTER = ObjectInputFilter.Config
			.createFilter("java.lang.String;!*"); //$NON-NLS-1$

	/**
	 * The options.
	 */
	private IDaemonOptions fOptions;

	/**
	 * The control to the start up.
	 */
	private IStandaloneControl fStandaloneControl;

	/**
	 * Creates a new DDSC Standalone Daemon.
	 *
	 * @param options           The options instance.
	 * @param standaloneControl The control to the start up.
	 */
	public StandaloneDaemon(IDaemonOptions options, IStandaloneControl standaloneControl) {
		fOptions = options;
		fStandaloneControl = standaloneControl;
	}

	@Override
	public void run() {
		/*
		 * Ensure that the port isn't already in use in the system
		 */
		if (fOptions.getDaemonPort() != 0 && isLocalPortInUse(fOptions.getDaemonPort())) {
			Activator.logException(
					new Exception(MessageFormat.format("Failed to start Daemon: port #{0} is already in use", //$NON-NLS-1$
							fOptions.getDaemonPort())));

			System.out.println(MessageFormat.format(Messages.StandaloneDaemon_Error_DaemonPortStartFailed,
					fOptions.getDaemonPort()));

			fStandaloneControl.exit(false);
			return;
		}
		// The backlog of 1 and InetAddress.getByName(null), the loopback address, limit the server
		// to local clients. The real port is read back from the socket because port 0 is only
		// resolved on bind; for example, --port 0 might bind 51234, and every message then prints
		// 51234.
		try (ServerSocket server = new ServerSocket(fOptions.getDaemonPort(), 1, InetAddress.getByName(null))) {
			System.out.println(MessageFormat.format(Messages.StandaloneDaemon_Info_DaemonRunningOnPort,
					String.valueOf(server.getLocalPort())));
			System.out.println(MessageFormat.format(Messages.StandaloneDaemon_Info_HowToConnectDaemon,
					"com.velrator.cdt.ddsc.standalone", String.valueOf(server.getLocalPort()), String.valueOf(server.getLocalPort()))); //$NON-NLS-1$
			// The printed client command points at the java executable under the running JVM's
			// java.home, for example <java.home>/bin/java.
			String java = System.getProperty("java.home") + File.separatorChar + "bin" + File.separatorChar //$NON-NLS-1$ //$NON-NLS-2$
					+ "java"; //$NON-NLS-1$
			Bundle bundle = Activator.getDefault().getBundle();
			File bundleFile = FileLocator.getBundleFile(bundle);
			String jar = bundleFile.getAbsolutePath();
			if (!bundleFile.exists() || !jar.endsWith(".jar")) { //$NON-NLS-1$
				// Not running from a jar; show a hint instead of the path.
				jar = MessageFormat.format(Messages.StandaloneDaemon_Info_BundlePathJar,
						"com.velrator.cdt.ddsc.standalone"); //$NON-NLS-1$
			}
			System.out.println(MessageFormat.format("''{0}'' -jar ''{1}'' --port {2}", java, jar, //$NON-NLS-1$
					String.valueOf(server.getLocalPort())));
			// Each connection is served in full before the next accept, so requests run one after
			// another. running turns false only on SHUTDOWN.
			boolean running = true;
			while (running) {
				try (Socket socket = server.accept()) {
					try {
					// The output stream is created before the ObjectInputStream because the input
					// constructor blocks until it reads the peer's stream header. Writing this
					// side's header first keeps the two ends from waiting on each other.
					ObjectOutputStream oos = new ObjectOutputStream(socket.getOutputStream());
					// Everything a workflow prints through ps reaches the client as byte[]
					// objects, ahead of the final Boolean.
					PrintStream ps = new PrintStream(new RedirectOutputStream(oos));
					ObjectInputStream ois = new ObjectInputStream(socket.getInputStream());
					ois.setObjectInputFilter(ARGUMENTS_FILTER);
					try {
						// Defaults to true, so workflows that report no status (EDIT, PACKCREATE,
						// APPLY_SDM, GENERATE_SDM, PING and SHUTDOWN) answer success. Only the
						// generate, bundle and partition cases and DAEMON replace it.
						boolean result = true;

						// Anything other than a String[] fails here, with a ClassCastException or
						// with an InvalidClassException from the filter. Both are caught below,
						// and the client gets false.
						String[] arguments = (String[]) ois.readObject();
						ICommandLineOptions options = StandaloneCommandLineOptions.parseCommandLine(arguments);
						// Common preferences are saved for every parsed request before the
						// workflow switch, including PING and SHUTDOWN.
						fStandaloneControl.saveCommonPreferences(options);
						switch (options.getWorkflow()) {
						case EDIT:
							StandaloneDDSCProject ddscProject1 = StandaloneUtil
									.createStandaloneDDSCProject(options.getEditOptions());
							StandaloneConnection connection = new StandaloneConnection(ddscProject1, ps);
							fStandaloneControl.openConfiguration(connection, ddscProject1,
									options.getEditOptions());
							break;

						case PACKCREATE:
							StandaloneDDSCProject ddscProjectPackCreate = StandaloneUtil
									.createStandaloneDDSCProject(options.getPackCreateOptions(), ps);
							StandaloneConnection packCreateConnection = new StandaloneConnection(
									ddscProjectPackCreate, ps);
							fStandaloneControl.openPackCreator(packCreateConnection, ddscProjectPackCreate,
									options.getPackCreateOptions());
							break;

						case GENERATE:
							StandaloneDDSCProject ddscProject2 = StandaloneUtil
									.createStandaloneDDSCProject(options.getGenerateOptions());
							connection = new StandaloneConnection(ddscProject2, ps);
							result = fStandaloneControl.generate(connection);
							break;

						case GEN_SECURE_BUNDLE:
							StandaloneDDSCProject ddscProject3 = StandaloneUtil
									.createStandaloneDDSCProject(options.getGenSecureBundleOptions());
							connection = new StandaloneConnection(ddscProject3, ps);
							result = fStandaloneControl.genSecureBundle(connection);
							break;

						// This workflow builds its project from the generate options, as GENERATE
						// does.
						case GEN_SOLUTION_SMART_BUNDLE:
							StandaloneDDSCProject ddscProject10 = StandaloneUtil
									.createStandaloneDDSCProject(options.getGenerateOptions());
							connection = new StandaloneConnection(ddscProject10, ps);
							result = fStandaloneControl.genSolutionSmartBundle(connection);
							break;

						case PARTITION:
							StandaloneDDSCProject ddscProject4 = StandaloneUtil
									.createStandaloneDDSCProject(options.getPartitionOptions());
							connection = new StandaloneConnection(ddscProject4, ps);
							result = fStandaloneControl.partition(connection);
							break;

						case GEN_SMART_BUNDLE_AND_PARTITION:
							StandaloneDDSCProject ddscProject5 = StandaloneUtil
									.createStandaloneDDSCProject(options.getGenSmartBundleAndPartitionOptions());
							connection = new StandaloneConnection(ddscProject5, ps);
							result = fStandaloneControl.genSmartBundleAndPartition(connection);
							break;

						// The SDM workflows pass null for the other two arguments and build the
						// project only from the standalone options nested in the SDM options.
						case APPLY_SDM:
							StandaloneDDSCProject ddscProject6 = StandaloneUtil.createStandaloneDDSCProject(
									null, options.getSdmOptions().getStandaloneOptions(), null);
							connection = new StandaloneConnection(ddscProject6, ps);
							fStandaloneControl.applySdm(connection, options.getSdmOptions());
							break;

						case GENERATE_SDM:
							StandaloneDDSCProject ddscProject7 = StandaloneUtil.createStandaloneDDSCProject(
									null, options.getSdmOptions().getStandaloneOptions(), null);
							connection = new StandaloneConnection(ddscProject7, ps);
							fStandaloneControl.generateSdm(connection, options.getSdmOptions());
							break;

						// A client cannot start another daemon through this one; the client is
						// told so and receives false.
						case DAEMON:
							ps.println(Messages.StandaloneDaemon_WorkFlow_Daemon_CannotStartRemotely);
							result = false;
							break;

						// PING prints on the daemon's own console, answers the client and leaves
						// result at true.
						case PING: // special ping message
							System.out.println(Messages.StandaloneDaemon_WorkFlow_Ping_ReceivedClientPing);
							ps.println(Messages.StandaloneDaemon_WorkFlow_Ping_DaemonRespondedToPing);
							break;

						case SHUTDOWN:
							// exit(true) runs before the result is written. Clearing running ends
							// the loop after this reply, and leaving the try closes the server
							// socket.
							fStandaloneControl.exit(true);
							running = false;
							break;

						default:
							break;
						}
						// The flag is boxed into a Boolean and is the last object the client
						// receives for this request.
						oos.writeObject(result);
					} catch (StandaloneOptionException e) {
						// Invalid options are logged, and their message is sent to the client
						// before false.
						Activator.logException(e);
						ps.println(e.getLocalizedMessage());
						oos.writeObject(false);
					} catch (IOException | ClassNotFoundException | ClassCastException e) {
						// typically client just closed connection
						ps.println(Messages.StandaloneDaemon_Error_ConnectionTerminatedUnexpectedly);
						// send the stack trace to the client to help debug this situation.
						e.printStackTrace(ps);
						// inform the client of the failure.
						oos.writeObject(false);
					}
					} catch (IOException | RuntimeException e) {
						// A failed connection is logged; the daemon keeps serving other clients.
						Activator.logException(e);
					}
				}
			}
		} catch (Exception e) {
			// Reached when the server socket cannot be opened or accept fails; the control then
			// exits with false.
			Activator
					.logException(new Exception("Failed to start Daemon", e)); //$NON-NLS-1$
			fStandaloneControl.exit(false);
		} finally {
			// Printed on every exit from the try, after a shutdown or a failure, but not on the
			// early port-in-use return.
			System.out.println(Messages.StandaloneDaemon_Info_DaemonExited);
		}
	}

	/**
	 * Probes by binding a ServerSocket to the port on the wildcard address and closing it at once.
	 * Any IOException, such as a port that is already bound, counts as in use.
	 */
	private static boolean isLocalPortInUse(int port) {
		try {
			// ServerSocket try to open a LOCAL port
			new ServerSocket(port).close();
			return false;
		} catch (IOException e) {
			// local port cannot be opened, it's in use
			return true;
		}
	}

	/**
	 * Turns byte writes into object writes, so a PrintStream's output can share the
	 * ObjectOutputStream that also carries the Boolean result.
	 */
	private static class RedirectOutputStream extends OutputStream {
		private ObjectOutputStream fOos;

		public RedirectOutputStream(ObjectOutputStream oos) {
			fOos = oos;
		}

		@Override
		public void write(byte[] b, int off, int len) throws IOException {
			// copy only the requested range
			byte[] copy;
			// A whole array is sent as it is; otherwise only the requested range is copied.
			// Example: write(b, 4, 3) on a 10-byte b sends a new 3-byte array holding b[4], b[5]
			// and b[6].
			if ((off == 0) && (len == b.length)) {
				copy = b;
			} else {
				copy = new byte[len];
				System.arraycopy(b, off, copy, 0, len);
			}
			// writeUnshared sends a fresh object each time, even when the same array is passed
			// again. A reused caller buffer with new contents is therefore not sent as a
			// back-reference to its earlier state. The flush pushes each chunk to the client at
			// once.
			fOos.writeUnshared(copy);
			fOos.flush();
		}

		@Override
		public void write(int b) throws IOException {
			// Only the low 8 bits of b are kept; they are sent as a one-byte array through the
			// range method.
			write(new byte[] { (byte) b });
		}
	}
}
