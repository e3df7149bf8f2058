/*
 * Turns user edits of the link-order list into edits of the linker's additional input files
 * option. isEnumValueAppropriate first copies the current list into the prevValue field. A later
 * value event in handleValue reads the new list into newValue, and getChangedList diffs the two
 * into addedValue and removedValue. addItem, deleteItem or editItem then decide whether the change
 * is allowed. An allowed change is copied to the input-files option, and a refused one resets the
 * list to the initializer's items. Users are warned through LinkerLinkOrderCommon.
 */
package com.velrator.cdt.managedbuild.gcc.rz.handlers;

import com.velrator.cdt.managedbuild.gcc.core.handlers.AbstractHandler;
import com.velrator.cdt.managedbuild.gcc.core.handlers.management.LinkerLinkOrderCommon;
import com.velrator.cdt.managedbuild.gcc.core.handlers.management.LinkerLinkOrderValueInitializer;
import com.velrator.cdt.managedbuild.gcc.core.internal.RGccMBPluginUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IManagedOptionValueHandler;
import org.eclipse.cdt.managedbuilder.core.IManagedProject;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.core.resources.IProject;

public class LinkageOrderListValueHandler extends AbstractHandler implements IManagedOptionValueHandler {

    /**
     * List copied by isEnumValueAppropriate. getChangedList and addItem compare against it, and
     * while it is null or empty no change is found.
     */
    private ArrayList<String> prevValue;
    /**
     * The option's list as read on the latest value event.
     */
    private ArrayList<String> newValue;
    /**
     * Rebuilt by every getChangedList call; holds entries of newValue missing from prevValue.
     */
    private ArrayList<String> addedValue;
    /**
     * Rebuilt by every getChangedList call; holds entries of prevValue missing from newValue.
     */
    private ArrayList<String> removedValue;

    /**
     * evaluate event of a GUI.
     */
    @Override
    public boolean handleValue(IBuildObject configuration, IHoldsOptions holder, IOption option, String extraArgument, int event) {
        // Load, open and close events leave both options untouched.
        switch (event) {
        case IManagedOptionValueHandler.EVENT_LOAD:
        case IManagedOptionValueHandler.EVENT_OPEN:
        case IManagedOptionValueHandler.EVENT_CLOSE:
            break;
        default: {
            IConfiguration currentConfig = getConfiguration(configuration);
            try {
                LinkerLinkOrderValueInitializer linkOrderInit = new LinkerLinkOrderValueInitializer(currentConfig);
                // For event value 3, the list is replaced by the initializer's items without any
                // diffing.
                if (event == 3) {
                    List<String> linkOrder = linkOrderInit.getLinkOrderItems();
                    currentConfig.setOption(holder, option, linkOrder.toArray(new String[linkOrder.size()]));
                } else {

                    // This local list from the initializer is what a refused change writes back;
                    // the diff itself uses the prevValue field.
                    List<String> prevValue = new ArrayList<>(linkOrderInit.getLinkOrderItems());
                    newValue = new ArrayList<>(Arrays.asList(option.getStringListValue()));
                    int changeEvent = getChangedList();

                    // -1 means no change was recognised, and then neither option is written.
                    if (changeEvent != -1) {
                        if (canMakeChange(currentConfig, changeEvent)) {
                            IOption linkerAdditionalInputFilesOption = holder
                                    .getOptionBySuperClassId("ilg.gnuarmeclipse.managedbuild.cross.option.base.linker.otherobjs");
                            ArrayList<String> linkerAddditionalInputFiles = new ArrayList<>(
                                    Arrays.asList(linkerAdditionalInputFilesOption.getUserObjects()));
                            // For additions and deletions, each added item not yet among the input
                            // files is appended, unless the initializer reports it as the libgen
                            // library or an internal object. Removed items are then dropped.
                            if (changeEvent != 2) {
                                for (String item : addedValue) {
                                    if (linkerAddditionalInputFiles.contains(item) == false) {

                                        if (linkOrderInit.getGNUlibGenLibrary() != null
                                                && linkOrderInit.getGNUlibGenLibrary().contains(item)) {
                                            continue;
                                        }

                                        if (linkOrderInit.getInternalObjects() != null
                                                && linkOrderInit.getInternalObjects().contains(item)) {
                                            continue;
                                        }

                                        linkerAddditionalInputFiles.add(item);
                                    }
                                }

                                linkerAddditionalInputFiles.removeAll(removedValue);

                            } else {
                                // For a swap, the one added item replaces the one removed item.
                                // Only the internal-object check applies to the added item here.
                                String removed = removedValue.get(0);
                                String added = addedValue.get(0);
                                if (linkerAddditionalInputFiles.contains(added) == false
                                        && (linkOrderInit.getInternalObjects() == null
                                                || !linkOrderInit.getInternalObjects().contains(added))) {
                                    linkerAddditionalInputFiles.add(added);
                                }
                                linkerAddditionalInputFiles.remove(removed);

                            }

                            // Only the input-files option is written here; the link-order option
                            // keeps the user's new value.
                            currentConfig.setOption(holder, linkerAdditionalInputFilesOption,
                                    linkerAddditionalInputFiles.toArray(new String[linkerAddditionalInputFiles.size()]));

                        } else {
                            currentConfig.setOption(holder, option, prevValue.toArray(new String[prevValue.size()]));
                        }
                    }
                }

            } catch (BuildException e) {
                RGccMBPluginUtils.logException("Unable to find option", e); //$NON-NLS-1$
            }
        }
        }
        // The result is false for every event.
        return false;

    }

    /**
     * Maps the getChangedList code to a check: 0 is an addition, 1 a deletion and 2 an edit. Any
     * other code is refused.
     */
    private boolean canMakeChange(IConfiguration currentConfig, int changeEvent) {
        switch (changeEvent) {
        case 0:
            return addItem(currentConfig);
        case 1:
            return deleteItem(currentConfig);
        case 2:
            return editItem(currentConfig);
        default:
            break;
        }

        return false;
    }

    /**
     * An edit is refused when the replaced item is the libgen library or an internal object.
     * Otherwise the new item must pass the same duplicate check as an addition.
     */
    private boolean editItem(IConfiguration currentConfig) {
        LinkerLinkOrderValueInitializer linkOrderInit = new LinkerLinkOrderValueInitializer(currentConfig);
        for (String item : removedValue) {
            if ("".equals(linkOrderInit.getlibGenLibrary()) == false && linkOrderInit.getGNUlibGenLibrary().equals(item)) {

                LinkerLinkOrderCommon.shownWarningMessage("Cannot edit project file");
                return false;
            }

            if (linkOrderInit.getInternalObjects() != null && linkOrderInit.getInternalObjects().contains(item)) {
                LinkerLinkOrderCommon.shownWarningMessage("Cannot edit project file");
                return false;
            }
        }

        return addItem(currentConfig);
    }

    /**
     * Removing the libgen library or an internal object is refused with a warning; any other
     * deletion is allowed.
     */
    private boolean deleteItem(IConfiguration currentConfig) {
        LinkerLinkOrderValueInitializer linkOrderInit = new LinkerLinkOrderValueInitializer(currentConfig);
        for (String item : removedValue) {
            if ("".equals(linkOrderInit.getGNUlibGenLibrary()) == false && linkOrderInit.getGNUlibGenLibrary().equals(item)) {

                LinkerLinkOrderCommon.shownWarningMessage("Cannot remove project file");
                return false;
            }

            if (linkOrderInit.getInternalObjects() != null && linkOrderInit.getInternalObjects().contains(item)) {
                LinkerLinkOrderCommon.shownWarningMessage("Cannot remove project file");
                return false;
            }
        }
        return true;
    }

    /**
     * Refuses the change when a non-empty added item is already in prevValue, either as given or
     * with the build folder path replaced by ".". For example, folder C:\p\Debug and item
     * C:\p\Debug\a.o give .\a.o.
     */
    private boolean addItem(IConfiguration currentConfig) {

        String duplicatePath = "";
        String relationPath = "";
        for (String item : addedValue) {
            if (item.isEmpty() == false) {
                IProject project = getProject(currentConfig);

                if (project != null) {
                    // The build folder is named after the configuration. Its location is switched
                    // to backslash separators so it can match item paths written that way.
                    String objDir = project.getFolder(currentConfig.getName()).getLocation().toString();
                    objDir = objDir.replace("/", "\\");
                    duplicatePath = item;
                    relationPath = item.replace(objDir, ".");
                }
                if (prevValue.contains(relationPath) || prevValue.contains(duplicatePath)) {
                    LinkerLinkOrderCommon.shownWarningMessage("File already exists in the list");

                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Returns 0 when the new list is longer and has a new item, and 1 when it is shorter and lost
     * an item. It returns 2 for one swap, and -1 otherwise. Example: prev [a,b] and new [b,a]
     * differ only in order, so both differences are empty and the result is -1.
     */
    private int getChangedList() {
        addedValue = new ArrayList<>();
        removedValue = new ArrayList<>();

        if (newValue != null && !newValue.isEmpty() && prevValue != null && !prevValue.isEmpty()) {
            addedValue.addAll(newValue);
            removedValue.addAll(prevValue);

            removedValue.removeAll(newValue);
            addedValue.removeAll(prevValue);

            if (newValue.size() > prevValue.size() && !addedValue.isEmpty()) {
                return 0;
            }

            if (newValue.size() < prevValue.size() && !removedValue.isEmpty()) {
                return 1;
            }

            if (addedValue.size() == removedValue.size() && addedValue.size() == 1) {
                return 2;
            }
        }

        return -1;
    }

    /**
     * Returns the project that owns the managed project, or null when the configuration has no
     * managed project.
     */
    private IProject getProject(IConfiguration currentConfig) {

        IManagedProject mprj = currentConfig.getManagedProject();
        IProject proj = null;
        if (mprj != null) {
            proj = (IProject) mprj.getOwner();
        }
        return proj;
    }

    @Override
    public boolean isDefaultValue(IBuildObject configuration, IHoldsOptions holder, IOption option, String extraArgument) {
        // No value is ever reported as the default.
        return false;
    }

    /**
     * Serves as the hook that copies the current list into prevValue before a change arrives, and
     * every enum value is accepted. On BuildException, prevValue keeps its older content.
     */
    @Override
    public boolean isEnumValueAppropriate(IBuildObject configuration, IHoldsOptions holder, IOption option, String extraArgument,
            String enumValue) {
        try {
            prevValue = new ArrayList<>(Arrays.asList(option.getStringListValue()));
        } catch (BuildException e) {
            RGccMBPluginUtils.logException("Unable to find option", e); //$NON-NLS-1$
        }
        return true;
    }

}
