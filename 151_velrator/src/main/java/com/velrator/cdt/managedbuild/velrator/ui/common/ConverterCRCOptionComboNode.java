/*
 * Holds the choices of one dropdown in the CRC option editor together with the chosen entry and a
 * warning text, and maps between a choice's display string, its command token and its list
 * position.
 */
package com.velrator.cdt.managedbuild.velrator.ui.common;

import java.util.ArrayList;
import java.util.List;

public class ConverterCRCOptionComboNode {

    /**
     * The list is copied in on construction and in setValueList, and copied out by getValueList,
     * so outside lists never alias this one.
     */
    private List<ConverterCRCOptionSelection> allSelections = new ArrayList<ConverterCRCOptionSelection>();
    private ConverterCRCOptionSelection selectionObj;

    private String warningMessage = "";

    public ConverterCRCOptionComboNode(ConverterCRCOptionSelection selectedValue,
            List<ConverterCRCOptionSelection> allSelections) {
        this.selectionObj = selectedValue;
        this.allSelections = new ArrayList<ConverterCRCOptionSelection>(allSelections);
    }

    public ConverterCRCOptionComboNode() {
        // This blank selection is not in the empty list, so isEmpty is true and getSelectionIndex
        // gives -1.
        this.selectionObj = new ConverterCRCOptionSelection("", "");
        this.allSelections = new ArrayList<ConverterCRCOptionSelection>();
    }

    public List<ConverterCRCOptionSelection> getValueList() {
        return new ArrayList<>(allSelections);
    }

    public List<String> getUIselections() {
        List<String> list = new ArrayList<>();
        if (allSelections != null) {
            for (ConverterCRCOptionSelection field : allSelections) {
                list.add(field.getUIstring());
            }
            return list;
        }
        return list;
    }

    public void setValueList(List<ConverterCRCOptionSelection> valueList) {
        this.allSelections = new ArrayList<ConverterCRCOptionSelection>(valueList);
    }

    public ConverterCRCOptionSelection getSelectedField() {
        return selectionObj;
    }

    public String getUIselection() {
        if (selectionObj != null) {
            return selectionObj.getUIstring();
        } else {
            return "";
        }
    }

    public void setSelectedValue(ConverterCRCOptionSelection selectedValue) {
        this.selectionObj = selectedValue;
    }

    /**
     * Picks the first entry whose display string equals the argument; with no match the current
     * selection stays as it was.
     */
    public void setSelectedValue(String uiSelectedValue) {
        if (allSelections != null) {
            for (ConverterCRCOptionSelection field : allSelections) {
                if (field.getUIstring().equals(uiSelectedValue)) {
                    selectionObj = field;
                    break;
                }
            }
        }
    }

    /**
     * Uses the same first-match rule as setSelectedValue but on the command token, so decoding an
     * empty token selects the entry whose command is empty, if there is one.
     */
    public void setSelectionFromCommand(String command) {
        if (allSelections != null) {
            for (ConverterCRCOptionSelection field : allSelections) {
                if (field.getCommand().equals(command)) {
                    selectionObj = field;
                    break;
                }
            }
        }
    }

    /**
     * indexOf relies on equals, which ConverterCRCOptionSelection leaves as identity, so only an
     * entry taken from this list is found; any other selection gives -1.
     */
    public int getSelectionIndex() {
        if (allSelections != null) {
            return allSelections.indexOf(selectionObj);
        } else {
            return 0;
        }
    }

    public String getWarningMessage() {
        return warningMessage;
    }

    public void setWarningMessage(String warningMessage) {
        this.warningMessage = warningMessage;
    }

    /**
     * The UI string is the string which displays in the dropdown list.
     *
     * @return true if there is no selection or its UI string is blank
     */
    public boolean isEmpty() {
        if (selectionObj != null) {
            return selectionObj.getUIstring().isBlank();
        }
        return true;
    }
}
