/*
 * Unmarshals developerSupport XML from a stream or a DOM node with JAXB and turns each api, code
 * template and calculation child into a value object in the parse result. Children whose platform
 * element carries an id other than fsp are dropped. Each kept object records the min and max FSP
 * version taken from its platform or ssp element. A missing context, a null source, validation
 * events and JAXB exceptions all go into one MultiStatus returned with the result, not thrown. The
 * value objects compare by all their fields.
 */
package com.velrator.cdt.ddsc.devassist.parser;

import com.velrator.cdt.ddsc.coreutils.version.SemVersion;
import com.velrator.cdt.ddsc.devassist.DDSCDevAssistPlugin;
import com.velrator.cdt.ddsc.devassist.apidescription.IDDSCApiDescription;
import com.velrator.cdt.ddsc.devassist.apidescription.IFunction;
import com.velrator.cdt.ddsc.devassist.calculation.IDDSCPeriphCalculation;
import com.velrator.cdt.ddsc.devassist.codetemplate.AbstractDDSCCodeTemplate;
import com.velrator.cdt.ddsc.devassist.codetemplate.IDDSCCodeTemplate;
import com.velrator.cdt.ddsc.devassist.internal.DDSCDevAssistCollection;
import com.velrator.cdt.ddsc.devassist.jaxb.ApiFuncRefType;
import com.velrator.cdt.ddsc.devassist.jaxb.ApiFuncType;
import com.velrator.cdt.ddsc.devassist.jaxb.ApiType;
import com.velrator.cdt.ddsc.devassist.jaxb.CalculationType;
import com.velrator.cdt.ddsc.devassist.jaxb.CodeTemplateType;
import com.velrator.cdt.ddsc.devassist.jaxb.DeveloperSupport;
import com.velrator.cdt.ddsc.devassist.jaxb.ModuleRefType;
import com.velrator.cdt.ddsc.devassist.jaxb.PlatformType;
import com.velrator.cdt.ddsc.devassist.jaxb.SspType;
import com.velrator.tools.periph.calculator.provider.ICalculatorInputValue;
import com.velrator.tools.periph.calculator.provider.ICalculatorOutputValue;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.JAXBException;
import jakarta.xml.bind.Unmarshaller;
import jakarta.xml.bind.ValidationEvent;
import jakarta.xml.bind.ValidationEventHandler;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubMonitor;
import org.glassfish.jaxb.runtime.v2.ContextFactory;
import org.w3c.dom.Node;

/**
 * A JAXB parser for Developer Assistance xml (developerSupport elements).
 * <p>
 * The parse methods accept an input and give back the API descriptions, code templates and
 * peripheral calculations that apply to the FSP. Problems found while parsing are kept in the
 * status of the result instead of being thrown.
 */
public class DevAssistParser {

    /**
     * Platform id an element must carry to be included, when it carries a platform element at
     * all.
     */
    private static final String PLATFORM_ID_FSP = "fsp"; //$NON-NLS-1$

    /**
     * Message of the MultiStatus that gathers every problem of one parse.
     */
    private static final String STATUS_TEXT_PARSE = "Developer Assistance XML parser status"; //$NON-NLS-1$

    private static final String STATUS_TEXT_NO_CONTEXT = "Developer Assistance XML parser failed due to previous internal error (no context)"; //$NON-NLS-1$

    private static final String STATUS_TEXT_JAXB_PARSE_EXCEPTION = "Exception thrown while parsing Developer Assistance XML"; //$NON-NLS-1$

    private static final String STATUS_TEXT_NULL_SOURCE = "XML source is null"; //$NON-NLS-1$

    /** Null when the context could not be built; each parse then reports that in its status. */
    private final JAXBContext fJaxbContext;

    /**
     * Builds the JAXB context once, bound to the DeveloperSupport root class. A failure is logged
     * and leaves the context null instead of failing construction, and each later parse then
     * reports that in its status.
     */
    public DevAssistParser() {
        JAXBContext context = null;
        try {
            context = ContextFactory.createContext(new Class[] { DeveloperSupport.class }, null);
        } catch (JAXBException e) {
            DDSCDevAssistPlugin.log(e);
        }
        fJaxbContext = context;
    }

    /**
     * Parses a stream holding a developerSupport document.
     */
    public IDevAssistParseResult parse(InputStream stream, IProgressMonitor monitor) {
        return doParse(stream, monitor);
    }

    /**
     * Parses a DOM node that is a developerSupport element.
     */
    public IDevAssistParseResult parse(Node domNode, IProgressMonitor monitor) {
        return doParse(domNode, monitor);
    }

    /**
     * Always returns a result: when the context or source is missing, or unmarshalling throws, the
     * root stays null and the result is empty with an error in its status.
     */
    private IDevAssistParseResult doParse(Object source, IProgressMonitor monitor) {
        SubMonitor.convert(monitor);
        MultiStatus status = new MultiStatus(DDSCDevAssistPlugin.ID, 1, STATUS_TEXT_PARSE, null);
        DeveloperSupport xmlRoot = null;
        if (fJaxbContext == null) {
            status.add(new Status(IStatus.ERROR, DDSCDevAssistPlugin.ID, STATUS_TEXT_NO_CONTEXT));
        } else if (source == null) {
            status.add(new Status(IStatus.ERROR, DDSCDevAssistPlugin.ID, STATUS_TEXT_NULL_SOURCE));
        } else {
            try {
                Unmarshaller um = fJaxbContext.createUnmarshaller();
                // Validation events go into the same status as other errors, and the handler's
                // return value decides whether unmarshalling goes on.
                um.setEventHandler(new EventCollector(status));
                // The source comes only from the two public overloads, so anything that is not an
                // InputStream is the Node.
                Object root = source instanceof InputStream ? um.unmarshal((InputStream) source)
                        : um.unmarshal((Node) source);
                // A root of any other type leaves xmlRoot null, giving an empty result without an
                // added error.
                if (root instanceof DeveloperSupport) {
                    xmlRoot = (DeveloperSupport) root;
                }
            } catch (JAXBException e) {
                // A fatal validation event makes the unmarshaller stop with a JAXBException, which
                // is also recorded here.
                status.add(new Status(IStatus.ERROR, DDSCDevAssistPlugin.ID, STATUS_TEXT_JAXB_PARSE_EXCEPTION, e));
            }
        }
        return new ParseResult(xmlRoot, status);
    }

    /** Null stays null (no bound on that side); other text must be a semantic version. */
    private static SemVersion parseFspVer(String ver) {
        // Text that is not a valid version also yields null, so a malformed bound reads the same
        // as no bound.
        return ver == null ? null : SemVersion.getValidatedVersion(ver);
    }

    /** Missing or non-numeric text gives 0; a malformed value is logged. */
    private static int parseVersion(String ver) {
        // For example " 3 " trims to 3, while "v3" logs the exception and stays 0.
        int version = 0;
        if (ver != null) {
            try {
                version = Integer.parseInt(ver.trim());
            } catch (NumberFormatException e) {
                DDSCDevAssistPlugin.log(e);
            }
        }
        return version;
    }

    private static String getStringOrEmpty(String in) {
        return in == null ? "" : in; //$NON-NLS-1$
    }

    /**
     * Turns JAXB validation events into status entries; only a fatal error stops the parse.
     */
    private static class EventCollector implements ValidationEventHandler {

        private final MultiStatus fStatus;

        public EventCollector(MultiStatus status) {
            fStatus = status;
        }

        @Override
        public boolean handleEvent(ValidationEvent event) {
            // Errors and warnings alike are recorded as WARNING; only FATAL_ERROR becomes ERROR.
            int severity = event.getSeverity() == ValidationEvent.FATAL_ERROR ? IStatus.ERROR : IStatus.WARNING;
            // The locator's string form follows the message after a newline, so the status shows
            // where in the XML the event occurred.
            fStatus.add(new Status(severity, DDSCDevAssistPlugin.ID, event.getMessage() + "\n" + event.getLocator())); //$NON-NLS-1$
            // Returning false for a fatal error stops unmarshalling; any other event lets it
            // continue.
            return event.getSeverity() != ValidationEvent.FATAL_ERROR;
        }
    }

    /**
     * The FSP version range of an element. A platform element takes precedence over an ssp
     * element; when both are absent the range is open on both sides.
     */
    private static class FspRange {
        private final SemVersion fMin;
        private final SemVersion fMax;
        private final boolean fAppliesToFsp;

        /**
         * A platform element wins even when its min and max are both null, so an ssp element
         * beside it is then ignored.
         */
        FspRange(SspType ssp, PlatformType platform) {
            String min = null;
            String max = null;
            if (platform != null) {
                min = platform.getMin();
                max = platform.getMax();
            } else if (ssp != null) {
                min = ssp.getMin();
                max = ssp.getMax();
            }
            fMin = parseFspVer(min);
            fMax = parseFspVer(max);
            // Without a platform element the item applies; with one, its id must equal fsp
            // exactly, case included.
            fAppliesToFsp = platform == null || PLATFORM_ID_FSP.equals(platform.getId());
        }
    }

    /**
     * Stores the status and fills the inherited collection from the root's mixed children in
     * document order, adding each object as a one-element list.
     */
    private static class ParseResult extends DDSCDevAssistCollection implements IDevAssistParseResult {
        private final IStatus fStatus;

        ParseResult(DeveloperSupport xmlRoot, IStatus status) {
            fStatus = status;
            // A failed parse gives an empty collection that still carries its status.
            if (xmlRoot == null) {
                return;
            }
            // Children of any other type are skipped without a status entry.
            for (Object content : xmlRoot.getApiOrTemplateOrCalculation()) {
                if (content instanceof ApiType api) {
                    FspRange range = new FspRange(api.getSsp(), api.getPlatform());
                    if (range.fAppliesToFsp) {
                        addApis(List.of(new ApiDescription(api, range)));
                    }
                } else if (content instanceof CodeTemplateType template) {
                    FspRange range = new FspRange(template.getSsp(), template.getPlatform());
                    if (range.fAppliesToFsp) {
                        addTemplates(List.of(new CodeTemplate(template, range)));
                    }
                } else if (content instanceof CalculationType calculation) {
                    FspRange range = new FspRange(calculation.getSsp(), calculation.getPlatform());
                    if (range.fAppliesToFsp) {
                        addCalculations(List.of(new PeriphCalculation(calculation, range)));
                    }
                }
            }
        }

        @Override
        public IStatus getStatus() {
            return fStatus;
        }
    }

    /**
     * Builds the equality key of a value object. Versions are replaced by their string form, so
     * 1.2.3 becomes "1.2.3" and equality does not rely on SemVersion's own equals; null parts stay
     * null.
     */
    private static List<Object> key(Object... parts) {
        return Arrays.stream(parts).map(p -> p instanceof SemVersion ? p.toString() : p)
                .collect(Collectors.toList());
    }

    private static class ApiDescription implements IDDSCApiDescription {
        private final String fModuleId;
        private final String fDescription;
        private final String fGroup;
        private final int fVersion;
        private final SemVersion fFspMin;
        private final SemVersion fFspMax;
        private final List<IFunction> fFunctions;

        /**
         * A missing moduleRef gives an empty module id, other missing texts become empty strings
         * and a missing version becomes 0.
         */
        ApiDescription(ApiType xml, FspRange range) {
            ModuleRefType ref = xml.getModuleRef();
            fModuleId = ref == null ? "" : ref.getId(); //$NON-NLS-1$
            fDescription = getStringOrEmpty(xml.getDescription());
            fGroup = getStringOrEmpty(xml.getGroup());
            fVersion = parseVersion(xml.getVersion());
            fFspMin = range.fMin;
            fFspMax = range.fMax;
            // Each function element becomes an ApiFunction, in document order.
            fFunctions = xml.getFunction().stream().map(ApiFunction::new).collect(Collectors.toList());
        }

        @Override
        public int getVersion() {
            return fVersion;
        }

        @Override
        public List<IFunction> getFunctions() {
            // Returns a fresh copy on each call, so callers can change it without touching this
            // description.
            return new ArrayList<>(fFunctions);
        }

        @Override
        public boolean isApproved() {
            // Descriptions read by this parser report not approved.
            return false;
        }

        @Override
        public String getDescription() {
            return fDescription;
        }

        @Override
        public String getGroup() {
            return fGroup;
        }

        @Override
        public String getModuleId() {
            return fModuleId;
        }

        @Override
        public SemVersion getMinFspVersion() {
            return fFspMin;
        }

        @Override
        public SemVersion getMaxFspVersion() {
            return fFspMax;
        }

        private List<Object> key() {
            // The function list takes part too; its ApiFunction elements compare by value, so the
            // order of functions matters.
            return DevAssistParser.key(fModuleId, fDescription, fGroup, fVersion, fFspMin, fFspMax, fFunctions);
        }

        @Override
        public int hashCode() {
            return key().hashCode();
        }

        @Override
        public boolean equals(Object obj) {
            return obj instanceof ApiDescription other && key().equals(other.key());
        }
    }

    private static class ApiFunction implements IFunction {
        private final String fId;
        private final String fText;
        private final String fDescription;
        private final String fGroup;
        private final boolean fNsc;

        ApiFunction(ApiFuncType xml) {
            fId = getStringOrEmpty(xml.getId());
            fText = getStringOrEmpty(xml.getDisplay());
            fDescription = getStringOrEmpty(xml.getDescription());
            fGroup = getStringOrEmpty(xml.getGroup());
            // Only the text true, in any case, sets the flag; missing or other text gives false.
            fNsc = Boolean.parseBoolean(xml.getNsc());
        }

        @Override
        public String getId() {
            return fId;
        }

        @Override
        public String getText() {
            return fText;
        }

        @Override
        public String getDescription() {
            return fDescription;
        }

        @Override
        public boolean isNsc() {
            return fNsc;
        }

        @Override
        public String getGroup() {
            return fGroup;
        }

        @Override
        public int hashCode() {
            // Hashes the same five fields that equals compares, keeping the two consistent.
            return Objects.hash(fId, fText, fDescription, fGroup, fNsc);
        }

        @Override
        public boolean equals(Object obj) {
            // The constructor turns null texts into empty strings, so equals can be called on
            // these fields without null checks.
            return obj instanceof ApiFunction other && fId.equals(other.fId) && fText.equals(other.fText)
                    && fDescription.equals(other.fDescription) && fGroup.equals(other.fGroup) && fNsc == other.fNsc;
        }
    }

    private static class CodeTemplate extends AbstractDDSCCodeTemplate {
        private final String fId;
        private final String fDisplay;
        private final String fContent;
        private final String fGroup;
        private final int fVersion;
        private final SemVersion fFspMin;
        private final SemVersion fFspMax;
        /**
         * Module id to the function ids named under it; a module naming no function maps to an
         * empty set, meaning the template applies to the module as a whole.
         */
        private final Map<String, Set<String>> fAssociations = new HashMap<>();

        CodeTemplate(CodeTemplateType xml, FspRange range) {
            fDisplay = getStringOrEmpty(xml.getDisplay());
            String id = xml.getId();
            // A missing or empty id falls back to the display text, so two templates without ids
            // but with the same display share an id.
            fId = id == null || id.isEmpty() ? fDisplay : id;
            fContent = getStringOrEmpty(xml.getContent());
            fGroup = getStringOrEmpty(xml.getGroup());
            fVersion = parseVersion(xml.getVersion());
            fFspMin = range.fMin;
            fFspMax = range.fMax;
            // Repeated moduleRef elements for one module merge their function ids into one set.
            for (CodeTemplateType.ModuleRef module : xml.getModuleRef()) {
                // The entry is created even when the module lists no function, which marks the
                // template as applying to the whole module.
                Set<String> functions = fAssociations.computeIfAbsent(module.getId(), m -> new HashSet<>());
                for (ApiFuncRefType function : module.getFunction()) {
                    functions.add(function.getId());
                }
            }
        }

        @Override
        public String getDisplay() {
            return fDisplay;
        }

        @Override
        public String getContent() {
            return fContent;
        }

        @Override
        public String getGroup() {
            return fGroup;
        }

        @Override
        public String getId() {
            return fId;
        }

        @Override
        public int getVersion() {
            return fVersion;
        }

        @Override
        public boolean isApproved() {
            return false;
        }

        @Override
        public SemVersion getMinFspVersion() {
            return fFspMin;
        }

        @Override
        public SemVersion getMaxFspVersion() {
            return fFspMax;
        }

        /**
         * With no module, only templates tied to no module apply; with a module but no function,
         * only templates for the module as a whole; else templates naming the function.
         */
        @Override
        public boolean appliesTo(String moduleId, IFunction function) {
            // Example: a template tied to module M with functions {f} applies to (M, f) but not to
            // (M, null), (N, f) or (null, any function).
            if (moduleId == null) {
                return fAssociations.isEmpty();
            }
            Set<String> associatedFuncs = fAssociations.get(moduleId);
            if (associatedFuncs == null) {
                return false;
            }
            if (function == null) {
                return associatedFuncs.isEmpty();
            }
            return associatedFuncs.contains(function.getId());
        }

        @Override
        public boolean appliesTo(String moduleId) {
            // Ignores functions: true for any module the template names, with or without function
            // ids.
            return fAssociations.containsKey(moduleId);
        }

        private List<Object> key() {
            // The association map compares by content, so the same module and function ids in any
            // order give equal keys.
            return DevAssistParser.key(fId, fDisplay, fContent, fGroup, fVersion, fFspMin, fFspMax, fAssociations);
        }

        @Override
        public int hashCode() {
            return key().hashCode();
        }

        @Override
        public boolean equals(Object obj) {
            return obj instanceof CodeTemplate other && key().equals(other.key());
        }
    }

    private static class PeriphCalculation implements IDDSCPeriphCalculation {
        private final String fId;
        private final String fDisplay;
        private final String fDescription;
        private final String fScript;
        private final int fVersion;
        private final SemVersion fFspMin;
        private final SemVersion fFspMax;
        private final Set<String> fDeviceNames;
        private final Set<String> fModuleIds;
        private final List<ICalculatorInputValue> fInputs;
        private final List<ICalculatorOutputValue> fOutputs;

        PeriphCalculation(CalculationType xml, FspRange range) {
            fId = getStringOrEmpty(xml.getId());
            fDisplay = getStringOrEmpty(xml.getDisplay());
            fDescription = getStringOrEmpty(xml.getDescription());
            fScript = getStringOrEmpty(xml.getScript());
            fVersion = parseVersion(xml.getVersion());
            fFspMin = range.fMin;
            fFspMax = range.fMax;
            // Null names and ids are dropped and the rest become unmodifiable sets, so the getters
            // can hand them out directly.
            fDeviceNames = toSet(xml.getDevice(), CalculationType.Device::getName);
            fModuleIds = toSet(xml.getModuleRef(), ModuleRefType::getId);
            // Inputs and outputs keep document order; the getters wrap them as unmodifiable views.
            fInputs = xml.getInput().stream().map(InputValue::new).collect(Collectors.toList());
            fOutputs = xml.getOutput().stream().map(OutputValue::new).collect(Collectors.toList());
        }

        private static <T> Set<String> toSet(List<T> items, Function<T, String> getter) {
            // Duplicates collapse into one entry, and the order of the source list is not kept.
            return items.stream().map(getter).filter(Objects::nonNull).collect(Collectors.toUnmodifiableSet());
        }

        @Override
        public String getId() {
            return fId;
        }

        @Override
        public String getDisplay() {
            return fDisplay;
        }

        @Override
        public String getDescription() {
            return fDescription;
        }

        @Override
        public String getScript() {
            return fScript;
        }

        @Override
        public int getVersion() {
            return fVersion;
        }

        @Override
        public SemVersion getMinFspVersion() {
            return fFspMin;
        }

        @Override
        public SemVersion getMaxFspVersion() {
            return fFspMax;
        }

        @Override
        public Set<String> getDeviceNames() {
            return fDeviceNames;
        }

        @Override
        public Set<String> getModuleIds() {
            return fModuleIds;
        }

        @Override
        public List<ICalculatorInputValue> getInputs() {
            return Collections.unmodifiableList(fInputs);
        }

        @Override
        public List<ICalculatorOutputValue> getOutputs() {
            return Collections.unmodifiableList(fOutputs);
        }

        private List<Object> key() {
            // Inputs and outputs are records, so equality compares every component of each.
            return DevAssistParser.key(fId, fDisplay, fDescription, fScript, fVersion, fFspMin, fFspMax, fDeviceNames,
                    fModuleIds, fInputs, fOutputs);
        }

        @Override
        public int hashCode() {
            return key().hashCode();
        }

        @Override
        public boolean equals(Object obj) {
            return obj instanceof PeriphCalculation other && key().equals(other.key());
        }
    }

    /**
     * The component names match the interface getters, so the accessors the record generates
     * implement ICalculatorInputValue.
     */
    private record InputValue(String getVarName, String getDisplay, String getDescription, String getInitialValue,
            boolean isHidden) implements ICalculatorInputValue {
        /**
         * Missing texts become empty strings; hidden is true only for the text true, ignoring
         * case.
         */
        InputValue(CalculationType.Input xml) {
            this(getStringOrEmpty(xml.getVarname()), getStringOrEmpty(xml.getDisplay()),
                    getStringOrEmpty(xml.getDescription()), getStringOrEmpty(xml.getInitial()),
                    Boolean.parseBoolean(xml.getHidden()));
        }
    }

    private record OutputValue(String getVarName, String getDisplay, String getDescription)
            implements ICalculatorOutputValue {
        /**
         * Same mapping as InputValue, without the initial value and hidden flag.
         */
        OutputValue(CalculationType.Output xml) {
            this(getStringOrEmpty(xml.getVarname()), getStringOrEmpty(xml.getDisplay()),
                    getStringOrEmpty(xml.getDescription()));
        }
    }
}
