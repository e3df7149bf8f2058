/* Stand-in for LSP4E (org.eclipse.lsp4e): runs one request on every language server that has a
 * document open and gathers their answers. */
package org.eclipse.lsp4e;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.function.Function;

import org.eclipse.jface.text.IDocument;
import org.eclipse.lsp4j.services.LanguageServer;

public final class LanguageServers {

	private LanguageServers() {
	}

	public static LanguageServerDocumentExecutor forDocument(IDocument document) {
		return new LanguageServerDocumentExecutor(document);
	}

	public static final class LanguageServerDocumentExecutor {
		private final IDocument document;

		private LanguageServerDocumentExecutor(IDocument document) {
			this.document = document;
		}

		/**
		 * Answers of all servers the document is connected to, in one list; null answers are left
		 * out. A failing server fails the whole result.
		 */
		public <T> CompletableFuture<List<T>> collectAll(Function<LanguageServer, ? extends CompletableFuture<T>> fn) {
			List<CompletableFuture<T>> futures = LanguageServiceAccessor.wrappersFor(document)
					.map(w -> (CompletableFuture<T>) fn.apply(w.getServer())).toList();
			return CompletableFuture.allOf(futures.toArray(CompletableFuture[]::new))
					.thenApply(v -> futures.stream().map(CompletableFuture::join).filter(Objects::nonNull).toList());
		}
	}
}
