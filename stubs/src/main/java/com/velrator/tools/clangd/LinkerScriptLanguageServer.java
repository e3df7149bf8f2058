/* Stand-in for the maker's linker script language server (its clangd with linker script requests),
 * which this machine cannot have: a small language server over LSP4J on standard input and output.
 * It keeps the text of the scripts opened on it and reports the problems the linker script reader
 * finds in them as diagnostics; it answers linkerScript/memoryRegions and linkerScript/sections with
 * the script's MEMORY regions and SECTIONS commands, and the clangd.applyTweak command (tweaks
 * ApplyMemoryRegions and ApplySections, with the items to hold) by asking the client to apply the
 * edits that make the script hold them. The `clangd` launcher of its support-file target runs it. */
package com.velrator.tools.clangd;

import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.cdt.linkerscript.LinkerScriptReader;
import org.eclipse.lsp4j.ApplyWorkspaceEditParams;
import org.eclipse.lsp4j.Diagnostic;
import org.eclipse.lsp4j.DiagnosticSeverity;
import org.eclipse.lsp4j.DidChangeConfigurationParams;
import org.eclipse.lsp4j.DidChangeTextDocumentParams;
import org.eclipse.lsp4j.DidChangeWatchedFilesParams;
import org.eclipse.lsp4j.DidCloseTextDocumentParams;
import org.eclipse.lsp4j.DidOpenTextDocumentParams;
import org.eclipse.lsp4j.DidSaveTextDocumentParams;
import org.eclipse.lsp4j.ExecuteCommandOptions;
import org.eclipse.lsp4j.ExecuteCommandParams;
import org.eclipse.lsp4j.InitializeParams;
import org.eclipse.lsp4j.InitializeResult;
import org.eclipse.lsp4j.Position;
import org.eclipse.lsp4j.PublishDiagnosticsParams;
import org.eclipse.lsp4j.Range;
import org.eclipse.lsp4j.ServerCapabilities;
import org.eclipse.lsp4j.TextDocumentPositionParams;
import org.eclipse.lsp4j.TextDocumentSyncKind;
import org.eclipse.lsp4j.TextEdit;
import org.eclipse.lsp4j.WorkspaceEdit;
import org.eclipse.lsp4j.jsonrpc.Launcher;
import org.eclipse.lsp4j.jsonrpc.ResponseErrorException;
import org.eclipse.lsp4j.jsonrpc.messages.ResponseError;
import org.eclipse.lsp4j.jsonrpc.messages.ResponseErrorCode;
import org.eclipse.lsp4j.jsonrpc.services.JsonRequest;
import org.eclipse.lsp4j.launch.LSPLauncher;
import org.eclipse.lsp4j.services.LanguageClient;
import org.eclipse.lsp4j.services.LanguageClientAware;
import org.eclipse.lsp4j.services.LanguageServer;
import org.eclipse.lsp4j.services.TextDocumentService;
import org.eclipse.lsp4j.services.WorkspaceService;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

public class LinkerScriptLanguageServer implements LanguageServer, LanguageClientAware {

	static final String APPLY_TWEAK = "clangd.applyTweak"; //$NON-NLS-1$

	/** The text of each open script, by its URI. */
	private final Map<String, String> documents = new ConcurrentHashMap<>();
	private LanguageClient client;

	public static void main(String[] args) throws Exception {
		LinkerScriptLanguageServer server = new LinkerScriptLanguageServer();
		Launcher<LanguageClient> launcher = LSPLauncher.createServerLauncher(server, System.in, System.out);
		server.connect(launcher.getRemoteProxy());
		launcher.startListening().get();
		System.exit(0); // the client closed its end
	}

	@Override
	public void connect(LanguageClient languageClient) {
		client = languageClient;
	}

	@Override
	public CompletableFuture<InitializeResult> initialize(InitializeParams params) {
		ServerCapabilities capabilities = new ServerCapabilities();
		capabilities.setTextDocumentSync(TextDocumentSyncKind.Full);
		capabilities.setExecuteCommandProvider(new ExecuteCommandOptions(List.of(APPLY_TWEAK)));
		return CompletableFuture.completedFuture(new InitializeResult(capabilities));
	}

	@Override
	public CompletableFuture<Object> shutdown() {
		return CompletableFuture.completedFuture(null);
	}

	@Override
	public void exit() {
		System.exit(0);
	}

	@JsonRequest("linkerScript/memoryRegions")
	public CompletableFuture<JsonObject> memoryRegions(TextDocumentPositionParams params) {
		return CompletableFuture.supplyAsync(() -> LinkerScriptText.items(script(params.getTextDocument().getUri()).memory));
	}

	@JsonRequest("linkerScript/sections")
	public CompletableFuture<JsonObject> sections(TextDocumentPositionParams params) {
		return CompletableFuture.supplyAsync(() -> LinkerScriptText.items(script(params.getTextDocument().getUri()).sections));
	}

	/** The open script's text, else the file's. */
	private LinkerScriptText script(String uri) {
		String text = documents.get(uri);
		if (text == null) {
			try {
				text = Files.readString(Path.of(URI.create(uri)), StandardCharsets.UTF_8);
			} catch (IOException | IllegalArgumentException e) {
				throw new ResponseErrorException(new ResponseError(ResponseErrorCode.InvalidParams, "Cannot read " + uri + ": " + e.getMessage(), null)); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		return new LinkerScriptText(text);
	}

	private void opened(String uri, String text) {
		documents.put(uri, text);
		LinkerScriptReader reader = new LinkerScriptReader();
		reader.read(text);
		String[] lines = text.split("\n", -1); //$NON-NLS-1$
		List<Diagnostic> diagnostics = reader.getProblems().stream().map(p -> {
			int line = Math.min(p.line, lines.length) - 1;
			Range range = new Range(new Position(line, 0), new Position(line, lines[line].length()));
			return new Diagnostic(range, p.message, DiagnosticSeverity.Error, "linker script"); //$NON-NLS-1$
		}).toList();
		client.publishDiagnostics(new PublishDiagnosticsParams(uri, diagnostics));
	}

	@Override
	public TextDocumentService getTextDocumentService() {
		return new TextDocumentService() {
			@Override
			public void didOpen(DidOpenTextDocumentParams params) {
				opened(params.getTextDocument().getUri(), params.getTextDocument().getText());
			}

			@Override
			public void didChange(DidChangeTextDocumentParams params) {
				// full text on each change (the sync kind initialize answers)
				params.getContentChanges().forEach(c -> opened(params.getTextDocument().getUri(), c.getText()));
			}

			@Override
			public void didClose(DidCloseTextDocumentParams params) {
				documents.remove(params.getTextDocument().getUri());
			}

			@Override
			public void didSave(DidSaveTextDocumentParams params) {
			}
		};
	}

	@Override
	public WorkspaceService getWorkspaceService() {
		return new WorkspaceService() {
			@Override
			public CompletableFuture<Object> executeCommand(ExecuteCommandParams params) {
				return tweak(params);
			}

			@Override
			public void didChangeConfiguration(DidChangeConfigurationParams params) {
			}

			@Override
			public void didChangeWatchedFiles(DidChangeWatchedFilesParams params) {
			}
		};
	}

	/** clangd.applyTweak: the script (argument "file") is made to hold the tweak's items. */
	private CompletableFuture<Object> tweak(ExecuteCommandParams params) {
		if (!APPLY_TWEAK.equals(params.getCommand()) || params.getArguments() == null || params.getArguments().isEmpty()) {
			return failed("Unknown command " + params.getCommand()); //$NON-NLS-1$
		}
		JsonObject arguments = new Gson().toJsonTree(params.getArguments().get(0)).getAsJsonObject();
		String uri = arguments.get("file").getAsString(); //$NON-NLS-1$
		String tweak = arguments.get("tweakID").getAsString(); //$NON-NLS-1$
		LinkerScriptText script;
		try {
			script = script(uri);
		} catch (ResponseErrorException e) {
			return failed(e.getMessage());
		}
		List<TextEdit> edits;
		if ("ApplyMemoryRegions".equals(tweak)) { //$NON-NLS-1$
			edits = script.memoryEdits(arguments.getAsJsonArray("items")); //$NON-NLS-1$
		} else if ("ApplySections".equals(tweak)) { //$NON-NLS-1$
			edits = script.sectionEdits(arguments.getAsJsonArray("items")); //$NON-NLS-1$
		} else {
			return failed("Unknown tweak " + tweak); //$NON-NLS-1$
		}
		if (edits.isEmpty()) {
			return CompletableFuture.completedFuture(null);
		}
		return client.applyEdit(new ApplyWorkspaceEditParams(new WorkspaceEdit(Map.of(uri, edits)))).thenApply(response -> {
			if (!response.isApplied()) {
				throw new ResponseErrorException(new ResponseError(ResponseErrorCode.RequestFailed, "The edit of " + uri + " was not applied", null)); //$NON-NLS-1$ //$NON-NLS-2$
			}
			return null;
		});
	}

	private static CompletableFuture<Object> failed(String message) {
		return CompletableFuture.failedFuture(new ResponseErrorException(new ResponseError(ResponseErrorCode.InvalidParams, message, null)));
	}
}
