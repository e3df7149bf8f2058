/* Stand-in for LSP4E (org.eclipse.lsp4e): one language server process joined to an LSP4J
 * launcher. It initializes the server, opens documents on it, sends their full text on each
 * change and closes them again. */
package org.eclipse.lsp4e;

import java.io.IOException;
import java.net.URI;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.eclipse.core.runtime.ILog;
import org.eclipse.jface.text.DocumentEvent;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IDocumentListener;
import org.eclipse.lsp4e.server.StreamConnectionProvider;
import org.eclipse.lsp4j.ClientCapabilities;
import org.eclipse.lsp4j.DidChangeTextDocumentParams;
import org.eclipse.lsp4j.DidCloseTextDocumentParams;
import org.eclipse.lsp4j.DidOpenTextDocumentParams;
import org.eclipse.lsp4j.InitializeParams;
import org.eclipse.lsp4j.InitializedParams;
import org.eclipse.lsp4j.ServerCapabilities;
import org.eclipse.lsp4j.TextDocumentContentChangeEvent;
import org.eclipse.lsp4j.TextDocumentIdentifier;
import org.eclipse.lsp4j.TextDocumentItem;
import org.eclipse.lsp4j.VersionedTextDocumentIdentifier;
import org.eclipse.lsp4j.jsonrpc.Launcher;
import org.eclipse.lsp4j.services.LanguageClient;
import org.eclipse.lsp4j.services.LanguageServer;

public class LanguageServerWrapper {

	private static final int TIMEOUT_SECONDS = 30;

	private final StreamConnectionProvider provider;
	private final LanguageClient client;
	private final Class<? extends LanguageServer> serverInterface;
	/** Open documents by URI, with the version last sent for each. */
	private final Map<URI, IDocument> documents = new ConcurrentHashMap<>();
	private final Map<URI, Integer> versions = new ConcurrentHashMap<>();
	private final IDocumentListener changeListener = new IDocumentListener() {
		@Override
		public void documentAboutToBeChanged(DocumentEvent event) {
		}

		@Override
		public void documentChanged(DocumentEvent event) {
			documents.forEach((uri, document) -> {
				if (document == event.getDocument() && server != null) {
					int version = versions.merge(uri, 1, Integer::sum);
					// Every change sends the whole document text, whatever sync kind the server
					// asks for, while LSP4E sends incremental changes to servers that ask for
					// them.
					server.getTextDocumentService().didChange(new DidChangeTextDocumentParams(
							new VersionedTextDocumentIdentifier(uri.toString(), version),
							java.util.List.of(new TextDocumentContentChangeEvent(document.get()))));
				}
			});
		}
	};
	private volatile LanguageServer server;
	private ServerCapabilities capabilities;
	private Future<Void> listening;

	LanguageServerWrapper(StreamConnectionProvider provider, LanguageClient client, Class<? extends LanguageServer> serverInterface) {
		this.provider = provider;
		this.client = client;
		this.serverInterface = serverInterface;
	}

	/**
	 * Starts the server process and runs the initialize handshake; does nothing when it already
	 * runs. A failure is logged and leaves the wrapper stopped.
	 */
	public synchronized void start() {
		if (server != null) {
			return;
		}
		try {
			provider.start();
			Launcher<LanguageServer> launcher = new Launcher.Builder<LanguageServer>().setLocalService(client)
					.setRemoteInterface(serverInterface).setInput(provider.getInputStream())
					.setOutput(provider.getOutputStream()).create();
			LanguageServer remote = launcher.getRemoteProxy();
			listening = launcher.startListening();
			InitializeParams params = new InitializeParams();
			params.setProcessId((int) ProcessHandle.current().pid());
			// The client capabilities sent are empty, while LSP4E declares the features it
			// supports, so a server may leave out features that need client support.
			params.setCapabilities(new ClientCapabilities());
			// Here start() blocks its caller for up to the timeout while it waits for the
			// initialize answer; LSP4E's start() returns at once and finishes initializing in the
			// background.
			capabilities = remote.initialize(params).get(TIMEOUT_SECONDS, TimeUnit.SECONDS).getCapabilities();
			remote.initialized(new InitializedParams());
			server = remote;
		} catch (IOException | ExecutionException | TimeoutException e) {
			ILog.of(LanguageServerWrapper.class).error("Cannot start language server", e); //$NON-NLS-1$
			stop();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			stop();
		}
	}

	public synchronized void stop() {
		documents.values().forEach(d -> d.removeDocumentListener(changeListener));
		documents.clear();
		versions.clear();
		LanguageServer running = server;
		server = null;
		if (running != null) {
			try {
				running.shutdown().get(TIMEOUT_SECONDS, TimeUnit.SECONDS);
			} catch (ExecutionException | TimeoutException e) {
				ILog.of(LanguageServerWrapper.class).error("Language server did not shut down", e); //$NON-NLS-1$
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			running.exit();
		}
		if (listening != null) {
			listening.cancel(true);
			listening = null;
		}
		provider.stop();
	}

	/**
	 * Opens the document on the server; completes with null when the server does not run or the
	 * document belongs to no file.
	 */
	public CompletableFuture<LanguageServerWrapper> connectDocument(IDocument document) {
		URI uri = LSPEclipseUtils.toUri(document);
		if (server == null || uri == null) {
			return CompletableFuture.completedFuture(null);
		}
		if (documents.putIfAbsent(uri, document) == null) {
			versions.put(uri, 1);
			String path = uri.getPath();
			String languageId = path.substring(path.lastIndexOf('.') + 1);
			server.getTextDocumentService().didOpen(new DidOpenTextDocumentParams(new TextDocumentItem(uri.toString(), languageId, 1, document.get())));
			document.addDocumentListener(changeListener);
		}
		return CompletableFuture.completedFuture(this);
	}

	/**
	 * Closes the document on the server; null when it was not open there.
	 */
	public CompletableFuture<Void> disconnect(URI fileUri) {
		URI uri = LSPEclipseUtils.normalize(fileUri);
		IDocument document = documents.remove(uri);
		versions.remove(uri);
		if (document == null) {
			return null;
		}
		document.removeDocumentListener(changeListener);
		if (server != null) {
			server.getTextDocumentService().didClose(new DidCloseTextDocumentParams(new TextDocumentIdentifier(uri.toString())));
		}
		return CompletableFuture.completedFuture(null);
	}

	ServerCapabilities getServerCapabilities() {
		return capabilities;
	}

	LanguageServer getServer() {
		return server;
	}

	boolean isConnectedTo(IDocument document) {
		return server != null && document != null && documents.containsValue(document);
	}

	IDocument getDocument(URI uri) {
		return documents.get(LSPEclipseUtils.normalize(uri));
	}
}
