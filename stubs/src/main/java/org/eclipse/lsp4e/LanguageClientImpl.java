/* Stand-in for LSP4E (org.eclipse.lsp4e): the client side a language server talks back to. Server
 * messages go to the platform log; requests for a user choice are answered with no choice; text
 * edits the server asks for are applied to the open documents (and saved where the document had no
 * unsaved changes); diagnostics become problem markers. */
package org.eclipse.lsp4e;

import java.net.URI;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import org.eclipse.core.filebuffers.FileBuffers;
import org.eclipse.core.filebuffers.ITextFileBuffer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.ILog;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.lsp4j.ApplyWorkspaceEditParams;
import org.eclipse.lsp4j.ApplyWorkspaceEditResponse;
import org.eclipse.lsp4j.Diagnostic;
import org.eclipse.lsp4j.DiagnosticSeverity;
import org.eclipse.lsp4j.MessageActionItem;
import org.eclipse.lsp4j.MessageParams;
import org.eclipse.lsp4j.MessageType;
import org.eclipse.lsp4j.Position;
import org.eclipse.lsp4j.PublishDiagnosticsParams;
import org.eclipse.lsp4j.ShowMessageRequestParams;
import org.eclipse.lsp4j.TextDocumentEdit;
import org.eclipse.lsp4j.TextEdit;
import org.eclipse.lsp4j.WorkspaceEdit;
import org.eclipse.lsp4j.jsonrpc.messages.Either;
import org.eclipse.lsp4j.ResourceOperation;
import org.eclipse.lsp4j.services.LanguageClient;

public class LanguageClientImpl implements LanguageClient {

	public static final String LS_DIAGNOSTIC_MARKER_TYPE = "org.eclipse.lsp4e.diagnostic"; //$NON-NLS-1$

	@Override
	public void telemetryEvent(Object object) {
	}

	/**
	 * The diagnostics become the problem markers of the workspace files at their URI, in place of
	 * the ones published before.
	 */
	@Override
	public void publishDiagnostics(PublishDiagnosticsParams diagnostics) {
		for (IFile file : ResourcesPlugin.getWorkspace().getRoot().findFilesForLocationURI(URI.create(diagnostics.getUri()))) {
			try {
				file.deleteMarkers(LS_DIAGNOSTIC_MARKER_TYPE, false, IResource.DEPTH_ZERO);
				for (Diagnostic diagnostic : diagnostics.getDiagnostics()) {
					DiagnosticSeverity severity = diagnostic.getSeverity();
					IMarker marker = file.createMarker(LS_DIAGNOSTIC_MARKER_TYPE);
					marker.setAttributes(new String[] { IMarker.MESSAGE, IMarker.LINE_NUMBER, IMarker.SEVERITY },
							new Object[] { diagnostic.getMessage(), diagnostic.getRange().getStart().getLine() + 1,
									severity == DiagnosticSeverity.Error ? IMarker.SEVERITY_ERROR
											: severity == DiagnosticSeverity.Warning ? IMarker.SEVERITY_WARNING : IMarker.SEVERITY_INFO });
				}
			} catch (CoreException e) {
				ILog.of(getClass()).error("Cannot mark the diagnostics of " + file, e); //$NON-NLS-1$
			}
		}
	}

	@Override
	public void showMessage(MessageParams messageParams) {
		logMessage(messageParams);
	}

	@Override
	public CompletableFuture<MessageActionItem> showMessageRequest(ShowMessageRequestParams requestParams) {
		logMessage(requestParams);
		return CompletableFuture.completedFuture(null);
	}

	@Override
	public void logMessage(MessageParams message) {
		ILog log = ILog.of(getClass());
		if (message.getType() == MessageType.Error) {
			log.error(message.getMessage());
		} else if (message.getType() == MessageType.Warning) {
			log.warn(message.getMessage());
		} else {
			log.info(message.getMessage());
		}
	}

	@Override
	public CompletableFuture<ApplyWorkspaceEditResponse> applyEdit(ApplyWorkspaceEditParams params) {
		return CompletableFuture.supplyAsync(() -> new ApplyWorkspaceEditResponse(apply(params.getEdit())));
	}

	/**
	 * Applies the text edits to the documents open on a server, each document's edits from its
	 * end backwards so earlier positions stay valid. File operations are not applied.
	 */
	private boolean apply(WorkspaceEdit edit) {
		Map<String, List<TextEdit>> changes = new HashMap<>();
		if (edit.getChanges() != null) {
			changes.putAll(edit.getChanges());
		}
		if (edit.getDocumentChanges() != null) {
			for (Either<TextDocumentEdit, ResourceOperation> change : edit.getDocumentChanges()) {
				if (!change.isLeft()) {
					return false;
				}
				changes.computeIfAbsent(change.getLeft().getTextDocument().getUri(), k -> new ArrayList<>()).addAll(change.getLeft().getEdits());
			}
		}
		try {
			for (Map.Entry<String, List<TextEdit>> entry : changes.entrySet()) {
				IDocument document = LanguageServiceAccessor.documentFor(URI.create(entry.getKey()));
				if (document == null) {
					return false;
				}
				ITextFileBuffer buffer = FileBuffers.getTextFileBufferManager().getTextFileBuffer(document);
				boolean saved = buffer != null && !buffer.isDirty();
				List<TextEdit> edits = new ArrayList<>(entry.getValue());
				edits.sort(Comparator.comparing((TextEdit t) -> t.getRange().getStart(),
						Comparator.comparingInt(Position::getLine).thenComparingInt(Position::getCharacter)).reversed());
				for (TextEdit textEdit : edits) {
					int start = offset(document, textEdit.getRange().getStart());
					int end = offset(document, textEdit.getRange().getEnd());
					document.replace(start, end - start, textEdit.getNewText());
				}
				if (saved) { // a file without unsaved changes is saved with the edit
					buffer.commit(null, false);
				}
			}
			return true;
		} catch (BadLocationException | CoreException e) {
			ILog.of(getClass()).error("Cannot apply edit of the language server", e); //$NON-NLS-1$
			return false;
		}
	}

	private static int offset(IDocument document, Position position) throws BadLocationException {
		return document.getLineOffset(position.getLine()) + position.getCharacter();
	}
}
