/*
 * Shows the generated file for a PgFileGenerationChange as a read-only two-way compare. The left
 * side is the new file's content, streamed through the change's template loader. The right side is
 * the original workspace resource. createControl builds a FileComparePreviewer, a switching pane
 * that asks CompareUI for a content viewer suited to each input. setInput wraps the change in a
 * DiffNode of a PGFileNode and a ReadOnlyResourceNode and hands it to that pane, so createControl
 * must run first. Inputs whose change has any other type are ignored.
 */
package com.velrator.cdt.managedbuild.ui.internal.devicemigration.viewers;

import com.velrator.cdt.build.core.freemarker.ITemplateLoaderWithStream;
import com.velrator.cdt.build.core.projectgenerator.IPGFile;
import com.velrator.cdt.managedbuild.ui.internal.RCMbUiPluginUtils;
import com.velrator.cdt.managedbuild.ui.internal.devicemigration.DeviceMigrationMessages;
import com.velrator.cdt.managedbuild.ui.internal.devicemigration.change.PgFileGenerationChange;

import java.io.IOException;
import java.io.InputStream;

import org.eclipse.compare.CompareConfiguration;
import org.eclipse.compare.CompareUI;
import org.eclipse.compare.CompareViewerSwitchingPane;
import org.eclipse.compare.IEncodedStreamContentAccessor;
import org.eclipse.compare.ITypedElement;
import org.eclipse.compare.ResourceNode;
import org.eclipse.compare.structuremergeviewer.DiffNode;
import org.eclipse.compare.structuremergeviewer.ICompareInput;
import org.eclipse.core.resources.IResource;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.ltk.ui.refactoring.ChangePreviewViewerInput;
import org.eclipse.ltk.ui.refactoring.IChangePreviewViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class PgFileGenerationPreviewViewer implements IChangePreviewViewer {

    /**
     * Pane created by createControl and null until then; setInput dereferences it, so calling
     * setInput first would throw a NullPointerException.
     */
    private FileComparePreviewer fPreviewViewer;

    /**
     * The same object as fPreviewViewer, kept as a plain Control for getControl.
     */
    private Control fControl;

    // Provides the content for the compare preview viewer based on the ITypedElement interface
    private class PGFileNode implements ITypedElement, IEncodedStreamContentAccessor {

        /**
         * Returned by getCharset, so the compare viewer decodes the template stream as UTF-8
         * whatever the encoding of the destination file.
         */
        private static final String UTF_8 = "UTF-8";

        private ITemplateLoaderWithStream fTemplateLoader;

        private IPGFile fFile;

        public PGFileNode(IPGFile file, ITemplateLoaderWithStream templateLoader) {
            fFile = file;
            fTemplateLoader = templateLoader;
        }

        public Image getImage() {
            // TODO Icon
            return null;
        }

        /**
         * Label for the generated side: the destination path in portable form, with forward
         * slashes as separators.
         */
        public String getName() {
            return fFile.getDestPath().toPortableString();
        }

        /**
         * CompareUI picks the content viewer by this type, so a destination ending in .c gets the
         * viewer registered for c. A path without an extension yields null.
         */
        public String getType() {
            return fFile.getDestPath().getFileExtension();
        }

        /**
         * Resolves the template named by the file's loader string and opens a stream on that
         * source. On IOException the error is logged and null is returned to the compare
         * framework.
         */
        public InputStream getContents() {
            try {
                Object templateSource = fTemplateLoader.findTemplateSource(fFile.getLoaderString());
                return fTemplateLoader.getStream(templateSource);
            } catch (IOException e) {
                RCMbUiPluginUtils.logException("Error loading template file", e);
            }
            return null;
        }

        public String getCharset() {
            // TODO Possible we should test chardetect against the result and warn the
            // user if the loaded encoding seems wrong?
            return UTF_8;
        }

    }

    static class FileComparePreviewer extends CompareViewerSwitchingPane {

        // Configuration for a compare viewer, used to retain user settings.
        CompareConfiguration fConfig = new CompareConfiguration();

        /**
         * Both sides are labelled from DeviceMigrationMessages and set non-editable, so neither
         * the generated nor the original content can be edited from the preview.
         */
        public FileComparePreviewer(Composite parent) {
            super(parent, SWT.BORDER | SWT.FLAT, true);

            fConfig.setLeftLabel(DeviceMigrationMessages.PreviewViewer_Label_LeftSide);
            fConfig.setLeftEditable(false);

            fConfig.setRightLabel(DeviceMigrationMessages.PreviewViewer_Label_RightSide);
            fConfig.setRightEditable(false);

            // Discard the compare configuration when this pane is disposed.
            addDisposeListener(new DisposeListener() {
                @Override
                public void widgetDisposed(DisposeEvent e) {
                    fConfig.dispose();
                }
            });
            Dialog.applyDialogFont(this);
        }

        /**
         * The cast relies on every input being an ICompareInput; setInput passes only a DiffNode,
         * which is one. Passing the old viewer lets CompareUI keep it when the new input suits the
         * same viewer.
         */
        protected Viewer getViewer(Viewer oldViewer, Object input) {
            // Find the correct viewer for the input file.
            return CompareUI.findContentViewer(oldViewer, (ICompareInput) input, this, fConfig);
        }

    }

    /**
     * Wraps the original resource so the compare framework treats that side as read-only, in line
     * with the non-editable right side set in FileComparePreviewer.
     */
    private class ReadOnlyResourceNode extends ResourceNode {

        public ReadOnlyResourceNode(IResource resource) {
            super(resource);
        }

        @Override
        public boolean isEditable() {
            return false;
        }

    }

    @Override
    public void createControl(Composite parent) {
        // Only builds and stores the pane; nothing is shown until setInput supplies a change.
        fControl = createPreviewer(parent);

    }

    private Control createPreviewer(Composite parent) {

        fPreviewViewer = new FileComparePreviewer(parent);

        return fPreviewViewer;
    }

    @Override
    public Control getControl() {
        return fControl;
    }

    @Override
    public void setInput(ChangePreviewViewerInput input) {

        // Changes of other types are skipped silently, so the pane keeps whatever input it had
        // before.
        if (input.getChange() instanceof PgFileGenerationChange) {

            PgFileGenerationChange change = (PgFileGenerationChange) input.getChange();

            // DiffNode takes left then right: generated content on the left, original file on the
            // right, matching the side labels set in the pane.
            fPreviewViewer.setInput(
                    new DiffNode(new PGFileNode(change.getNewFile(), change.getTemplateLoader()), new ReadOnlyResourceNode(change.getOriginalFile())));
        }

    }

}
