/*
 * Checks two things. The first is how E2studioBreakpointSwitch.getTextSelection picks the
 * selection a breakpoint toggle acts on, from a selection provider, a document and the last
 * clicked ruler line. The second is how BreakpointType.getType maps numeric codes to its
 * constants. The provider only returns a fixed selection and ignores changes and listeners.
 */
package com.velrator.cdt.debug.ui.breakpoint;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.text.TextSelection;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.junit.jupiter.api.Test;

/** The line a breakpoint is toggled on, from the ruler line clicked last and the editor's selection. */
class E2studioBreakpointSwitchTest {

	private static ISelectionProvider providerOf(ISelection selection) {
		return new ISelectionProvider() {
			@Override
			public ISelection getSelection() {
				return selection;
			}

			@Override
			public void setSelection(ISelection s) {
			}

			@Override
			public void addSelectionChangedListener(ISelectionChangedListener l) {
			}

			@Override
			public void removeSelectionChangedListener(ISelectionChangedListener l) {
			}
		};
	}

	@Test
	void keepsTheSelectionThatCoversTheRulerLineElseTakesTheLineStart() {
		IDocument doc = new Document("int a;\nint b;\nint c;\n"); //$NON-NLS-1$
		// lines 1 and 2 selected
		TextSelection selected = new TextSelection(doc, 7, 10);
		ISelectionProvider provider = providerOf(selected);

		assertSame(selected, E2studioBreakpointSwitch.getTextSelection(provider, doc, 2));

		ITextSelection lineZero = E2studioBreakpointSwitch.getTextSelection(provider, doc, 0);
		assertEquals(0, lineZero.getOffset());
		assertEquals(0, lineZero.getStartLine());

		// no ruler activity: an empty selection at the start
		ITextSelection none = E2studioBreakpointSwitch.getTextSelection(provider, doc, -1);
		assertEquals(0, none.getOffset());
		assertEquals(0, none.getLength());
	}

	@Test
	void mapsOnlyTheTwoKnownBreakpointTypeCodes() {
		assertEquals(BreakpointType.Software, BreakpointType.getType(0));
		assertEquals(BreakpointType.Hardware, BreakpointType.getType(2));
		// Code 1 has no constant and gives null rather than a default.
		assertNull(BreakpointType.getType(1));
	}
}
