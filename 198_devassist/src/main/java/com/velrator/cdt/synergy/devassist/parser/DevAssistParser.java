/*
 * Turns Developer Assistance XML, read from a stream or a DOM node, into API descriptions and code
 * templates for module, function and code assistance. The constructor builds one JAXB context for
 * the DeveloperSupport root. Each parse call unmarshals with a new unmarshaller whose event
 * handler records validation problems in a MultiStatus instead of failing, then wraps the root and
 * that status in a ParseResult. ParseResult converts on demand: each call to its list getters
 * walks the root's mixed content list and keeps entries of the wanted type whose platform applies
 * to ssp. The small parser helpers read fields with empty-string and zero defaults into new value
 * objects, which compare by all fields and treat versions as equal through
 * SynergyVersion.isVersionEqual.
 */
package com.velrator.cdt.synergy.devassist.parser;

import com.velrator.cdt.synergy.devassist.SynergyDevAssistPlugin;
import com.velrator.cdt.synergy.devassist.apidescription.IFunction;
import com.velrator.cdt.synergy.devassist.apidescription.ISynergyApiDescription;
import com.velrator.cdt.synergy.devassist.codetemplate.AbstractSynergyCodeTemplate;
import com.velrator.cdt.synergy.devassist.codetemplate.ISynergyCodeTemplate;
import com.velrator.cdt.synergy.devassist.jaxb.ApiFuncRefType;
import com.velrator.cdt.synergy.devassist.jaxb.ApiFuncType;
import com.velrator.cdt.synergy.devassist.jaxb.ApiType;
import com.velrator.cdt.synergy.devassist.jaxb.CodeTemplateType;
import com.velrator.cdt.synergy.devassist.jaxb.DeveloperSupport;
import com.velrator.cdt.synergy.devassist.jaxb.ModuleRefType;
import com.velrator.cdt.synergy.devassist.jaxb.PlatformType;
import com.velrator.cdt.synergy.devassist.jaxb.SspType;
import com.velrator.cdt.synergy.synergycommon.version.SynergyVersion;
import com.sun.xml.bind.v2.ContextFactory;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.ValidationEvent;
import javax.xml.bind.ValidationEventHandler;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubMonitor;
import org.w3c.dom.Node;

/**
 * A JAXB parser for Developer Assistance xml.
 * <p>
 * One of the {@code parse} methods accepts an input object and gives back
 * high-level data structures required for module, function and code
 * assistance.
 * <p>
 * The backbone of the parser is a JAXB-generated structures from XSD.
 */
public class DevAssistParser {

    /**
     * Platform id that marks an entry as relevant; appliesToSsp skips entries whose platform
     * element carries any other id.
     */
    private static final String PLATFORM_ID_SSP = "ssp";

    /**
     * Message of the MultiStatus that each parse returns; the individual problems are added as its
     * children.
     */
    private static final String STATUS_TEXT_PARSE = "Developer Assistance XML parser status";

    /**
     * Reported when the JAXB context could not be built in the constructor, in which case no
     * unmarshalling is attempted.
     */
    private static final String STATUS_TEXT_NO_CONTEXT = "Developer Assistance XML parser failed due to previous internal error (no context)";

    private static final String STATUS_TEXT_JAXB_PARSE_EXCEPTION = "Exception thrown while parsing Developer Assistance XML";

    private static final String STATUS_TEXT_NULL_SOURCE = "XML source is null";

    /**
     * Shared by all parse calls; null when context creation threw, which makes every parse report
     * an error and return no data.
     */
    private final JAXBContext fJaxbContext;

    /**
     * A clean parse method for Developer Assistance XML. Any errors which appears
     * in progress are returned in returned result. This case, in the result you
     * will find that either nothing is returned (error state) or something is
     * returned, though likely such result contain some errors "swallowed" by the
     * parser.
     * 
     * @param stream input stream containing an xml.
     * @param monitor a standard progress monitor.
     * 
     * @return a parsed result.
     */
    public IDevAssistParseResult parse(InputStream stream, IProgressMonitor monitor) {
        // Delegates to doParse, which branches on the runtime type of the source; a null stream
        // yields an error status rather than an exception.
        return doParse(stream, monitor);
    }

    /**
     * A clean parse method for Developer Assistance who uses DOM node consisting an
     * xml. Any errors which appears in progress are returned in returned result.
     * This case, in the result you will find that either nothing is returned (error
     * state) or something is returned, though likely such result contain some
     * errors "swallowed" by the parser.
     * 
     * @param domNode a DOM node containing an xml.
     * @param monitor a standard progress monitor.
     * 
     * @return a parsed result.
     */
    public IDevAssistParseResult parse(Node domNode, IProgressMonitor monitor) {
        // Same path as the stream variant; only the unmarshal call differs, chosen by the source's
        // runtime type in doParse.
        return doParse(domNode, monitor);
    }

    public DevAssistParser() {
        JAXBContext context = null;
        try {
            // Builds the context through the JAXB reference implementation's factory with no extra
            // properties. On failure the exception is only logged, leaving fJaxbContext null
            // instead of letting construction fail.
            context = ContextFactory.createContext(new Class[] { DeveloperSupport.class }, null);
        } catch (JAXBException e) {
            SynergyDevAssistPlugin.log(e);
        }
        fJaxbContext = context;
    }

    /**
     * Always returns a result. Checks run in order (context, then source, then unmarshal), and
     * because of the else-if chain only the first failing check adds its error. xmlRoot stays null
     * on any error before or during unmarshalling, which makes the result's lists empty.
     */
    private IDevAssistParseResult doParse(Object source, IProgressMonitor monitor) {
        SubMonitor.convert(monitor);
        // A MultiStatus takes the highest severity of its children, so a parse with only WARNING
        // children reports WARNING overall.
        MultiStatus status = new MultiStatus("com.velrator.cdt.synergy.devassist", 1, STATUS_TEXT_PARSE, null);
        DeveloperSupport xmlRoot = null;
        if (fJaxbContext == null) {
            status.add(new Status(IStatus.ERROR, "com.velrator.cdt.synergy.devassist", STATUS_TEXT_NO_CONTEXT));
        } else if (source == null) {
            status.add(new Status(IStatus.ERROR, "com.velrator.cdt.synergy.devassist", STATUS_TEXT_NULL_SOURCE));
        } else {
            try {
                // Each call gets its own unmarshaller, so the handler installed next writes only
                // into this call's status.
                Unmarshaller um = fJaxbContext.createUnmarshaller();
                // With this handler, validation warnings and errors let unmarshalling continue; a
                // fatal event ends it, and the unmarshaller then reports that as a JAXBException,
                // caught below.
                um.setEventHandler(new EventCollector(status));
                // Only InputStream and Node reach here from the public parse methods; the cast
                // relies on the root element mapping to DeveloperSupport, the single class bound
                // in the context.
                if (source instanceof InputStream) {
                    xmlRoot = (DeveloperSupport) um.unmarshal((InputStream) source);
                } else if (source instanceof Node) {
                    xmlRoot = (DeveloperSupport) um.unmarshal((Node) source);
                }
            } catch (JAXBException e) {
                // The exception is attached to the status so callers can inspect it; no partial
                // data is kept because xmlRoot was never assigned.
                status.add(new Status(IStatus.ERROR, "com.velrator.cdt.synergy.devassist", STATUS_TEXT_JAXB_PARSE_EXCEPTION, e));
            }
        }
        return new ParseResult(xmlRoot, status);
    }

    /**
     * Null in gives null out, so an absent bound stays absent. A present string is passed to
     * SynergyVersion.getValidatedVersion, whose handling of malformed text decides the result.
     */
    private static SynergyVersion parseSspVer(String ver) {
        if (ver == null) {
            return null;
        }
        return SynergyVersion.getValidatedVersion(ver);
    }

    /**
     * Missing or non-numeric version text yields 0. A bad number is logged but not added to the
     * parse status; for example "2" gives 2, while "2a" gives 0 plus a log entry.
     */
    private static int parseVersion(String ver) {
        int version = 0;
        if (ver != null) {
            try {
                version = Integer.parseInt(ver);
            } catch (NumberFormatException e) {
                SynergyDevAssistPlugin.log(e);
            }
        }
        return version;
    }

    /**
     * Normalises optional XML values so the strings copied through these helpers into the built
     * objects are never null.
     */
    private static String getStringOrEmpty(String in) {
        if (in == null) {
            return "";
        } else {
            return in;
        }
    }

    /**
     * Null-tolerant comparison: two nulls are equal, exactly one null is unequal, otherwise
     * SynergyVersion.isVersionEqual decides. Both equals methods below use it for the version
     * bounds.
     */
    private static boolean synergyVersionsAreEqual(SynergyVersion v1, SynergyVersion v2) {
        if (v1 == null) {
            if (v2 != null) {
                return false;
            }
        } else {
            if (v2 == null) {
                return false;
            }
            if (!SynergyVersion.isVersionEqual(v1, v2)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Collects every validation event of one parse into the given MultiStatus; it is created per
     * unmarshaller and holds no other state.
     */
    private class EventCollector implements ValidationEventHandler {

        private final MultiStatus fStatus;

        public EventCollector(MultiStatus status) {
            fStatus = status;
        }

        @Override
        public boolean handleEvent(ValidationEvent event) {
            // "swallow" everything, so parsing continues where possible.
            fStatus.add(new Status(convertSeverity(event), "com.velrator.cdt.synergy.devassist", event.getMessage() + "\n" + event.getLocator().toString()));
            // Returning true tells JAXB to continue, while FATAL_ERROR returns false and ends the
            // unmarshal. The event's message and locator text are recorded before this decision,
            // so the fatal event itself also appears in the status.
            if (event.getSeverity() != ValidationEvent.FATAL_ERROR) {
                return true;
            } else {
                return false; // stop parsing on FATAL_ERROR
            }
        }

        /**
         * Maps JAXB severities so that only fatal events become IStatus.ERROR. WARNING and ERROR
         * both become IStatus.WARNING: a parse whose only events are ERROR-level ends with an
         * overall WARNING status, while one FATAL_ERROR makes it ERROR.
         */
        private int convertSeverity(ValidationEvent event) {
            switch (event.getSeverity()) {
            case ValidationEvent.WARNING:
            case ValidationEvent.ERROR:
                return IStatus.WARNING; // yes, it is not an error -- parse
                                        // requires "swallowing" of errors!
            default:
                return IStatus.ERROR;
            }
        }

    }

    /**
     * Reads one function entry with empty-string defaults; ApiParser.getFunctions copies its three
     * values into an ApiFunction.
     */
    private static class FuncParser {

        private ApiFuncType fXmlFunc;

        public FuncParser(ApiFuncType xmlFunc) {
            fXmlFunc = xmlFunc;
        }

        public String getId() {
            return DevAssistParser.getStringOrEmpty(fXmlFunc.getId());
        }

        public String getDisplay() {
            return DevAssistParser.getStringOrEmpty(fXmlFunc.getDisplay());
        }

        public String getDescription() {
            return DevAssistParser.getStringOrEmpty(fXmlFunc.getDescription());
        }

    }

    /**
     * Shared base for entries that can carry a platform element, an ssp element, or neither,
     * describing where they apply; the platform element wins whenever it is present.
     */
    private static class SoftPlatformParser {
        private final SspType fSsp;
        private final PlatformType fPlatform;

        public SoftPlatformParser(SspType ssp, PlatformType platform) {
            fSsp = ssp;
            fPlatform = platform;
        }

        /**
         * True when there is no platform element or its id equals "ssp", so an entry with only an
         * ssp element, or with neither element, applies. A platform element whose id is null fails
         * the check and is skipped.
         */
        public boolean appliesToSsp() {
            if (fPlatform != null && !PLATFORM_ID_SSP.equals(fPlatform.getId())) {
                return false;
            } else {
                return true;
            }
        }

        /**
         * Null when no lower bound is given; see getVersion for which element is read.
         */
        public SynergyVersion getPlatMin() {
            return DevAssistParser.parseSspVer(getVersion(false));
        }

        public SynergyVersion getPlatMax() {
            return DevAssistParser.parseSspVer(getVersion(true));
        }

        /**
         * Picks max or min from the platform element if present, else from the ssp element, else
         * null. The ssp element is ignored whenever a platform element exists, even if that
         * platform has no bound: platform min null with ssp min "1.0" gives null.
         */
        private String getVersion(boolean isMax) {
            String version = null;
            if (fPlatform != null) {
                version = isMax ? fPlatform.getMax() : fPlatform.getMin();
            } else if (fSsp != null) {
                version = isMax ? fSsp.getMax() : fSsp.getMin();
            }
            return version;
        }
    }

    /**
     * Reads one code template entry; its ssp and platform elements feed the inherited range and
     * filter logic.
     */
    private class CodeTemplateParser extends SoftPlatformParser {

        private CodeTemplateType fXml;

        public CodeTemplateParser(CodeTemplateType xmlTemplate) {
            super(xmlTemplate.getSsp(), xmlTemplate.getPlatform());
            fXml = xmlTemplate;
        }

        public String getId() {
            return DevAssistParser.getStringOrEmpty(fXml.getId());
        }

        public String getDisplay() {
            return DevAssistParser.getStringOrEmpty(fXml.getDisplay());
        }

        /**
         * Numeric version of the template, 0 when missing or not an integer.
         */
        public int getVersion() {
            return DevAssistParser.parseVersion(fXml.getVersion());
        }

        /**
         * Builds a map from module id to a set of function ids. Repeated module refs merge through
         * computeIfAbsent, so refs m1{f1} and m1{f2} give m1 -> {f1, f2}. A module ref without
         * functions maps to an empty set, which CodeTemplate.appliesTo reads as matching the
         * module but no specific function. Each call builds a new map.
         */
        public Map<String, Set<String>> getAssociations() {
            Map<String, Set<String>> associations = new HashMap<>();
            List<CodeTemplateType.ModuleRef> xmlModules = fXml.getModuleRef();
            if (xmlModules != null) {
                for (CodeTemplateType.ModuleRef xmlModule : xmlModules) {
                    Set<String> functions = associations.computeIfAbsent(xmlModule.getId(), m -> new HashSet<>());
                    List<ApiFuncRefType> xmlFunctions = xmlModule.getFunction();
                    if (xmlFunctions != null) {
                        for (ApiFuncRefType xmlFunc : xmlFunctions) {
                            functions.add(xmlFunc.getId());
                        }
                    }
                }
            }
            return associations;
        }

        public String getContent() {
            return DevAssistParser.getStringOrEmpty(fXml.getContent());
        }
    }

    /**
     * Reads one API entry, which names a module and the functions it offers.
     */
    private static class ApiParser extends SoftPlatformParser {

        private ApiType fXmlApi;

        public ApiParser(ApiType xmlApi) {
            super(xmlApi.getSsp(), xmlApi.getPlatform());
            fXmlApi = xmlApi;
        }

        /**
         * Empty string when there is no module reference; otherwise the reference's id is returned
         * as is, without the empty-string default used by the other getters.
         */
        public String getModuleId() {
            ModuleRefType ref = fXmlApi.getModuleRef();
            if (ref == null) {
                return "";
            } else {
                return ref.getId();
            }
        }

        public String getDescription() {
            return DevAssistParser.getStringOrEmpty(fXmlApi.getDescription());
        }

        public int getVersion() {
            return DevAssistParser.parseVersion(fXmlApi.getVersion());
        }

        /**
         * Returns an immutable empty list when the element list is null, else a new list with one
         * ApiFunction per entry, in document order.
         */
        public List<IFunction> getFunctions() {
            List<ApiFuncType> xmlFuncs = fXmlApi.getFunction();
            if (xmlFuncs == null) {
                return Collections.emptyList();
            } else {
                List<IFunction> functions = new ArrayList<>();
                for (ApiFuncType xmlFunc : xmlFuncs) {
                    ApiFunction func = new ApiFunction();
                    FuncParser parser = new FuncParser(xmlFunc);
                    func.setId(parser.getId());
                    func.setText(parser.getDisplay());
                    func.setDescription(parser.getDescription());
                    functions.add(func);
                }
                return functions;
            }
        }

    }

    /**
     * Holds the unmarshalled root and the status and is created only by doParse. Each list getter
     * re-walks the root and builds new objects on every call, so callers get new instances each
     * time.
     */
    private class ParseResult implements IDevAssistParseResult {

        private final DeveloperSupport fXmlRoot;
        private final IStatus fStatus;

        public ParseResult(DeveloperSupport xmlRoot, IStatus status) {
            fXmlRoot = xmlRoot;
            fStatus = status;
        }

        @Override
        public IStatus getStatus() {
            return fStatus;
        }

        @Override
        public List<ISynergyApiDescription> getApiDescriptions() {
            // A null root, from any failed parse, gives an empty list while the status explains
            // why.
            if (fXmlRoot == null) {
                return Collections.emptyList();
            } else {
                List<ISynergyApiDescription> descriptions = new ArrayList<>();
                // The root holds API, template and other entries in one list; only ApiType entries
                // whose platform applies to ssp become descriptions, in document order.
                for (Object content : fXmlRoot.getApiOrTemplateOrCalculation()) {
                    if (content instanceof ApiType) {
                        ApiParser parser = new ApiParser((ApiType) content);
                        if (parser.appliesToSsp()) {
                            ApiDescription api = new ApiDescription();
                            api.setModuleId(parser.getModuleId());
                            api.setDescription(parser.getDescription());
                            api.setVersion(parser.getVersion());
                            api.setSspRange(parser.getPlatMin(), parser.getPlatMax());
                            api.setFunctions(parser.getFunctions());
                            // Parsed descriptions are always marked as not approved.
                            api.setIsApproved(false);
                            descriptions.add(api);
                        }
                    }
                }
                return descriptions;
            }
        }

        @Override
        public List<ISynergyCodeTemplate> getCodeTemplates() {
            if (fXmlRoot == null) {
                return Collections.emptyList();
            } else {
                List<ISynergyCodeTemplate> templates = new ArrayList<>();
                // Same walk as getApiDescriptions, but keeps only CodeTemplateType entries that
                // apply to ssp; parsed templates are also always marked as not approved.
                for (Object content : fXmlRoot.getApiOrTemplateOrCalculation()) {
                    if (content instanceof CodeTemplateType) {
                        CodeTemplateParser parser = new CodeTemplateParser((CodeTemplateType) content);
                        if (parser.appliesToSsp()) {
                            CodeTemplate template = new CodeTemplate();
                            template.setDisplay(parser.getDisplay());
                            String id = parser.getId();
                            // A missing or empty id falls back to the display text, for example no
                            // id and display "Loop" gives id "Loop"; if both are absent the id
                            // stays empty.
                            if (id == null || id.isEmpty()) {
                                id = parser.getDisplay();
                            }
                            template.setId(id);
                            template.setContent(parser.getContent());
                            template.setVersion(parser.getVersion());
                            template.setSspRange(parser.getPlatMin(), parser.getPlatMax());
                            template.setAssociations(parser.getAssociations());
                            template.setIsApproved(false);
                            templates.add(template);
                        }
                    }
                }
                return templates;
            }
        }

    }

    /**
     * Value object for one API entry; fields start at empty or zero defaults, and the version
     * bounds stay null when the entry gives none.
     */
    private static class ApiDescription implements ISynergyApiDescription {

        private int fVersion = 0;
        private List<IFunction> fFunctions = Collections.emptyList();
        private boolean fIsApproved = false;
        private String fDescription = "";
        private String fModuleId = "";

        private SynergyVersion fSspMin;
        private SynergyVersion fSspMax;

        @Override
        public int getVersion() {
            return fVersion;
        }

        @Override
        public List<IFunction> getFunctions() {
            // setFunctions keeps the list it receives, so each call here returns a new list that
            // callers can change without altering this object.
            return new ArrayList<>(fFunctions); // Defensive copy
        }

        @Override
        public boolean isApproved() {
            return fIsApproved;
        }

        @Override
        public String getDescription() {
            return fDescription;
        }

        @Override
        public String getModuleId() {
            return fModuleId;
        }

        @Override
        public SynergyVersion getMinSspVersion() {
            return fSspMin;
        }

        @Override
        public SynergyVersion getMaxSspVersion() {
            return fSspMax;
        }

        public void setVersion(int version) {
            fVersion = version;
        }

        public void setFunctions(List<IFunction> functions) {
            fFunctions = functions;
        }

        public void setIsApproved(boolean isApproved) {
            fIsApproved = isApproved;
        }

        public void setDescription(String description) {
            fDescription = description;
        }

        public void setModuleId(String moduleId) {
            fModuleId = moduleId;
        }

        public void setSspRange(SynergyVersion min, SynergyVersion max) {
            fSspMin = min;
            fSspMax = max;
        }

        /**
         * Combines every field that equals compares, using 31 as the multiplier and 1231/1237 for
         * the boolean as Boolean.hashCode does; versions are hashed by their toString text.
         */
        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + (fDescription == null ? 0 : fDescription.hashCode());
            result = prime * result + (fFunctions == null ? 0 : fFunctions.hashCode());
            result = prime * result + (fIsApproved ? 1231 : 1237);
            result = prime * result + (fModuleId == null ? 0 : fModuleId.hashCode());
            result = prime * result + (fSspMax == null ? 0 : fSspMax.toString().hashCode());
            result = prime * result + (fSspMin == null ? 0 : fSspMin.toString().hashCode());
            result = prime * result + fVersion;
            return result;
        }

        /**
         * Compares every field and allows nulls; the version bounds go through
         * synergyVersionsAreEqual, the list and strings through equals.
         */
        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null) {
                return false;
            }
            if (!(obj instanceof ApiDescription)) {
                return false;
            }
            ApiDescription other = (ApiDescription) obj;
            if (fDescription == null) {
                if (other.fDescription != null) {
                    return false;
                }
            } else if (!fDescription.equals(other.fDescription)) {
                return false;
            }
            if (fFunctions == null) {
                if (other.fFunctions != null) {
                    return false;
                }
            } else if (!fFunctions.equals(other.fFunctions)) {
                return false;
            }
            if (fIsApproved != other.fIsApproved) {
                return false;
            }
            if (fModuleId == null) {
                if (other.fModuleId != null) {
                    return false;
                }
            } else if (!fModuleId.equals(other.fModuleId)) {
                return false;
            }
            if (!synergyVersionsAreEqual(fSspMax, other.fSspMax)) {
                return false;
            }
            if (!synergyVersionsAreEqual(fSspMin, other.fSspMin)) {
                return false;
            }
            if (fVersion != other.fVersion) {
                return false;
            }
            return true;
        }

    }

    /**
     * Value object for one function of an API, filled by ApiParser.getFunctions; equality and hash
     * cover id, text and description.
     */
    private static class ApiFunction implements IFunction {

        private String fId = "";
        private String fText = "";
        private String fDescription = "";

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

        public void setId(String id) {
            fId = id;
        }

        public void setText(String text) {
            fText = text;
        }

        public void setDescription(String description) {
            fDescription = description;
        }

        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + (fDescription == null ? 0 : fDescription.hashCode());
            result = prime * result + (fId == null ? 0 : fId.hashCode());
            result = prime * result + (fText == null ? 0 : fText.hashCode());
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null) {
                return false;
            }
            if (!(obj instanceof ApiFunction)) {
                return false;
            }
            ApiFunction other = (ApiFunction) obj;
            if (fDescription == null) {
                if (other.fDescription != null) {
                    return false;
                }
            } else if (!fDescription.equals(other.fDescription)) {
                return false;
            }
            if (fId == null) {
                if (other.fId != null) {
                    return false;
                }
            } else if (!fId.equals(other.fId)) {
                return false;
            }
            if (fText == null) {
                if (other.fText != null) {
                    return false;
                }
            } else if (!fText.equals(other.fText)) {
                return false;
            }
            return true;
        }

    }

    /**
     * Value object for one code template; fAssociations maps module ids to function ids and drives
     * both appliesTo methods.
     */
    private static class CodeTemplate extends AbstractSynergyCodeTemplate {

        private String fDisplay = "";
        private String fContent = "";
        private String fId = "";
        private int fVersion = 0;

        private SynergyVersion fSspMin;
        private SynergyVersion fSspMax;
        private boolean fIsApproved = false;

        /**
         * Empty map by default, meaning the template is tied to no module; getCodeTemplates
         * replaces it with the parsed map.
         */
        private Map<String, Set<String>> fAssociations = Collections.emptyMap();

        @Override
        public String getDisplay() {
            return fDisplay;
        }

        @Override
        public String getContent() {
            return fContent;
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
            return fIsApproved;
        }

        @Override
        public SynergyVersion getMinSspVersion() {
            return fSspMin;
        }

        @Override
        public SynergyVersion getMaxSspVersion() {
            return fSspMax;
        }

        /**
         * Rules in order: with no module, the template applies only if it has no associations at
         * all; a module absent from the map never applies; with no function, it applies if the
         * module was listed without functions; otherwise the function id must be listed. With {m1:
         * {f1}, m2: {}}: (m1, f1) true, (m1, null) false, (m2, null) true, (m2, f1) false, (null,
         * f1) false.
         */
        @Override
        public boolean appliesTo(String moduleId, IFunction function) {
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

        /**
         * True for any listed module, whether or not functions are named for it, unlike
         * appliesTo(moduleId, null), which needs that module's function set to be empty.
         */
        @Override
        public boolean appliesTo(String moduleId) {
            return fAssociations.containsKey(moduleId);
        }

        public void setDisplay(String display) {
            fDisplay = display;
        }

        public void setContent(String content) {
            fContent = content;
        }

        public void setId(String id) {
            fId = id;
        }

        public void setVersion(int version) {
            fVersion = version;
        }

        public void setSspRange(SynergyVersion min, SynergyVersion max) {
            fSspMin = min;
            fSspMax = max;
        }

        public void setAssociations(Map<String, Set<String>> associations) {
            fAssociations = associations;
        }

        public void setIsApproved(boolean isApproved) {
            fIsApproved = isApproved;
        }

        /**
         * Same scheme as ApiDescription.hashCode over the template's fields, with the associations
         * map hashed through Map.hashCode.
         */
        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + (fAssociations == null ? 0 : fAssociations.hashCode());
            result = prime * result + (fContent == null ? 0 : fContent.hashCode());
            result = prime * result + (fDisplay == null ? 0 : fDisplay.hashCode());
            result = prime * result + (fId == null ? 0 : fId.hashCode());
            result = prime * result + (fIsApproved ? 1231 : 1237);
            result = prime * result + (fSspMax == null ? 0 : fSspMax.toString().hashCode());
            result = prime * result + (fSspMin == null ? 0 : fSspMin.toString().hashCode());
            result = prime * result + fVersion;
            return result;
        }

        /**
         * Compares every field; the version bounds go through synergyVersionsAreEqual, the map and
         * strings through equals.
         */
        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null) {
                return false;
            }
            if (!(obj instanceof CodeTemplate)) {
                return false;
            }
            CodeTemplate other = (CodeTemplate) obj;
            if (fAssociations == null) {
                if (other.fAssociations != null) {
                    return false;
                }
            } else if (!fAssociations.equals(other.fAssociations)) {
                return false;
            }
            if (fContent == null) {
                if (other.fContent != null) {
                    return false;
                }
            } else if (!fContent.equals(other.fContent)) {
                return false;
            }
            if (fDisplay == null) {
                if (other.fDisplay != null) {
                    return false;
                }
            } else if (!fDisplay.equals(other.fDisplay)) {
                return false;
            }
            if (fId == null) {
                if (other.fId != null) {
                    return false;
                }
            } else if (!fId.equals(other.fId)) {
                return false;
            }
            if (fIsApproved != other.fIsApproved) {
                return false;
            }
            if (!synergyVersionsAreEqual(fSspMax, other.fSspMax)) {
                return false;
            }
            if (!synergyVersionsAreEqual(fSspMin, other.fSspMin)) {
                return false;
            }
            if (fVersion != other.fVersion) {
                return false;
            }
            return true;
        }

    }

}
