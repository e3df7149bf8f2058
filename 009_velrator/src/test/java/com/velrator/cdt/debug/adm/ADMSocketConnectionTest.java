/*
 * Tests ADMSocketConnection against a fake target that runs on its own thread behind a loopback
 * server socket. The target reads "$...#xx" requests. It answers each one with "+$" and a framed
 * reply that echoes the request without its '$' and adds ",9.5.0". The first test connects, checks
 * the version queried during connect, sends one more version message and then disconnects. The
 * second test cuts a reply short and expects the message to fail and the connection to drop.
 * Latches turn the connection's notices into waits with timeouts.
 */
package com.velrator.cdt.debug.adm;

import static org.junit.jupiter.api.Assertions.*;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.osgi.framework.Bundle;
import org.osgi.framework.Version;

import com.velrator.adm.core.AdmCoreBundle;
import com.velrator.cdt.debug.adm.messages.GetADMVersionMessage;
import com.velrator.cdt.debug.adm.messages.IMessage;

class ADMSocketConnectionTest {

	/**
	 * Appends '#' and the low byte of the sum of the payload's UTF-8 bytes as two lowercase hex
	 * digits; for the payload "A" (65) that gives "A#41".
	 */
	private static String framed(String payload) {
		int sum = 0;
		for (byte b : payload.getBytes(StandardCharsets.UTF_8)) {
			sum += b & 0xff;
		}
		return payload + "#" + String.format("%02x", sum & 0xff);
	}

	/** Reads one "$...#xx" request from the client. */
	private static String readRequest(InputStream in) throws Exception {
		StringBuilder sb = new StringBuilder();
		int c;
		while ((c = in.read()) != '#') {
			// A closed stream before '#' returns null, which ends the target's loop.
			if (c == -1) {
				return null;
			}
			sb.append((char) c);
		}
		// The two checksum digits are consumed unchecked, so that the next read starts at the next
		// request.
		in.read();
		in.read();
		return sb.toString();
	}

	@Test
	void connectsQueriesVersionAndExchangesMessages() throws Exception {
		List<String> requests = new CopyOnWriteArrayList<>();
		CountDownLatch connected = new CountDownLatch(1);
		CountDownLatch disconnected = new CountDownLatch(1);
		// Port 0 lets the system choose a free port, and the client later reads it back with
		// getLocalPort.
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			Thread target = new Thread(() -> {
				try (Socket socket = server.accept()) {
					InputStream in = socket.getInputStream();
					OutputStream out = socket.getOutputStream();
					String request;
					while ((request = readRequest(in)) != null) {
						requests.add(request);
						// For the version request the reply is
						// "+$Qvelrator.IADMTarget:getAdmVersion,9.5.0#" followed by its checksum.
						out.write(("+$" + framed(request.substring(1) + ",9.5.0")).getBytes(StandardCharsets.UTF_8));
						out.flush();
					}
				} catch (Exception e) {
					// connection closed by the client
				}
			});
			target.start();

			ADMSocketConnection connection = connect(server, connected, disconnected);
			assertTrue(connected.await(10, TimeUnit.SECONDS));
			// The version is already known once connectedNotify has fired, because the connection
			// queried it while connecting; that query is the first of the two recorded requests.
			assertEquals(new Version(9, 5, 0), connection.getAdmVersion());

			GetADMVersionMessage message = new GetADMVersionMessage(new IMessageSender() {
				@Override
				public void sendMessage(IMessage m) {
					connection.sendMessage(m);
				}

				@Override
				public void receiveResponse(String returnMessage) {
				}
			});
			// The sender forwards to the live connection, and the result is read straight after
			// send, so send returns only after the reply has been decoded.
			message.send();
			assertEquals(new Version(9, 5, 0), message.getResult());
			assertEquals(List.of("$Qvelrator.IADMTarget:getAdmVersion", "$Qvelrator.IADMTarget:getAdmVersion"),
					requests);

			// Closing the connection ends the target's read loop through null or an exception, and
			// join then waits for the thread.
			connection.disConnect();
			assertTrue(disconnected.await(5, TimeUnit.SECONDS));
			target.join(5000);
		}
	}

	/** Connects to the test's target, counting down the latches on the connection's notices. */
	private static ADMSocketConnection connect(ServerSocket server, CountDownLatch connected, CountDownLatch disconnected) {
		ADMSocketConnection connection = new ADMSocketConnection();
		connection.connect(InetAddress.getLoopbackAddress().getHostAddress(), server.getLocalPort(),
				new IConnectionNotify() {
					@Override
					public void connectedNotify() {
						connected.countDown();
					}

					@Override
					public void connectionFailedNotify() {
					}

					@Override
					public void disconnectedNotify() {
						disconnected.countDown();
					}
				});
		return connection;
	}

	/** Outside a running framework the ADM log has no bundle; give it one so that errors can be logged. */
	private static void logWithoutFramework() throws Exception {
		// The proxy reports an ACTIVE state, AdmCoreBundle's plugin id and bundle id 0, with
		// identity-based equals and hashCode; every other call returns null.
		Bundle bundle = (Bundle) Proxy.newProxyInstance(Bundle.class.getClassLoader(), new Class<?>[] { Bundle.class },
				(proxy, method, args) -> switch (method.getName()) {
					case "hashCode" -> Integer.valueOf(System.identityHashCode(proxy));
					case "getState" -> Integer.valueOf(Bundle.ACTIVE);
					case "equals" -> Boolean.valueOf(proxy == args[0]);
					case "getSymbolicName" -> AdmCoreBundle.PLUGIN_ID;
					case "getBundleId" -> Long.valueOf(0);
					default -> null;
				});
		// The static field stays set after the test, for anything that runs later in the same JVM.
		Field field = AdmCoreBundle.class.getDeclaredField("bundle");
		field.setAccessible(true);
		field.set(null, bundle);
	}

	@Test
	void replyCutOffByTheTargetFailsTheMessageAndDisconnects() throws Exception {
		// Called first so that the error caused by the broken reply can be logged.
		logWithoutFramework();
		CountDownLatch connected = new CountDownLatch(1);
		CountDownLatch disconnected = new CountDownLatch(1);
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			Thread target = new Thread(() -> {
				try (Socket socket = server.accept()) {
					InputStream in = socket.getInputStream();
					OutputStream out = socket.getOutputStream();
					// The first request is the version query made during connect, and it gets a
					// full reply so that connecting succeeds.
					String request = readRequest(in);
					out.write(("+$" + framed(request.substring(1) + ",9.5.0")).getBytes(StandardCharsets.UTF_8));
					out.flush();
					// the next reply stops halfway and the target closes the connection
					readRequest(in);
					// The reply lacks '#' and a checksum, and leaving the try closes the socket,
					// so the client's read ends in the middle of the reply.
					out.write("+$Qvelrator.IADMTarget:getAdm".getBytes(StandardCharsets.UTF_8));
					out.flush();
				} catch (Exception e) {
					// connection closed by the client
				}
			});
			target.start();

			ADMSocketConnection connection = connect(server, connected, disconnected);
			assertTrue(connected.await(10, TimeUnit.SECONDS));

			// A message without a sender goes straight to the connection; after the cut-off reply
			// it has send error 1 and disconnectedNotify has fired.
			GetADMVersionMessage message = new GetADMVersionMessage(null);
			connection.sendMessage(message);
			assertTrue(disconnected.await(5, TimeUnit.SECONDS));
			assertEquals(1, message.getSendError());
			target.join(5000);
		}
	}
}
