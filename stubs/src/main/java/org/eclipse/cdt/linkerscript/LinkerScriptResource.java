/* Stand-in for Eclipse CDT's linker script language (org.eclipse.cdt.linkerscript): the resource a script
 * file is loaded into. Loading reads the text with LinkerScriptReader; its problems become the
 * resource's errors, and the model is its one root. */
package org.eclipse.cdt.linkerscript;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.xtext.resource.XtextResource;

public class LinkerScriptResource extends XtextResource {

	public LinkerScriptResource(URI uri) {
		super(uri);
	}

	@Override
	protected void doLoad(InputStream inputStream, Map<?, ?> options) throws IOException {
		String text = new String(inputStream.readAllBytes(), StandardCharsets.UTF_8);
		LinkerScriptReader reader = new LinkerScriptReader();
		getContents().add(reader.read(text));
		for (LinkerScriptReader.Problem problem : reader.getProblems()) {
			getErrors().add(new Diagnostic(problem, getURI()));
		}
	}

	@Override
	protected void doUnload() {
		getContents().clear();
		getErrors().clear();
		getWarnings().clear();
	}

	private static final class Diagnostic implements Resource.Diagnostic {
		private final LinkerScriptReader.Problem problem;
		private final URI uri;

		Diagnostic(LinkerScriptReader.Problem problem, URI uri) {
			this.problem = problem;
			this.uri = uri;
		}

		@Override
		public String getMessage() {
			return problem.message;
		}

		@Override
		public String getLocation() {
			return uri == null ? null : uri.toString();
		}

		@Override
		public int getLine() {
			return problem.line;
		}

		@Override
		public int getColumn() {
			return 0;
		}

		@Override
		public String toString() {
			return getLocation() + ':' + problem.line + ": " + problem.message; //$NON-NLS-1$
		}
	}
}
