/*
 * Builds the Device Memory Usage tab, where a StackLayout container switches between an error
 * label and a scrolled list of memory regions. createPartControl must run first, since
 * refreshViewPart and the helpers use the widgets it creates. On a valid refresh the old region
 * rows are disposed, the map data's section entries are passed to DeviceMemoryUtils, the full
 * memory model is rebuilt, and one row per region is created with a toggle label, its start and
 * end addresses and a painted usage bar. Expanding a row adds a composite of section lines whose
 * colour swatch images are tracked in imageList and freed by dispose listeners or dispose().
 */
package com.velrator.cdt.debug.memoryusage.view;

import com.velrator.cdt.debug.memoryusage.Activator;
import com.velrator.cdt.debug.memoryusage.LocalMessages;
import com.velrator.cdt.debug.memoryusage.mapfile.models.SectionEntry;
import com.velrator.cdt.debug.memoryusage.mapfile.utils.DeviceMemoryUtils;
import com.velrator.cdt.debug.memoryusage.mapfile.utils.ProjectUtils;
import com.velrator.cdt.debug.memoryusage.view.models.MappingColor;
import com.velrator.cdt.debug.memoryusage.view.models.MemoryArea;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.wb.swt.SWTResourceManager;

/**
 * This class creates the content of the Device Memory Usage Tab.
 */
public class DeviceMemoryUsageRegion {

    /** Type of the {@link Composite}. */
    public static enum CompositeType {
        /**
         * These values are stored on composites with setData under COMPOSITE_TYPE; hideSections
         * checks only for SECTION_COMPOSITE, so a region's header row is never removed when it is
         * collapsed.
         */
        MEMORY_REGION_COMPOSITE, SECTION_COMPOSITE;
    }

    /** Type of memory region. */
    private static final String IO_REGISTER = "IoRegister"; //$NON-NLS-1$

    /** Format string to show used size and percent of used size. */
    private static final String USED_SIZE_PERCENT_FORMAT = "%d/%d " + LocalMessages.MapView_lblByte_text //$NON-NLS-1$
            + " ( %.2f%% )"; //$NON-NLS-1$

    /** The content composite holding the memory regions. */
    private Composite compositeContent;

    /** The scrollable composite in case when input is valid. */
    private ScrolledComposite compositeValid;

    /** Label shows the error message. */
    private Label errorMessage;

    /** The list of address. */
    private List<String> addressList;

    /** Key to get the Composites Compose Type. */
    private static final String COMPOSITE_TYPE = "COMPOSITE_TYPE"; //$NON-NLS-1$

    /** Reference to the Memory Usage View. */
    private MemoryUsageView memoryUsageView;

    /** The Compose Container. */
    private Composite compositeContainer;

    /** The Stack Layout. */
    private StackLayout stackLayout;

    /** The non-scrollable composite in case when input is not valid. */
    private Composite compositeInvalid;

    /** Threshold to decide the color of memory bar. */
    private static final double HIGH_RATIO = 0.90;
    /** Threshold to decide the color of memory bar. */
    private static final double LOW_RATIO = 0.75;

    /** Non map area. */
    private static final String NON_MAP_AREA = "Non-map area"; //$NON-NLS-1$

    /**
     * Class to paint memory bar.
     *
     */
    private class BarPaintListener implements PaintListener {

        /** The memory region. */
        private MemoryArea memoryRegion;

        /**
         * Constructor.
         *
         * @param memoryRegion
         *            The memory Region.
         */
        public BarPaintListener(final MemoryArea memoryRegion) {
            // The region is kept, and its sizes are read again on every repaint of the bar.
            this.memoryRegion = memoryRegion;
        }

        /**
         * Picks the bar colour from the used ratio: below 0.75 green, from 0.75 up to but not
         * including 0.90 yellow, otherwise red. For example, 3000 used of 4000 gives 0.75, which
         * is not below LOW_RATIO and so is yellow, while 3600 of 4000 gives 0.90 and is red.
         */
        @Override
        public void paintControl(final PaintEvent e) {
            final Canvas widget = (Canvas) e.widget;
            // Both sizes are converted to double before dividing, so the ratio is not cut down to
            // 0 by integer division.
            double usedRatio = memoryRegion.getUsedSize().doubleValue() / memoryRegion.getSize().doubleValue();
            final int margin = 1;
            Color color;
            if (NON_MAP_AREA.equals(memoryRegion.getName())) {
                // The non-map area is always drawn as a full silver bar, whatever its used size.
                usedRatio = 1;
                color = MappingColor.ColorGroup.SILVER.getColor();
            } else if (usedRatio >= 0 && usedRatio < LOW_RATIO) {
                color = MappingColor.ColorGroup.GREEN.getColor();
            } else if (usedRatio < HIGH_RATIO) {
                color = MappingColor.ColorGroup.YELLOW.getColor();
            } else {
                color = MappingColor.ColorGroup.RED.getColor();
            }
            // The filled width scales the drawable width by the ratio; with bounds width 202,
            // border 2 and ratio 0.5 the fill is 100 pixels wide.
            final int coloredWidth = (int) ((widget.getBounds().width - widget.getBorderWidth()) * usedRatio);
            final int coloredHeight = widget.getBounds().height - widget.getBorderWidth();
            e.gc.setBackground(color);
            // The fill starts one margin in from the corner, and the margin is taken off its width
            // and height so it stays inside the border.
            e.gc.fillRoundRectangle(margin, margin, coloredWidth - margin, coloredHeight - margin, margin, margin);

            e.gc.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_BLACK));
            final int lblMemoryX = margin + widget.getBorderWidth();
            // The name is placed one text height above the vertical middle, so it sits in the
            // upper half while the usage text starts at the middle.
            final int lblMemoryY = coloredHeight / 2 - e.gc.textExtent(memoryRegion.getName()).y;
            e.gc.drawString(memoryRegion.getName(), lblMemoryX, lblMemoryY, true);
            String memoryUsage;
            // IoRegister rows show only the total size, the non-map area shows no text, and every
            // other region shows used/total and a percentage; 3000 used of 4000 formats as
            // "3000/4000 <byte label> ( 75.00% )".
            if (IO_REGISTER.equals(memoryRegion.getName())) {
                memoryUsage = memoryRegion.getSize() + " " + LocalMessages.MapView_lblByte_text; //$NON-NLS-1$
            } else if (NON_MAP_AREA.equals(memoryRegion.getName())) {
                memoryUsage = ""; //$NON-NLS-1$
            } else {
                memoryUsage = String.format(USED_SIZE_PERCENT_FORMAT, memoryRegion.getUsedSize(),
                        memoryRegion.getSize(),
                        100.0 * memoryRegion.getUsedSize().doubleValue() / memoryRegion.getSize().doubleValue());
            }
            // Subtracting half the text width from half the canvas width centres the usage text
            // horizontally.
            final int lblSizeUsedX = widget.getBounds().width / 2 - e.gc.textExtent(memoryUsage).x / 2;
            final int lblSizeUsedY = widget.getBounds().height / 2;
            e.gc.drawString(memoryUsage, lblSizeUsedX, lblSizeUsedY, true);
        }
    }

    /** The list of section colors. */
    private List<Image> imageList;

    /**
     * Constructor.
     *
     */
    public DeviceMemoryUsageRegion(final MemoryUsageView memoryUsageView) {
        // The view supplies the selected project and the map data, which refreshViewPart and
        // showSections read.
        this.memoryUsageView = memoryUsageView;
    }

    /**
     * Create UI contents.
     *
     * @param parent
     *            The parent Composite.
     */
    public void createPartControl(final Composite parent) {
        // The white container holds both pages, and the stack layout shows only one of them at a
        // time.
        this.compositeContainer = new Composite(parent, SWT.NONE);
        this.compositeContainer.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));

        this.stackLayout = new StackLayout();
        this.compositeContainer.setLayout(this.stackLayout);

        // If Map info is invalidated, we will show error
        // message.
        this.compositeInvalid = new Composite(this.compositeContainer, SWT.NONE);
        this.compositeInvalid.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
        final GridLayout invalidLayout = new GridLayout(1, false);
        this.compositeInvalid.setLayout(invalidLayout);
        // The FillLayout set here replaces the GridLayout set just above, so it is the layout in
        // effect and the error label fills the page.
        this.compositeInvalid.setLayout(new FillLayout(SWT.HORIZONTAL));
        this.errorMessage = new Label(this.compositeInvalid, SWT.NONE);
        this.errorMessage.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
        this.errorMessage.setText(LocalMessages.memoryUsage_warning_cannotGetDeviceMemory);

        // If Map info is validation, we will show Memory regions
        this.compositeValid = new ScrolledComposite(this.compositeContainer,
                SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);

        // Both expand flags stretch the content to the viewport; scroll bars appear only once the
        // viewport is smaller than the minimum size set in updateMemoryDeviceTab.
        this.compositeValid.setExpandHorizontal(true);
        this.compositeValid.setExpandVertical(true);

        // The content composite is created here but attached with setContent only at the end of
        // updateMemoryDeviceTab.
        this.compositeContent = new Composite(this.compositeValid, SWT.WRAP);

        final GridLayout gridLayout = new GridLayout(1, false);
        // Zero vertical spacing keeps the region rows directly below one another.
        gridLayout.verticalSpacing = 0;
        this.compositeContent.setLayout(gridLayout);
        this.compositeContent.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        this.compositeContent.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WHITE));

        // The valid page is shown at first, until refreshViewPart chooses a page.
        this.stackLayout.topControl = this.compositeValid;
    }

    /**
     * Refresh View Part.
     *
     * @param isValid
     *            if true the Layout will allow the Tree Nodes to be expanded else it show an error message in a
     *            Label.
     */
    public void refreshViewPart(final boolean isValid) {
        // The relocatable-output check runs first, so such a project always gets the not-supported
        // message, even when isValid is true. The label text is changed only in this branch, so
        // the last else shows whatever text the label last held.
        final IProject prj = memoryUsageView.getSelectedProject();
        if (ProjectUtils.getInstance().isRelocatableOutputValue(prj)) {
            this.errorMessage.setText(LocalMessages.DeviceMemoryUsage_warning_RELNotSupport);
            switchLayout(false);
        } else if (isValid && DeviceMemoryUtils.getInstance().isDeviceMemoryInfoAvailable(prj)) {
            // The order matters: the section list and the memory model must be updated before
            // updateMemoryDeviceTab reads getMemoryRegionList, and the old rows are removed first
            // so rows are not doubled.
            switchLayout(true);
            resetComposite();
            DeviceMemoryUtils.getInstance().setSectionsList(memoryUsageView.getMapData().getSectionEntries());
            DeviceMemoryUtils.getInstance().updateFullMemoryModelForProject(memoryUsageView.getSelectedProject());
            updateMemoryDeviceTab();
        } else {
            switchLayout(false);
        }
    }

    /**
     * Discard the old memory device tab contents.
     */
    private void resetComposite() {
        // Nothing to do when the content is already disposed or has no children.
        if (this.compositeContent.isDisposed() || this.compositeContent.getChildren().length <= 0) {
            return;
        }
        for (final Control child : this.compositeContent.getChildren()) {
            if (child instanceof Composite) {
                // Every region row is a Composite, so disposing it also disposes its toggle label,
                // whose dispose listener calls dispose() and frees the swatch images.
                child.dispose();
            }
        }
    }

    /**
     * Refresh memory device tab.
     */
    private void updateMemoryDeviceTab() {
        this.addressList = new ArrayList<>();
        // Add controls for Memory Region Composite
        for (final MemoryArea memoryRegion : DeviceMemoryUtils.getInstance().getMemoryRegionList()) {
            // This per-region container holds the header row and, while expanded, the section
            // composite; the toggle passes it to showSections and hideSections.
            final Composite container = new Composite(this.compositeContent, SWT.NONE);

            final GridLayout containerLayout = new GridLayout(1, false);
            containerLayout.marginHeight = 0;
            containerLayout.verticalSpacing = 1;
            container.setLayout(containerLayout);
            container.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
            container.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WHITE));

            final Composite compositeMemoryRegion = new Composite(container, SWT.NONE);
            // The three columns are the toggle label, the start and end address column, and the
            // usage bar.
            compositeMemoryRegion.setLayout(new GridLayout(3, false));
            compositeMemoryRegion.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
            compositeMemoryRegion.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
            // This tag marks the header row, so hideSections does not dispose it, even though it
            // is also a Composite.
            compositeMemoryRegion.setData(COMPOSITE_TYPE, CompositeType.MEMORY_REGION_COMPOSITE);

            final Label colExpButton = new Label(compositeMemoryRegion, SWT.NONE);
            colExpButton.setLayoutData(new GridData(SWT.CENTER, SWT.TOP, false, true));
            // The label's current image is its only collapsed or expanded state; mouseDown
            // compares it with the two shared images to decide what to do.
            colExpButton.setImage(Activator.COLLAPSE_IMAGE);
            colExpButton.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_TRANSPARENT));
            colExpButton.pack();

            final Composite compositeAddressColor = new Composite(compositeMemoryRegion, SWT.NONE);
            final GridLayout layoutAddressColor = new GridLayout(1, false);
            layoutAddressColor.marginHeight = 0;
            compositeAddressColor.setLayout(layoutAddressColor);
            compositeAddressColor.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, true));
            compositeAddressColor.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WHITE));

            final Label memoryRegionAddress = new Label(compositeAddressColor, SWT.NONE);
            memoryRegionAddress.setLayoutData(new GridData(SWT.CENTER, SWT.TOP, false, true));
            // With vertical grab, the start address is aligned to the top of its column and the
            // end address to the bottom.
            memoryRegionAddress
                    .setText(DeviceMemoryUtils.getInstance().convertAddressToHex(memoryRegion.getStartAddress()));
            memoryRegionAddress.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_TRANSPARENT));
            memoryRegionAddress.pack();

            final Label memoryRegionEndAdd = new Label(compositeAddressColor, SWT.NONE);
            memoryRegionEndAdd.setLayoutData(new GridData(SWT.CENTER, SWT.BOTTOM, false, true));
            memoryRegionEndAdd.setText(DeviceMemoryUtils.getInstance().convertAddressToHex(memoryRegion.getEndAddress()));
            memoryRegionEndAdd.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_TRANSPARENT));
            memoryRegionEndAdd.pack();

            final Canvas progressBar = new Canvas(compositeMemoryRegion, SWT.BORDER);
            final GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, false);
            gridData.grabExcessHorizontalSpace = true;
            progressBar.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
            progressBar.setLayoutData(gridData);
            progressBar.setLayout(new GridLayout());
            // Each region gets its own paint listener holding that region, so each bar paints its
            // own usage.
            progressBar.addPaintListener(new BarPaintListener(memoryRegion));

            colExpButton.addMouseListener(new MouseListener() {

                @Override
                public void mouseUp(final MouseEvent e) {
                }

                @Override
                public void mouseDown(final MouseEvent e) {
                    // A press while the label shows COLLAPSE_IMAGE expands the row; a press while
                    // it shows EXPAND_IMAGE collapses it. If it shows neither image, only the
                    // scroll size is recomputed.
                    if (Activator.COLLAPSE_IMAGE.equals(colExpButton.getImage())) {
                        colExpButton.setImage(Activator.EXPAND_IMAGE);
                        showSections(container, memoryRegion);
                    } else if (Activator.EXPAND_IMAGE.equals(colExpButton.getImage())) {
                        colExpButton.setImage(Activator.COLLAPSE_IMAGE);
                        hideSections(container);
                    }
                    // The minimum size is recomputed so the scroll bars follow the sections that
                    // were just added or removed.
                    DeviceMemoryUsageRegion.this.compositeValid
                            .setMinSize(DeviceMemoryUsageRegion.this.compositeContent.computeSize(SWT.DEFAULT, SWT.DEFAULT));
                }

                @Override
                public void mouseDoubleClick(final MouseEvent e) {
                }
            });

            // Add a dispose listener for the colored image button when the
            // parent composite is disposed
            colExpButton.addDisposeListener(new DisposeListener() {

                @Override
                public void widgetDisposed(final DisposeEvent e) {
                    // Disposing any region's toggle label frees every image in imageList, not only
                    // that region's, because dispose() walks the whole list.
                    DeviceMemoryUsageRegion.this.dispose();
                }
            });
        }
        // The minimum size is computed only after all rows exist, so the scroll range covers the
        // whole list.
        this.compositeValid.setMinSize(this.compositeContent.computeSize(SWT.DEFAULT, SWT.DEFAULT));
        this.compositeValid.setContent(this.compositeContent);
    }

    /**
     * Switches between the valid and invalid
     *
     * @param isValid
     *            true will set the composite valid
     */
    private void switchLayout(final boolean isValid) {
        // layout() must be called for the stack layout to show the newly chosen top control.
        this.stackLayout.topControl = isValid ? this.compositeValid : this.compositeInvalid;
        this.compositeContainer.layout();
    }

    /**
     * Show section entries when the button expand is clicked.
     *
     * @param parent
     *            The parent Composite.
     * @param memoryRegion
     *            The memory region.
     */
    private void showSections(final Composite parent, final MemoryArea memoryRegion) {
        // The list is created once and holds the swatches of every expanded region.
        if (this.imageList == null) {
            // The list is created on the first expansion and then shared by all regions.
            this.imageList = new ArrayList<>();
        }
        // Show section
        if (memoryRegion.getSections().isEmpty()) {
            // A region with no sections adds no composite, so a later collapse finds only the
            // header row and disposes nothing.
            return;
        }
        // One section composite is added per expansion, indented 25 pixels and tagged
        // SECTION_COMPOSITE so hideSections can find it.
        final Composite container = new Composite(parent, SWT.WRAP);
        final GridData gridCompositeSection = new GridData(SWT.FILL, SWT.FILL, true, false);
        container.setLayoutData(gridCompositeSection);
        final GridLayout layoutCompositeSection = new GridLayout(1, false);
        layoutCompositeSection.marginLeft = 25;
        container.setLayout(layoutCompositeSection);
        container.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
        container.setData(COMPOSITE_TYPE, CompositeType.SECTION_COMPOSITE);

        for (final SectionEntry section : memoryRegion.getSections()) {
            final Composite compositeSection = new Composite(container, SWT.NONE);

            // The four columns are the colour swatch, start address, name and size.
            final GridLayout layoutSectionComp = new GridLayout(4, false);
            compositeSection.setLayout(layoutSectionComp);
            final GridData gridSection = new GridData(GridData.FILL_HORIZONTAL);
            compositeSection.setLayoutData(gridSection);
            compositeSection.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WHITE));

            // Create label for showing color of section
            final Label colorLbl = new Label(compositeSection, SWT.NONE);
            final GridData gridColorLbl = new GridData(SWT.CENTER, SWT.CENTER, false, true);
            colorLbl.setLayoutData(gridColorLbl);

            // Each 15×15 swatch is an OS resource and is freed when its label is disposed, or in dispose().
            final Image imageColor = new Image(Display.getDefault(), 15, 15);
            // Each image is tracked so that dispose() can free it even if its label is never
            // disposed.
            this.imageList.add(imageColor);
            colorLbl.addDisposeListener(new DisposeListener() {

                @Override
                public void widgetDisposed(final DisposeEvent e) {
                    // The isDisposed check is needed because dispose() may already have freed this
                    // image before its label is disposed.
                    if (!imageColor.isDisposed()) {
                        imageColor.dispose();
                    }
                    if (DeviceMemoryUsageRegion.this.imageList != null) {
                        DeviceMemoryUsageRegion.this.imageList.remove(imageColor);
                    }
                }
            });

            // The GC paints the swatch once and is disposed right away, since a GC holds an OS
            // resource of its own.
            final GC gc = new GC(imageColor);
            Color color;
            // Sections named like the localized Unused text are silver, and every other section
            // takes the colour of its group.
            if (section.getName().equals(LocalMessages.Unused)) {
                color = MappingColor.ColorGroup.SILVER.getColor();
            } else {
                color = MappingColor.getColor(section.getGroup());
            }
            gc.setBackground(color);
            gc.fillRectangle(imageColor.getBounds());
            gc.dispose();
            colorLbl.setImage(imageColor);
            colorLbl.pack();

            final Label sectionAddress = new Label(compositeSection, SWT.NONE);
            sectionAddress.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, true));
            // The section's start address is shown as given, while region addresses are converted
            // with convertAddressToHex.
            sectionAddress.setText(section.getStartAddress());
            sectionAddress.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_TRANSPARENT));

            final Label sectionName = new Label(compositeSection, SWT.NONE);
            sectionName.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, true));
            sectionName.setText(section.getName());
            sectionName.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_TRANSPARENT));

            final Label sectionSize = new Label(compositeSection, SWT.NONE);
            sectionSize.setLayoutData(new GridData(SWT.RIGHT, SWT.LEFT, true, true));
            sectionSize.setText(String.valueOf(section.getSize()) + " " + LocalMessages.MapView_lblByte_text); //$NON-NLS-1$
            sectionSize.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_TRANSPARENT));

            // A section whose name is in the map data's invalid sections list is shown in red,
            // with the Invalid text in place of its size.
            if (this.memoryUsageView.getMapData() != null
                    && this.memoryUsageView.getMapData().getInvalidSections().contains(section.getName())) {
                sectionAddress.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_RED));
                sectionName.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_RED));
                sectionSize.setText(LocalMessages.Invalid);
                sectionSize.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_RED));
            }
        }
    }

    /**
     * Hide section entries when button collapse is clicked.
     *
     * @param container
     *            The container.
     */
    private void hideSections(final Composite container) {
        // Hide section
        if (container.getChildren().length > 1) {
            // Only the first section composite found is disposed and the loop stops there; since
            // the toggle alternates between expand and collapse, a container holds at most one.
            for (final Control child : container.getChildren()) {
                if (child instanceof Composite) {
                    if (CompositeType.SECTION_COMPOSITE.equals(((Composite) child).getData(COMPOSITE_TYPE))) {
                        child.dispose();
                        break;
                    }
                }
            }
        }
        // The swatch images of the removed section labels are freed by their dispose listeners.
    }

    /**
     * Dispose all Images.
     */
    public void dispose() {
        // Dispose all Images
        if (this.imageList != null) {
            // Images that are null or already disposed are skipped, and the list is cleared
            // afterwards, so later label dispose listeners find nothing to remove.
            for (final Image image : this.imageList) {
                if (image != null && !image.isDisposed()) {
                    image.dispose();
                }
            }
            this.imageList.clear();
        }
    }
}
