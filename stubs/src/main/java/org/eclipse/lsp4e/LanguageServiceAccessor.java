/* Stand-in for LSP4E (org.eclipse.lsp4e): finds the language servers declared for a file's
 * content type under the org.eclipse.lsp4e.languageServer extension point (server and
 * contentTypeMapping elements) and keeps one wrapper per declared server. A request on a document
 * starts them and opens the document on them. */
package org.eclipse.lsp4e;

import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;
import java.util.stream.Stream;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.content.IContentType;
import org.eclipse.jface.text.IDocument;
import org.eclipse.lsp4e.server.StreamConnectionProvider;
import org.eclipse.lsp4j.ServerCapabilities;
import org.eclipse.lsp4j.services.LanguageClient;
import org.eclipse.lsp4j.services.LanguageServer;

public final class LanguageServiceAccessor {

	private static final String EXTENSION_POINT = "org.eclipse.lsp4e.languageServer"; //$NON-NLS-1$
	private static final Map<String, LanguageServerWrapper> WRAPPERS = new ConcurrentHashMap<>();

	private LanguageServiceAccessor() {
	}

	public static List<LanguageServerWrapper> getLSWrappers(IFile file, Predicate<ServerCapabilities> request) {
		List<LanguageServerWrapper> result = new ArrayList<>();
		// Content types are matched by file name only, while LSP4E also looks at the file's
		// content.
		IContentType[] fileTypes = Platform.getContentTypeManager().findContentTypesFor(file.getName());
		IConfigurationElement[] elements = Platform.getExtensionRegistry().getConfigurationElementsFor(EXTENSION_POINT);
		for (IConfigurationElement mapping : elements) {
			if (!"contentTypeMapping".equals(mapping.getName())) { //$NON-NLS-1$
				continue;
			}
			IContentType mapped = Platform.getContentTypeManager().getContentType(mapping.getAttribute("contentType")); //$NON-NLS-1$
			// Unlike LSP4E, this stub does not check the enabledWhen condition of a mapping.
			if (mapped == null || Arrays.stream(fileTypes).noneMatch(t -> t.isKindOf(mapped))) {
				continue;
			}
			String id = mapping.getAttribute("id"); //$NON-NLS-1$
			for (IConfigurationElement server : elements) {
				if ("server".equals(server.getName()) && id != null && id.equals(server.getAttribute("id"))) { //$NON-NLS-1$ //$NON-NLS-2$
					// There is one wrapper per server id for the whole workspace, while LSP4E
					// keeps one per project unless the server is declared a singleton.
					LanguageServerWrapper wrapper = WRAPPERS.computeIfAbsent(id, k -> create(server));
					if (wrapper != null && !result.contains(wrapper) && request.test(wrapper.getServerCapabilities())) {
						result.add(wrapper);
					}
				}
			}
		}
		return result;
	}

	/**
	 * The servers the document is open on; the servers declared for its file's content type are
	 * started and the document opened on them first.
	 */
	static Stream<LanguageServerWrapper> wrappersFor(IDocument document) {
		IFile file = LSPEclipseUtils.getFile(document);
		if (file != null) {
			for (LanguageServerWrapper wrapper : getLSWrappers(file, capabilities -> true)) {
				wrapper.start();
				wrapper.connectDocument(document);
			}
		}
		return WRAPPERS.values().stream().filter(w -> w.isConnectedTo(document));
	}

	static IDocument documentFor(URI uri) {
		for (LanguageServerWrapper wrapper : WRAPPERS.values()) {
			IDocument document = wrapper.getDocument(uri);
			if (document != null) {
				return document;
			}
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	private static LanguageServerWrapper create(IConfigurationElement server) {
		try {
			StreamConnectionProvider provider = (StreamConnectionProvider) server.createExecutableExtension("class"); //$NON-NLS-1$
			LanguageClient client = server.getAttribute("clientImpl") != null //$NON-NLS-1$
					? (LanguageClient) server.createExecutableExtension("clientImpl") //$NON-NLS-1$
					: new LanguageClientImpl();
			Class<? extends LanguageServer> serverInterface = LanguageServer.class;
			String interfaceName = server.getAttribute("serverInterface"); //$NON-NLS-1$
			if (interfaceName != null) {
				serverInterface = (Class<? extends LanguageServer>) Platform.getBundle(server.getContributor().getName()).loadClass(interfaceName);
			}
			return new LanguageServerWrapper(provider, client, serverInterface);
		} catch (Exception e) {
			ILog.of(LanguageServiceAccessor.class).error("Cannot create language server " + server.getAttribute("id"), e); //$NON-NLS-1$ //$NON-NLS-2$
			return null;
		}
	}
}
