package com.velrator.cdt.debug.memoryusage.view;

import org.eclipse.swt.widgets.Composite;

/**
 * Interface for Memory Usage View Region.
 */
public interface IMemoryUsageViewRegion {

    /**
     * creates the Element that this Part will show.
     *
     * @param parent
     *            The parent Composite.
     */
    void createPartControl(Composite parent);

    /**
     * refresh view part.
     *
     * @param isValid
     *            true if the input is valid
     */
    void refreshViewPart(boolean isValid);

    /**
     * Forces the focus to a Part.
     */
    void forceFocus();

    /**
     * dispose the Element.
     */
    void dispose();
}
