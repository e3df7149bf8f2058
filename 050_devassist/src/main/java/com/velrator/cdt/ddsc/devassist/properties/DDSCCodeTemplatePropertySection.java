package com.velrator.cdt.ddsc.devassist.properties;

import com.velrator.cdt.ddsc.devassist.DDSCDevAssistPlugin;
import com.velrator.cdt.ddsc.devassist.internal.IDDSCCodeTemplateNode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.eclipse.cdt.internal.corext.template.c.CContextType;
import org.eclipse.cdt.internal.corext.template.c.TranslationUnitContext;
import org.eclipse.cdt.ui.CDTUITools;
import org.eclipse.cdt.ui.CUIPlugin;
import org.eclipse.cdt.ui.text.IColorManager;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceConverter;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.Region;
import org.eclipse.jface.text.TextPresentation;
import org.eclipse.jface.text.TextViewer;
import org.eclipse.jface.text.source.SourceViewer;
import org.eclipse.jface.text.templates.ContextTypeRegistry;
import org.eclipse.jface.text.templates.Template;
import org.eclipse.jface.text.templates.TemplateBuffer;
import org.eclipse.jface.text.templates.TemplateContext;
import org.eclipse.jface.text.templates.TemplateException;
import org.eclipse.jface.text.templates.TemplateProposal;
import org.eclipse.jface.text.templates.TemplateVariable;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.text.edits.MultiTextEdit;
import org.eclipse.text.edits.RangeMarker;
import org.eclipse.text.edits.ReplaceEdit;
import org.eclipse.text.edits.TextEdit;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.views.properties.tabbed.AbstractPropertySection;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

/**
 * A property section to display code templates in the DDSC code model view
 *
 */
public class DDSCCodeTemplatePropertySection extends AbstractPropertySection {

	// TODO: Centralise the error message
	private static final String TEMPLATE_ERROR_MESSAGE = Messages.DDSCCodeTemplatePropertySection_ErrorParsingCodeTemplate;
	private static final String VARIABLE_VALUE_UNKNOWN_MESSAGE = Messages.DDSCCodeTemplatePropertySection_VariableValueUnknown;
	private static final String EMPTY_STRING = ""; //$NON-NLS-1$


	/**
	 * A {@link TemplateProposal} to preview templates.
	 *
	 * <p>NOTE: A lot of stuff in this class is from CDT's source code - specifically, since most of the classes
	 * and methods we want to use now are internal, they've been copied to keep our class working and preserve
	 * functionality. If something in here breaks in the future, first check whether any
	 * changes to the classes of methods we copied have occurred.</p>
	 *
	 */
	private static class PreviewTemplateProposal extends TemplateProposal {

		/**
		 * The context and template are kept here as well because apply() evaluates them itself
		 * instead of using the inherited behaviour.
		 */
		private TemplateContext fContext;
		private Template fTemplate;
		/**
		 * Starts empty so getTemplateVariables() returns an empty array if apply() fails or is
		 * never called.
		 */
		private TemplateVariable[] fTemplateVariables = new TemplateVariable[0];

		public PreviewTemplateProposal(Template template, TemplateContext context) {
			super(template, context, new Region(0, 0), null);
			fContext = context;
			fTemplate = template;
		}

		/**
		 * Shows the evaluated template in the viewer; offset and trigger are ignored. On a parse
		 * failure the viewer shows the error message in the default font and the legend stays
		 * empty.
		 */
		@Override
		public void apply(ITextViewer viewer, char trigger, int stateMask, int offset) {
			try {
				// Allow modifications to the context.
				fContext.setReadOnly(false);
				TemplateBuffer templateBuffer = fContext.evaluate(fTemplate);

				// Variable names must replace their values before the text is set, since getStyle
				// colours ranges as long as each name.
				replaceVariableNames(templateBuffer);

				// Avoid hard coded font configuration
				viewer.getTextWidget().setFont(JFaceResources.getFontRegistry().get("org.eclipse.cdt.ui.editors.textfont")); //$NON-NLS-1$
				viewer.getDocument().set(templateBuffer.getString());
				viewer.setTextColor(getColor(COLOR_DEFAULT_TEXT));

				viewer.changeTextPresentation(getStyle(templateBuffer), true);
				// Read after replaceVariableNames so the offsets refer to the text now shown.
				fTemplateVariables = templateBuffer.getVariables();
			} catch (BadLocationException | TemplateException e) {
				viewer.getTextWidget().setFont(JFaceResources.getDefaultFont());
				viewer.getDocument().set(TEMPLATE_ERROR_MESSAGE);
				viewer.setTextColor(getColor(COLOR_DEFAULT_TEXT));
				DDSCDevAssistPlugin.log(e);
			}
		}

		/**
		 * Returns a copy so callers cannot alter the stored array.
		 */
		public TemplateVariable[] getTemplateVariables() {
			return Arrays.copyOf(fTemplateVariables, fTemplateVariables.length);
		}

		/** Code repeated from CDT to prevent having to replicate changes to TemplateBuffer.
		 * Replace variable offsets with the names themselves (like in eclipse editor). */
		private static void replaceVariableNames(TemplateBuffer buffer) throws BadLocationException {
			TemplateVariable[] variables = buffer.getVariables();

			// Convert variable offsets to RangeMarkers.
			List<RangeMarker> positions = variablesToPositions(variables);

			// Add ReplaceEdits for the bookmarks.
			List<ReplaceEdit> edits = new ArrayList<>();
			// Each occurrence of a variable gets its own edit; for example a variable at offsets 4
			// and 20 yields two edits.
			for (TemplateVariable variable : variables) {
				for (int offset : variable.getOffsets()) {
					edits.add(new ReplaceEdit(offset, variable.getLength(), variable.getName()));
				}
			}

			IDocument doc = new Document(buffer.getString());

			// Apply the edits.
			MultiTextEdit edit = new MultiTextEdit(0, doc.getLength());
			edit.addChildren(positions.toArray(new TextEdit[0])); // Add RangeMarkers
			edit.addChildren(edits.toArray(new TextEdit[0])); // Add ReplaceEdits
			// UPDATE_REGIONS moves the zero-length RangeMarkers as the ReplaceEdits change
			// lengths, which gives the new offsets.
			edit.apply(doc, TextEdit.UPDATE_REGIONS);

			// Get the resulting modified offsets and write them back into the variables.
			positionsToVariables(positions, variables);

			// Write back the edited content.
			buffer.setContent(doc.get(), variables);
		}

		/**
		 * Markers are added in the same variable and offset order that positionsToVariables reads
		 * them back in.
		 */
		private static List<RangeMarker> variablesToPositions(TemplateVariable[] variables) {
			List<RangeMarker> positions = new ArrayList<>();
			for (TemplateVariable variable : variables) {
				for (int offset : variable.getOffsets()) {
					positions.add(new RangeMarker(offset, 0));
				}
			}
			return positions;
		}

		/**
		 * Relies on positions holding exactly one marker per offset, in the order
		 * variablesToPositions produced; any mismatch misassigns offsets or runs out of markers.
		 */
		private static void positionsToVariables(List<RangeMarker> positions, TemplateVariable[] variables) {
			Iterator<RangeMarker> iterator = positions.iterator();
			for (TemplateVariable variable : variables) {
				/** Can't use iterators here since we want a given number of offsets. */
				int[] offsets = new int[variable.getOffsets().length];
				for (int i = 0; i != offsets.length; i++) {
					offsets[i] = iterator.next().getOffset();
				}
				variable.setOffsets(offsets);
			}
		}

		private static TextPresentation getStyle(TemplateBuffer buffer) {
			Color varColor = getColor(COLOR_VARIABLE_TEXT);

			TextPresentation presentation = new TextPresentation();
			// The whole text gets the default colour first, then variable ranges are merged over
			// it.
			presentation.setDefaultStyleRange(
				new StyleRange(0, buffer.getString().length(), getColor(COLOR_DEFAULT_TEXT), null));
			for (TemplateVariable variable : buffer.getVariables()) {
				for (int varOffset : variable.getOffsets()) {
					presentation.mergeStyleRange(
						new StyleRange(varOffset, variable.getName().length(),
							varColor, null, getVariableFontStyle()));
				}
			}
			return presentation;
		}
	}



	/**
	 * The C template context type; setInput casts it to CContextType.
	 */
	private static final String TEMPLATE_C_CONTEXT = "org.eclipse.cdt.ui.text.templates.c"; //$NON-NLS-1$
	/** Strange key names due to relevant CDT classes being in CDT's internal package. */
	private static final String COLOR_DEFAULT_TEXT = "c_default"; //$NON-NLS-1$
	private static final String COLOR_VARIABLE_TEXT = "c_keyword"; //$NON-NLS-1$

	/**
	 * Doubles the default GridLayout spacing in both directions.
	 */
	private static final int GRID_SPACING_MULTIPLIER = 2;


	private SourceViewer fSourceViewer;
	private TextViewer fLegendViewer;


	@Override
	public void setInput(IWorkbenchPart part, ISelection selection) {
		// The viewers are created in createControls, which must run before any call here.
		super.setInput(part, selection);

		// Reset the shown template
		fSourceViewer.getDocument().set(EMPTY_STRING);
		fLegendViewer.getDocument().set(EMPTY_STRING);

		if (selection instanceof IStructuredSelection) {
			Object selectedObj = ((IStructuredSelection) selection).getFirstElement();
			if (selectedObj instanceof IDDSCCodeTemplateNode) {
				IDDSCCodeTemplateNode node = (IDDSCCodeTemplateNode) selectedObj;

				CContextType type = (CContextType) getContextRegistry().getContextType(TEMPLATE_C_CONTEXT);
				// The context is built on the preview viewer's document at offset 0 with no
				// translation unit.
				TranslationUnitContext context = type.createContext(
					fSourceViewer.getDocument(), 0, 0, null);

				// Forces the template to be evaluated for preview without a real editing position.
				context.setForceEvaluation(true);
				Template template = node.getTemplate().getAdapter(Template.class);
				PreviewTemplateProposal proposal = new PreviewTemplateProposal(template, context);
				proposal.apply(fSourceViewer, ' ', 0, 0);
				setLegend(proposal.getTemplateVariables());
			}
		}

		fSourceViewer.getControl().requestLayout();
		fLegendViewer.getControl().requestLayout();
	}

	@Override
	public void createControls(Composite parent, TabbedPropertySheetPage page) {
		super.createControls(parent, page);

		Composite composite = getWidgetFactory().createComposite(parent, SWT.WRAP);
		GridLayout layout = new GridLayout();
		layout.horizontalSpacing *= GRID_SPACING_MULTIPLIER;
		layout.verticalSpacing *= GRID_SPACING_MULTIPLIER;
		composite.setLayout(layout);

		// Setup code template preview viewer
		fSourceViewer = createContentViewer(composite);

		// Setup viewer separator
		getWidgetFactory().createSeparator(composite, SWT.HORIZONTAL);

		// Setup secondary info viewer
		fLegendViewer = createLegendViewer(composite);
	}

	private SourceViewer createContentViewer(Composite parent) {
		SourceViewer viewer = new SourceViewer(parent, null, null, false, SWT.NONE);

		initialiseViewer(viewer);

		return viewer;
	}

	private TextViewer createLegendViewer(Composite parent) {
		TextViewer viewer = new TextViewer(parent, SWT.NONE);

		initialiseViewer(viewer);

		return viewer;
	}

	private void initialiseViewer(TextViewer viewer) {
		getWidgetFactory().adapt(viewer.getControl(), false, false);

		IDocument document = new Document();

		viewer.setEditable(false);
		viewer.setDocument(document);
		viewer.getTextWidget().setCaret(null);


		viewer.getControl().setLayoutData(new GridData(GridData.FILL_BOTH));
	}

	private void setLegend(TemplateVariable[] variables) {

		StringBuilder sb = new StringBuilder();
		TextPresentation presentation = new TextPresentation();
		for (TemplateVariable variable : variables) {
			String name = variable.getName();
			int start = sb.length();
			sb.append(name);
			presentation.mergeStyleRange(new StyleRange(
				start, name.length(),
				getColor(COLOR_VARIABLE_TEXT),
				null, getVariableFontStyle()));
			sb.append(" = "); //$NON-NLS-1$
			// Values are listed when there are several or the single one is unambiguous; otherwise
			// the unknown-value message is shown.
			if (variable.getValues().length > 1 || variable.isUnambiguous()) {
				start = sb.length();
				sb.append(String.join(", ", variable.getValues())); //$NON-NLS-1$
				// The values are italic, added over the variable-name style set just before.
				presentation.addStyleRange(new StyleRange(start, (sb.length() - start),
					null, null, SWT.ITALIC));
			} else {
				sb.append(VARIABLE_VALUE_UNKNOWN_MESSAGE);
			}

			// TODO: Is using more than 1 line feed here a problem?
			sb.append("\n"); //$NON-NLS-1$
		}

		fLegendViewer.getDocument().set(sb.toString());
		fLegendViewer.changeTextPresentation(presentation, true);
	}


	/** Copy of {@link CUIPlugin#getDefault()} method. */
	private static ContextTypeRegistry getContextRegistry() {
		return CUIPlugin.getDefault().getTemplateContextRegistry();
	}

	/** Copy of {@link CSourceViewerConfiguration#getVariableFontStyle()} method. */
	private static int getVariableFontStyle() {
		boolean isBold = getPreferenceStore().getBoolean(COLOR_VARIABLE_TEXT + "_bold"); //$NON-NLS-1$
		boolean isItalic = getPreferenceStore().getBoolean(COLOR_VARIABLE_TEXT + "_italic"); //$NON-NLS-1$
		return (isBold ? SWT.BOLD : SWT.NORMAL) |
			(isItalic ? SWT.ITALIC : SWT.NORMAL);
	}

	/** Copy of {@link CSourceViewerConfiguration#getColor(String)} method. */
	private static Color getColor(String colorKey) {
		IColorManager manager = getColorManager();
		// A colour not yet bound is read from the CDT preference store and bound before it is
		// returned.
		if (manager.getColor(colorKey) == null) {
			/* Copy of #updateColorDefinitions() */
			RGB rgb = PreferenceConverter.getColor(getPreferenceStore(), colorKey);
			manager.unbindColor(colorKey);
			manager.bindColor(colorKey, rgb);
		}
		return manager.getColor(colorKey);
	}

	/** Copy of {@link CUIPlugin#getColorManager()} method. */
	private static IColorManager getColorManager() {
		return CDTUITools.getColorManager();
	}

	/** Copy of {@link CUIPlugin#getDefault()} method. */
	private static IPreferenceStore getPreferenceStore() {
		return CUIPlugin.getDefault().getCombinedPreferenceStore();
	}
}
