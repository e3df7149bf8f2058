/*
 * A tabbed property section that previews the selected code template. createControls builds a
 * source viewer, a separator and a legend viewer, and it must run before setInput, which writes
 * into both viewers. setInput clears both viewers. When the first selected object is a code
 * template node, setInput evaluates the template in CDT's C template context on the preview
 * document through PreviewTemplateProposal. The proposal shows each variable by name in the
 * preview and colors it, and setLegend then lists each variable with its resolved values. Colors
 * and the variable font style come from CDT's combined preference store and color manager.
 */
package com.velrator.cdt.synergy.devassist.properties;

import com.velrator.cdt.synergy.devassist.SynergyDevAssistPlugin;
import com.velrator.cdt.synergy.devassist.internal.ISynergyCodeTemplateNode;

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

public class SynergyCodeTemplatePropertySection extends AbstractPropertySection {
  
  private static final String TEMPLATE_ERROR_MESSAGE = "Code Template parsing error"; //$NON-NLS-1$
  private static final String VARIABLE_VALUE_UNKNOWN_MESSAGE = "<not yet known>"; //$NON-NLS-1$
  private static final String EMPTY_STRING = ""; //$NON-NLS-1$
  /**
   * The context type id looked up in CDT's template context registry.
   */
  private static final String TEMPLATE_C_CONTEXT = "org.eclipse.cdt.ui.text.templates.c"; //$NON-NLS-1$
  /**
   * The color keys double as preference keys; the variable key with "_bold" and "_italic" suffixes
   * also gives the variable font style.
   */
  private static final String COLOR_DEFAULT_TEXT = "c_default"; //$NON-NLS-1$
  private static final String COLOR_VARIABLE_TEXT = "c_keyword"; //$NON-NLS-1$
  
  /**
   * Doubles both the horizontal and vertical grid gaps of the section layout.
   */
  private static final int GRID_SPACING_MULTIPLIER = 2;
  private SourceViewer fSourceViewer;
  private TextViewer fLegendViewer;

  /**
   * A proposal used only to evaluate and render a template into a viewer; apply is overridden, so
   * the region passed to super is not used.
   */
  private static class PreviewTemplateProposal extends TemplateProposal {
    private TemplateContext fContext;
    private Template fTemplate;
    /**
     * Starts empty and is set only when apply succeeds, so a failed preview yields an empty
     * legend.
     */
    private TemplateVariable[] fTemplateVariables = new TemplateVariable[] {};

    public PreviewTemplateProposal(Template template, TemplateContext context) {
      super(template, context, new Region(0, 0), null); // parameters not important for us
      fContext = context;
      fTemplate = template;
    }

    @Override
    public void apply(ITextViewer viewer, char trigger, int stateMask, int offset) {

      try {
        fContext.setReadOnly(false);
        // Evaluation resolves the template's variables and records each occurrence's offset and
        // length in the buffer.
        TemplateBuffer templateBuffer = fContext.evaluate(fTemplate);
        // Puts the variable names in place of the resolved values and moves the offsets, so the
        // styling below lines up with the names.
        replaceVariableNames(templateBuffer);

        viewer.getTextWidget().setFont(JFaceResources.getFontRegistry()
            .get("org.eclipse.cdt.ui.editors.textfont")); //$NON-NLS-1$
        viewer.getDocument().set(templateBuffer.getString());
        viewer.setTextColor(getColor(COLOR_DEFAULT_TEXT));
        // Styling is applied after the text is set, because its ranges index into the new document
        // content.
        viewer.changeTextPresentation(getStyle(templateBuffer), true);
        fTemplateVariables = templateBuffer.getVariables();
      } catch(BadLocationException | TemplateException e) {
        // On a parse or location error, the message is shown in the default font and the error is
        // logged.
        viewer.getTextWidget().setFont(JFaceResources.getDefaultFont());
        viewer.getDocument().set(TEMPLATE_ERROR_MESSAGE);
        viewer.setTextColor(getColor(COLOR_DEFAULT_TEXT));
        SynergyDevAssistPlugin.log(e);
      }

    }

    public TemplateVariable[] getTemplateVariables() {
      // Returns a copy of the array, so callers cannot change the stored array itself.
      return Arrays.copyOf(fTemplateVariables, fTemplateVariables.length);
    }

    /*
     * Replaces each variable occurrence in the buffer with the variable's name and updates the
     * variable offsets to match the new content.
     */
    private static void replaceVariableNames(TemplateBuffer buffer) throws BadLocationException {

      // A zero-length marker is placed at each occurrence, and UPDATE_REGIONS shifts the markers
      // as the replacements change lengths. For example, "f(42, 42)" with variable val at offsets
      // 2 and 6, length 2, becomes "f(val, val)" with offsets 2 and 7.
      TemplateVariable[] variables = buffer.getVariables();
      List<RangeMarker> positions = variablesToPositions(variables);

      List<ReplaceEdit> edits = new ArrayList<>();
      for (TemplateVariable variable : variables) {
        for (int offset : variable.getOffsets()) {
          edits.add(new ReplaceEdit(offset, variable.getLength(), variable.getName()));
        }
      }

      IDocument doc = new Document(buffer.getString());
      // The root edit spans the whole document, so every marker and replacement falls inside it.
      MultiTextEdit edit = new MultiTextEdit(0, doc.getLength());
      edit.addChildren(positions.toArray(new TextEdit[0]));
      edit.addChildren(edits.toArray(new TextEdit[0]));
      edit.apply(doc, TextEdit.UPDATE_REGIONS);

      // Markers come back in the order they were created, variable by variable and then occurrence
      // by occurrence, which positionsToVariables relies on.
      positionsToVariables(positions, variables);
      buffer.setContent(doc.get(), variables);
    }

    private static List<RangeMarker> variablesToPositions(TemplateVariable[] variables) {
      List<RangeMarker> positions = new ArrayList<>();
      for (TemplateVariable variable : variables) {
        for (int offset : variable.getOffsets()) {
          positions.add(new RangeMarker(offset, 0));
        }
      }
      return positions;
    }

    private static void positionsToVariables(List<RangeMarker> positions,
        TemplateVariable[] variables) {
      Iterator<RangeMarker> iterator = positions.iterator();
      for (TemplateVariable variable : variables) {
        int[] offsets = new int[variable.getOffsets().length];
        // Each variable takes as many markers as it had offsets, so the iterator stays aligned
        // across variables.
        for (int i = 0; i != offsets.length; i++) {
          offsets[i] = iterator.next().getOffset();
        }
        variable.setOffsets(offsets);
      }
    }

    /**
     * The default range paints all text in the default color. Each occurrence is then overlaid
     * with the variable color and preference font style over the name's length, which matches the
     * text after replaceVariableNames.
     */
    private static TextPresentation getStyle(TemplateBuffer buffer) {
      Color varColor = getColor(COLOR_VARIABLE_TEXT);
      TextPresentation presentation = new TextPresentation();
      presentation.setDefaultStyleRange(new StyleRange(0, buffer.getString().length(),
          getColor(COLOR_DEFAULT_TEXT), null));
      for (TemplateVariable variable : buffer.getVariables()) {
        for (int varOffset : variable.getOffsets()) {
          presentation.mergeStyleRange(new StyleRange(varOffset, variable.getName().length(),
              varColor, null, getVariableFontStyle()));
        }
      }
      return presentation;
    }
  }

  @Override
  public void setInput(IWorkbenchPart part, ISelection selection) {
    super.setInput(part, selection);

    // Both viewers are cleared first, so a selection that is not a code template leaves them
    // empty.
    fSourceViewer.getDocument().set(EMPTY_STRING);
    fLegendViewer.getDocument().set(EMPTY_STRING);
    if (selection instanceof IStructuredSelection) {
      // Only the first selected element is previewed.
      Object selectedObj = ((IStructuredSelection) selection).getFirstElement();
      if (selectedObj instanceof ISynergyCodeTemplateNode) {
        ISynergyCodeTemplateNode node = (ISynergyCodeTemplateNode) selectedObj;

        CContextType type = (CContextType) getContextRegistry().getContextType(TEMPLATE_C_CONTEXT);
        // The context is built on the preview document at offset 0 with length 0 and no
        // translation unit. Forced evaluation is set on it before the template is evaluated.
        TranslationUnitContext context =
            type.createContext(fSourceViewer.getDocument(), 0, 0, null);
        context.setForceEvaluation(true);

        // The Template is obtained by adapting the node's template object.
        Template template = node.getTemplate().getAdapter(Template.class);
        PreviewTemplateProposal proposal = new PreviewTemplateProposal(template, context);
        // The override ignores the trigger character, state mask and offset.
        proposal.apply(fSourceViewer, ' ', 0, 0);

        setLegend(proposal.getTemplateVariables());
      }
    }

    // The content size has just changed, so both viewers ask for a new layout.
    fSourceViewer.getControl().requestLayout();
    fLegendViewer.getControl().requestLayout();
  }

  @Override
  public void createControls(Composite parent, TabbedPropertySheetPage aTabbedPropertySheetPage) {
    super.createControls(parent, aTabbedPropertySheetPage);

    Composite composite = getWidgetFactory().createComposite(parent, SWT.WRAP);
    GridLayout layout = new GridLayout();
    layout.horizontalSpacing *= GRID_SPACING_MULTIPLIER;
    layout.verticalSpacing *= GRID_SPACING_MULTIPLIER;
    composite.setLayout(layout);

    // The source viewer, separator and legend are stacked in a single column in this order.
    fSourceViewer = createContentViewer(composite);
    getWidgetFactory().createSeparator(composite, SWT.HORIZONTAL);
    fLegendViewer = createLegendViewer(composite);
  }

  private SourceViewer createContentViewer(final Composite parent) {
    // Created with no vertical ruler, no overview ruler and the overview ruler hidden.
    SourceViewer sourceViewer =
        new SourceViewer(parent, null, null, false, SWT.NONE);
    initialiseViewer(sourceViewer);
    return sourceViewer;
  }

  private TextViewer createLegendViewer(Composite parent) {
    TextViewer viewer = new TextViewer(parent, SWT.NONE);
    initialiseViewer(viewer);
    return viewer;
  }

  /**
   * Both viewers share this setup: toolkit colors without focus or keyboard tracking, a read-only
   * fresh document, no caret, and a cell that fills and grabs space.
   */
  private void initialiseViewer(TextViewer viewer) {
    getWidgetFactory().adapt(viewer.getControl(), false, false);
    Document document = new Document();
    viewer.setEditable(false);
    viewer.setDocument(document);
    viewer.getTextWidget().setCaret(null);
    viewer.getControl().setLayoutData(new GridData(GridData.FILL_BOTH | GridData.GRAB_VERTICAL));
  }

  /**
   * Writes one line per variable: the colored name, " = ", then either the values or a
   * placeholder. For a variable file with the single unambiguous value main.c, the name range is
   * (0,4), " = " brings the length to 7, the italic range is (7,6), and the line is "file =
   * main.c".
   */
  private void setLegend(TemplateVariable[] variables) {
    StringBuilder sb = new StringBuilder();
    TextPresentation presentation = new TextPresentation();
    for (TemplateVariable variable : variables) {
      String name = variable.getName();

      int start = sb.length();
      sb.append(name);
      presentation.mergeStyleRange(new StyleRange(start, name.length(),
          getColor(COLOR_VARIABLE_TEXT), null, getVariableFontStyle()));
      sb.append(" = "); //$NON-NLS-1$

      // Values are listed when there are several choices or the single value is unambiguous;
      // otherwise the placeholder text is shown.
      if (variable.getValues().length > 1 || variable.isUnambiguous()) {
        start = sb.length();
        sb.append(String.join(", ", variable.getValues())); //$NON-NLS-1$
        presentation.addStyleRange(new StyleRange(start, sb.length() - start, null, null,
            SWT.ITALIC));
      } else {
        sb.append(VARIABLE_VALUE_UNKNOWN_MESSAGE);
      }
      sb.append("\n"); //$NON-NLS-1$
    }
    fLegendViewer.getDocument().set(sb.toString());
    fLegendViewer.changeTextPresentation(presentation, true);
  }

  private static ContextTypeRegistry getContextRegistry() {
    return CUIPlugin.getDefault().getTemplateContextRegistry();
  }

  /**
   * Reads the keyword color's bold and italic flags: both set gives SWT.BOLD | SWT.ITALIC, and
   * neither set gives 0, which is normal.
   */
  private static int getVariableFontStyle() {
    boolean isBold = getPreferenceStore().getBoolean(COLOR_VARIABLE_TEXT + "_bold"); //$NON-NLS-1$
    boolean isItalic = getPreferenceStore().getBoolean(COLOR_VARIABLE_TEXT + "_italic"); //$NON-NLS-1$
    return (isBold ? SWT.BOLD : 0) | (isItalic ? SWT.ITALIC : 0);
  }

  /**
   * Binds the color from the preference store only when the manager has none for the key. Any
   * stale binding is cleared before the preference value is bound, and later calls reuse the bound
   * color.
   */
  private static Color getColor(String colorKey) {
    IColorManager manager = getColorManager();

    if (manager.getColor(colorKey) == null) {
      RGB rgb = PreferenceConverter.getColor(getPreferenceStore(), colorKey);
      manager.unbindColor(colorKey);
      manager.bindColor(colorKey, rgb);
    }

    return manager.getColor(colorKey);
  }

  private static IColorManager getColorManager() {
    return CDTUITools.getColorManager();
  }

  private static IPreferenceStore getPreferenceStore() {
    return CUIPlugin.getDefault().getCombinedPreferenceStore();
  }
}
