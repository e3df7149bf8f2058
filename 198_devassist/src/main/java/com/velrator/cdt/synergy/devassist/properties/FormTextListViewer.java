/*
 * A JFace structured viewer that draws each child of its input as a stacked block: an image and a
 * heading in one row, with a FormText body below them. When the input changes, inputChanged throws
 * away the old blocks and builds one block per sorted child. It then calls doUpdateItem for each
 * child, which stores the child in its block and lets SynDevAssistPropertyLabelProvider fill in
 * the image, heading and body. The map from model object to block is the only per-item state. The
 * lookup hooks answer with the root composite, because the blocks are not widgets that the base
 * viewer knows about.
 */
package com.velrator.cdt.synergy.devassist.properties;

import com.velrator.cdt.synergy.devassist.SynergyDevAssistPlugin;
import com.velrator.cdt.synergy.devassist.internal.SynDevAssistFontRegistry;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.viewers.IBaseLabelProvider;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.forms.widgets.FormText;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * Viewer that shows each child of the input as an image, a bold heading and a FormText body,
 * stacked vertically in a single composite.
 */

public class FormTextListViewer extends StructuredViewer {

  /**
   * Multiplies the GridLayout default vertical gap, so blocks sit twice as far apart as the
   * default.
   */
  private static final int VERTICAL_SPACING_MULTIPLIER = 2;

  private final Composite fRootComposite;
  private final FormToolkit fToolkit;

  /**
   * Maps each child returned by getSortedChildren to its block. It is cleared and rebuilt on every
   * input change. A child equal to an earlier one replaces that map entry, so later updates reach
   * only the newer block.
   */
  private Map<Object, FormTextListElement> fMap;

  private static final String MESSAGE_FORM_TEXT_PARSE_ERROR =
      "Exception thrown while parsing FormText string:\n";

  /**
   * The widget factory is kept as the toolkit for building every block. hookControl ties the base
   * viewer's control handling to the root composite.
   */
  public FormTextListViewer(final SynergyModulePropertySection.DevAssistPropertyWidgetFactory toolkit,
      final Composite parent) {
    super();
    fToolkit = toolkit;
    fRootComposite = toolkit.createComposite(parent, SWT.WRAP);
    // Increase widget spacing so not all items are crammed together
    GridLayout layout = new GridLayout();
    layout.verticalSpacing = layout.verticalSpacing * VERTICAL_SPACING_MULTIPLIER;
    fRootComposite.setLayout(layout);
    hookControl(fRootComposite);
    fMap = new HashMap<Object, FormTextListElement>();
  }

  @Override
  protected Widget doFindInputItem(Object element) {
    // The input is found only when it equals the root, and the whole root composite stands for it.
    return element != null && this.equals(element, getRoot()) ? getControl() : null;
  }

  @Override
  protected Widget doFindItem(Object element) {
    // Every known element maps to the same root composite because blocks are not viewer items.
    // Null or unknown elements give null, so the base class skips updating them.
    return element != null && fMap.containsKey(element) ? getControl() : null;
  }

  @Override
  protected void doUpdateItem(Widget item, Object element, boolean fullMap) {
    // The item argument is not used; the block is found by element. setElement runs first so the
    // label provider reads the current object.
    FormTextListElement listElem = fMap.get(element);
    if (listElem != null) {
      listElem.setElement(element);
      IBaseLabelProvider labelProvider = getLabelProvider();
      // Only this label provider type knows how to fill a block; with any other provider the
      // blocks stay blank.
      if (labelProvider instanceof SynDevAssistPropertyLabelProvider) {
        ((SynDevAssistPropertyLabelProvider) labelProvider).update(listElem);
      }
    }
  }

  @Override
  protected List<Object> getSelectionFromWidget() {
    // The widget never reports a selection, so the viewer's selection is always empty.
    return Collections.emptyList();
  }

  @Override
  protected void internalRefresh(Object element) {
  }

  @Override
  public void reveal(Object element) {
  }

  @Override
  protected void setSelectionToWidget(List l, boolean reveal) {
    // TODO: Not implemented yet
  }

  @Override
  public Control getControl() {
    return fRootComposite;
  }

  @Override
  protected void inputChanged(Object input, Object oldInput) {
    // Redraw is switched off while the blocks are rebuilt, and the finally block switches it back
    // on even if a label provider throws.
    fRootComposite.setRedraw(false);
    try {
      // Disposing the old children first keeps blocks from the previous input from staying on
      // screen.
      for (Control child : fRootComposite.getChildren()) {
        child.dispose();
      }
      fMap.clear();
      if (input != null) {
        // getSortedChildren applies the content provider, the viewer filters and the sorter, so
        // blocks appear in that order.
        Object[] children = getSortedChildren(input);
        for (Object child : children) {
          // Each block is created as the next child of the root, so screen order follows the
          // sorted order.
          fMap.put(child, new FormTextListElement(fRootComposite));
          doUpdateItem(null, child, false);
        }
      }
      // The layout runs once, after all blocks exist, rather than once per block.
      fRootComposite.layout();
    } finally {
      fRootComposite.setRedraw(true);
    }

  }

  /**
   * This is an inner class because it builds its widgets with the outer viewer's toolkit. The
   * heading row has two columns, the image and the heading, and it sits above the body.
   */
  public class FormTextListElement {
    private final Label fImage;
    private final StyledText fHeading;
    private final FormText fBody;

    private Object fElement;

    public FormTextListElement(final Composite parent) {
      Composite composite = fToolkit.createComposite(parent);
      composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
      // Zero margins line the block up with the root composite's edges.
      GridLayoutFactory.swtDefaults().margins(0, 0).applyTo(composite);
      Composite compHeading = fToolkit.createComposite(composite);
      compHeading.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
      GridLayoutFactory.fillDefaults().numColumns(2).applyTo(compHeading);
      fImage = fToolkit.createLabel(compHeading, null, SWT.NO_FOCUS);
      fImage.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false));
      // A read-only, wrapping StyledText is used so the heading can wrap and carry a font style
      // range; removing the caret hides the text cursor.
      fHeading = new StyledText(compHeading, SWT.READ_ONLY | SWT.WRAP);
      fHeading.setCaret(null);

      fToolkit.adapt(fHeading);
      fHeading.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
      fBody = fToolkit.createFormText(composite, false);
      fBody.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
    }

    public Object getElement() {
      return fElement;
    }

    public void setElement(Object element) {
      fElement = element;
    }

    /**
     * The first attempt parses the text as FormText markup and expands URLs. If the markup is
     * malformed, the IllegalArgumentException is logged together with the text, and the text is
     * shown unparsed instead.
     */
    public void setBodyText(String text) {
      try {
        fBody.setText(text, true, true);
      } catch (IllegalArgumentException e) {
        SynergyDevAssistPlugin.log(new Status(IStatus.ERROR, "com.velrator.cdt.synergy.devassist",
            MESSAGE_FORM_TEXT_PARSE_ERROR + text, e));
        fBody.setText(text, false, false); // Fall back to plain text
      }
    }

    public void setHeadingText(String text) {
      // A null heading becomes empty so the style range length is valid. For example, "foo" gives
      // start 0 and length 3, making the whole heading bold in the code font.
      if (text == null) {
        text = ""; //$NON-NLS-1$
      }
      fHeading.setText(text);
      StyleRange range = new StyleRange();
      range.font =
          SynDevAssistFontRegistry.getInstance().getBoldFont(SynDevAssistFontRegistry.Fonts.CODE);
      range.start = 0;
      range.length = text.length();
      fHeading.setStyleRanges(new StyleRange[] {range});
    }

    public void setImage(Image image) {
      fImage.setImage(image);

    }

  }
}
