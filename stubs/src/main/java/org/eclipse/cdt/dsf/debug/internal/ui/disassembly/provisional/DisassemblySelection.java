/* Stand-in for Eclipse CDT's DSF disassembly view (org.eclipse.cdt.dsf.debug.internal.ui.disassembly.provisional.DisassemblySelection):
 * reads the address at the start of the selected disassembly line ("0x1234 ..." or "00001234: ..."). The stand-in
 * disassembly view keeps no source mapping, so the source members tell that there is none. Only the members that are called. */
package org.eclipse.cdt.dsf.debug.internal.ui.disassembly.provisional;

import java.net.URI;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.cdt.core.IAddress;
import org.eclipse.cdt.utils.Addr64;
import org.eclipse.core.resources.IFile;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITextSelection;

public class DisassemblySelection implements IDisassemblySelection {
	private static final Pattern ADDRESS = Pattern.compile("^\\s*(?:0[xX])?([0-9a-fA-F]+)(?=[\\s:<]|$)"); //$NON-NLS-1$

	private final ITextSelection fSelection;
	private IAddress fStartAddress;

	public DisassemblySelection(ITextSelection selection, IDisassemblyPart part) {
		fSelection = selection;
		IDocument document = part.getTextViewer() == null ? null : part.getTextViewer().getDocument();
		if (document != null && selection.getStartLine() >= 0) {
			try {
				IRegion line = document.getLineInformation(selection.getStartLine());
				Matcher m = ADDRESS.matcher(document.get(line.getOffset(), line.getLength()));
				if (m.find()) {
					fStartAddress = new Addr64("0x" + m.group(1)); //$NON-NLS-1$
				}
			} catch (BadLocationException e) {
				fStartAddress = null;
			}
		}
	}

	@Override
	public IAddress getStartAddress() {
		return fStartAddress;
	}

	@Override
	public IFile getSourceFile() {
		return null;
	}

	@Override
	public int getSourceLine() {
		return -1;
	}

	@Override
	public URI getSourceLocationURI() {
		return null;
	}

	@Override
	public int getOffset() {
		return fSelection.getOffset();
	}

	@Override
	public int getLength() {
		return fSelection.getLength();
	}

	@Override
	public int getStartLine() {
		return fSelection.getStartLine();
	}

	@Override
	public int getEndLine() {
		return fSelection.getEndLine();
	}

	@Override
	public String getText() {
		return fSelection.getText();
	}

	@Override
	public boolean isEmpty() {
		return fSelection.isEmpty();
	}
}
