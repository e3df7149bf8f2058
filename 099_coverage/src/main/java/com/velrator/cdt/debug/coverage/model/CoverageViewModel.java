/*
 * Holds the coverage view's UI state: three line-filter toggles, a sort toggle, and the binaries
 * and address ranges selected by the user. On construction it reads the line toggles from
 * coverage.xml in the plugin state location. Any parse or I/O failure is logged and the defaults
 * are kept. doSave hands the model to a scheduled SaveViewModelJob. As a PropertyChangeListener it
 * passes events on to its own listeners, and it also fires named events when the sort setting or
 * source data changes.
 */
package com.velrator.cdt.debug.coverage.model;

import com.velrator.cdt.core.common.ObservableModel;
import com.velrator.cdt.debug.coverage.CoveragePlugin;
import com.velrator.cdt.debug.coverage.job.SaveViewModelJob;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.eclipse.core.runtime.jobs.Job;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * 
 * Data class to contain view information.
 */
@SuppressWarnings("unchecked")
public class CoverageViewModel extends ObservableModel implements PropertyChangeListener {

    /**
     * These defaults stay in force when coverage.xml is missing or cannot be parsed.
     */
    private boolean coveredLineChecked = true;
    private boolean unCoveredLineChecked = true;
    private boolean branchLineChecked = true;
    private boolean sortAddressAndBinariesChecked = false;
    private List<CoverageBinary> selectedBinaries = new ArrayList<CoverageBinary>();
    private List<CoverageAddressRange> selectedRanges = new ArrayList<CoverageAddressRange>();

    /**
     * Constructor
     */
    public CoverageViewModel() {
        super();
        try {
            // Loading in the constructor means any failure is only logged. A missing file makes
            // parse throw an IOException.
            doLoad();
        } catch (ParserConfigurationException | SAXException | IOException e) {
            CoveragePlugin.logError(e.getMessage(), e);
        }
    }

    public List<CoverageBinary> getSelectedBinaries() {
        // A copy is returned, so callers cannot change the stored selection through it.
        return new ArrayList(selectedBinaries);
    }

    public void setSelectedBinaries(CoverageBinary selectedBinary) {
        // Appends rather than replaces, and duplicates are allowed. Call clearSelectedBinaries
        // first to replace the selection.
        this.selectedBinaries.add(selectedBinary);
    }

    public void clearSelectedBinaries() {
        this.selectedBinaries.clear();
    }

    public List<CoverageAddressRange> getSelectedRanges() {
        return new ArrayList(selectedRanges);
    }

    public void setSelectedRanges(CoverageAddressRange selectedRange) {
        this.selectedRanges.add(selectedRange);
    }

    public void clearSelectedRanges() {
        this.selectedRanges.clear();
    }

    public boolean isCoveredLineChecked() {
        return coveredLineChecked;
    }

    public void setCoveredLineChecked(boolean checked) {
        // The line toggles fire no property change, unlike the sort toggle.
        this.coveredLineChecked = checked;
    }

    public boolean isUnCoveredLineChecked() {
        return unCoveredLineChecked;
    }

    public void setUnCoveredLineChecked(boolean checked) {
        this.unCoveredLineChecked = checked;
    }

    public boolean isBranchLineChecked() {
        return branchLineChecked;
    }

    public void setBranchLineChecked(boolean checked) {
        this.branchLineChecked = checked;
    }

    public boolean isSortAddressAndBinariesChecked() {
        return sortAddressAndBinariesChecked;
    }

    public void setSortAddressAndBinariesChecked(boolean checked) {
        this.sortAddressAndBinariesChecked = checked;
        // Listeners get the new boolean as the new value and null as the old value.
        firePropertyChange("VIEW_SORTED_CHANGED", null, sortAddressAndBinariesChecked); //$NON-NLS-1$
    }

    /**
     * Forwards a received property change to the listeners of this model
     * @param evt
     */
    public void propertyChange(PropertyChangeEvent evt) {
        // Passes on the sender's property name and values unchanged.
        firePropertyChange(evt.getPropertyName(), evt.getOldValue(), evt.getNewValue());
        
    }

    /**
     * Schedules a SaveViewModelJob() in which the current settings of the coverage view is saved
     */
    public void doSave() {
        // save to xml
        SaveViewModelJob saveViewModelJob = new SaveViewModelJob(this);
        // Runs as a background Eclipse job at long-running priority, so the save ends after doSave
        // returns.
        saveViewModelJob.setPriority(Job.LONG);
        saveViewModelJob.schedule();
    }

    /**
     * Reads the view settings from coverage.xml.
     * 
     * @throws ParserConfigurationException
     * @throws SAXException
     * @throws IOException
     */
    public void doLoad() throws ParserConfigurationException, SAXException, IOException {

        File xmlFile = new File(CoveragePlugin.getStateLocation().addTrailingSeparator().append("coverage.xml") //$NON-NLS-1$
                .toPortableString());
        DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
        // A document that contains a DOCTYPE is rejected with a SAXException.
        dbFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true); //$NON-NLS-1$
        dbFactory.setExpandEntityReferences(false);
        DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
        Document doc = dBuilder.parse(xmlFile);

        NodeList nodeList = doc.getElementsByTagName("config"); //$NON-NLS-1$

        // Only the first config element and its first ToolbarButtonStates element are read.
        if (nodeList.getLength() > 0) {
            Element config = (Element) nodeList.item(0);

            NodeList buttonStates = config.getElementsByTagName("ToolbarButtonStates"); //$NON-NLS-1$
            if (buttonStates.getLength() > 0) {
                Element buttons = (Element) buttonStates.item(0);

                // read attributes from xml
                unCoveredLineChecked = Boolean.parseBoolean(buttons.getAttribute("uncoveredLine")); //$NON-NLS-1$
                // getAttribute returns an empty string for a missing attribute, which parses as
                // false. So a missing coveredLine attribute turns that toggle off.
                coveredLineChecked = Boolean.parseBoolean(buttons.getAttribute("coveredLine")); //$NON-NLS-1$
                branchLineChecked = Boolean.parseBoolean(buttons.getAttribute("branchedLine")); //$NON-NLS-1$
            }
        }
    }

    public void removeSelected(Class<?> classType){
        // The class type goes out as the new value, so listeners can tell which kind of element
        // was removed.
        firePropertyChange("SOURCE_DATA_REMOVED", null, classType); //$NON-NLS-1$
    }
    
    public void updateSourceCoverageData(List<Model> obj){
        firePropertyChange("SOURCE_DATA_CHANGED", null, obj); //$NON-NLS-1$
    }
}
