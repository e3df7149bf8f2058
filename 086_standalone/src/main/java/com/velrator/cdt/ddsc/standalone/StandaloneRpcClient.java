/*
 * Command-line client that forwards its own arguments to a server on the loopback address and
 * relays the reply. main parses --port (required, 1 to 65535) and --debug, then run opens the
 * socket and sends the whole args array as one serialized object. It copies each byte[] it
 * receives to standard output, and the closing object sets the exit code: Boolean true gives 0,
 * anything else gives 1.
 */
package com.velrator.cdt.ddsc.standalone;

import com.velrator.cdt.ddsc.standalone.internal.Messages;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.util.Scanner;

public class StandaloneRpcClient {

	public static void main(String[] args) {
		boolean debug = false;
		Integer port = null;

		// Flags are read in order, so --debug only enables stack traces for port errors that come
		// after it. A repeated --port keeps the last value handled, so "--port 80 --port 0" ends
		// with no port.
		for (int i = 0; i < args.length; i++) {
			final String a = args[i];
			if ("--debug".equals(a)) {
				debug = true;
			}
			if ("--port".equals(a)) {
				i++;
				if (i >= args.length) {
					System.err.println(Messages.StandaloneRpcClient_Error_PortRequiresArg);
					continue;
				}
				try {
					port = Integer.parseInt(args[i]);
					if (port <= 0 || port > 65535) {
						System.err.println(Messages.StandaloneRpcClient_Error_PortArgOutOfRange);
						port = null;
					}
				} catch (NumberFormatException nfe) {
					System.err.println(Messages.StandaloneRpcClient_Error_PortArgNotInteger);
					if (debug) {
						nfe.printStackTrace(System.err);
					}
				}
			}
		}
		final int status;
		if (port == null) {
			System.err.println(Messages.StandaloneRpcClient_Error_PortNumberInvalif);
			System.err.println(Messages.StandaloneRpcClient_Error_PortInfo1);
			System.err.println(Messages.StandaloneRpcClient_Error_PortInfo2);
			status = 1;
		} else {
			status = run(port, args, debug);
		}
		if (debug) {
			System.err.println("INFO: exit code: " + status);
		}
		System.exit(status);
	}

	/**
	 * @return exit code
	 */
	private static int run(int port, String[] args, boolean debug) {
		try (Scanner sc = new Scanner(System.in);
				Socket socket = new Socket(InetAddress.getByName(null), port)) {
			try {
				// The output stream is built first so its header goes out before the
				// ObjectInputStream constructor blocks reading the peer's header.
				ObjectOutputStream oos = new ObjectOutputStream(socket.getOutputStream());
				ObjectInputStream ois = new ObjectInputStream(socket.getInputStream());
				oos.writeObject(args);
				oos.flush();
				Object sdo;
				// Loops while the server sends byte[] chunks; the first object of another type
				// ends the stream and decides the exit code below.
				while ((sdo = ois.readObject()) instanceof byte[] b) {
					System.out.write(b);
				}
				if (sdo instanceof Boolean b) {
					if (b) {
						return 0; // okay
					}
					// daemon refused request
					return 1;
				} else {
					System.err.println(Messages.StandaloneRpcClient_Error_UnexpectedDaemonResponse + sdo);
					return 1;
				}
			} catch (IOException | ClassNotFoundException commError) {
				System.err.println(Messages.StandaloneRpcClient_Error_ConnectionLostToSC);
				if (debug) {
					commError.printStackTrace(System.err);
				}
				return 1;
			}
		} catch (IOException ioException) {
			System.err.println(Messages.StandaloneRpcClient_Error_CannotConnectDaemon);
			System.err.println(Messages.StandaloneRpcClient_Error_CannotConnectDaemonInfo1);
			System.err.println(Messages.StandaloneRpcClient_Error_CannotConnectDaemonInfo2);
			if (debug) {
				ioException.printStackTrace(System.err);
			}
			return 1;
		}
	}

}
