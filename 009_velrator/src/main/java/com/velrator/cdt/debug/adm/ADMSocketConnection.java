package com.velrator.cdt.debug.adm;

import com.velrator.adm.core.AdmCoreBundle;
import com.velrator.cdt.debug.adm.messages.GetADMVersionMessage;
import com.velrator.cdt.debug.adm.messages.IMessage;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;

import org.osgi.framework.Version;

public class ADMSocketConnection implements IADMSocketConnection {

	private String host = null;

	private int portNumber = 0;

	public String getHost() {
		return host;
	}

	public int getPortNumber() {
		return portNumber;
	}

	/*
	 * Connect to the socket
	 */
	public void connect(final String host, final int port, final IConnectionNotify notify) {

		this.host = host;
		this.portNumber = port;

		InetAddress socketTargetIPAddress;
		try {
			socketTargetIPAddress = InetAddress.getByName(host);
			try {
				// Create a thread where we are going to hide the synchronous
				// socket stuff
				final String threadName = "host:" + host + " port:" + Integer.toString(port);
				// Creating the SocketThread starts it, so the connect attempt runs off the
				// caller's thread and its result arrives only through the notify callbacks.
				socketThread = new SocketThread(socketTargetIPAddress, port, threadName, new SocketNotify(notify));
			} catch (final Exception e) {
				AdmCoreBundle.logError("Failed, connecting to ADM socket", e);
			}
		} catch (final UnknownHostException e1) {
			// An unresolvable host is logged and reported through the failed callback; no thread
			// is created, so socketThread stays as it was.
			AdmCoreBundle.logError("Failed, connecting to ADM socket", e1);
			notify.connectionFailedNotify();
		}

	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * com.velrator.cdt.debug.adm.IADMSocketConnection#sendMessage(com.velrator.cdt.debug.adm.messages
	 * .IMessage)
	 */
	@Override
	public void sendMessage(final IMessage message) {
		// If connect never created a thread, socketThread is null and the exception is logged here
		// instead of reaching the caller.
		try {
			// Add the message to the list of outgoing messages
			socketThread.addMessage(message);
		} catch (final Exception e) {
			AdmCoreBundle.logError("Failed, sending ADM message", e);
		}

	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * com.velrator.cdt.debug.adm.IADMSocketConnection#receiveMessage(java.lang.String)
	 */
	@Override
	public void receiveMessage(final String message) {

	}

	/*
	 * Disconnect from the socket
	 */
	public void disConnect() {
		if (socketThread != null) {
			socketThread.disConnect();
		}
	}

	private SocketThread socketThread = null;

	static class SocketThread implements Runnable {

		private static final long MAX_WAIT_NEXT_MESSAGE_IN_MILLISEC = 100;

		/**
		 * 4 * 1024 gives 4096 characters.
		 */
		private static final int socketBufferSize = 4 * 1024;

		static int getSocketBufferSize() {
		    return socketBufferSize;
		}

		// Where we are going to store the thread
		private Thread socketThread = null;

		SocketThread(final InetAddress socketTargetIPAddress, final int port, final String threadName,
				final SocketNotify iNotify) {
			this.iNotify = iNotify;
			this.socketTargetIPAddress = socketTargetIPAddress;
			this.port = port;
			this.threadName = threadName;

			// Create a named threaded and start it
			socketThread = new Thread(this, threadName);
			socketThread.start();

		}

		/**
		 * Waits at most 100 ms for a message and returns null on timeout, so the run loop can
		 * re-check the connected flag at least that often.
		 */
		private IMessage getNextMessage() {
			IMessage outMessage = null;

			synchronized (outMessages) {
				try {
					// Work out end time for our loop
					long tm = System.currentTimeMillis() + MAX_WAIT_NEXT_MESSAGE_IN_MILLISEC;
					// Get remaining time for wait
					long waited = MAX_WAIT_NEXT_MESSAGE_IN_MILLISEC;
					// Loop while messages are empty and wait not expired
					while (outMessages.isEmpty() && waited > 0) {
						// Wait for a message or the remaining time
						outMessages.wait(waited);
						// Remaining time until the end time
						waited = tm - System.currentTimeMillis();
						// Loop while we wait for message
					}
				} catch (final InterruptedException e) {
					// The interrupt flag is restored so code further up can still see it.
					Thread.currentThread().interrupt();
					AdmCoreBundle.logError("Thread Interrupted", e);
				}

				// Messages are taken in FIFO order, oldest first.
				if (!outMessages.isEmpty()) {
					// Get the first message
					outMessage = outMessages.get(0);
					// Remove it from the outgoing list
					outMessages.remove(0);
				}
			}
			return outMessage;
		}

		@Override
		public void run() {

			try {
				// Physically try and speak via the socket as an independent asynchronous thread
				// (so whole CDT thread does not lock up waiting for the replies)

				// Define a socket address to connect to
				ADMSocketAddress = new InetSocketAddress(this.socketTargetIPAddress, port);

				// Define the connection we will establish
				targetSocket = new Socket();
				// 0x7FFF is 32767 bytes, matching the size of the reader buffer below.
				targetSocket.setReceiveBufferSize(0x7FFF);

				// Try 10 seconds to connect and then fail by throwing an IO exception
				targetSocket.connect(ADMSocketAddress, 10000);

				// Get the writable reader from the socket defining new line writes at end of
				// println operation
				printWriter = new PrintWriter(targetSocket.getOutputStream(), true);

				// Get the buffered reader of the socket defining a buffer to cut down on IO
				// bandwidth.
				// A buffer which is 1 byte less than standard constant to try top resolve issue
				// with +/- ack
				bufferedReader = new BufferedReader(
						new InputStreamReader(targetSocket.getInputStream(), "UTF-8"),
						0x7FFF);

				// We have made the connection, so lets see if we get back an ADM version
				sendAdmVersionMessage();

				// Flag the connection as established
				connected = true;

			} catch (final IOException e) {
				// connection failed, to control this more we need to log it out
				AdmCoreBundle.logError("IO Error in socket", e);
				// and for here on ensure our internal state is as it should be
				targetSocket = null;

				// Notify connection has not been established
				iNotify.connectionFailedNotify();

			}

			// 32760 characters is slightly under the 32767-character reader buffer, so one read
			// never asks for more than the buffer holds.
			final char[] inChars = new char[32760]; // Just left a bit of a buffer
			boolean connectionNotified = false;

			// connectedNotify is sent only after the version query has finished, so listeners can
			// rely on getAdmVersion from then on.
			if (connected) {
				iNotify.connectedNotify();
				connectionNotified = true;
			}

			// Keep looping while we are connected and grabbing messages
			while (connected) {

				// Keep looping till we get the next message
				IMessage outMessage = null;
				// Try and get the next message to process
				outMessage = getNextMessage();

				// If there is a message there let's process it
				if (outMessage != null) {
					try {
						// Double check that the message is compatible with the ADM version
						assert isMessageVersionValid(outMessage) : "Message sent to ADM version without support";

						//Get the message we want to send over the socket and print to the socket writer
						final String message = outMessage.getMessageToSend();
						// Messages go out one at a time, and each reply is read before the next
						// message is taken from the queue.
						printWriter.print(message);
						printWriter.flush();

						awaitAndProcessMessageReply(outMessage, inChars);


					} catch (final IOException e) {
						// As messages go wrong, record it out in the log, give the message an
						// error reply and stop using the socket.
						AdmCoreBundle.logError("IO Error in socket", e);
						connected = false;
						try {
							outMessage.replyMessageError("E3 Target has become disconnected, message not sent");
						} catch (final MessageFormatException e1) {
							AdmCoreBundle.logError("Message format error while throwing away unsent messages", e1);
						}
					}
				}

			}

			// Once connected becomes false the socket is closed before the queue is drained, so no
			// queued message can be written afterwards.
			try {
				if (targetSocket != null) {
					targetSocket.close();
				}
			} catch (final IOException e) {
				AdmCoreBundle.logError("IO Error in socket", e);
			}

			IMessage outMessageThrowAway = null;
			// Get left over messages and flag them as problem
			// Keep looping till we get the next message
			while ((outMessageThrowAway = getNextMessage()) != null) {
				// Each message left in the queue gets an error reply so that any caller waiting on
				// it is not left blocked.
				try {
					// handle the message giving a error back so it does not lock up waiting for
					// response from target

					// Send the message a facade error and make sure the values set are tidied
					// afterwards
					outMessageThrowAway.replyMessageError("E3 Target has become disconnected, message not sent");

				} catch (final MessageFormatException e) {
					// Unlikely problem, an issue with command completion
					AdmCoreBundle.logError("Message format error while throwing away unsent messages", e);
				}

			}

			// Make sure out thread is notified the connection has gone
			if (connectionNotified) {
				// disconnectedNotify is sent only if connectedNotify was sent earlier, so
				// listeners never get a disconnect without a connect.
				iNotify.disconnectedNotify();
			}

			// Tidy up the socket and related objects so we can release for gc
			printWriter = null;
			bufferedReader = null;

			connected = false;
			socketThread = null;

		}

		/**
		 * A message with no minimum version, or a target whose version is still unknown, is always
		 * allowed through.
		 */
		private boolean isMessageVersionValid(final IMessage message) {
			boolean proceed = true;
			if (message.getMinimumADMVersion() != null && fAdmVersion != null) {
				// Allow message to go forward if the target ADM is later than the ADM first
				// supported
				if (fAdmVersion.compareTo(message.getMinimumADMVersion()) < 0) {
					proceed = false;
				}
			}
			return proceed;
		}

		/**
		 * Reads up to three times until some data arrives. After data arrives it keeps reading
		 * until the character three from the end is '#' (as in "$...#xx") or the buffer is full. A
		 * leading '+' is stripped, and a lone "+" triggers one more read for the actual reply.
		 */
		private void awaitAndProcessMessageReply(final IMessage outMessage, char[] inChars) throws IOException {
			// Wait for this reply to come back from the monitor, remembering that we do
			// have the buffered stream
			final long messageCompleteWaitInMillis = 100;
			int nChars = -1;
			int tries=0;
			final int maxTries = 3;

			// Try a number of times getting the response from
			// properly formed messages which e.g. start with $ and end with # and a
			// checksum
			while ((tries< maxTries) && (nChars == -1)) {
				// Read through the buffered to see if we can read a full message into inChars
				// A return value of -1 means no chars have been returned
				nChars = bufferedReader.read(inChars, 0, inChars.length);

				synchronized (this) {
					// If we've got chars but less than four, or we don't get # as a correctly
					// formed message
					if (nChars != -1) {
						// nChars < 4 is checked first so that inChars[nChars - 3] is never indexed
						// below zero.
						while ((nChars < 4 || inChars[nChars - 3] != '#') && (nChars < inChars.length)) {
							// keep trying to read additional
							final int nAdditionalChars = bufferedReader.read(inChars, nChars, inChars.length - nChars);
							// If we got some additional characters keep looping till we get a # or some
							// other bad
							// condition is met. BUT if -1 is returned the stream has ended, so after a
							// 100mS sleep
							// the read is abandoned with an IOException
							if (nAdditionalChars != -1) {
								nChars += nAdditionalChars;
							} else {
								try {
									// Wait for a possible next bunch of messages
									wait(messageCompleteWaitInMillis);
								} catch (final InterruptedException e) {
									Thread.currentThread().interrupt();
									AdmCoreBundle.logError("Thread Interrupted", e);
								}
								throw new IOException("End of stream while reading reply");

							}
						}
					} else if (nChars == -1) {
						try {
							// Wait for a possible next bunch of messages
							long tm = System.currentTimeMillis() + messageCompleteWaitInMillis;
							long waited = messageCompleteWaitInMillis;
							while (waited > 0) {
								wait(waited);
								waited = tm - System.currentTimeMillis();
							}

						} catch (final InterruptedException e) {
							Thread.currentThread().interrupt();
							AdmCoreBundle.logError("Thread Interrupted", e);
						}
					}

					tries++;
				}

			}
			// Sort out any SerialApis + in front of $ we my get
			// (we remove it from message)

			boolean acknowledge = false;
			// The "+" acknowledge may arrive on its own or joined to the front of the "$" reply.
			if (nChars > 0 && inChars[0] == '+') {
				if (nChars == 1) {
					acknowledge = true;
				} else {
					// The copy shifts the data one place left so that the '$' sits at index 0 and
					// the decode below can skip it.
					inChars = Arrays.copyOfRange(inChars, 1, inChars.length);
					nChars--;
				}
			}

			// If we are asked for acknowledge then lets look for the next message
			if (acknowledge) {
				nChars = bufferedReader.read(inChars, 0, inChars.length);
			}

			if (nChars == -1) {
				throw new IOException("End of stream while waiting for reply");
			}

			// A correctly formed reply starts with $
			assert nChars > 0 && inChars[0] == '$';

			// Decode that message
			final String inMessage = String.valueOf(inChars, 1, nChars - 1);
			try {
				outMessage.decodeReply(inMessage);
			} catch (final MessageFormatException e) {
				// Unlikely problem, an issue with command completion
				AdmCoreBundle.logError("Message format error while decoding.", e);

			}

		}

		/**
		 * Runs on the socket thread before connected is set, so the query is written directly
		 * instead of going through the queue. If no version comes back, fAdmVersion stays null.
		 */
		private void sendAdmVersionMessage() {
			// Get the next message to process
			final GetADMVersionMessage outMessage = new GetADMVersionMessage(new IMessageSender() {

				@Override
				public void sendMessage(final IMessage message) throws MessageFormatException {
				}

				@Override
				public void receiveResponse(final String returnMessage) throws MessageFormatException {
				}
			});

			if (outMessage != null) {
				try {
					// Get the message to send
					final String message = outMessage.getMessageToSend();

					printWriter.print(message);
					printWriter.flush();

					final char[] inChars = new char[32760]; // Just left a bit of a buffer
					awaitAndProcessMessageReply(outMessage, inChars);

					final Version result = outMessage.getResult();
					if (result != null) {
						fAdmVersion = result;
					}

				} catch (final IOException ex) {
					AdmCoreBundle.logError("Error sending ADM version message", ex);
				}
			}
		}

		/**
		 * Calling this from the socket thread would block, because only that thread reads replies.
		 * Messages added while not connected are failed at once with E4.
		 */
		void addMessage(final IMessage message) throws MessageFormatException {
			// Don't let client use CDT thread for ADM messages

			assert Thread.currentThread() != socketThread : "You cannot send ADM messages from the ADM Socket Thread unless you want to lock up everything for 2 minutes!!!";

			boolean queued = false;
			synchronized (outMessages) {
				if (connected) {
					outMessages.add(message);
					outMessages.notifyAll();
					queued = true;
				}
			}
			if (!queued) {
				message.replyMessageError("E4 Not connected, message not sent");
			}
		}

		private volatile boolean connected = false;

		/**
		 * This only clears the flag; the thread notices within about 100 ms, then closes the
		 * socket and fails any messages still queued.
		 */
		void disConnect() {
			// Signal to the thread that we do not want to be running any more.
			connected = false;
		}

		private InetAddress socketTargetIPAddress = null;
		private int port = 0;
		String threadName = null;

		// The writer to take messages to the target
		private PrintWriter printWriter;
		// The place to grab messages back to the target
		private BufferedReader bufferedReader;

		private ArrayList<IMessage> outMessages = new ArrayList<IMessage>();

		private Socket targetSocket = null;
		private SocketAddress ADMSocketAddress = null;

		private SocketNotify iNotify = null;

		private Version fAdmVersion;

	}

	/**
	 * Class to sort out the various potential states.
	 */
	class SocketNotify {

		private boolean connected = false;
		private boolean tryingToConnect = false;

		private IConnectionNotify connectionNotify = null;

		SocketNotify(final IConnectionNotify notify) {
			this.connectionNotify = notify;
			// Starting with connection request we should be in try to connect state
			tryingToConnect = true;
		}

		public void connectedNotify() {
			// Can only be connected if trying to connect
			if (tryingToConnect) {
				// Set flags
				tryingToConnect = false;
				connected = true;

				// Notify callee
				connectionNotify.connectedNotify();
			}
		}

		public void connectionFailedNotify() {
			// Can only fail to connect if in trying to connect
			if (tryingToConnect) {
				// Set flags
				tryingToConnect = false;

				// Notify callee
				connectionNotify.connectionFailedNotify();
			} else {
				assert false;
			}
		}

		public void disconnectedNotify() {
			// Can only disconnect if connected
			if (connected) {
				// Set flags
				connected = false;

				// Notify callee
				connectionNotify.disconnectedNotify();
			} else {
				assert false;
			}
		}

	}

	public Version getAdmVersion() {
		// Returns the version 6.0.0 default until the version query succeeds, or if connect
		// never created a thread.
		return socketThread != null && socketThread.fAdmVersion != null ? socketThread.fAdmVersion : IADMVersions.DEFAULT;
	}

}
