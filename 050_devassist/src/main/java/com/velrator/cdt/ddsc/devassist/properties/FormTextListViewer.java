/*
 * A small JFace StructuredViewer that lays out the input's sorted children as a vertical list of
 * rows. Each row has an icon, a bold code-font heading and a form-text body. There are no per-item
 * widgets and no selection. inputChanged disposes and rebuilds every row, fMap ties each child
 * element to its row, and doUpdateItem has SynDevAssistPropertyLabelProvider fill a row. The
 * toolkit must be DevAssistPropertyWidgetFactory so bodies get its form-text setup.
 */
package com.velrator.cdt.ddsc.devassist.properties;

import com.velrator.cdt.ddsc.devassist.DDSCDevAssistPlugin;
import com.velrator.cdt.ddsc.devassist.internal.SynDevAssistFontRegistry;

import java.util.Arrays;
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

@SuppressWarnings("nls")
public class FormTextListViewer extends StructuredViewer {
    /**
     * One list row; the element it shows is set by the viewer before the label provider fills it.
     */
    public class FormTextListElement {
        private final Label fImage;
        private final StyledText fHeading;
        private final FormText fBody;
        private Object fElement;

        public FormTextListElement(Composite parent) {
            Composite composite = fToolkit.createComposite(parent);
            composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
            GridLayoutFactory.swtDefaults().margins(0, 0).applyTo(composite);

            Composite compHeading = fToolkit.createComposite(composite);
            compHeading.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
            GridLayoutFactory.fillDefaults().numColumns(2).applyTo(compHeading);

            fImage = fToolkit.createLabel(compHeading, null, SWT.NO_FOCUS);
            fImage.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false));

            fHeading = new StyledText(compHeading, SWT.READ_ONLY | SWT.WRAP);
            // Removing the caret keeps the read-only heading from looking editable.
            fHeading.setCaret(null);
            fToolkit.adapt(fHeading);
            fHeading.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

            fBody = fToolkit.createFormText(composite, false);
            // Unlike the description text, the body keeps its whitespace, so line breaks and
            // indentation in the text survive.
            fBody.setWhitespaceNormalized(false);
            fBody.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        }

        public Object getElement() {
            return fElement;
        }

        public void setElement(Object element) {
            fElement = element;
        }

        /**
         * Markup that fails to parse is logged and then shown as raw text.
         */
        public void setBodyText(String text) {
            try {
                fBody.setText(text, true, true);
            } catch (IllegalArgumentException e) {
                DDSCDevAssistPlugin.log(new Status(IStatus.ERROR,
                        "com.velrator.cdt.ddsc.devassist", MESSAGE_FORM_TEXT_PARSE_ERROR + text, e));
                fBody.setText(text, false, false);
            }
        }

        public void setHeadingText(String text) {
            if (text == null) {
                text = "";
            }

            fHeading.setText(text);

            // A single range covering the whole heading makes all of it bold code font; a null
            // heading becomes empty, giving a zero-length range.
            StyleRange range = new StyleRange();
            range.font = SynDevAssistFontRegistry.getInstance().getBoldFont(SynDevAssistFontRegistry.Fonts.CODE);
            range.start = 0;
            range.length = text.length();
            fHeading.setStyleRanges(new StyleRange[] { range });
        }

        public void setImage(Image image) {
            fImage.setImage(image);
        }
    }

    /**
     * Doubles GridLayout's default vertical spacing between rows.
     */
    private static final int VERTICAL_SPACING_MULTIPLIER = 2;
    private static final String MESSAGE_FORM_TEXT_PARSE_ERROR = "Exception thrown while parsing FormText string:\n";
    private final Composite fRootComposite;
    private final FormToolkit fToolkit;
    /**
     * Keyed by the child elements through equals and hashCode; cleared and refilled on each
     * rebuild.
     */
    private Map<Object, FormTextListElement> fMap;
    private Object[] fSortedChildren;

    public FormTextListViewer(DDSCModulePropertySection.DevAssistPropertyWidgetFactory toolkit, Composite parent) {
        fToolkit = toolkit;
        fRootComposite = toolkit.createComposite(parent, SWT.WRAP);
        GridLayout layout = new GridLayout();
        layout.verticalSpacing *= VERTICAL_SPACING_MULTIPLIER;
        fRootComposite.setLayout(layout);
        // Attaches the viewer's control handling, such as disposal, to the root composite.
        hookControl(fRootComposite);
        fMap = new HashMap<>();
    }

    @Override
    protected Widget doFindInputItem(Object element) {
        // The whole root composite stands for the input when the element equals the current root.
        if (element != null && equals(element, getRoot())) {
            return getControl();
        } else {
            return null;
        }
    }

    @Override
    protected Widget doFindItem(Object element) {
        // Every known element maps to the single root composite, not to a row widget.
        if (element != null && fMap.containsKey(element)) {
            return getControl();
        } else {
            return null;
        }
    }

    @Override
    protected void doUpdateItem(Widget item, Object element, boolean fullMap) {
        // The item argument is ignored; the row is found by element, and only
        // SynDevAssistPropertyLabelProvider can fill it.
        FormTextListElement listElem = fMap.get(element);
        if (listElem != null) {
            listElem.setElement(element);
            IBaseLabelProvider lp = getLabelProvider();
            if (lp instanceof SynDevAssistPropertyLabelProvider) {
                ((SynDevAssistPropertyLabelProvider)lp).update(listElem);
            }
        }
    }

    @Override
    protected List<Object> getSelectionFromWidget() {
        // This viewer never reports a selection.
        return Collections.emptyList();
    }

    @Override
    protected void internalRefresh(Object element) {
        // Elements are rebuilt in inputChanged
    }

    @Override
    public void reveal(Object element) {
        // Not applicable
    }

    @Override
    public Control getControl() {
        return fRootComposite;
    }

    @Override
    protected void inputChanged(Object input, Object oldInput) {
        Object[] newChildren = getSortedChildren(input);
        // Arrays.equals compares element by element, so a new input with equal children keeps the
        // existing rows, and their labels are not refreshed.
        if (fSortedChildren != null && Arrays.equals(newChildren, fSortedChildren)) {
            return;
        }
        // Redraw is held off while rows are disposed and rebuilt to avoid flicker; the finally
        // block always turns it back on.
        fRootComposite.setRedraw(false);
        try {
            fSortedChildren = newChildren;
            for (Control child : fRootComposite.getChildren()) {
                child.dispose();
            }
            fMap.clear();
            // A null input leaves the list empty.
            if (input != null) {
                for (Object child : fSortedChildren) {
                    fMap.put(child, new FormTextListElement(fRootComposite));
                    doUpdateItem(null, child, false);
                }
            }
            // New rows only appear once the root composite is laid out again.
            fRootComposite.layout();
        } finally {
            fRootComposite.setRedraw(true);
        }
    }

    @Override
    protected void setSelectionToWidget(List selection, boolean reveal) {
        // Not applicable
    }
}
