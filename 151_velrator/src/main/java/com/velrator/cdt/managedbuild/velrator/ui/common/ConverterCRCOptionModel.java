/*
 * Keeps one CRC command string in step with five editor nodes: setCommand parses a string into the
 * nodes, and setupCommand rebuilds the string from them. The text nodes hold the address, range
 * and initial value, and the two combo nodes map method and endian tokens to dropdown entries.
 */
package com.velrator.cdt.managedbuild.velrator.ui.common;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ConverterCRCOptionModel {

    /**
     * Matches Address=Range followed by optional /Method, (Initial) and :Endian parts in that
     * order; each "(...|)" pair lets a part be absent. For example, A0=0-FF,200/M1(5):E2 gives
     * Address A0, Range 0-FF,200, Method M1, Initial 5 and Endian E2.
     */
    private final Pattern commandRegex = Pattern.compile(
            "(?<Address>\\w+)=(?<Range>([\\w,-])+)((\\/(?<Method>([\\w-])+))|)((\\((?<Initial>\\w+)\\))|)((:(?<Endian>([\\w-])+))|)");

    private ConverterCRCOptionTextNode outputAddress;
    private ConverterCRCOptionTextNode operationRange;
    private ConverterCRCOptionTextNode initialValue;
    private ConverterCRCOptionComboNode operationMethod;
    private ConverterCRCOptionComboNode endian;
    private String command;

    public ConverterCRCOptionModel(ConverterCRCOptionTextNode outputAddress,
            ConverterCRCOptionTextNode operationRange,
            ConverterCRCOptionTextNode initialValue,
            ConverterCRCOptionComboNode operationMethod,
            ConverterCRCOptionComboNode endian
            ) {
        super();
        this.outputAddress = outputAddress;
        this.operationRange = operationRange;
        this.initialValue = initialValue;
        this.operationMethod = operationMethod;
        this.endian = endian;
    }

    public ConverterCRCOptionTextNode getOutputAddress() {
        return outputAddress;
    }
    public void setOutputAddress(ConverterCRCOptionTextNode outputAddress) {
        this.outputAddress = outputAddress;
    }

    public ConverterCRCOptionTextNode getOperationRange() {
        return operationRange;
    }
    public void setOperationRange(ConverterCRCOptionTextNode operationRange) {
        this.operationRange = operationRange;
    }

    public ConverterCRCOptionComboNode getOperationMethod() {
        return operationMethod;
    }
    public void setOperationMethod(ConverterCRCOptionComboNode operationMethod) {
        this.operationMethod = operationMethod;
    }

    public ConverterCRCOptionTextNode getInitialValue() {
        return initialValue;
    }

    public void setInitialValue(ConverterCRCOptionTextNode initialValue) {
        this.initialValue = initialValue;
    }

    public ConverterCRCOptionComboNode getEndian() {
        return endian;
    }
    public void setEndian(ConverterCRCOptionComboNode endian) {
        this.endian = endian;
    }

    public String getCommand() {
        return command;
    }

    /**
     * The string is stored even when parsing fails; in that case the nodes are reset rather than
     * left holding their earlier values.
     */
    public void setCommand(String command) {
        this.command = command;
        if(!decodeCommand()) {
            setDefaultVaules();
        }
    }

    /**
     * Each optional part is written only when non-blank, in the order the regex expects, so A0,
     * 0-FF, M1, a blank initial value and E2 give A0=0-FF/M1:E2. Both combo nodes need a non-null
     * selection here.
     */
    public void setupCommand() {
        StringBuilder result = new StringBuilder();
        if (!outputAddress.getValue().isBlank()) {
            result.append(this.outputAddress.getValue()).append("=");
        }
        result.append(this.operationRange.getValue());
        if (!operationMethod.getSelectedField().getCommand().isBlank()) {
            result.append("/" + operationMethod.getSelectedField().getCommand());
        }

        if (!initialValue.getValue().isBlank()) {
            result.append("(").append(this.initialValue.getValue()).append(")");
        }
        if (!endian.getSelectedField().getCommand().isBlank()) {
            result.append(":").append(this.endian.getSelectedField().getCommand());

        }
        this.command = result.toString();
    }

    protected boolean decodeCommand() {
        // Address and Range are always present on a match. Absent optional groups come back null
        // and are turned into empty strings before being passed on.
        Matcher data = commandRegex.matcher(this.command);
        if(data.matches()) {
            this.outputAddress.setValue(data.group("Address"));
            this.operationRange.setValue(data.group("Range"));

            String strMethod = data.group("Method") != null ?  data.group("Method") : "";
            this.operationMethod.setSelectionFromCommand(strMethod);

            String strInitial = data.group("Initial") != null ?  data.group("Initial") : "";
            this.initialValue.setValue(strInitial);

            String strEndian = data.group("Endian") != null ?  data.group("Endian") : "";
            this.endian.setSelectionFromCommand(strEndian);
            return true;
        }
        return false;
    }

    /**
     * Blanks the text nodes; the combos move to an entry with an empty display string, or keep
     * their selection if no such entry exists.
     */
    private void setDefaultVaules() {
        this.outputAddress.setValue("");
        this.operationRange.setValue("");
        this.operationMethod.setSelectedValue("");
        this.initialValue.setValue("");
        this.endian.setSelectedValue("");
    }
}
