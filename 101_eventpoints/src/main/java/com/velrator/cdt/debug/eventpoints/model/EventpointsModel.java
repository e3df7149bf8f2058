package com.velrator.cdt.debug.eventpoints.model;

import com.velrator.cdt.debug.adm.EventCombination;
import com.velrator.cdt.debug.adm.ExternalTriggerForBreak;
import com.velrator.cdt.debug.adm.IAddress;
import com.velrator.cdt.debug.adm.IEvent;
import com.velrator.cdt.debug.adm.IEventAddress;
import com.velrator.cdt.debug.adm.IEventCombination;
import com.velrator.cdt.debug.adm.IEventCombination.EventActionType;
import com.velrator.cdt.debug.adm.IEventGroup;
import com.velrator.cdt.debug.adm.IEventOA;
import com.velrator.cdt.debug.adm.IEventpoint;
import com.velrator.cdt.debug.adm.IExternalTrigger;
import com.velrator.cdt.debug.adm.IExternalTrigger.Channel;
import com.velrator.cdt.debug.adm.IExternalTrigger.TypeOfInput;
import com.velrator.cdt.debug.adm.ITimerDetails;
import com.velrator.cdt.debug.adm.eventpoints.EventAddressSupportInfo;
import com.velrator.cdt.debug.adm.eventpoints.EventCombinationSupportInfo;
import com.velrator.cdt.debug.adm.eventpoints.EventOaSupportInfo;
import com.velrator.cdt.debug.eventpoints.EventpointsMessages;
import com.velrator.cdt.debug.eventpoints.EventpointsPlugin;
import com.velrator.cdt.debug.eventpoints.core.IEventpointManager;
import com.velrator.cdt.dsf.gdb.service.IMulticoreService;
import com.velrator.cdt.dsf.gdb.service.IReverseLookup;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.UUID;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.stream.FactoryConfigurationError;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.DsfRunnable;
import org.eclipse.cdt.dsf.service.DsfServicesTracker;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ProjectScope;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * EventpointsModel is a container for Eventpoints.
 * It keeps track of the events that have been added, supported constraints,
 * and communicates with the Eventpoints Views.
 *
 */
public class EventpointsModel extends AbstractEventpointNotifier {

  private static final String VECTOR_CATCH_XML                     = "VectorCatch.xml";
  private static final String LOADING_VECTOR_CATCH                 = "Loading Vector Catch";
  private static final String SAVING_VECTOR_CATCH                  = "Saving Vector Catch";
  private static final String XML_NODE_VECTOR_CATCHES              = "vectorCatches";
  private static final String XML_NODE_VECTORCATCH                 = "vectorCatch";
  private static final String XML_ATTR_ENABLE                      = "enable";
  private static final String XML_ATTR_TYPE                        = "type";
  private static final String VECTOR_CATCH_SETTINGS_VERSION_ATTRIBUTE =
      "version";
  private static final String VECTOR_CATCH_SETTINGS_VERSION_NUMBER_1_0 =
      "1.0";
  //eventpoint setting folder
  private static final String                        EVENTPOINT_SETTING_FOLDER = "eventpointSettings";

  /**Current Vector catch settings*/
  private EnumMap<IEventpoint.VectorCatchType,Boolean>    vectorCatchSettings;

  /**current core name*/
  private String coreName = "";

  /** Maximum number of address ranges. */
  private int maxNumOfAddressRanges;
  /** Maximum number of trigger counts. */
  private int maxNumOfTriggerCounts;
  /** address bit size for this target.*/
  private int maxAddressBitSize;

  /** List of supported access sizes. */
  private List<String> dataAccessSizes;
  /** List of supported comparison types. */
  private List<String> dataComparisonTypes;
  /** List of supported Address Range types. */
  private List<String> addressRangeTypes;
  /** DMA types supported flag. */
  private boolean      isDMABusTypeSupport;

  /** Current number of occurances */
  private int currentNumOaEvents;
  /** Current number of break controls. */
  private int currentNumBpcEvents;

  /**Current Address ranges.  Constraint from OAEvents.*/
  private int currentAddressRanges;

  /**Current Trigger Counts.  Constraint from OAEvents.*/
  private int currentTriggerCounts;

  /**Number of timers.*/
  private int timerCount;
  /**List of timers.*/
  private List<ITimerDetails> timers;

  private EventpointCountInfo globalCountInfo;
  /**
   * Current Combinations, mapping from a specific action type to the
   * current combination container.  Has one map per
   * supported action type
   */
  private HashMap<IEventCombination.EventActionType,EventpointCombination> combiInfoMap;

  /**Support level for action types.*/
  private HashMap<IEventCombination.EventActionType,EventCombinationSupportInfo> supportInfoMap;

  /**Generic accessor for the eventpoints.*/
  private IEventpointManager fEventpointManager;

  /**External Trigger for Break*/
  private IExternalTrigger extTriggerForBreak;

  /** Constants for external trigger settings files*/
  private static final String                               STR_INPUT                  = "input";                  //$NON-NLS-1$
  private static final String                               STR_OUTPUT                 = "output";                 //$NON-NLS-1$
  private static final String                               STR_CHANNEL                = "channel";                //$NON-NLS-1$
  private static final String                               STR_ENABLED                = "enabled";                //$NON-NLS-1$
  private static final String                               STR_VALUE                  = "value";                  //$NON-NLS-1$
  private static final String UNABLE_TO_LOAD_FILE                      =
      "Unable to load file \'";
  private static final String EXT_TRIGGER_XML                        = "ExternalTriggerForBreak.xml";
  private static final String LOADING_EXT_TRIGGER                    = "Loading External Trigger";
  private static final String SAVING_EXT_TRIGGER                     = "Saving ExternalTrigger";
  private static final String UNABLE_TO_DELETE_FILE                         =
      "Unable to delete file";//$NON-NLS-1$
  private static final String                               XML_NODE_EXT_TRIGGER_FOR_BREAK = "externalTriggerForBreak"; //$NON-NLS-1$

  private static final String                               STR_TRUE                                        = "true";                 //$NON-NLS-1$
  private static final String                               STR_FALSE                                       = "fasle";                //$NON-NLS-1$
  private static final String                               EXT_TRIGGER_CHANNEL_0                           = "ch0";                  //$NON-NLS-1$
  private static final String                               EXT_TRIGGER_CHANNEL_1                           = "ch1";                  //$NON-NLS-1$
  private static final String                               INPUT_RISING_EDGE                               = "rising_edge";          //$NON-NLS-1$
  private static final String                               INPUT_FALLING_EDGE                              = "falling_edge";         //$NON-NLS-1$
  private static final String                               INPUT_EDGES                                     = "edges";                //$NON-NLS-1$
  private static final String                               EVENTPOINTS_XML                                 = "eventpoints.xml";      //$NON-NLS-1$
  private static final int                                  IS_ENABLE_INPUT                      = 0;
  private static final int                                  INPUT_CHANNEL                        = 1;
  private static final int                                  INPUT_VALUE                          = 2;
  private static final int                                  IS_ENABLE_OUTPUT                     = 3;
  private static final int                                  OUTPUT_CHANNEL                       = 4;
  private static final int                                  OUTPUT_VALUE                         = 5;
  private static final int                                  NUMBER_ELEMENTS_OF_EXT_TRIGGER_ARRAY = 6;

  /** Support handle column flag */
  private boolean supportHandleColumn;

  /** Lock guarding reads and writes of the settings files. */
  private Object fileLock = new Object();

  /** Get Data Access Sizes
  *
  *  @return the dataAccessSizes.
  */
  public List<String> getDataAccessSizes() {
      if (dataAccessSizes != null) {
          return new ArrayList<String>(dataAccessSizes);
      }
      return new ArrayList<String>();
  }

  /**
  * Set Data Access Sizes
  *
  * @param dataAccessSizes the dataAccessSizes to
  * set.
  */
  public void setDataAccessSizes(List<String> dataAccessSizes) {
      if (dataAccessSizes != null) {
          this.dataAccessSizes = new ArrayList<String>(dataAccessSizes);
      }
  }

  /**
   * Set Data Comparison Types
   *
   * @param types list of supported comparison types
   */
  public void setDataComparisonTypes(List<String> types) {
      this.dataComparisonTypes = new ArrayList<String>(types);
  }

  /**
   * Get a List of supported comparison types.
   *
   * @return list of supported comparison types
   */
  public List<String> getDataComparisonTypes() {
      return new ArrayList<String>(dataComparisonTypes);
  }

  /**
   * Set Address Range types
   *
   * @param types list of supported Address Range types
   */
  public void setAddressRangeTypes(List<String> types) {
      this.addressRangeTypes = new ArrayList<String>(types);
  }

  /**
   * Get a List of Address Range types
   *
   * @return list of supported Address Range types
   */
  public List<String> getAddressRangeTypes() {
      return new ArrayList<String>(addressRangeTypes);
  }

  /**
   * Getter for isDMABusTypeSupport flag
   *
   * @return isDMABusTypeSupport
   */
  public boolean isDMABusTypeSupport() {
      return isDMABusTypeSupport;
  }

  /**
   * Setter for isDMABusTypeSupport flag
   *
   * @param isDMABusTypeSupport
   */
  public void setDMABusTypeSupport(boolean isDMABusTypeSupport) {
      this.isDMABusTypeSupport = isDMABusTypeSupport;
  }

  /**
   * Default constructor. Creates an empty model.
   */
  public EventpointsModel() {
      currentNumBpcEvents = 0;
      currentNumOaEvents = 0;
      globalCountInfo = new EventpointCountInfo(0, 0, 0, 0);
      currentAddressRanges = 0;
      currentTriggerCounts = 0;
      maxNumOfAddressRanges = 1;
      maxNumOfTriggerCounts = 1;
      maxAddressBitSize = 0;
      combiInfoMap = new HashMap<IEventCombination.EventActionType, EventpointCombination>();
      supportInfoMap = new HashMap<IEventCombination.EventActionType, EventCombinationSupportInfo>();
      fEventpointManager = null;
      supportHandleColumn = false;
      dataAccessSizes = new ArrayList<>();
      dataComparisonTypes = new ArrayList<>();
      addressRangeTypes = new ArrayList<>();
      // The support info is registered before the combinations are added, so addCombination can
      // apply it to each new combination.
      initCombiMap();
      reinitAllCombis();
      timers = new ArrayList<ITimerDetails>();
  }

  /**
   * getVectorCatchSettings - Get value of vectorCatchSettings
   *
   * @return EnumMap<IEventpoint.VectorCatchType,Boolean>
   */
  public EnumMap<IEventpoint.VectorCatchType,Boolean> getVectorCatchSettings() {
      return vectorCatchSettings;
  }

  /**
   * setVectorCatchSettings - set value of vectorCatchSettings
   *
   * @param vcSettings
   */
  public void setVectorCatchSettings(
      EnumMap<IEventpoint.VectorCatchType,Boolean> vcSettings) {
      this.vectorCatchSettings = vcSettings;
  }

  /**
   * getCombination - get the event combination container of the given type
   *
   * @param combiType
   * @return Container of transitions. Specific type of combination.
   */
  public EventpointCombination getCombination(IEventCombination.EventActionType combiType) {
      if (combiInfoMap.containsKey(combiType)) {
          return combiInfoMap.get(combiType);
      }
      return null;
  }

  /**
   * Check to see if the complex chaining can be assigned. Only one combination
   * may use complex chaining at a time.
   *
   * @param eventType
   * @return true if complex chaining can be assigned to the given type
   */
  public boolean canAssignComplexChanging(IEventCombination.EventActionType eventType) {
      for (EventpointCombination combi : combiInfoMap.values()) {
          // Only one combination may hold complex chaining. The type being asked about is skipped,
          // so a combination that already holds it can keep it.
          if (combi.isComplexChainingAssigned() && !combi.getEventActionType().equals(eventType)) {
              return false;
          }
      }

      // Even when no other combination holds complex chaining, the type's own combination must
      // support it.
      return getCombiForType(eventType).supportsComplexChaining();
  }

  /**
   * addCombination - adds a specific type to the internal list.
   *
   * @param combi - Combination of the given type
   */
  protected void addCombination(EventpointCombination combi) {
      if (combiInfoMap.containsKey(combi.getEventActionType())) {
          combiInfoMap.remove(combi.getEventActionType());
      }

      // The support info is applied before the combination goes into the map, so lookups never see
      // a combination without its limits.
      if (supportInfoMap.containsKey(combi.getEventActionType())) {
          combi.updateSupportInfo(supportInfoMap.get(combi.getEventActionType()));
      }

      combiInfoMap.put(combi.getEventActionType(), combi);
  }

  /**
   * initCombiMap - initialize the list of combination maps. This is typically done during initialization
   * of the model.
   */
  protected void initCombiMap() {
      // -2 is the value that getMaxNumOfEvents treats as an error result.
      EventAddressSupportInfo evAddrInfo = new EventAddressSupportInfo(-2);

      EventOaSupportInfo evOaInfo = new EventOaSupportInfo(-2, -2, -2, -2, -2);

      EventOaSupportInfo gblEvOaInfo = new EventOaSupportInfo(0, -2, -2, -2, -2);

      updateCombinationSupportInfo(
          new EventCombinationSupportInfo(IEventCombination.EventActionType.EventBreak, 0, -2, true, false,
              evAddrInfo, evOaInfo));

      updateCombinationSupportInfo(
          new EventCombinationSupportInfo(IEventCombination.EventActionType.TraceStart, 0, -2, true, false,
              evAddrInfo, evOaInfo));

      updateCombinationSupportInfo(new EventCombinationSupportInfo(IEventCombination.EventActionType.TraceStop,
          0, -2, true, false, evAddrInfo, evOaInfo));

      updateCombinationSupportInfo(new EventCombinationSupportInfo(IEventCombination.EventActionType.TraceRecord,
          0, -2, true, false, evAddrInfo, evOaInfo));

      updateCombinationSupportInfo(new EventCombinationSupportInfo(IEventCombination.EventActionType.PerfStart, 0,
          -2, true, false, evAddrInfo, evOaInfo));

      updateCombinationSupportInfo(
          new EventCombinationSupportInfo(IEventCombination.EventActionType.PerfStop, 0, -2, true, false,
              evAddrInfo, evOaInfo));

      EventAddressSupportInfo gblEvAddrInfo = new EventAddressSupportInfo(0);

      EventOaSupportInfo gblEvOaInfo2 = new EventOaSupportInfo(0, 1, -2, -2, -2);

      // NotDefined holds the global support info. getMaxNumOfBpcEvents, getMaxNumOfOAEvents,
      // hasGlobalLimits and the add and replace checks read their limits from this entry.
      updateCombinationSupportInfo(
          new EventCombinationSupportInfo(IEventCombination.EventActionType.NotDefined, 0, 0, true,
              false, gblEvAddrInfo, gblEvOaInfo2));
  }

  /**
   * reinitAllCombis - adds the default types to the combi info map.
   */
  protected void reinitAllCombis() {
      addCombination(new EventpointCombination(IEventCombination.EventActionType.TraceStart,
          IEventCombination.EventFunctionType.EV_FUNC_T_START_OR));

      addCombination(new EventpointCombination(IEventCombination.EventActionType.TraceStop,
          IEventCombination.EventFunctionType.EV_FUNC_T_STOP_OR));

      addCombination(new EventpointCombination(IEventCombination.EventActionType.TraceRecord,
          IEventCombination.EventFunctionType.EV_FUNC_T_RECORD_OR));

      addCombination(new EventpointCombination(IEventCombination.EventActionType.EventBreak,
          IEventCombination.EventFunctionType.EV_FUNC_B_OR));

      addCombination(new EventpointCombination(IEventCombination.EventActionType.PerfStart,
          IEventCombination.EventFunctionType.EV_FUNC_P1));

      addCombination(new EventpointCombination(IEventCombination.EventActionType.PerfStop,
          IEventCombination.EventFunctionType.EV_FUNC_P2));
  }

  /**
   * refreshCombiSupport - refreshes the support graphs.  This may
   * need to be called if the support info has been changed for
   * a specific combination type.
   */
  private void refreshCombiSupport() {
      for (IEventCombination.EventActionType combi : combiInfoMap.keySet()) {
          getCombination(combi).updateSupportInfo(supportInfoMap.get(combi));
      }
  }

  /**
   * Creates a new EventpointsModel instance from an IProject, will use the
   * location of the provided IProject to obtain the location to save files to.
   *
   * @param loadFrom
   *          The project to use to access the location to look for the
   *          eventpoints.xml file.
   */
  public EventpointsModel(IProject loadFrom, IEventpointManager manager) {
      this();
      this.fEventpointManager = manager;
      // The core name and the supported vector catch types must be set before loading, because
      // loadVectorCatchFromFile only updates types already present.
      updateCoreName();
      checkSupportedVectorCatch();
      loadFromProject(loadFrom);
  }

  /**
   * Creates a new EventpointsModel instance from a given IPath.
   *
   * @param loadFrom
   *          The path to the eventpoints.xml file.
   */
  public EventpointsModel(IPath loadFrom, IEventpointManager manager) {
      this();
     this.fEventpointManager = manager;
      // This constructor leaves the core name empty and does not query vector catch support, so
      // vectorCatchSettings stays null.
      loadFromFile(loadFrom, null);
  }

  /**
   * Updates the map of total EventpointCountInfo for the model
   */
  public void refreshEventpointCounts() {
      synchronized (this) {
          currentNumOaEvents = 0;
          currentNumBpcEvents = 0;
          currentAddressRanges = 0;
          currentTriggerCounts = 0;

          EventpointCountInfo currentCount = new EventpointCountInfo();

          for (EventpointCombination combi : getCurrentEventCombis()) {
              currentCount = currentCount.addCurrentNums(combi.getCurrentGlobalCount());
          }

          globalCountInfo = currentCount;

          currentNumBpcEvents += currentCount.getCurrentBpc();
          currentNumOaEvents += currentCount.getCurrentOA();
          currentAddressRanges += currentCount.getCurrentAddressRanges();
          currentTriggerCounts += currentCount.getCurrentTriggerCounts();
      }
  }

  /**
   * Get the current eventpoint counts for all events, excluding those
   * of the specified toExclude.
   * @param toExclude EventActionType to exclude.
   * @return EventpointCountInfo containing current counts excluding specified event type
   */
  protected EventpointCountInfo getEventpointCountsExcluding(IEventCombination.EventActionType toExclude) {
      EventpointCountInfo currentCount = new EventpointCountInfo();
      synchronized (this) {
          for (EventpointCombination combi : getCurrentEventCombis()) {
              if (combi.getEventActionType() != toExclude) {
                  currentCount = currentCount.addCurrentNums(combi.getCurrentGlobalCount());
              }
          }
          return currentCount;
      }
  }

  /**
   * getMaxNumOfBpcEvents
   *
   * @return the Maximum number of break controls available for this target.
   */
  public int getMaxNumOfBpcEvents() {
      if (!supportInfoMap.containsKey(IEventCombination.EventActionType.NotDefined)) {
          return 0;
      }

      EventCombinationSupportInfo info = supportInfoMap.get(IEventCombination.EventActionType.NotDefined);

      return info.getMaxEa();
  }

  /**
   * getMaxNumOfOAEvents
   *
   * @return the Maximum number of occurances available for this target.
   */
  public int getMaxNumOfOAEvents() {
      if (!supportInfoMap.containsKey(IEventCombination.EventActionType.NotDefined)) {
          return 0;
      }

      EventCombinationSupportInfo info = supportInfoMap.get(IEventCombination.EventActionType.NotDefined);

      return info.getMaxOa();
  }

  /**
   * getMaxNumOfEvents
   *
   * @return the Maximum number of PC Breaks and Occurances available for this target
   *         -2 if error.
   */
  public int getMaxNumOfEvents() {
      // If either limit is -2, the sum would be meaningless, so -2 is returned. With assertions
      // enabled, the assert fails instead.
      if (getMaxNumOfBpcEvents() != -2 && getMaxNumOfOAEvents() != -2) {
          return (getMaxNumOfBpcEvents() + getMaxNumOfOAEvents());
      } else {
          assert (false);
          return -2;
      }
  }

  /**
   * Sets the Maximum number of events for this target.
   *
   * @param bpc
   *          Number of break controls supported.
   * @param oa
   *          Number of OA Events supported.
   */
  public void setMaxNumOfEvents(int bpc, int oa) {
      EventAddressSupportInfo evAddrInfo = new EventAddressSupportInfo(bpc);

      EventOaSupportInfo gblEvOaInfo = new EventOaSupportInfo(oa, 1, -2, -2, -2);

      // This replaces only the global NotDefined entry. The per-action entries are unchanged.
      updateCombinationSupportInfo(
          new EventCombinationSupportInfo(IEventCombination.EventActionType.NotDefined, -2, 0, true,
              false, evAddrInfo, gblEvOaInfo));
  }

  /**
   * getNumOfEvents
   *
   * @return the current number of Bpc and OA Events
   */
  public int getNumOfEvents() {
      return currentNumBpcEvents + currentNumOaEvents;
  }

  /**
   * getGlobalCount
   *
   * @return gets the global break level counts.
   */
  public EventpointCountInfo getGlobalCount() {
      // The counts are recomputed on every call, so the result reflects the current enabled
      // states.
      refreshEventpointCounts();
      return globalCountInfo;
  }

  /**
   * Checks to see if an eventpoint can be added to the combination. Checks
   * against the EventCombinationSupportInfo.
   *
   * @param event
   *          the eventpoint to add
   * @param combiType
   *          the type of combination to add it to
   * @return boolean status of the add.
   */

  public boolean canAddEventpoint(EventpointEvent event, IEventCombination.EventActionType combiType) {
      boolean canAdd = false;

      // The target combination's own events are left out of the count, because canAdd adds that
      // combination's share itself.
      EventpointCountInfo count = getEventpointCountsExcluding(combiType);

      // getCombination returns null for types with no combination, such as NotDefined, so this
      // line needs a type that has one.
      if (getCombination(combiType).isSupported()) {
          EventCombinationSupportInfo golablCombiInfo =
              supportInfoMap.get(IEventCombination.EventActionType.NotDefined);

          canAdd = getCombination(combiType).canAdd(event, golablCombiInfo, count);
      } else {
          canAdd = false;
      }

      return canAdd;
  }

  /**
   * canReplaceEventpoint
   *
   * @param toReplace
   * @param replacement
   * @return limit status of the replacement
   */
  public IEventpointLimitStatus canReplaceEventpoint(EventpointEvent toReplace, EventpointEvent replacement) {
      IEventCombination.EventActionType type = toReplace.getParent().getEventActionType();
      // The replaced event's combination is excluded for the same reason as in canAddEventpoint.
      EventpointCountInfo globalCount = getEventpointCountsExcluding(type);

      return getCombination(type).canReplaceEvent(replacement, toReplace, supportInfoMap.get(IEventCombination.EventActionType.NotDefined),
          globalCount);
  }

  /**
   * getCombiForType
   *
   * @param typeToGet
   * @return Eventpoint Combination container for a specific action type.
   */
  protected EventpointCombination getCombiForType(IEventCombination.EventActionType typeToGet) {
      return getCombination(typeToGet);
  }

  /**
   * setCombiForType
   *
   * @param toSet
   * @return true if the combination was allowed to be set, false otherwise
   */

  protected boolean setCombiForType(EventpointCombination toSet) {
      // Only the six action types shown here may hold a combination. Any other type, including
      // NotDefined, is rejected without changing the map.
      switch (toSet.getEventActionType()) {
          case EventBreak:
          case TraceStart:
          case TraceStop:
          case TraceRecord:
          case PerfStart:
          case PerfStop:

              addCombination(toSet);
              return true;

          default:
              return false;
      }
  }

  /**
   * Remove any deleted markers that for events that were replaced when the new
   * combination was created.
   *
   * @param old
   *          The old combination containing the deleted events with existing
   *          IMarker objects.
   * @param newCombi
   *          The newly created combination that no longer has the events with
   *          IMarker objects.
   */
  protected void removedDeletedMarkers(EventpointCombination old, EventpointCombination newCombi) {
      // UUIDs identify which events survive the replacement. Only source-line and address events
      // that are missing from the new combination have their markers deleted.
      HashSet<UUID> newEvents = new HashSet<UUID>(newCombi.size());

      for (IEvent newEvent : newCombi) {
          newEvents.add(((EventpointEvent) newEvent).getUuid());
      }

      for (IEvent ev : old) {
          if (ev instanceof EventpointSourceLine && !newEvents.contains((((EventpointEvent) ev).getUuid()))) {
              ((EventpointSourceLine) ev).delete();
          } else if (ev instanceof EventpointAddress && !newEvents.contains((((EventpointEvent) ev).getUuid()))) {
              ((EventpointAddress) ev).delete();
          }
      }
  }

  /**
   * Replaces an eventpoint combination with a similar combination
   *
   * @param toReplace
   *          the combination to replace
   * @param replacement
   *          the combination to replace it with
   * @return true if the combination was replaced, false otherwise
   */
  public boolean replaceEventpointCombination(EventpointCombination toReplace, EventpointCombination replacement) {
      boolean replaced = false;
      synchronized (this) {
          replaced = setCombiForType(replacement);
      }

      if (replaced) {
          // Markers are deleted after the new combination is in place and outside the lock.
          removedDeletedMarkers(toReplace, replacement);
          notifyEventpointListeners_EventpointChanged();
      }
      return replaced;
  }

  DsfSession getSession() {
      if (fEventpointManager != null) {
          return DsfSession.getSession(fEventpointManager.getSessionId());
      } else {
          return null;
      }
  }

  /**
   * Replaces an eventpoint with a different event, but keeps the location in the
   * list
   *
   * @param toReplace
   *          the eventpoint to replace
   * @param newEvent
   *          the eventpoint to replace it with
   * @param notify
   *          whether or not to call EventpointChangeNotifier
   * @return true if the eventpoint was replaced, false otherwise
   */
  public boolean replaceEventpoint(EventpointEvent toReplace, EventpointEvent newEvent, boolean notify) {
      boolean replaced = false;
      synchronized (this) {
          EventpointCombination parentCombi = toReplace.getParent();
          // The event must belong to a combination currently held by the model. An event from a
          // replaced combination is ignored.
          if (getCurrentEventCombis().contains(parentCombi)) {
              newEvent.setParent(toReplace.getParent());
              int index = parentCombi.indexOf(toReplace);
              if (index != -1) {
                  // Replacing in place keeps the event at the same list position.
                  parentCombi.set(parentCombi.indexOf(toReplace), newEvent);
                  replaced = true;
              }
          }
      }

      // An address event replaced by a different event has its marker deleted. A source-line
      // replacement then gets its marker recreated asynchronously below.
      if (replaced && toReplace instanceof EventpointAddress && toReplace.getUuid() != newEvent.getUuid()) {
          ((EventpointAddress) toReplace).delete();

          final DsfSession session = getSession();
          if (session == null) {
              return replaced;
          }
          DsfServicesTracker fServicesTracker = new DsfServicesTracker(EventpointsPlugin.getBundleContext(), session.getId());

          if (newEvent instanceof EventpointSourceLine) {
              session.getExecutor().execute(new DsfRunnable() {
                  @Override
                  public void run() {
                      IReverseLookup rLookup = fServicesTracker.getService(IReverseLookup.class);
                      fServicesTracker.dispose();
                      final EventpointSourceLine esl = (EventpointSourceLine) newEvent;
                      if (esl.getMarker() == null) {
                          final SourceLineLocation sll = esl.getLocation();
                          // The line's workspace path is resolved first. Any marker that appeared
                          // meanwhile is deleted before a new one is created from the resolved
                          // path.
                          rLookup.getLineSourcePath(sll.getSourceFile(), sll.getLineNumber(), new DataRequestMonitor<String>(
                              session.getExecutor(), null) {
                              @Override
                              public void handleCompleted() {
                                  if (esl.getMarker() != null) {
                                      try {
                                          esl.getMarker().delete();
                                      } catch (CoreException e) {
                                          EventpointsPlugin.logError("Error deleting existing marker", e);
                                      }
                                  }
                                  esl.setMarker(fEventpointManager.newSourceMarker(session, esl, getData(), sll.getLineNumber()));
                              }
                          });
                      }
                  }
              });
          } else {
              fServicesTracker.dispose();
          }
      }

      if (replaced && notify) {
          notifyEventpointListeners_EventpointChanged();
      }
      return replaced;
  }

  /**
   * Sets the enabled state of an eventpoint in the current model.
   *
   * @param toReplace
   *          the eventpoint to modify
   * @param state
   *          the new enabled state
   * @param notify
   *          if true, call EventpointListeners
   * @return true if the eventpoint was modified, false otherwise
   */
  public boolean setEnabledStateEventpoint(EventpointEvent toReplace, boolean state, boolean notify) {
      boolean replaced = false;
      synchronized (this) {
          EventpointCombination parentCombi = toReplace.getParent();
          if (getCurrentEventCombis().contains(parentCombi)) {
              toReplace.setEnabled(state);
              replaced = true;
          }
      }
      // The counts are refreshed even when the event was not found.
      refreshEventpointCounts();

      if (replaced && notify) {
          notifyEventpointListeners_EventpointChanged();
      }
      return replaced;
  }

  /**
   * getCurrentEventCombis
   *
   * @return a list of the current types of events.
   */
  public ArrayList<EventpointCombination> getCurrentEventCombis() {
      ArrayList<EventpointCombination> toReturn = new ArrayList<EventpointCombination>();

      toReturn.add(getCombination(IEventCombination.EventActionType.TraceStart));
      toReturn.add(getCombination(IEventCombination.EventActionType.TraceStop));
      toReturn.add(getCombination(IEventCombination.EventActionType.TraceRecord));
      toReturn.add(getCombination(IEventCombination.EventActionType.EventBreak));
      toReturn.add(getCombination(IEventCombination.EventActionType.PerfStart));
      toReturn.add(getCombination(IEventCombination.EventActionType.PerfStop));

      return toReturn;
  }

  /**
   * enforceConstraints
   *
   * @return Checks the support info and forces the eventplist to be in a
   *         consistent state. This requires that some events in the list may be
   *         disabled.
   */
  protected boolean enforceConstraints() {
      EventCombinationSupportInfo globalSupportInfo =
          supportInfoMap.get(IEventCombination.EventActionType.NotDefined);

      EventpointCountInfo currentCounts = new EventpointCountInfo(0, 0, 0, 0);
      IEventpointLimitStatus currentStatus = new EventpointLimitStatus(EventpointSupportStatusType.Supported);

      synchronized (this) {
          // Each combination is checked against the counts that earlier combinations have used.
          // The order of getCurrentEventCombis therefore decides which events get disabled first.
          for (EventpointCombination ec : getCurrentEventCombis()) {
              IEventpointLimitStatus currentModified = new EventpointLimitStatus(EventpointSupportStatusType.Supported);
              currentModified = ec.enforceConstraints(globalSupportInfo, currentCounts);

              if (currentModified instanceof EventpointCountInfo) {
                  currentCounts = currentCounts.addCurrentNums((EventpointCountInfo) currentModified.getObject());
              }

              // The first status that is not Supported is kept. Later combinations cannot
              // overwrite it.
              if (currentStatus.getType() == EventpointSupportStatusType.Supported) {
                  currentStatus = currentModified;
              }

              // When the combination reports a running global count, that count replaces the sum
              // built so far.
              if (ec.getGlobalCountInfo() != null) {
                  currentCounts = ec.getGlobalCountInfo();
              }
          }
      }

      // The return value is true when constraints forced a change, which is the opposite of
      // "supported".
      if (currentStatus.getType() != EventpointSupportStatusType.Supported) {
          return true;
      } else {
          return false;
      }

  }

  /**
   * Enforces the eventpoint constraints, notifies the eventpoint change
   * listeners of this model if any constraints had to be forced
   *
   * @return true if the eventpoint list had to be modified to enforce the
   *         constraints
   */
  public boolean enforceEventpointConstraints() {
      boolean epsChanged = enforceConstraints();
      if (epsChanged) {
          notifyEventpointListeners_EventpointChanged();
      }

      return epsChanged;
  }

  /**
   * Returns the current start eventpoint combination.
   *
   * @return the current start eventpoint combination.
   */
  public EventpointCombination getTraceStartEventsCombo() {
      EventpointCombination startCombo = null;
      startCombo = getCombination(IEventCombination.EventActionType.TraceStart);
      return startCombo;
  }

  /**
   * setTraceStartEventsCombo
   *
   * @param traceStartCombo
   * @param notify
   *          send the eventpoint listeners an eventpointParametersChanged
   *          notification
   */
  private void setTraceStartEventsCombo(EventpointCombination traceStartCombo, boolean notify) {
      synchronized (this) {
          // The type is checked before any change, so a wrong combination leaves the model
          // unchanged.
          if (traceStartCombo != null && traceStartCombo.getEventActionType() != IEventCombination.EventActionType.TraceStart) {
              throw new IllegalArgumentException("Combination EventActionType must equal TraceStart");
          }
          if (traceStartCombo != null) {
              addCombination(traceStartCombo);
          } else {
              // A null argument resets the slot to an empty default combination. The slot is never
              // removed.
              addCombination(new EventpointCombination(IEventCombination.EventActionType.TraceStart,
                  IEventCombination.EventFunctionType.EV_FUNC_T_START_OR));
          }
      }

      if (notify) {
          notifyEventpointListeners_EventpointChanged();
          notifyEventpointTraceListeners_EventpointChanged();
      }
  }

  /**
   * setTraceStartEventsCombo
   *
   * @param traceStartCombo
   */
  public void setTraceStartEventsCombo(EventpointCombination traceStartCombo) {
      setTraceStartEventsCombo(traceStartCombo, true);
  }

  /**
   * Returns the current stop eventpoint combination.
   *
   * @return the current stop eventpoint combination.
   */
  public EventpointCombination getTraceStopEventsCombo() {
      return getCombination(IEventCombination.EventActionType.TraceStop);
  }

  /**
   * Returns the current timer start eventpoint combination.
   *
   * @return the current timer start eventpoint combination.
   */
  public EventpointCombination getTimerStartEventsCombo() {
      return getCombination(IEventCombination.EventActionType.PerfStart);
  }

  /**
   * Returns the current timer stop eventpoint combination.
   *
   * @return the current timer stop eventpoint combination.
   */
  public EventpointCombination getTimerStopEventsCombo() {
      return getCombination(IEventCombination.EventActionType.PerfStop);
  }

  /**
   * setTraceStopEventsCombo
   *
   * @param traceStopCombo
   * @param notify
   *          send the eventpoint listeners an eventpointParametersChanged
   *          notification
   */
  private void setTraceStopEventsCombo(EventpointCombination traceStopCombo, boolean notify) {
      synchronized (this) {
          if (traceStopCombo != null && traceStopCombo.getEventActionType() != IEventCombination.EventActionType.TraceStop) {
              throw new IllegalArgumentException("Combination EventActionType must equal TraceStop");
          }
          if (traceStopCombo != null) {
              addCombination(traceStopCombo);
          } else {
              addCombination(new EventpointCombination(IEventCombination.EventActionType.TraceStop,
                  IEventCombination.EventFunctionType.EV_FUNC_T_STOP_OR));
          }
      }

      if (notify) {
          notifyEventpointListeners_EventpointChanged();
          notifyEventpointTraceListeners_EventpointChanged();
      }
  }

  /**
   * setTraceStopEventsCombo
   *
   * @param traceStopCombo
   */
  public void setTraceStopEventsCombo(EventpointCombination traceStopCombo) {
      setTraceStopEventsCombo(traceStopCombo, true);
  }

  /**
   * Returns the current trace record eventpoint combination.
   *
   * @return the current trace record eventpoint combination.
   */
  public EventpointCombination getTraceRecordEventsCombo() {
      return getCombination(IEventCombination.EventActionType.TraceRecord);
  }

  /**
   * setTraceRecordEventsCombo
   *
   * @param traceRecordCombo
   * @param notify
   *          send the eventpoint listeners an eventpointParametersChanged
   *          notification
   */
  private void setTraceRecordEventsCombo(EventpointCombination traceRecordCombo, boolean notify) {
      synchronized (this) {
          if (traceRecordCombo != null && traceRecordCombo.getEventActionType() != IEventCombination.EventActionType.TraceRecord) {
              throw new IllegalArgumentException("Combination EventActionType must equal TraceRecord");
          }
          if (traceRecordCombo != null) {
              addCombination(traceRecordCombo);
          } else {
              addCombination(new EventpointCombination(IEventCombination.EventActionType.TraceRecord,
                  IEventCombination.EventFunctionType.EV_FUNC_T_RECORD_OR));
          }
      }

      if (notify) {
          notifyEventpointListeners_EventpointChanged();
          notifyEventpointTraceListeners_EventpointChanged();
      }
  }

  /**
   * setTraceRecordEventsCombo
   *
   * @param traceRecordCombo
   */
  public void setTraceRecordEventsCombo(EventpointCombination traceRecordCombo) {
      setTraceRecordEventsCombo(traceRecordCombo, true);
  }

  /**
   * Parses the results returned from a call to the controller and sets the
   * combination container for each returned combination.
   */

  public void parseResults(ArrayList<IEventGroup> results) {
      if (results != null) {
          for (IEventGroup group : results) {
              for (IEventCombination combo : group) {
                  // Combinations whose type setCombiForType rejects are dropped without notice.
                  setCombiForType(new EventpointCombination(combo));
              }
          }
      }
  }

  /**
   * setTraceEventpoints
   *
   * @param traceStartCombo
   * @param traceStopCombo
   * @param traceRecordCombo
   */
  public void setTraceEventpoints(EventpointCombination traceStartCombo, EventpointCombination traceStopCombo,
      EventpointCombination traceRecordCombo) {
      synchronized (this) {
          // Notification is suppressed in each setter, so listeners hear about all three changes
          // once, after the counts are refreshed.
          setTraceStartEventsCombo(traceStartCombo, false);
          setTraceStopEventsCombo(traceStopCombo, false);
          setTraceRecordEventsCombo(traceRecordCombo, false);
          refreshEventpointCounts();
      }
      notifyEventpointListeners_EventpointChanged();
      notifyEventpointTraceListeners_EventpointChanged();
  }

  /**
   * Reloads the perf markers.
   *
   */
  public void reloadMarkers(IResource markerBase) {
      IMarker[] timerStartMarkers = null;
      IMarker[] timerStopMarkers = null;
      List<IMarker> markerList = null;
      if (markerBase != null) {
          IWorkspaceRoot root = markerBase.getWorkspace().getRoot();
          String activeProject = null;
          if (markerBase.getProject() == null) {
              return;
          } else {
              activeProject = markerBase.getProject().getName();
          }
          try {
              markerList = new ArrayList<IMarker>();
              timerStartMarkers = root.findMarkers("com.velrator.cdt.debug.eventpoints.timerStartEventPointMarker", false,
                  IResource.DEPTH_INFINITE);
              if (timerStartMarkers != null) {
                  for (IMarker timerStartMarker : timerStartMarkers) {
                      String projectOfMarker =
                          timerStartMarker.getAttribute("com.velrator.cdt.debug.eventpoints.eventpointProject", null);
                      if (projectOfMarker == null) {
                          IProject project = timerStartMarker.getResource().getProject();
                          if (project != null) {
                              projectOfMarker = project.getName();
                          }
                      }
                      // Project names are compared case-insensitively. A marker without the
                      // project attribute falls back to the project that owns its resource.
                      if (projectOfMarker != null && projectOfMarker.equalsIgnoreCase(activeProject)) {
                          markerList.add(timerStartMarker);
                      }
                  }
              }

              timerStopMarkers = root.findMarkers("com.velrator.cdt.debug.eventpoints.timerStopEventPointMarker", false,
                  IResource.DEPTH_INFINITE);
              if (timerStopMarkers != null) {
                  for (IMarker timerStopMarker : timerStopMarkers) {
                      String projectOfMarker =
                          timerStopMarker.getAttribute("com.velrator.cdt.debug.eventpoints.eventpointProject", null);
                      if (projectOfMarker == null) {
                          IProject project = timerStopMarker.getResource().getProject();
                          if (project != null) {
                              projectOfMarker = project.getName();
                          }
                      }
                      if (projectOfMarker != null && projectOfMarker.equalsIgnoreCase(activeProject)) {
                          markerList.add(timerStopMarker);
                      }
                  }
              }
          } catch (CoreException e) {
              EventpointsPlugin.logError("Cannot reload markers :" + e.getMessage());
          }
      }

      // markerList stays null when markerBase is null or has no project. In that case the existing
      // timer eventpoints are left untouched and no listeners are notified.
      if (markerList != null) {
          // Clear source eventpoints from model
          clearSourceEventpoints(IEventCombination.EventActionType.PerfStart);
          clearSourceEventpoints(IEventCombination.EventActionType.PerfStop);

          // Clear address eventpoints from model
          clearAddressEventpoints(IEventCombination.EventActionType.PerfStart);
          clearAddressEventpoints(IEventCombination.EventActionType.PerfStop);

          IMarker[] projectMarkers = markerList.toArray(new IMarker[markerList.size()]);

          try {
              for (IMarker marker : projectMarkers) {
                  // && binds tighter than ||. A marker is treated as an address eventpoint when it
                  // sits on a non-file resource with no source location, or when it carries a
                  // non-empty expression attribute. Every other marker becomes a source-line
                  // eventpoint.
                  if (marker.getResource().getType() != IResource.FILE
                      && SourceLineLocation.fromMarker(marker) == null

                      || !marker.getAttribute("com.velrator.cdt.debug.eventpoints.eventpointExpression", "").equals("")) {
                      // Address Eventpoint
                      addAddressEp(marker);
                  } else {
                      // Source Line Eventpoint
                      addSourceLineEp(marker);
                  }
              }
          } catch (Exception ex) {
              EventpointsPlugin.logError("Error updating eventpoints from markers", ex);
          }

          notifyEventpointListeners_EventpointChanged();
      }
  }

  /**
   * loadFromFile
   *
   * @param filePath
   *          Loads Eventpoints from the file at filePath
   */
  private void loadFromFile(IPath filePath, IResource markerBase) {

      final File xmlFile = filePath.toFile();
      if (xmlFile.exists()) {
          Job saveJob = new Job("Loading Eventpoints") {
              protected IStatus run(IProgressMonitor monitor) {
                  IStatus state = Status.OK_STATUS;
                  monitor.beginTask("Loading Eventpoints", IProgressMonitor.UNKNOWN);
                  ArrayList<EventpointCombination> loaded = new ArrayList<EventpointCombination>();
                  synchronized (fileLock) {
                      boolean ableToRead = false;
                      try {
                          DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
                          // Settings files never carry a DOCTYPE; refuse one to block external entities
                          docBuilderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                          DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
                          Document doc = docBuilder.parse(xmlFile);

                          Element el = doc.getDocumentElement();

                          NodeList eventpointNodesList = el.getChildNodes();

                          for (int i = 0; i < eventpointNodesList.getLength(); i++) {
                              Node eventpointNode = eventpointNodesList.item(i);
                              if (eventpointNode.getNodeType() == Node.ELEMENT_NODE) {
                                  String name = eventpointNode.getNodeName();
                                  // Only child elements named eventCombination are read. Text
                                  // nodes and other elements are skipped.
                                  if (name
                                      .equals("eventCombination")) {
                                      loaded.add(EventpointCombination.createFromXmlNode(eventpointNode));
                                  }
                              }
                          }
                          ableToRead = true;
                      } catch (SAXParseException err) {
                          EventpointsPlugin.logError(UNABLE_TO_LOAD_FILE + filePath.toOSString() + "\': "
                              + err.getMessage()); //$NON-NLS-1$
                      } catch (SAXException e) {
                          Exception x = e.getException();
                          EventpointsPlugin.logError(UNABLE_TO_LOAD_FILE + filePath.toOSString() + "\': "
                              + ((x == null) ? e : x).getMessage()); //$NON-NLS-1$
                      } catch (Throwable t) {
                          EventpointsPlugin.logError(UNABLE_TO_LOAD_FILE + filePath.toOSString() + "\': "
                              + t.getMessage());
                      }

                      // Any parse failure lands here, including a missing root element. The user
                      // may then delete the file, and the model is still reset to defaults below.
                      if (!ableToRead) {
                          // syncExec blocks this job until the user answers the dialog on the UI
                          // thread. The final argument, 1, selects the default button.
                          Display.getDefault().syncExec(new Runnable() {
                              public void run() {
                                  boolean deleteFile =
                                      MessageDialog.open(
                                          MessageDialog.QUESTION,
                                          EventpointsPlugin.getActiveShell(),
                                          "Unable to load eventpoints",
                                          "Unable to load saved eventpoints for this project.\nDo you wish to delete the save file?",
                                          1);

                                  if (deleteFile) {
                                      try {
                                          xmlFile.delete();
                                      } catch (SecurityException ex) {
                                          EventpointsPlugin.logError(UNABLE_TO_LOAD_FILE, ex);
                                      }
                                  }
                              }
                          });
                      }
                  }

                  synchronized (EventpointsModel.this) {
                      // Holds combinations that weren't loaded so they can be
                      // re-inited
                      HashMap<IEventCombination.EventActionType, EventpointCombination> nonloadedTypes =
                          new HashMap<IEventCombination.EventActionType, EventpointCombination>();

                      nonloadedTypes.put(IEventCombination.EventActionType.TraceStart, new EventpointCombination(
                          IEventCombination.EventActionType.TraceStart, IEventCombination.EventFunctionType.EV_FUNC_T_START_OR));

                      nonloadedTypes.put(IEventCombination.EventActionType.TraceStop, new EventpointCombination(
                          IEventCombination.EventActionType.TraceStop, IEventCombination.EventFunctionType.EV_FUNC_T_STOP_OR));

                      nonloadedTypes.put(IEventCombination.EventActionType.TraceRecord,
                          new EventpointCombination(IEventCombination.EventActionType.TraceRecord,
                              IEventCombination.EventFunctionType.EV_FUNC_T_RECORD_OR));

                      nonloadedTypes.put(IEventCombination.EventActionType.EventBreak, new EventpointCombination(
                          IEventCombination.EventActionType.EventBreak, IEventCombination.EventFunctionType.EV_FUNC_B_OR));

                      nonloadedTypes.put(IEventCombination.EventActionType.PerfStart, new EventpointCombination(
                          IEventCombination.EventActionType.PerfStart, IEventCombination.EventFunctionType.EV_FUNC_P1));

                      nonloadedTypes.put(IEventCombination.EventActionType.PerfStop, new EventpointCombination(
                          IEventCombination.EventActionType.PerfStop, IEventCombination.EventFunctionType.EV_FUNC_P2));

                      // Only loaded combinations that hold at least one event replace the current
                      // ones. Empty or missing types stay in nonloadedTypes and are reset to fresh
                      // default combinations below.
                      for (EventpointCombination temp : loaded) {
                          if (temp.size() > 0) {
                              setCombiForType(temp);
                              if (nonloadedTypes.containsKey(temp.getEventActionType())) {
                                  nonloadedTypes.remove(temp.getEventActionType());
                              }
                          }
                      }

                      // Init combos that weren't loaded.
                      for (IEventCombination.EventActionType tempType : nonloadedTypes.keySet()) {
                          // Every type that no file entry replaced is reset to an empty
                          // combination, so no stale events survive a reload.
                          setCombiForType(nonloadedTypes.get(tempType));
                      }


                      // Markers are reloaded after the file contents, because reloadMarkers clears
                      // and rebuilds the PerfStart and PerfStop entries from workspace markers.
                      reloadMarkers(markerBase);
                  }

                  notifyEventpointListeners_EventpointChanged();
                  notifyEventpointTraceListeners_EventpointChanged();

                  monitor.done();
                  return state;
              }
          };

          saveJob.setPriority(Job.SHORT);
          saveJob.setUser(false);
          saveJob.schedule();

      }
  }

  /**
   * loadFromProject
   *
   * @param pro
   *          Loads Eventpoints from the project's eventpoint settings folder if a
   *          matching save file exists, otherwise from the eventpoints.xml saved
   *          to the project's working location
   */
  private void loadFromProject(IProject pro) {
      IPath workingPath = pro.getWorkingLocation("com.velrator.cdt.debug.eventpoints");
      IPath wsFileSavePath = workingPath.addTrailingSeparator().append(EVENTPOINTS_XML); //$NON-NLS-1$
      Path wsFilePath = wsFileSavePath.toFile().toPath();
      File wsFile = wsFileSavePath.toFile();
      IPath prjFileSavePath = null;
      /** Check project name/ device/emulator exist*/
      String prjName  = getProjectName(getSession());
      // The project-folder save file is used only when the session names a project and a file
      // exists for both the current device and the current emulator. Otherwise the workspace
      // working-location file is used.
      if(!prjName.isEmpty() && deviceInList() && emulatorInList()) {
          /** load/save event point settings from/to project folder*/
          prjFileSavePath = getSaveSessionModelPath(getSession());
          // loadFromFile only schedules a background job, so the model is not populated yet when
          // this call returns.
          loadFromFile(prjFileSavePath, pro);
          // Once the project-folder file has been loaded, the older workspace copy is removed.
          // This way only one save location stays in use for this project.
          if(wsFile.exists()) {
              try {
                  Files.delete(wsFilePath);
              } catch (IOException e) {
                  EventpointsPlugin.logError("Eventpoint setting file has not deleted in workspace.", e);
              }
          }
      }else {
          /** load/save event point settings from/to workspace*/
          loadFromFile(wsFileSavePath, pro);
      }

      // Load ExternalTriggerForBreak
      loadExternalTriggerFromFile(workingPath.addTrailingSeparator().append(EXT_TRIGGER_XML));
      // Load Vector Catch
      loadVectorCatchFromFile(workingPath.addTrailingSeparator().append(VECTOR_CATCH_XML));
  }

  /**
   * saveToFile
   *
   * @param filePath
   *          File to save to.
   */
  public void saveToFile(IPath filePath) {
      Job saveJob = new Job("Saving Eventpoints") {
          protected IStatus run(IProgressMonitor monitor) {
              IStatus state = Status.OK_STATUS;
              synchronized (fileLock) {
                  Writer fileWri = null;
                  XMLStreamWriter writer = null;
                  ArrayList<EventpointCombination> toSave = new ArrayList<EventpointCombination>();
                  synchronized (EventpointsModel.this) {
                      ArrayList<EventpointCombination> currentEventCombis = getCurrentEventCombis();
                      if (currentEventCombis != null) {
                          for (EventpointCombination eventCombi : currentEventCombis) {
                              if (eventCombi.size() > 0) {
                                  // Copies of the combinations are saved, so the writer works on a
                                  // snapshot rather than on combinations the model may change
                                  // while the job runs.
                                  toSave.add(new EventpointCombination(eventCombi));
                              }
                          }
                      }
                  }

                  // When no combination holds events, nothing is written and any existing save
                  // file is deleted. An empty model therefore leaves no file behind.
                  if (toSave.size() > 0) {
                      monitor.beginTask("Saving Eventpoints", toSave.size());

                      try {
                          fileWri = new FileWriter(filePath.toFile());
                          writer = XMLOutputFactory.newFactory().createXMLStreamWriter(fileWri);

                          writer.writeStartDocument();
                          writer.writeStartElement("eventpoints");

                          for (EventpointCombination eventCombi : toSave) {
                              eventCombi.saveToXml(writer);
                              monitor.worked(1);
                          }

                          writer.writeEndElement();
                          writer.writeEndDocument();
                          writer.flush();
                      } catch (IOException | XMLStreamException | FactoryConfigurationError e) {
                          e.printStackTrace();
                          state = new Status(IStatus.ERROR, "com.velrator.cdt.debug.eventpoints", e.getMessage(), e);
                      } finally {
                          // The writer is closed in finally, so a failed write still releases the
                          // file handle.
                          if (fileWri != null) {
                              try {
                                  fileWri.close();
                              } catch (IOException e) {
                                  e.printStackTrace();
                              }
                          }
                      }
                  } else if (filePath.toFile().exists()) {
                      filePath.toFile().delete();
                  }

              }

              monitor.done();
              return state;
          }
      };

      saveJob.setPriority(Job.SHORT);
      saveJob.setUser(false);
      saveJob.schedule();
  }


  /**
   * Gets the name of the project that is being used in the given session.
   *
   * @param fLaunchConfig Launch configuration from the session.
   * @return The project name or an empty string if one could not be found.
   */
  private String getProjectName(ILaunchConfiguration fLaunchConfig) {
      String projectName = ""; //$NON-NLS-1$

      if(fLaunchConfig != null) {
          try {
              projectName = fLaunchConfig.getAttribute("org.eclipse.cdt.launch.PROJECT_ATTR", projectName);
          } catch (CoreException e) {
              EventpointsPlugin.logError(e.getMessage(), e);
          }
      }
      return projectName;
  }

  /**
   * Gets the project name from the given session. If not found in the session, an
   * empty string is returned.
   *
   * @param session DSF debug session.
   * @return The project name or returns an empty string if the project wasn't able to be found.
   */
  public String getProjectName(DsfSession session) {
      String prjName = ""; //$NON-NLS-1$

      // An inactive or null session gives an empty name, and callers treat that as having no
      // project.
      if (session != null && session.isActive()) {
          ILaunchConfiguration launchConfiguration = getLaunchConfiguration(session);
          if (launchConfiguration != null) {
              prjName = getProjectName(launchConfiguration);
          }
      }

      return prjName;
  }

  /**
   * Get project path
   *
   * @param session DSF debug session
   * @return project path
   */
  private IPath getProjectLocation(DsfSession session) {
      IPath path = null;
      File folderA;
      String folderEventpoint = ""; //$NON-NLS-1$


      try {
          String prjName  = getProjectName(session);
          if(!prjName.isEmpty()) {
              path = new ProjectScope(ResourcesPlugin.getWorkspace().getRoot().getProject(prjName)).getLocation();
              // Looking up the location also creates the settings folder on disk.
              folderEventpoint = path.toString() + "/" +  EVENTPOINT_SETTING_FOLDER;
              folderA = new File(folderEventpoint);
              folderA.mkdirs();
              path = path.append(EVENTPOINT_SETTING_FOLDER);
          }

      }catch(ExceptionInInitializerError e) {
          EventpointsPlugin.logError("Don't create folder to store eventpoint settings.", e);
      }
      return path;
  }

  /**
   * Gets the launch configuration for the given session.
   * @param session DSF debug session
   * @return ILaunchConfiguration or null if a launch configuration could not be found.
   */
  private ILaunchConfiguration getLaunchConfiguration(DsfSession session) {
      ILaunch fLaunch = session.getModelAdapter(ILaunch.class);
      ILaunchConfiguration fLaunchConfig = null;
      if(fLaunch != null) {
          fLaunchConfig = fLaunch.getLaunchConfiguration();
      }
      return fLaunchConfig;
  }


  /**
   * Get full path file Eventpoints will be saved
   *
   * @param session DSF Debug session
   * @return full path file Eventpoints will be saved
   */
  public IPath getSaveSessionModelPath(DsfSession session) {
      IPath path = getProjectLocation(session);
      if(path != null){
          // The file name is device, then emulator (which already starts with '.'), then
          // ".eventpoints.xml".
          return path.addTrailingSeparator().append(getCurrentDevice()+ getCurrentEmulator() + "." + EVENTPOINTS_XML);
      }else {
          return null;
      }
  }

  /**
   * saveToProject
   *
   * @param pro
   *          Saves Eventpoints to the session's save file in the project's
   *          eventpoint settings folder, and the External Trigger to the
   *          project's working location
   */
  public void saveToProject(IProject pro) {
      IPath workingLoc = pro.getWorkingLocation("com.velrator.cdt.debug.eventpoints");
      if (workingLoc != null) {
          // This returns null when the session has no project. The working-location file, which
          // loadFromProject reads in that case, is then used instead.
          IPath filePath = getSaveSessionModelPath(getSession());
          if (filePath == null) {
              filePath = workingLoc.addTrailingSeparator().append(EVENTPOINTS_XML);
          }
          saveToFile(filePath);

          if (extTriggerForBreak != null) {
              IPath extTiggerLogFilePath = pro.getWorkingLocation("com.velrator.cdt.debug.eventpoints").addTrailingSeparator().append(EXT_TRIGGER_XML);
              saveExtTriggerToFile(extTiggerLogFilePath);
          }
      }
  }

  /**
   * Add new EventpointSourceLine from marker. This still needs source address
   * and channel info set.
   *
   * @param marker
   *          IMarker that defines the source line.
   */
  public void addSourceLineEp(IMarker marker) {
      if (SourceLineLocation.fromMarker(marker) == null) {
          EventpointsPlugin.log("SourceLineEventpoint marker with invalid location at "
              + String.valueOf(marker.getResource()));
          return;
      }

      try {
          if (marker.getType().equals("com.velrator.cdt.debug.eventpoints.timerStartEventPointMarker")) {
              synchronized (this) {
                  if (getCombination(IEventCombination.EventActionType.PerfStart) == null) {
                      addCombination(new EventpointCombination(IEventCombination.EventActionType.PerfStart,
                          IEventCombination.EventFunctionType.EV_FUNC_P1));
                  }

                  EventpointCombination startTimerCombi = getCombination(IEventCombination.EventActionType.PerfStart);
                  EventpointSourceLine ep = new EventpointSourceLine(marker, IEventCombination.EventActionType.PerfStart);
                  ep.setParent(startTimerCombi);
                  startTimerCombi.add(ep);
                  refreshEventpointCounts();
              }
          }

          if (marker.getType().equals("com.velrator.cdt.debug.eventpoints.timerStopEventPointMarker")) {
              synchronized (this) {
                  if (getCombination(IEventCombination.EventActionType.PerfStop) == null) {
                      addCombination(new EventpointCombination(IEventCombination.EventActionType.PerfStop,
                          IEventCombination.EventFunctionType.EV_FUNC_P2));
                  }

                  EventpointCombination stopTimerCombi = getCombination(IEventCombination.EventActionType.PerfStop);
                  EventpointSourceLine ep = new EventpointSourceLine(marker, IEventCombination.EventActionType.PerfStop);
                  ep.setParent(stopTimerCombi);
                  stopTimerCombi.add(ep);
                  refreshEventpointCounts();
              }
          }
      } catch (CoreException e) {
          e.printStackTrace();
      }
  }



  /**
   * Add the given EventpointSourceLine to the timer combination matching the
   * marker type.
   *
   * @param marker
   * @param toAdd
   */
  public void addSourceLineEp(IMarker marker, EventpointSourceLine toAdd) {
      try {
          if (marker.getType().equals("com.velrator.cdt.debug.eventpoints.timerStartEventPointMarker")) {
              synchronized (this) {
                  if (getCombination(IEventCombination.EventActionType.PerfStart) == null) {
                      addCombination(new EventpointCombination(IEventCombination.EventActionType.PerfStart,
                          IEventCombination.EventFunctionType.EV_FUNC_P1));
                  }

                  EventpointCombination startTimerCombi = getCombination(IEventCombination.EventActionType.PerfStart);
                  toAdd.setParent(startTimerCombi);
                  startTimerCombi.add(toAdd);
                  refreshEventpointCounts();
              }
          }

          if (marker.getType().equals("com.velrator.cdt.debug.eventpoints.timerStopEventPointMarker")) {
              synchronized (this) {
                  if (getCombination(IEventCombination.EventActionType.PerfStop) == null) {
                      addCombination(new EventpointCombination(IEventCombination.EventActionType.PerfStop,
                          IEventCombination.EventFunctionType.EV_FUNC_P2));
                  }

                  EventpointCombination stopTimerCombi = getCombination(IEventCombination.EventActionType.PerfStop);
                  toAdd.setParent(stopTimerCombi);
                  stopTimerCombi.add(toAdd);
                  refreshEventpointCounts();
              }
          }
      } catch (CoreException e) {
          e.printStackTrace();
      }
  }

  /**
   * Add new EventpointAddress from marker. This still needs source address
   * and channel info set.
   *
   * @param marker
   *          IMarker that defines the Address.
   */
 public void addAddressEp(IMarker marker) {

      try {
          if (marker.getType().equals("com.velrator.cdt.debug.eventpoints.timerStartEventPointMarker")) {
              synchronized (this) {
                  if (getCombination(IEventCombination.EventActionType.PerfStart) == null) {
                      addCombination(new EventpointCombination(IEventCombination.EventActionType.PerfStart,
                          IEventCombination.EventFunctionType.EV_FUNC_P1));
                  }

                  EventpointCombination startTimerCombi = getCombination(IEventCombination.EventActionType.PerfStart);
                  EventpointAddress ep = new EventpointAddress(marker, IEventCombination.EventActionType.PerfStart);
                  ep.setParent(startTimerCombi);
                  startTimerCombi.add(ep);
                  refreshEventpointCounts();
              }
          }

          if (marker.getType().equals("com.velrator.cdt.debug.eventpoints.timerStopEventPointMarker")) {
              synchronized (this) {
                  if (getCombination(IEventCombination.EventActionType.PerfStop) == null) {
                      addCombination(new EventpointCombination(IEventCombination.EventActionType.PerfStop,
                          IEventCombination.EventFunctionType.EV_FUNC_P2));
                  }

                  EventpointCombination stopTimerCombi = getCombination(IEventCombination.EventActionType.PerfStop);
                  EventpointAddress ep = new EventpointAddress(marker, IEventCombination.EventActionType.PerfStop);
                  ep.setParent(stopTimerCombi);
                  stopTimerCombi.add(ep);
                  refreshEventpointCounts();
              }
          }
      } catch (CoreException e) {
          e.printStackTrace();
      }
  }
  /**
   * Add the given EventpointAddress to the timer combination matching the
   * marker type.
   *
   * @param marker
   * @param toAdd
   */
  public void addAddressEp(IMarker marker, EventpointAddress toAdd) {
      try {
          if (marker.getType().equals("com.velrator.cdt.debug.eventpoints.timerStartEventPointMarker")) {
              synchronized (this) {
                  if (getCombination(IEventCombination.EventActionType.PerfStart) == null) {
                      addCombination(new EventpointCombination(IEventCombination.EventActionType.PerfStart,
                          IEventCombination.EventFunctionType.EV_FUNC_P1));
                  }

                  EventpointCombination startTimerCombi = getCombination(IEventCombination.EventActionType.PerfStart);
                  toAdd.setParent(startTimerCombi);
                  startTimerCombi.add(toAdd);
                  refreshEventpointCounts();
              }
          }

          if (marker.getType().equals("com.velrator.cdt.debug.eventpoints.timerStopEventPointMarker")) {
              synchronized (this) {
                  if (getCombination(IEventCombination.EventActionType.PerfStop) == null) {
                      addCombination(new EventpointCombination(IEventCombination.EventActionType.PerfStop,
                          IEventCombination.EventFunctionType.EV_FUNC_P2));
                  }

                  EventpointCombination stopTimerCombi = getCombination(IEventCombination.EventActionType.PerfStop);
                  toAdd.setParent(stopTimerCombi);
                  stopTimerCombi.add(toAdd);
                  refreshEventpointCounts();
              }
          }
      } catch (CoreException e) {
          e.printStackTrace();
      }
  }

  /**
   * add new Eventpoint, creates new parent combination as necessary
   *
   * @param toAdd
   *          the eventpoint to add
   * @param parentActionType
   *          the action type of the parent combination
   * @param state
   *          the enabled state of the newly added eventpoint
   */
  public void addEventpoint(EventpointEvent toAdd, IEventCombination.EventActionType parentActionType, boolean state) {
      EventpointCombination parentCombi = null;
      synchronized (this) {
          parentCombi = getCombiForType(parentActionType);

          if (parentCombi == null) {
              switch (parentActionType) {
                  case EventBreak:
                      parentCombi = new EventpointCombination(parentActionType,
                          IEventCombination.EventFunctionType.EV_FUNC_B_OR);
                      break;
                  case TraceStart:
                      parentCombi = new EventpointCombination(parentActionType,
                          IEventCombination.EventFunctionType.EV_FUNC_T_START_OR);
                      break;
                  case TraceStop:
                      parentCombi = new EventpointCombination(parentActionType,
                          IEventCombination.EventFunctionType.EV_FUNC_T_STOP_OR);
                      break;
                  case TraceRecord:
                      parentCombi = new EventpointCombination(parentActionType,
                          IEventCombination.EventFunctionType.EV_FUNC_T_RECORD_OR);
                      break;
                  case PerfStart:
                      parentCombi = new EventpointCombination(parentActionType, IEventCombination.EventFunctionType.EV_FUNC_P1);
                      break;
                  case PerfStop:
                      parentCombi = new EventpointCombination(parentActionType, IEventCombination.EventFunctionType.EV_FUNC_P2);
                      break;
                  default:
                      // Only the six action types can create a combination. Any other type throws
                      // before anything is added.
                      throw new IllegalArgumentException("parentActionType must be a trace action type");

              }
              if (parentCombi != null) {
                  setCombiForType(parentCombi);
              }
          }
      }
      if (parentCombi != null) {
          EventpointEvent newEvent = null;
          if (toAdd instanceof EventpointSourceLine) {
              newEvent = new EventpointSourceLine((EventpointSourceLine) toAdd, parentCombi, parentActionType);
          } else if (toAdd instanceof EventpointAddress) {
              newEvent = new EventpointAddress((IEventAddress) toAdd, parentCombi, parentActionType);
          } else if (toAdd instanceof EventpointOA) {
              newEvent = new EventpointOA((IEventOA) toAdd, parentCombi, parentActionType);
          }
          // The copy gets a new UUID and no channel. It is therefore treated as a new event and is
          // never confused with the source it was copied from.
          newEvent.resetGuid();
          newEvent.setChannel(null);

          newEvent.setEnabled(state);
          parentCombi.add((IEvent) newEvent);
      }

      refreshEventpointCounts();

      notifyEventpointListeners_EventpointAdded(parentCombi.getEventActionType());
  }

  /**
   * add new Eventpoint, creates new parent combination as necessary, then
   * saves the workspace template
   *
   * @param toAdd
   *          the eventpoint to add
   * @param parentActionType
   *          the action type of the parent combination
   */
  public void addEventpoint(EventpointEvent toAdd, IEventCombination.EventActionType parentActionType) {
      // The workspace template is saved on every add made through this overload.
      addEventpoint(toAdd, parentActionType, toAdd.isEnabled());
      saveWorkspaceTemplateEp();
  }

  /**
   * saveWorkspaceTemplateEp - saves the values of the eventpoint list to the
   * plug-in's save directory, allows the eventpoints defined in a workspace to
   * be re-used over multiple sessions.
   */
  private void saveWorkspaceTemplateEp() {
      // The template lives in the plug-in's state location, outside any project, so it is shared
      // across sessions.
      IPath workspaceFile = EventpointsPlugin.getStateLocation();
      workspaceFile = workspaceFile.addTrailingSeparator().append(EVENTPOINTS_XML); //$NON-NLS-1$
      saveToFile(workspaceFile);
  }

  /**
   * Return active EventpointSourceLine at the given line and only for the given
   * eventActionType.
   *
   * @param line
   *          SourceLineLocation of eventpoint to look for.
   * @param eventActionType
   *          EventActionType of the combination to look for.
   * @return Returns the first found EventpointSourceLine at the given SourceLineLocation
   *         for the eventActionType or null if not found.
   */
  public EventpointSourceLine getSourceLineEpAt(SourceLineLocation line, IEventCombination.EventActionType eventActionType) {
      EventpointSourceLine match = null;

      if (getCombination(eventActionType) != null) {
          Iterator<IEvent> it = getCombination(eventActionType).iterator();

          while (it.hasNext() && match == null) {
              IEvent event = it.next();
              if (event instanceof EventpointSourceLine) {
                  EventpointSourceLine sle = (EventpointSourceLine) event;
                  SourceLineLocation loc = sle.getLocation();
                  if (loc.equals(line)) {
                      match = sle;
                  }
              }
          }
      }

      return match;
  }

  /**
   * remove all active EventpointSourceLine at the given line and only for the given
   * eventActionType.
   *
   * @param line
   *          SourceLineLocation of Eventpoint(s) to remove.
   * @param eventActionType
   *          EventActionType of the combination to remove from.
   */
  public void removeSourceLineEpAt(SourceLineLocation line, IEventCombination.EventActionType eventActionType) {
      EventpointCombination eventpointCombination = getCombination(eventActionType);
      if (eventpointCombination != null) {
          removeSourceLineEpAt(line, eventActionType, eventpointCombination);
          notifyEventpointListeners_EventpointRemoved(eventActionType);
      }
  }

  /**
   * remove all active EventpointSourceLine or EventpointAddress at the given
   * location and only for the given eventActionType.
   *
   * @param itemToRemove
   *          SourceLineLocation or IAddress of Eventpoint(s) to remove.
   * @param eventActionType
   *          EventActionType of the combination to remove from.
   */
  private void removeSourceLineEpAt(Object itemToRemove, IEventCombination.EventActionType eventActionType, EventpointCombination eventpointCombination) {
      Iterator<IEvent> it = eventpointCombination.iterator();

      while (it.hasNext()) {
          IEvent event = it.next();
          if (event instanceof EventpointSourceLine && itemToRemove instanceof SourceLineLocation) {
              EventpointSourceLine sle = (EventpointSourceLine) event;
              SourceLineLocation line = (SourceLineLocation) itemToRemove;
              // Source lines match by line number and file. Address events match by address value.
              // A matching entry loses its marker and is removed through the iterator.
              if (sle.getAddress().getLine() == line.getLineNumber()
                  && sle.getAddress().getFile().equals(line.getSourceFile())) {
                  sle.delete();
                  it.remove();
              }
          } else if (event instanceof EventpointAddress && itemToRemove instanceof IAddress) {
              EventpointAddress sle = (EventpointAddress) event;
              IAddress addr = (IAddress) itemToRemove;
              if (sle.getAddress().getValue() == addr.getValue()) {
                  sle.delete();
                  it.remove();
              }
          }
      }
      // An emptied combination is also cleared of source-line entries, and the counts are
      // refreshed.
      if (eventpointCombination.size()==0){
          clearSourceEventpoints(eventActionType);
      }

      refreshEventpointCounts();
  }
  /**
   * Return active EventpointAddress at the given Address and only for the given
   * eventActionType.
   *
   * @param address
   *          Address of eventpoint to look for.
   * @param eventActionType
   *          EventActionType of the combination to look for.
   * @return Returns the first found EventpointAddress at the given Address for
   *the
   *         eventActionType or null if not found.
   */
  public EventpointAddress getAddressEpAt(IAddress address, IEventCombination.EventActionType eventActionType) {
      EventpointAddress match = null;

      if (getCombination(eventActionType) != null) {
          Iterator<IEvent> it = getCombination(eventActionType).iterator();

          while (it.hasNext() && match == null) {
              IEvent event = it.next();
              if (event instanceof EventpointAddress) {
                  EventpointAddress sle = (EventpointAddress) event;
                  IAddress addr = sle.getAddress();
                  if (addr.getValue() == address.getValue()) {
                      match = sle;
                  }
              }
          }
      }

      return match;
  }

  /**
   * remove all active EventpointAddress at the given address and only for the
   * given eventActionType.
   *
   * @param addr
   *          Address of Eventpoint(s) to remove.
   * @param eventActionType
   *          EventActionType of the combination to remove from.
   */
  public void removeAddressEpAt(IAddress addr, IEventCombination.EventActionType eventActionType) {
      EventpointCombination eventpointCombination = getCombination(eventActionType);
      if (eventpointCombination != null) {
          removeSourceLineEpAt(addr, eventActionType, eventpointCombination);
          notifyEventpointListeners_EventpointRemoved(eventActionType);
      }
  }


  /**
   * Removes an eventpoint from the Model
   *
   * @param eventPointToRemove
   *          the event to remove
   * @param eventActionType
   *          the location of the eventpoint
   */
  public void removeEventpoint(EventpointEvent eventPointToRemove, IEventCombination.EventActionType eventActionType) {
      EventpointCombination parent = eventPointToRemove.getParent();
      if (parent != null) {
          removeEventPointFromParent(eventPointToRemove, parent);
          saveWorkspaceTemplateEp();
          notifyEventpointListeners_EventpointRemoved(parent.getEventActionType());
      }
  }

  private void removeEventPointFromParent(EventpointEvent toRemove, EventpointCombination parent){
      synchronized (this) {
          if (!getCurrentEventCombis().contains(parent)) {
              throw new IllegalArgumentException("Eventpoint is not in current model");
          }
          if (parent.size() > 0) {
              parent.remove(toRemove);
          }

          // The identity check ensures the clear targets the combination the model holds, not a
          // stale copy.
          if (parent.size() == 0 && parent == getCombination(parent.getEventActionType())) {
              clearSourceEventpoints(parent.getEventActionType());
          }

          refreshEventpointCounts();
      }
  }

  /**
   *
   * Remove eventpoints.
   *
   * @param eventpointEvents
   *          the events to remove
   */
  public void removeEventPoints(List<EventpointEvent> eventpointEvents) {
      Map<EventActionType, List<EventpointEvent>> eventPointEventsMapToAction =
          new HashMap<EventActionType, List<EventpointEvent>>();

      //put eventpoints into a list based on action type
      for (EventpointEvent eventpointEvent : eventpointEvents) {
          EventActionType eventActionType = eventpointEvent.getEventActionType();
          // An event without its own action type is grouped by its parent combination's type.
          if (eventActionType == null) {
              eventActionType = ((EventCombination) eventpointEvent.getParent()).getEventActionType();
          }
          if (!eventPointEventsMapToAction.containsKey(eventActionType)) {
              List<EventpointEvent> eventPointList = new ArrayList<EventpointEvent>();
              eventPointList.add(eventpointEvent);
              eventPointEventsMapToAction.put(eventActionType, eventPointList);
          } else {
              eventPointEventsMapToAction.get(eventActionType).add(eventpointEvent);
          }

      }

      // for all action types in the map remove the associated eventpoints
      for (Entry<EventActionType, List<EventpointEvent>> entry : eventPointEventsMapToAction.entrySet()) {

          //parent and all of the eventpoints to be removed should be in that action type
          EventpointCombination parent = getCombination(entry.getKey());
          for (EventpointEvent eventpointEvent : entry.getValue()) {
              if (eventpointEvent instanceof EventpointSourceLine) {
                  // Location-based removal runs first and deletes matching markers.
                  // removeEventPointFromParent then removes the exact event, even if it is already
                  // gone.
                  removeSourceLineEpAt(((EventpointSourceLine) eventpointEvent).getLocation(), entry.getKey(), parent);
              }else if (eventpointEvent instanceof EventpointAddress) {
                  removeSourceLineEpAt(((EventpointAddress) eventpointEvent).getAddress(), entry.getKey(), parent);
              }
              removeEventPointFromParent(eventpointEvent, parent);
          }
          notifyEventpointListeners_EventpointRemoved(entry.getKey());
      }
  }

  /**
   * clearSourceEventpoints
   *
   */
  public void clearSourceEventpoints(IEventCombination.EventActionType eventActionType) {
      synchronized (this) {

          if (getCombination(eventActionType) != null) {
              EventCombination combi = getCombination(eventActionType);
              Iterator<IEvent> itr = combi.iterator();

              while (itr.hasNext()) {
                  Object event = itr.next();
                  if (event instanceof EventpointSourceLine) {
                      itr.remove();
                  }
              }
          }

          refreshEventpointCounts();
      }
  }


  /**
   * clearAddressEventpoints
   *
   */
  public void clearAddressEventpoints(IEventCombination.EventActionType eventActionType) {
      synchronized (this) {

          if (getCombination(eventActionType) != null) {
              EventCombination combi = getCombination(eventActionType);
              Iterator<IEvent> itr = combi.iterator();

              while (itr.hasNext()) {
                  Object event = itr.next();
                  // Source-line events are excluded even if they are also EventpointAddress
                  // instances, so this clears only pure address eventpoints.
                  if (event instanceof EventpointAddress && !(event instanceof EventpointSourceLine)) {
                      itr.remove();
                  }
              }
          }

          refreshEventpointCounts();
      }
  }

  private void deleteProjectMarkers(IWorkspaceRoot root, String markerType, String projectName) throws CoreException {
      for (IMarker marker : root.findMarkers(markerType, false, IResource.DEPTH_INFINITE)) {
          String projectOfMarker = marker.getAttribute("com.velrator.cdt.debug.eventpoints.eventpointProject", null);
          if (projectOfMarker == null && marker.getResource().getProject() != null) {
              projectOfMarker = marker.getResource().getProject().getName();
          }
          if (projectName.equalsIgnoreCase(projectOfMarker)) {
              marker.delete();
          }
      }
  }

  public void deleteAllEventpoints() {
      // This needs a manager with an active project that still exists in the workspace.
      IResource project = ResourcesPlugin.getWorkspace().getRoot().findMember(fEventpointManager.getActiveProject().getName());
      IWorkspaceRoot root =  project.getWorkspace().getRoot();
      synchronized (this) {
          if (getCombination(IEventCombination.EventActionType.PerfStart) != null) {
              for (IEvent ep : getCombination(IEventCombination.EventActionType.PerfStart)) {
                  if (ep instanceof EventpointSourceLine) {
                      ((EventpointSourceLine) ep).delete();
                  } else {
                      try {
                          // For any non-source-line event, this removes every timer start marker
                          // of this project, not only that event's marker.
                          deleteProjectMarkers(root, "com.velrator.cdt.debug.eventpoints.timerStartEventPointMarker", project.getName());
                      } catch (CoreException e) {
                          e.printStackTrace();
                      }
                  }
              }
          }
          if (getCombination(IEventCombination.EventActionType.PerfStop) != null) {
              for (IEvent ep : getCombination(IEventCombination.EventActionType.PerfStop)) {
                  if (ep instanceof EventpointSourceLine) {
                      ((EventpointSourceLine) ep).delete();
                  } else {
                      try {
                          deleteProjectMarkers(root, "com.velrator.cdt.debug.eventpoints.timerStopEventPointMarker", project.getName());
                      } catch (CoreException e) {
                          e.printStackTrace();
                      }
                  }
              }
          }
           // After the markers are deleted, all six combinations are reset to empty defaults.
           reinitAllCombis();
           refreshEventpointCounts();
      }

      // Only the workspace-saved model rewrites the workspace template.
      if (this == fEventpointManager.getWorkspaceSavedModel()) {
          saveWorkspaceTemplateEp();
      }

      notifyEventpointListeners_EventpointRemoved(IEventCombination.EventActionType.NotDefined);
  }

 /**
  * getCurrentNumOaEvents
  *
  * @return Gets the current number of active Occurrences.
  */

  public int getCurrentNumOaEvents() {
      return currentNumOaEvents;
  }

  /**
   * getCurrentNumBpcEvents
   *
   * @return Gets the current number of active break controls.
   */
  public int getCurrentNumBpcEvents() {
      return currentNumBpcEvents;
  }

  /**
   * setEnableAllEventpoints - sets all eventpoints to the given enabled state.
   *
   * @param enable
   */
  public void setEnableAllEventpoints(boolean enable) {
      synchronized (this) {
          for (EventpointCombination combi : getCurrentEventCombis()) {
              for (IEvent ep : combi) {
                  ((EventpointEvent) ep).setEnabled(enable);
              }
          }
      }

      // Enabling everything can exceed the limits, so constraints are enforced afterwards. Some
      // events may end up disabled again.
      enforceConstraints();

      refreshEventpointCounts();
      notifyEventpointListeners_EventpointChanged();
  }

  /**
   * updateSourceEventpoints - only notifies the eventpoint listeners of a
   * change.
   */
  @Deprecated
  public void updateSourceEventpoints(HashMap<SourceLineLocation, String> addressMap) {
      notifyEventpointListeners_EventpointChanged();
  }

  /**
   * updateEventpointAddresses -- Takes an input which is the provided address
   * for a specific marker in the list and passes it to every eventpoint.
   *
   * @param addressMap
   */
  public void updateEventpointAddresses(HashMap<String, Long> addressMap) {
      synchronized (this) {
          for (EventpointCombination combi : getCurrentEventCombis()) {
              for (IEvent ep : combi) {
                  EventpointEvent event = (EventpointEvent) ep;
                  event.updateAddresses(addressMap);
              }
          }
      }
      notifyEventpointListeners_EventpointChanged();
  }

  /**
   * Sets whether or not a combination should be enabled or not. Enabling is
   * only done if all child events can be enabled.
   *
   * @param combi
   *          the combination to modify
   * @param enabled
   *          true to enable, false to disable
   * @return true - success false if unable to enable all child events
   */
  public boolean setCombinationEnabled(EventpointCombination combi, boolean enabled) {
      boolean ok = getCurrentEventCombis().contains(combi);
      if (ok) {
          synchronized (this) {
              if (ok && enabled) {
                  // Enabling succeeds only if every child can be enabled within the global limits.
                  // Otherwise nothing changes and false is returned.
                  ok = (combi.canEnableAll(getGlobalSupportInfo(), getGlobalCount()).isSupported());
              }
              if (ok) {
                  combi.setAllEnabled(enabled);
              }
              refreshEventpointCounts();
          }
      }
      // Listeners are notified even when the combination is not in the model.
      notifyEventpointListeners_EventpointChanged();

      return ok;
  }

  public boolean getAnyEnabled() {
      boolean anyEnabled = false;
      // The scan stops at the first combination that has an enabled child.
      for (int i = 0; i < getCurrentEventCombis().size() && !anyEnabled; i++) {
          if (getCurrentEventCombis().get(i).areAnyChildrenEnabled()) {
              anyEnabled = true;
          }
      }
      return anyEnabled;
  }

  /**
   * Update the model with channel numbers and error messages from an IEventGroup
   * map from UUID to Event Group (typically created by parser of controller
   * return values).
   *
   * @param eventSet
   *            The eventset map to read values from
   */
  public void updateChannelNumbersAndError(Map<UUID, IEvent> eventSet) {
      synchronized (this) {
          boolean isEnableChanged = false;

          for (EventpointCombination eventCombi : getCurrentEventCombis()) {
              for (IEvent ep : eventCombi) {
                  if (eventSet.containsKey(((EventpointEvent) ep).getUuid())) {

                      String errMessage = eventSet.get(((EventpointEvent) ep).getUuid()).getError();
                      ep.setError(errMessage);
                      Integer channel = eventSet.get(((EventpointEvent) ep).getUuid()).getChannel();
                      if(channel == null)
                      {
                          // A missing channel counts as -1, which disables the event below.
                          channel = -1;
                      }
                      ((EventpointEvent) ep).setChannel(channel);

                      if (errMessage != null || channel == -1) {
                          ((EventpointEvent) ep).setEnabled(false);
                          isEnableChanged = true;
                          // After the first event in a combination is disabled, the rest of that
                          // combination is skipped for this update.
                          break;
                      }
                  }
                  else
                  {
                      // An event the result did not mention keeps its error but gets channel -1.
                      // An event with no error and a real channel loses that channel.
                      if(ep.getError()!=null)
                      {
                          ((EventpointEvent) ep).setChannel(-1);
                      }
                      else
                      {
                          if(((EventpointEvent) ep).getChannel() != null && ((EventpointEvent) ep).getChannel() != -1)
                          {
                              ep.setError(null);
                              ((EventpointEvent)ep).setChannel(null);
                          }
                      }
                  }

              }
          }
          if (isEnableChanged) {
              notifyEventpointListenersEnabledChanged();
          }
      }
  }

  /**
   * Checks to see if the combination uses complex chaining
   *
   * @return true if the combination uses complex chaining, false otherwise
   */
  public boolean isComplexChainingAssigned() {
      IEventCombination evBreakCombi = getCombination(IEventCombination.EventActionType.EventBreak);
      IEventCombination traceStartCombi = getCombination(IEventCombination.EventActionType.TraceStart);

      // Complex chaining counts as assigned when either the break or the trace start combination
      // uses an AND or SEQ function.
      if ((evBreakCombi.getEventFunctionType() != IEventCombination.EventFunctionType.EV_FUNC_B_AND
          && evBreakCombi.getEventFunctionType() != IEventCombination.EventFunctionType.EV_FUNC_B_SEQ)
          && (traceStartCombi.getEventFunctionType() != IEventCombination.EventFunctionType.EV_FUNC_T_START_AND
              && traceStartCombi.getEventFunctionType() != IEventCombination.EventFunctionType.EV_FUNC_T_START_SEQ)) {
          return false;
      }
      return true;
  }


  /**
   * updateCombinationSupportInfo - Update the supportInfo for a specific action type.
   *
   * @param supportInfo
   *          - Support info for a specific action type
   */

  public void updateCombinationSupportInfo(EventCombinationSupportInfo supportInfo) {
      // Updates are serialized on supportInfoMap, so the map entry and the combination's copy are
      // changed together.
      synchronized (supportInfoMap) {

          if (supportInfoMap.containsKey(supportInfo.getActionType())) {
              supportInfoMap.remove(supportInfo.getActionType());
          }

          supportInfoMap.put(supportInfo.getActionType(), supportInfo);

          // A combination added later gets this info from addCombination instead.
          if (combiInfoMap.containsKey(supportInfo.getActionType())) {
              combiInfoMap.get(supportInfo.getActionType()).updateSupportInfo(supportInfo);
          }
      }

  }

  /**
   * Returns the global support info.
   *
   */
  public EventCombinationSupportInfo getGlobalSupportInfo() {

      return supportInfoMap.get(IEventCombination.EventActionType.NotDefined);
  }


  /**
   * This is a hint about whether or not to enforce global limits.
   * @return true if then we should enforce global count limits,
   * false other wise.
   */
  public boolean hasGlobalLimits() {
      if (supportInfoMap.containsKey(IEventCombination.EventActionType.NotDefined)) {
          // Global limits apply only when the global entry does not use its own pool. Without a
          // global entry, no global limits apply.
          return !supportInfoMap.get(IEventCombination.EventActionType.NotDefined).isUseOwnPool();
      } else {
          return false;
      }
  }

  /** Getter for list of timers suported. If none, then list is empty.
   *
   * @return list of timers.
   */
  public List<ITimerDetails> getTimers() {
      // This returns the live list, so changes made by the caller affect the model.
      return timers;
  }

  /** Add a timer to the model.
   *
   * @param timer ITimerDetails of this timer.
   */
  public void addTimer(ITimerDetails timer) {
      timers.add(timer);
  }

  /**
   * Returns the size in bits supported by this configuration.
   *
   * @return the address bit size.
   */
  public int getMaxAddressBitSize() {
      return maxAddressBitSize;
  }

  /**
   * Sets the bit size for this configuration.
   *
   * @param size
   *          is the new address size in bits.
   */
  public void setMaxAddressBitSize(int size) {
      maxAddressBitSize = size;
  }

  /**
   * Determine if an event can be added.
   */
  private IEventpointLimitStatus canAddEvent(EventpointEvent toAdd, EventpointCombination combination) {
      // The counts are refreshed first, so the check uses the current enabled state.
      refreshEventpointCounts();
      EventpointCountInfo globalCount = getEventpointCountsExcluding(toAdd.getEventActionType());
      return combination.canAddEvent(toAdd, getGlobalSupportInfo(), globalCount);
  }

  /**
   * Adds an event to the model. If the event cannot be enabled prior to being
   * added it will be created disabled.
   *
   * @param toAdd
   *          the event to add.
   * @param combi
   *          the combination to add it to.
   */
  public void addEvent(EventpointEvent toAdd, EventpointCombination combi) {
      IEventpointLimitStatus status = canAddEvent(toAdd, combi);
      if (status.getType() != EventpointSupportStatusType.Supported) {
          // An event that would exceed a limit is still added, but disabled.
          toAdd.setEnabled(false);
      }

      addEventpoint(toAdd, combi.getEventActionType());
  }

  /** Get supportHandleColumn flag*/
  public boolean getSupportHandleColumn() {
      return supportHandleColumn;
  }

  /** Set value for support handle column flag*/
  public void setSupportHandleColumn(boolean supportHandleColumn) {
      this.supportHandleColumn = supportHandleColumn;
  }

  /**
   * Load External Trigger for Break
   * @param filePath
   */
  public void loadExternalTriggerFromFile(IPath filePath) {

      final File xmlFile = filePath.toFile();
      if (xmlFile.exists()) {
          Job loadJob = new Job(LOADING_EXT_TRIGGER) {
              protected IStatus run(IProgressMonitor monitor) {
                  // Without a manager, or when the target is not an E2 emulator, the file is left
                  // unread and the job ends cancelled.
                  if(fEventpointManager == null || !fEventpointManager.isUsingE2Emulator()){
                      // If target is not E2 Emulator, no need check saving file.
                      return Status.CANCEL_STATUS;
                  }else {
                      String[] extTriggerInfoArray = new String[NUMBER_ELEMENTS_OF_EXT_TRIGGER_ARRAY];
                      IStatus state = Status.OK_STATUS;
                      monitor.beginTask(LOADING_EXT_TRIGGER, IProgressMonitor.UNKNOWN);
                      boolean isEnabledToRead = false;
                      try {
                          DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
                          // Settings files never carry a DOCTYPE; refuse one to block external entities
                          docBuilderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                          DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
                          Document doc = docBuilder.parse(xmlFile);
                          Element el = doc.getDocumentElement();

                          NodeList allNodesList = el.getChildNodes();
                          // Input is expected as the first child node and output as the second.
                          // Whitespace text between elements would shift these positions. In that
                          // case readXMLFileNode sees a non-matching node name and returns "". The
                          // saver writes no indentation, so the two elements are adjacent.
                          if (allNodesList.getLength() > 1) {
                              Node inputNode = allNodesList.item(0);
                              Node outputNode = allNodesList.item(1);

                              extTriggerInfoArray[IS_ENABLE_INPUT] = readXMLFileNode(inputNode, STR_INPUT, STR_ENABLED);
                              extTriggerInfoArray[INPUT_CHANNEL] = readXMLFileNode(inputNode, STR_INPUT, STR_CHANNEL);
                              extTriggerInfoArray[INPUT_VALUE] = readXMLFileNode(inputNode, STR_INPUT, STR_VALUE);

                              extTriggerInfoArray[IS_ENABLE_OUTPUT] = readXMLFileNode(outputNode, STR_OUTPUT, STR_ENABLED);
                              extTriggerInfoArray[OUTPUT_CHANNEL] = readXMLFileNode(outputNode, STR_OUTPUT, STR_CHANNEL);
                              extTriggerInfoArray[OUTPUT_VALUE] = readXMLFileNode(outputNode, STR_OUTPUT, STR_VALUE);
                          }
                          // A file with fewer than two children still counts as read. All six
                          // entries then stay null and fall back to their defaults in
                          // setExternalTrigger.
                          isEnabledToRead = true;
                      } catch (SAXParseException | RuntimeException | IOException | ParserConfigurationException err) {
                          EventpointsPlugin.logError(UNABLE_TO_LOAD_FILE + filePath.toOSString() + "\': " + err.getMessage(), err); //$NON-NLS-1$
                      } catch (SAXException e) {
                          EventpointsPlugin.logError(UNABLE_TO_LOAD_FILE + filePath.toOSString() + "\': "
                              + (e.getException() == null ? e : e.getException()).getMessage()); //$NON-NLS-1$
                      }

                      // Check if ExternalTrigger saving file has correct format or is broken and set the appropriate External Trigger,
                      if (!isEnabledToRead) {
                          Display.getDefault().syncExec(() -> {
                              final boolean deleteFile =
                                  MessageDialog.open(MessageDialog.QUESTION,
                                      EventpointsPlugin.getActiveShell(),
                                      EventpointsMessages.EventpointsModel_UnableToLoadExternalTrigger,
                                      EventpointsMessages.eventpointModelBrokenExternalTriggerSaveFileError,
                                      1);
                              if (deleteFile) {
                                  deleteFile(xmlFile);
                              }
                          });
                      } else {
                          // set External Trigger for Break value from xml file.
                          setExternalTrigger(extTriggerInfoArray);
                      }

                      monitor.done();

                      return state;
                  }
              }
          };

          loadJob.setPriority(Job.SHORT);
          loadJob.setUser(false);
          loadJob.schedule();

      }
  }

  /**
   * Read each input or output elements from xml saving file
   *
   * @param parentNode       node
   * @param parentNodeName   input or output node name
   * @param childNodeName    Value type of input or output
   * @return Corresponding result value from xml saving file
   */
  private String readXMLFileNode(Node parentNode, String parentNodeName, String childNodeName) {
      String data = "";  //$NON-NLS-1$
      if (parentNode != null) {
          if (parentNode.getNodeName().equals(parentNodeName)) {
              NodeList allNodesList = parentNode.getChildNodes();
              for (int j = 0; j < allNodesList.getLength(); j++) {
                  Node inputNode = allNodesList.item(j);
                  //Set value for correct node
                  if (inputNode != null && inputNode.getNodeName().equals(childNodeName)) {
                      data = inputNode.getTextContent();
                      break;
                  }
              }
          }
      }
      return data;
  }

  /**
   * Set External Trigger from xml saving file
   *
   * @param extTriggerInfoArray   xml saving file data
   */
  private void setExternalTrigger(String[] extTriggerInfoArray) {
      HashMap<String, Object> extTriggerMap = loadingExtTriggerMap();
      try {
          // Strings with no entry in the lookup map give null, which selects the defaults:
          // CHANNEL_0 and RISING_EDGE for input, CHANNEL_1 for output, and disabled for both. The
          // output value is parsed directly as a long instead of going through the map.
          extTriggerForBreak = new ExternalTriggerForBreak(getInputChannel(extTriggerMap.get(extTriggerInfoArray[INPUT_CHANNEL])),
              getInputValue(extTriggerMap.get(extTriggerInfoArray[INPUT_VALUE])),
              isEnabledInputOutput(extTriggerMap.get(extTriggerInfoArray[IS_ENABLE_INPUT])),
              getOutputChannel(extTriggerMap.get(extTriggerInfoArray[OUTPUT_CHANNEL])),
              getOutputValue(extTriggerInfoArray[OUTPUT_VALUE]),
              isEnabledInputOutput(extTriggerMap.get(extTriggerInfoArray[IS_ENABLE_OUTPUT])));

          if (fEventpointManager != null) {

                  // If the manager rejects the trigger, both directions are disabled and the
                  // trigger is sent again. This keeps the model consistent with the unchecked
                  // state that the view shows.
                  if (!fEventpointManager.setExternalTriggerForBreak(extTriggerForBreak)) {
                      // If External trigger isn't set successfully, disable it to sync with
                      // the check box.
                      ((ExternalTriggerForBreak)extTriggerForBreak).setEnabledInput(false);
                      ((ExternalTriggerForBreak)extTriggerForBreak).setEnabledOutput(false);
                      fEventpointManager.setExternalTriggerForBreak(extTriggerForBreak);
                  }
          }
      } catch (Exception e) {
          EventpointsPlugin.logError("Cannot create External Trigger for Break", e);
      }
  }

  /**
   * Loading External Trigger data about map of string key to value
   *
   * @return map of string key to value
   */
  private HashMap<String, Object> loadingExtTriggerMap() {
      // This is the inverse of savingExtTriggerMap. Each string written on save must appear here,
      // or its value loads as the default.
      HashMap<String, Object> map = new HashMap<>();
      map.put(STR_TRUE,  true);
      map.put(STR_FALSE, false);
      map.put(EXT_TRIGGER_CHANNEL_0,  Channel.CHANNEL_0);
      map.put(EXT_TRIGGER_CHANNEL_1, Channel.CHANNEL_1);
      map.put(INPUT_RISING_EDGE,  TypeOfInput.RISING_EDGE);
      map.put(INPUT_FALLING_EDGE, TypeOfInput.FALLING_EDGE);
      map.put(INPUT_EDGES, TypeOfInput.EDGES);
      return map;
  }

  /**
   * Get input channel from object data
   *
   * @param value  object data
   * @return Input channel in value object is not null,  else return CHANNEL_0
   */
  private Channel getInputChannel(Object value) {
      if (value == null) {
          return Channel.CHANNEL_0;
      }
      return (Channel) value;
  }

  /**
   * Get input Value from object
   *
   * @param value  object data
   * @return Input Value in value object is not null,  else return RISING_EDGE
   */
  private TypeOfInput getInputValue(Object value) {
      if (value == null) {
          return TypeOfInput.RISING_EDGE;
      }
      return (TypeOfInput) value;
  }

  /**
   * Get input/output enable flag from object
   *
   * @param value   object data
   * @return  input/output is enable  in value object is not null, else return false
   */
  private boolean isEnabledInputOutput(Object value) {
      if (value == null) {
          return false;
      }
      return (boolean) value;
  }

  /**
   * Get output channel from object
   *
   * @param value  object data
   * @return Output channel in value object is not null,  else return CHANNEL_1
   */
  private Channel getOutputChannel(Object value) {
      if (value == null) {
          return Channel.CHANNEL_1;
      }
      return (Channel) value;
  }

  /**
   * Get output value from String data
   *
   * @param value  String data
   * @return Output value parsed from the string, else return 0
   */
  private long getOutputValue(String value) {
      if (value == null) {
          return 0;
      }
      Long obj = (long) 0;
      try {
          // An empty or non-numeric string makes parseLong throw. The error is logged and 0 is
          // returned.
          obj = Long.parseLong(value);
      } catch (Exception e) {
          EventpointsPlugin.logError("Internal Error occurred", e);
      }

      return obj;
  }

  /**
   * Getter for external trigger for break
   */
  public IExternalTrigger getExternalTriggerForBreak() {
      return this.extTriggerForBreak;
  }

  /**
   * setter for external trigger for break
   */
  public void setExternalTriggerForBreak(IExternalTrigger extTrigger) {
      this.extTriggerForBreak = extTrigger;
  }
  /**
   * Get IEventpointManager instance
   *
   * @return IEventpointManager Instance
   */
  public IEventpointManager getEventpointManager() {
      return fEventpointManager;
  }

  /**
   * Save External Trigger to the given file
   *
   * @param filePath  file path
   *
   */
  public void saveExtTriggerToFile(IPath filePath) {
      Job saveJob = new Job(SAVING_EXT_TRIGGER) {
          @Override
          protected IStatus run(IProgressMonitor monitor) {
              IStatus state = Status.OK_STATUS;
              synchronized (fileLock) {
                  XMLStreamWriter writer = null;
                  IExternalTrigger extTrigger = null;

                  // get external trigger model
                  synchronized (this) {
                      extTrigger = extTriggerForBreak;
                  }

                  // Lookups must use the same keys that loadingExtTriggerMap maps back. The text
                  // for each value therefore has to match between the two maps.
                  HashMap<Object, String> savingMap = savingExtTriggerMap();

                  if (extTrigger != null) {
                      monitor.beginTask(SAVING_EXT_TRIGGER, IProgressMonitor.UNKNOWN);

                      // try-with-resources closes the file even when writing fails.
                      try (Writer fileWri = new FileWriter(filePath.toFile())) {

                          writer = XMLOutputFactory.newFactory().createXMLStreamWriter(fileWri);
                          writer.writeStartDocument();
                          writer.writeStartElement(XML_NODE_EXT_TRIGGER_FOR_BREAK);

                          writer.writeStartElement(STR_INPUT);
                          writeXMLFileNode(writer, STR_ENABLED, savingMap.get(extTrigger.isEnabledInput()));
                          writeXMLFileNode(writer, STR_CHANNEL, savingMap.get(extTrigger.getInputChannel()));
                          writeXMLFileNode(writer, STR_VALUE, savingMap.get(extTrigger.getInputValue()));
                          // End input
                          writer.writeEndElement();

                          writer.writeStartElement(STR_OUTPUT);
                          writeXMLFileNode(writer, STR_ENABLED, savingMap.get(extTrigger.isEnabledOutput()));
                          writeXMLFileNode(writer, STR_CHANNEL, savingMap.get(extTrigger.getOutputChannel()));
                          // The output value is stored as the decimal text of the pulse width.
                          // getOutputValue parses it back when the file is loaded.
                          writeXMLFileNode(writer, STR_VALUE, Long.toString(extTrigger.getPulseWidth()));
                          // End output
                          writer.writeEndElement();

                          // End extTriggerForBreak
                          writer.writeEndElement();
                          writer.writeEndDocument();
                          writer.flush();
                      } catch (IOException | XMLStreamException | FactoryConfigurationError e) {
                          EventpointsPlugin.logError("Internal Error occurred", e);
                          state = new Status(IStatus.ERROR, "com.velrator.cdt.debug.eventpoints", "Internal Error occurred", e); //$NON-NLS-1$
                      }

                  } else if (filePath != null && filePath.toFile() != null && filePath.toFile().exists()) {
                      deleteFile(filePath.toFile());
                  }

              }
              monitor.done();
              return state;
          }
      };
      saveJob.setPriority(Job.SHORT);
      saveJob.setUser(false);
      saveJob.schedule();
  }

  /***
   * Write each element node of event point
   *
   * @param writer Streaming writer
   * @param node   Node name
   * @param data   Input or output parameter data
   * @throws XMLStreamException
   */
  private void writeXMLFileNode(XMLStreamWriter writer, String node, String data) throws XMLStreamException {
      try {
          writer.writeStartElement(node);
          // Values go into CDATA, so any markup characters in them do not need escaping.
          writer.writeCData(data);
          writer.writeEndElement();
      } catch (XMLStreamException e) {
          EventpointsPlugin.logError(e.getMessage(), e);
          throw e;
      }
  }

  /**
   * Save External Trigger for Break data about map of string key to value
   *
   * @return map of string key to value
   */
  private HashMap<Object, String> savingExtTriggerMap() {
      HashMap<Object, String> map = new HashMap<>();
      map.put(true,  STR_TRUE);
      map.put(false, STR_FALSE);
      map.put(Channel.CHANNEL_0,  EXT_TRIGGER_CHANNEL_0);
      map.put(Channel.CHANNEL_1,  EXT_TRIGGER_CHANNEL_1);
      map.put(TypeOfInput.RISING_EDGE,  INPUT_RISING_EDGE);
      map.put(TypeOfInput.FALLING_EDGE, INPUT_FALLING_EDGE);
      map.put(TypeOfInput.EDGES, INPUT_EDGES);
      return map;
  }

  /**
   * Delete the XML file.
   *
   * @param file  file path of the location.
   */
  private void deleteFile(File file) {
      boolean isDeletedFile = false;
      try {
          isDeletedFile = file != null ? file.delete() : false;
          if (!isDeletedFile) {
              EventpointsPlugin.logError(UNABLE_TO_DELETE_FILE);
          }
      } catch (SecurityException e) {
          EventpointsPlugin.logError(UNABLE_TO_DELETE_FILE, e);
      }
  }

  /***
   * Save vector catch settings to VectorCatch.xml file
   *
   * @param filePath  full path file name to VectorCatch.xml file
   */
  public void saveVectorCatchToFile(IPath filePath) {
    Job saveJob = new Job(SAVING_VECTOR_CATCH) {
      @Override
      protected IStatus run(IProgressMonitor monitor) {
        IStatus state = Status.OK_STATUS;
        synchronized (fileLock) {
          // if the vector catch settings is empty, delete VectorCatch.xml
          // file
          if (vectorCatchSettings == null || vectorCatchSettings.isEmpty()) {
            if (filePath != null && filePath.toFile() != null
                && filePath.toFile().exists()) {
              deleteFile(filePath.toFile());
            }
          } else { // Create Vector Catch.xml if it does not exists
            monitor.beginTask(SAVING_VECTOR_CATCH, IProgressMonitor.UNKNOWN);
            try {
              DocumentBuilderFactory dbFactory = DocumentBuilderFactory
                  .newInstance();
              DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
              TransformerFactory transformerFactory = TransformerFactory.newInstance();
              // Secure processing is enabled on the transformer before it is created.
              transformerFactory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
              Transformer trans = transformerFactory.newTransformer();

              trans.setOutputProperty(OutputKeys.INDENT, "yes");
              // This indent-amount property name is specific to the Xalan-derived transformer that
              // ships with the JDK. Other transformers may ignore it.
              trans.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4");

              Document doc = null;
              File xmlFile = filePath.toFile();

              doc = dBuilder.newDocument();
              Element rootConfig = doc.createElement(XML_NODE_VECTOR_CATCHES);
              rootConfig.setAttribute(VECTOR_CATCH_SETTINGS_VERSION_ATTRIBUTE,
                  VECTOR_CATCH_SETTINGS_VERSION_NUMBER_1_0);
              doc.appendChild(rootConfig);

              // update root tag from vectorCatchSetting
              for (Entry<IEventpoint.VectorCatchType, Boolean> entry : vectorCatchSettings
                  .entrySet()) {
                IEventpoint.VectorCatchType vectorType = entry
                    .getKey();
                Boolean enable = entry.getValue();
                // add new root tag <vectorCatch>
                Element newCoreConfig = doc
                    .createElement(XML_NODE_VECTORCATCH);
                // add attribute type, enable
                newCoreConfig.setAttribute(XML_ATTR_TYPE,
                    vectorType.name());
                newCoreConfig.setAttribute(XML_ATTR_ENABLE,
                    enable.toString());
                rootConfig.appendChild(newCoreConfig);
              }
              DOMSource source = new DOMSource(doc);
              StreamResult file = new StreamResult(xmlFile);
              trans.transform(source, file);
            } catch (ParserConfigurationException
                | TransformerException e) {
              EventpointsPlugin.logError("Internal Error occurred", e);
              state = new Status(IStatus.ERROR,
                  "com.velrator.cdt.debug.eventpoints", "Internal Error occurred", //$NON-NLS-1$
                  e);
            }
          }

        }
        monitor.done();
        return state;
      }
    };
    saveJob.setPriority(Job.SHORT);
    saveJob.setUser(false);
    saveJob.schedule();
  }

    /***
    * Load vector catch settings from VectorCatch.xml
    *
    * @param filePath full file path of VectorCatch.xml file
   */
  private void loadVectorCatchFromFile(IPath filePath) {
    final File xmlFile = filePath.toFile();
    if (xmlFile.exists()) {
      Job loadJob = new Job(LOADING_VECTOR_CATCH) {
        protected IStatus run(IProgressMonitor monitor) {
          boolean isEnabledToRead = false;
          monitor.beginTask(LOADING_VECTOR_CATCH, IProgressMonitor.UNKNOWN);
          try {
            DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory
                .newInstance();
            // Settings files never carry a DOCTYPE; refuse one to block external entities
            docBuilderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
            Document doc = docBuilder.parse(xmlFile);
            Element el = doc.getDocumentElement();

            NodeList allNodesList = el.getChildNodes();
            // range all vectorCatch nodes, and read values for them
            for (int i = 0; i < allNodesList.getLength(); i++) {
              Node vectorNode = allNodesList.item(i);
              NamedNodeMap  attributes = vectorNode.getAttributes();
              if (XML_NODE_VECTORCATCH.equals(vectorNode.getNodeName())
                  && attributes.getNamedItem(XML_ATTR_TYPE) != null
                  && attributes.getNamedItem(XML_ATTR_ENABLE) != null) {
                String vecType = attributes.getNamedItem(XML_ATTR_TYPE)
                    .getNodeValue();
                Boolean enable = Boolean.valueOf(attributes.getNamedItem(XML_ATTR_ENABLE)
                      .getNodeValue());
                // getEnumValue may return a value that is not in the map. containsKey filters it
                // out.
                IEventpoint.VectorCatchType enumValue = IEventpoint.VectorCatchType.getEnumValue(vecType);
                // Only types the emulator reported as supported are updated. Unknown or
                // unsupported types in the file are ignored, so the map never gains new keys from
                // the file.
                if (vectorCatchSettings.containsKey(enumValue)) {
                  vectorCatchSettings.put(enumValue, enable);
                }

              }
            }

            isEnabledToRead = true;

          } catch (SAXParseException | RuntimeException | IOException
              | ParserConfigurationException err) {
            EventpointsPlugin.logError(UNABLE_TO_LOAD_FILE
                + filePath.toOSString() + "\': " + err.getMessage(), err); //$NON-NLS-1$
          } catch (SAXException e) {
            EventpointsPlugin.logError(UNABLE_TO_LOAD_FILE
                + filePath.toOSString()
                + "\': "
                + (e.getException() == null ? e
                    : e.getException()).getMessage()); //$NON-NLS-1$
          }
          // Offer to delete a broken Vector Catch saving file, otherwise
          // resend the loaded Vector Catch settings
          if (!isEnabledToRead) {
            Display.getDefault().syncExec(() -> {
              final boolean deleteFile = MessageDialog.open(
                  MessageDialog.QUESTION,
                  EventpointsPlugin.getActiveShell(),
                  EventpointsMessages.
                  EventpointsModel_UnableToLoadVectorCatch,
                  EventpointsMessages.
                  eventpointModelBrokenExternalTriggerSaveFileError,
                  1);
              if (deleteFile) {
                deleteFile(xmlFile);
              }
            });
          } else {
            // set Vector Catch Event
            reSendVectorCatch();
          }

          monitor.done();
          return Status.OK_STATUS;
        }

      };

      loadJob.setPriority(Job.SHORT);
      loadJob.setUser(false);
      loadJob.schedule();
    }

  }

  /***
   * resend signal vector catch to emulator
   */
  private void reSendVectorCatch() {
    List<IEventpoint.VectorCatchType> vectorCatchTypes = new ArrayList<>();
    // call vector signal catch in emulator
    for (Entry<IEventpoint.VectorCatchType, Boolean> entry : vectorCatchSettings
        .entrySet()) {
      IEventpoint.VectorCatchType vcType = entry.getKey();
      boolean enable = entry.getValue();
      // add to list if enable is true and publish the signal to emulator
      if (enable) {
        vectorCatchTypes.add(vcType);
      }
    }
    if (fEventpointManager != null && !vectorCatchTypes.isEmpty()) {
      fEventpointManager.setVectorCatchEvent(vectorCatchTypes,getCoreName());
    }
  }

  /***
   * is to check if the vector catch is supported.The support vector catch is
   * stored in VectorCatchSettings.If it is empty, the vector catch is not
   * supported
   *
   * @return true if vector catch is supported; otherwise false
   */
    public boolean isVectorCatchSupport() {
      // vectorCatchSettings is created only by checkSupportedVectorCatch, which only the IProject
      // constructor calls. Otherwise it is null and vector catch counts as unsupported.
      return vectorCatchSettings != null && !vectorCatchSettings.isEmpty();
  }

    /***
     * Query vector catch supported from emulator, and put to
     * VectorCatchSettings variable
     */
      private void checkSupportedVectorCatch() {
    // Every supported type starts out disabled, and loadVectorCatchFromFile overwrites these
    // defaults. This must run before that load, because the load only updates existing keys.
    vectorCatchSettings = new EnumMap<IEventpoint.VectorCatchType, Boolean>(
        IEventpoint.VectorCatchType.class);
    if (fEventpointManager != null) {
      List<IEventpoint.VectorCatchType> queryVectorCatchSupport = fEventpointManager
          .queryVectorCatchSupport(coreName);
      for (IEventpoint.VectorCatchType vcType : queryVectorCatchSupport) {
        if (vcType != null) {
          vectorCatchSettings.put(vcType, false);
        }
      }

    }
  }

  /***
   * Update core name from the first active core of the session
   */
  private void updateCoreName() {
    DsfSession session = getSession();
    if (session != null) {
      DsfServicesTracker fTracker = new DsfServicesTracker(
          EventpointsPlugin.getBundleContext(),
          session.getId());
      // The default core is "0" when the multicore service is missing or reports no active cores.
      String core = "0";
      IMulticoreService multicoreService = fTracker
          .getService(IMulticoreService.class);
      if (multicoreService != null &&
          multicoreService.getGDBActiveCores().length > 0) {
        core = multicoreService.getGDBActiveCores()[0];
      }
      // The tracker is disposed once the core name is read, so the service reference is not held.
      fTracker.dispose();
      this.coreName = core;
    }

  }

  /***
   * Get core name attached to vectorCatchSettings model.
   *
   * @return core name
   */
  public String getCoreName() {
    return coreName;
  }

/****
 * file name [Device].[Emulator].eventpoints
 * device: get device name from ILaunchConfiguration
 * emulator: get emulator name from ILaunchConfiguration
 * get emulator position
 *
 * @return current emulator name
 */

private String getCurrentEmulator() {
    DsfSession session = getSession();
    String currentDebugger = ""; //$NON-NLS-1$
    // There is no null check here. The caller needs an active session that has an ILaunch adapter
    // with a launch configuration.
    ILaunch launch = session.getModelAdapter(ILaunch.class);
    ILaunchConfiguration config = launch.getLaunchConfiguration();

    try {
        currentDebugger = config.getAttribute("com.velrator.cdt.core.jtagDeviceId", "");//$NON-NLS-1$ //$NON-NLS-2$
        // The prefix is stripped first, so the first '.' that remains separates the device part
        // from the emulator part.
        currentDebugger = currentDebugger.replace("com.velrator.hardwaredebug.", ""); //$NON-NLS-1$ //$NON-NLS-2$
        int index = currentDebugger.indexOf('.');
        if (index < 0) {
            index = currentDebugger.length();
        }
        // Keeps the leading '.', so an id left as "dev.emu" gives ".emu". This matches the suffix
        // that emulatorList builds and the save file name "dev.emu.eventpoints.xml". An id with no
        // '.' gives an empty emulator name.
        currentDebugger = currentDebugger.substring(index);

        return currentDebugger;
    } catch (CoreException e) {
        throw new RuntimeException(e);
    }
}

/****
 * file name [Device].[Emulator].eventpoints
 * device: get device name from ILaunchConfiguration
 * emulator: get emulator name from ILaunchConfiguration
 * get device position
 *
 * @return current device name
 */

private String getCurrentDevice() {
    DsfSession session = getSession();
    String currentDevice = ""; //$NON-NLS-1$
    // Like getCurrentEmulator, this needs a non-null session and launch.
    ILaunch launch = session.getModelAdapter(ILaunch.class);
    ILaunchConfiguration config = launch.getLaunchConfiguration();

    try {
        currentDevice = config.getAttribute("com.velrator.cdt.core.jtagDeviceId", "");//$NON-NLS-1$ //$NON-NLS-2$
        currentDevice = currentDevice.replace("com.velrator.hardwaredebug.", ""); //$NON-NLS-1$ //$NON-NLS-2$
        int index = currentDevice.indexOf('.');
        if (index < 0) {
            index = currentDevice.length();
        }
        // Takes everything before the first '.', so "dev.emu" gives "dev". An id with no '.' is
        // used whole as the device name.
        currentDevice = currentDevice.substring(0, index);
        return currentDevice;
    } catch (CoreException e) {
        throw new RuntimeException(e);
    }

}

/****
 * get all devices that stored in project folder for Eventpoints.xml file
 *
 * @return list device name had saved Eventpoints.xml file
 */

private List<String> deviceInList(DsfSession session){

    List<String> listDevice = new ArrayList<String>();
    IPath prjPath = null;
    String prjName = "";
    File folder = null;
    File[] listOfFiles = null;

    prjName  = getProjectName(session);
    if(!prjName.isEmpty()) {
        prjPath = getProjectLocation(getSession());
        if(prjPath != null) {
            folder = prjPath.toFile();
            listOfFiles = folder.listFiles();
        }

    }
    if(listOfFiles != null && folder.exists() && folder.isDirectory()) {
     // get all the file from a directory
        for (File file : listOfFiles) {
          // Any file whose name contains the save-file name counts, whatever text comes before it.
          if (file.isFile() && file.getName().contains(EVENTPOINTS_XML)) {
              // The device name is whatever remains after removing the current emulator suffix
              // plus ".eventpoints.xml". For "dev.emu.eventpoints.xml" with current emulator
              // ".emu", this gives "dev". A file saved for another emulator keeps its full name,
              // so it never matches a bare device name.
              String nameDevice = file.getName().replace(getCurrentEmulator() + "." + EVENTPOINTS_XML, "");
              listDevice.add(nameDevice);
          }
        }


    }

    return listDevice;
}

/****
 * get all emulators that stored in project folder for Eventpoints.xml files
 *
 * @return list emulators had saved Eventpoints.xml file
 */

private List<String> emulatorList(DsfSession session){

    List<String> listEmulator = new ArrayList<String>();
    IPath prjPath = null;
    String prjName = "";
    File folder = null;
    File[] listOfFiles = null;

    prjName  = getProjectName(session);
    if(!prjName.isEmpty()) {
        prjPath = getProjectLocation(getSession());
        if(prjPath != null) {
            folder = prjPath.toFile();
            listOfFiles = folder.listFiles();
        }

    }

    if(folder != null && listOfFiles != null && folder.exists() && folder.isDirectory()) {
        // get all the file from a directory
           for (File file : listOfFiles) {
             if (file.isFile() && file.getName().contains(EVENTPOINTS_XML)) {
                 // After removing ".eventpoints.xml", the substring from the first '.' is kept,
                 // leading dot included. "dev.emu" becomes ".emu", the same form that
                 // getCurrentEmulator returns.
                 String nameEmulator =file.getName().replace("." + EVENTPOINTS_XML, "");
                 int index = nameEmulator.indexOf(".");
                 if (index < 0) {
                     index = nameEmulator.length();
                 }
                 nameEmulator = nameEmulator.substring(index);
                 listEmulator.add(nameEmulator);
             }
           }


       }

    return listEmulator;
}

/***
 *  check if the current device in device list stored in location EventpointSetting
 * @return true if the current device in the device list stored in location EventpointSetting
 */
private boolean deviceInList(){
    boolean deviceInList = false;
    if(deviceInList(getSession()).contains(getCurrentDevice())) {
        deviceInList = true;
    }
    return deviceInList;
}

/***
 *  check if the current emulator in emulator list stored in location EventpointSetting
 * @return true if the current emulator in the emulator list stored in location EventpointSetting
 */
private boolean emulatorInList(){
    boolean emulatorInList = false;
    if(emulatorList(getSession()).contains(getCurrentEmulator())) {
        emulatorInList = true;
    }
    return emulatorInList;
}
}
