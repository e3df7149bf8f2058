package com.velrator.cdt.synergy.configurator.model.messaging;

import com.velrator.cdt.synergy.configurator.model.properties.AbstractSwpContainer;
import com.velrator.cdt.synergy.configurator.model.properties.ISwpConfigurationChangeListener;
import com.velrator.cdt.synergy.configurator.model.properties.SwpProperty;
import com.velrator.cdt.synergy.configurator.model.threads.SwpConfiguration;
import com.velrator.cdt.synergy.configurator.model.threads.SwpThread;
import com.velrator.cdt.synergy.contentgen.utils.ContentGenerationUtils;
import com.velrator.cdt.synergy.pagecommon.settings.SynergyReportRecord;
import com.velrator.cdt.synergy.pagecommon.utils.AvailableSynergyComponent;
import com.velrator.cdt.synergy.project.ISynergyProject;
import com.velrator.cdt.synergy.synergycommon.simpleutils.DocumentUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class MessagingConfiguration extends AbstractSwpContainer {

	private static final String DOCUMENT_ELEMENT_NAME = "synergyModuleDescription"; //$NON-NLS-1$
	private static final String MODULE_ELEMENT_NAME = "module"; //$NON-NLS-1$
	private static final String EVENT_ELEMENT_NAME = "event"; //$NON-NLS-1$
	private static final String EVENT_CLASS_ELEMENT_NAME = "eventClass"; //$NON-NLS-1$
	private static final String SUBSCRIBER_ELEMENT_NAME = "subscriber"; //$NON-NLS-1$
	private static final String SUBSCRIBE_ELEMENT_NAME = "subscribe"; //$NON-NLS-1$
	private static final String ID_ATTRIBUTE_NAME = "id"; //$NON-NLS-1$
	private static final String VALUE_ATTRIBUTE_NAME = "value"; //$NON-NLS-1$
	private static final String DISPLAY_ATTRIBUTE_NAME = "display"; //$NON-NLS-1$
	private static final String HEADER_ATTRIBUTE_NAME = "header"; //$NON-NLS-1$
	private static final String PAYLOAD_ATTRIBUTE_NAME = "payload"; //$NON-NLS-1$
	private static final String PAYLOAD_TYPE_ATTRIBUTE_NAME = "payloadType"; //$NON-NLS-1$
	private static final String CONTEXT_ATTRIBUTE_NAME = "context"; //$NON-NLS-1$
	private static final String START_ATTRIBUTE_NAME = "start"; //$NON-NLS-1$
	private static final String END_ATTRIBUTE_NAME = "end"; //$NON-NLS-1$
	private static final String EVENT_CLASS_ATTRIBUTE_NAME = "eventClass"; //$NON-NLS-1$

	private static final String CONFIG_ELEMENT_NAME = "synergyMessagingConfiguration"; //$NON-NLS-1$

	private List<MessagingEvent> fMessagingEvents;
	private List<MessagingEventClass> fMessagingEventClasses;
	private List<MessagingSubscriber> fMessagingSubscribers;

	public MessagingConfiguration(String id) {
		super(id, null);
	}

	private ISwpConfigurationChangeListener fSwpConfigListener;

	public void setConfigListener(ISwpConfigurationChangeListener listener) {
		fSwpConfigListener = listener;
	}

	public void load(Document document) {
		Element documentElement = document.getDocumentElement();
		NodeList docNodeList = documentElement.getChildNodes();
		for (int n = 0; n < docNodeList.getLength(); n++) {
			Node docChild = docNodeList.item(n);
			if (docChild.getNodeName().equals(CONFIG_ELEMENT_NAME)) {
				NodeList configNodeList = docChild.getChildNodes();
				for (int p = 0; p < configNodeList.getLength(); p++) {
					Node configChild = configNodeList.item(p);
					if (configChild.getNodeName().equals(EVENT_CLASS_ELEMENT_NAME) && configChild.hasAttributes()) {
						Node eventClassIdAttribute = configChild.getAttributes().getNamedItem(ID_ATTRIBUTE_NAME);
						Node eventClassValueAttribute = configChild.getAttributes().getNamedItem(VALUE_ATTRIBUTE_NAME);
						Node eventClassDisplayAttribute = configChild.getAttributes().getNamedItem(DISPLAY_ATTRIBUTE_NAME);
						Node eventClassPayloadHeaderAttribute = configChild.getAttributes().getNamedItem(HEADER_ATTRIBUTE_NAME);
						Node eventClassPayloadAttribute = configChild.getAttributes().getNamedItem(PAYLOAD_ATTRIBUTE_NAME);
						Node eventClassPayloadTypeAttribute = configChild.getAttributes().getNamedItem(PAYLOAD_TYPE_ATTRIBUTE_NAME);
						if (eventClassIdAttribute != null && eventClassDisplayAttribute != null
								&& eventClassValueAttribute != null && eventClassPayloadHeaderAttribute != null
								&& eventClassPayloadAttribute != null && eventClassPayloadTypeAttribute != null) {
							createUserEventClass(eventClassIdAttribute.getNodeValue(),
									eventClassDisplayAttribute.getNodeValue(), eventClassValueAttribute.getNodeValue(),
									eventClassPayloadHeaderAttribute.getNodeValue(),
									eventClassPayloadAttribute.getNodeValue(),
									eventClassPayloadTypeAttribute.getNodeValue());
						}
					} else if (configChild.getNodeName().equals(EVENT_ELEMENT_NAME) && configChild.hasAttributes()) {
						Node eventValueAttribute = configChild.getAttributes().getNamedItem(VALUE_ATTRIBUTE_NAME);
						Node eventDisplayAttribute = configChild.getAttributes().getNamedItem(DISPLAY_ATTRIBUTE_NAME);
						if (eventValueAttribute != null && eventDisplayAttribute != null) {
							createUserEvent(eventDisplayAttribute.getNodeValue(), eventValueAttribute.getNodeValue());
						}
					} else if (configChild.getNodeName().equals(SUBSCRIBER_ELEMENT_NAME)
							&& configChild.hasAttributes()) {
						Node subscriberIdAttribute = configChild.getAttributes().getNamedItem(ID_ATTRIBUTE_NAME);
						Node subscriberContextAttribute = configChild.getAttributes().getNamedItem(CONTEXT_ATTRIBUTE_NAME);
						Node subscriberStartAttribute = configChild.getAttributes().getNamedItem(START_ATTRIBUTE_NAME);
						Node subscriberEndAttribute = configChild.getAttributes().getNamedItem(END_ATTRIBUTE_NAME);
						if (subscriberIdAttribute != null && subscriberContextAttribute != null
								&& subscriberStartAttribute != null && subscriberEndAttribute != null) {
							MessagingSubscriber subscriber = createSubscriber(subscriberIdAttribute.getNodeValue(),
									subscriberContextAttribute.getNodeValue(),
									Integer.parseInt(subscriberStartAttribute.getNodeValue()),
									Integer.parseInt(subscriberEndAttribute.getNodeValue()));
							NodeList subscriberNodeList = configChild.getChildNodes();
							for (int q = 0; q < subscriberNodeList.getLength(); q++) {
								Node subscriberChild = subscriberNodeList.item(q);
								if (subscriberChild.getNodeName().equals(SUBSCRIBE_ELEMENT_NAME)
										&& subscriberChild.hasAttributes()) {
									Node subscribeEventClassAttribute = subscriberChild.getAttributes()
											.getNamedItem(EVENT_CLASS_ATTRIBUTE_NAME);
									if (subscribeEventClassAttribute != null) {
										String eventClassId = subscribeEventClassAttribute.getNodeValue();
										for (MessagingEventClass eventClass : getEventClasses()) {
											if (eventClass.getId().equals(eventClassId)) {
												eventClass.addSubscriber(subscriber);
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
	}

	public void save(Document document) {
		Element documentElement = document.getDocumentElement();
		NodeList nodeList = documentElement.getChildNodes();
		Node oldConfigNode = null;
		for (int n = 0; n < nodeList.getLength(); n++) {
			Node node = nodeList.item(n);
			if (node.getNodeName().equals(CONFIG_ELEMENT_NAME)) {
				oldConfigNode = node;
				break;
			}
		}
		Node configNode = document.createElement(CONFIG_ELEMENT_NAME);
		if (oldConfigNode == null) {
			DocumentUtils.insertChildNode(documentElement, configNode);
		} else {
			documentElement.replaceChild(configNode, oldConfigNode);
		}
		for (MessagingEvent event : getEvents()) {
			if (event.isUserDefined()) {
				saveEvent(configNode, event);
			}
		}
		for (MessagingEventClass eventClass : getEventClasses()) {
			if (eventClass.isUserDefined()) {
				saveEventClass(configNode, eventClass);
			}
		}
		for (MessagingSubscriber subscriber : getSubscribers()) {
			saveSubscriber(configNode, subscriber);
		}
	}

	public void generateReport(SynergyReportRecord report, List<SwpThread> threads) {
		SynergyReportRecord record = report.createRecord("Messaging"); //$NON-NLS-1$
		saveEventRecords(record);
		saveEventClassRecords(record);
		saveSubscriberRecords(record, threads);
	}

	private void saveEvent(Node configNode, MessagingEvent event) {
		Document document = configNode.getOwnerDocument();
		Element eventElement = document.createElement(EVENT_ELEMENT_NAME);
		configNode.appendChild(eventElement);
		eventElement.setAttribute(DISPLAY_ATTRIBUTE_NAME, event.getDisplay());
		eventElement.setAttribute(VALUE_ATTRIBUTE_NAME, event.getValue());
	}

	private void saveEventRecords(SynergyReportRecord parent) {
		for (MessagingEvent event : getEvents()) {
			if (event.isUserDefined()) {
				SynergyReportRecord record = parent.createRecord("Event \"" + event.getDisplay() + "\""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				savePropertyRecords(record, event);
			}
		}
	}

	private void saveEventClass(Node configNode, MessagingEventClass eventClass) {
		Document document = configNode.getOwnerDocument();
		Element eventClassElement = document.createElement(EVENT_CLASS_ELEMENT_NAME);
		configNode.appendChild(eventClassElement);
		eventClassElement.setAttribute(ID_ATTRIBUTE_NAME, eventClass.getId());
		eventClassElement.setAttribute(DISPLAY_ATTRIBUTE_NAME, eventClass.getDisplay());
		eventClassElement.setAttribute(VALUE_ATTRIBUTE_NAME, eventClass.getValue());
		eventClassElement.setAttribute(HEADER_ATTRIBUTE_NAME, eventClass.getPayloadHeader());
		eventClassElement.setAttribute(PAYLOAD_ATTRIBUTE_NAME, eventClass.getPayload());
		eventClassElement.setAttribute(PAYLOAD_TYPE_ATTRIBUTE_NAME, eventClass.getPayloadType());
	}

	private void saveEventClassRecords(SynergyReportRecord parent) {
		for (MessagingEventClass eventClass : getEventClasses()) {
			if (eventClass.isUserDefined()) {
				SynergyReportRecord record = parent.createRecord("Event Class \"" + eventClass.getDisplay() + "\""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				savePropertyRecords(record, eventClass);
			}
		}
	}

	private void savePropertyRecords(SynergyReportRecord parent, AbstractSwpContainer container) {
		for (String key : container.getPropertyKeys()) {
			SwpProperty property = container.getProperty(key);
			if (property.getDisplay() != null) {
				parent.createRecord(property.getDisplay() + ": " + property.getDisplayValue()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			}
		}
		if (!container.getPropertyKeys().isEmpty()) {
			parent.createRecord();
		}
	}

	private void saveSubscriber(Node configNode, MessagingSubscriber subscriber) {
		Document document = configNode.getOwnerDocument();
		Element subscriberElement = document.createElement(SUBSCRIBER_ELEMENT_NAME);
		configNode.appendChild(subscriberElement);
		subscriberElement.setAttribute(ID_ATTRIBUTE_NAME, subscriber.getId());
		subscriberElement.setAttribute(CONTEXT_ATTRIBUTE_NAME, subscriber.getContext());
		subscriberElement.setAttribute(START_ATTRIBUTE_NAME, Integer.toString(subscriber.getStartInstance()));
		subscriberElement.setAttribute(END_ATTRIBUTE_NAME, Integer.toString(subscriber.getEndInstance()));
		for (MessagingEventClass eventClass : getEventClasses()) {
			if (eventClass.getSubscribers().contains(subscriber)) {
				Element subscribeElement = document.createElement(SUBSCRIBE_ELEMENT_NAME);
				subscriberElement.appendChild(subscribeElement);
				subscribeElement.setAttribute(EVENT_CLASS_ATTRIBUTE_NAME, eventClass.getId());
			}
		}
	}

	private void saveSubscriberRecords(SynergyReportRecord parent, List<SwpThread> threads) {
		for (MessagingSubscriber subscriber : getSubscribers()) {
			for (SwpThread thread : threads) {
				if (thread.getId().equals(subscriber.getContext())) {
					SynergyReportRecord record = parent.createRecord("Subscriber \"" //$NON-NLS-1$
							+ thread.getDisplay() //
							+ "\" " //$NON-NLS-1$
							+ subscriber.getStartInstance() + " " + subscriber.getEndInstance()); //$NON-NLS-1$
					for (MessagingEventClass eventClass : getEventClasses()) {
						if (eventClass.getSubscribers().contains(subscriber)) {
							record.createRecord("Event Class \"" + eventClass.getDisplay() + "\""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
						}
					}
					record.createRecord();
					break;
				}
			}
		}
	}

	// Load Document
	public List<String> addDocument(Document doc) {
		List<String> ids = new ArrayList<String>();
		Element docElement = doc.getDocumentElement();
		if (docElement.getNodeName().equals(DOCUMENT_ELEMENT_NAME)) {
			NodeList nodeNodes = docElement.getChildNodes();
			for (int n = 0; n < nodeNodes.getLength(); n++) {
				Node node = nodeNodes.item(n);
				if (node.getNodeName().equals(MODULE_ELEMENT_NAME)) {
					NodeList moduleNodes = node.getChildNodes();
					for (int p = 0; p < moduleNodes.getLength(); p++) {
						Node moduleNode = moduleNodes.item(p);
						if (moduleNode.getNodeName().equals(EVENT_ELEMENT_NAME)) {
							String id = moduleNode.getAttributes().getNamedItem(ID_ATTRIBUTE_NAME).getNodeValue();
							MessagingEvent event = new MessagingEvent(
									id,
									moduleNode.getAttributes().getNamedItem(VALUE_ATTRIBUTE_NAME).getNodeValue(),
									moduleNode.getAttributes().getNamedItem(DISPLAY_ATTRIBUTE_NAME).getNodeValue(),
									false, this);
							boolean replacingEvent = false;
							for (MessagingEvent oldEvent : getEvents()) {
								if (oldEvent.getId().equals(id)) {
									replacingEvent = true;
									getEvents().set(getEvents().indexOf(oldEvent), event);
								}
							}
							if (!replacingEvent) {
								fMessagingEvents.add(event);
							}
							ids.add(id);
						} else if (moduleNode.getNodeName().equals(EVENT_CLASS_ELEMENT_NAME)) {
							String id = moduleNode.getAttributes().getNamedItem(ID_ATTRIBUTE_NAME).getNodeValue();
							MessagingEventClass eventClass = new MessagingEventClass(
									id,
									moduleNode.getAttributes().getNamedItem(VALUE_ATTRIBUTE_NAME).getNodeValue(),
									moduleNode.getAttributes().getNamedItem(DISPLAY_ATTRIBUTE_NAME).getNodeValue(),
									moduleNode.getAttributes().getNamedItem(HEADER_ATTRIBUTE_NAME).getNodeValue(),
									moduleNode.getAttributes().getNamedItem(PAYLOAD_ATTRIBUTE_NAME).getNodeValue(),
									moduleNode.getAttributes().getNamedItem(PAYLOAD_TYPE_ATTRIBUTE_NAME).getNodeValue(),
									false, this);
							boolean replacingEventClass = false;
							for (MessagingEventClass oldEventClass : getEventClasses()) {
								if (oldEventClass.getId().equals(id)) {
									replacingEventClass = true;
									for (MessagingSubscriber subscriber : oldEventClass.getSubscribers()) {
										eventClass.addSubscriber(subscriber);
									}
									getEventClasses().set(getEventClasses().indexOf(oldEventClass), eventClass);
								}
							}
							if (!replacingEventClass) {
								fMessagingEventClasses.add(eventClass);
							}
							ids.add(id);
						}
					}
				}
			}
		}
		return ids;
	}

	public boolean setModules(List<AvailableSynergyComponent> components) {
		Set<String> newIds = new HashSet<String>();
		for (AvailableSynergyComponent component : components) {
			if (component.isSelected() && component.getDocument() != null) {
				Document document = component.getDocument();
				newIds.addAll(addDocument(document));
			}
		}
		for (Iterator<MessagingEvent> iterator = getEvents().iterator(); iterator.hasNext();) {
			MessagingEvent event = iterator.next();
			if (!event.isUserDefined() && !newIds.contains(event.getId())) {
				iterator.remove();
			}
		}
		for (Iterator<MessagingEventClass> iterator = getEventClasses().iterator(); iterator.hasNext();) {
			MessagingEventClass eventClass = iterator.next();
			if (!eventClass.isUserDefined() && !newIds.contains(eventClass.getId())) {
				iterator.remove();
			}
		}
		return false;
	}

	public void init(List<AvailableSynergyComponent> components) {
		fMessagingEvents = new ArrayList<MessagingEvent>();
		fMessagingEventClasses = new ArrayList<MessagingEventClass>();
		fMessagingSubscribers = new ArrayList<MessagingSubscriber>();
		setModules(components);
	}

	public List<MessagingEvent> getEvents() {
		return fMessagingEvents;
	}

	public List<MessagingEventClass> getEventClasses() {
		return fMessagingEventClasses;
	}

	public MessagingEvent createUserEvent(String name, String symbol) {
		MessagingEvent event = new MessagingEvent("_user", symbol, name, true, this); //$NON-NLS-1$
		fMessagingEvents.add(event);
		return event;
	}

	public void removeEvent(MessagingEvent event) {
		fMessagingEvents.remove(event);
	}

	public MessagingEventClass createUserEventClass(String id, String name, String symbol, String payloadHeader,
			String payload, String payloadType) {
		MessagingEventClass eventClass = new MessagingEventClass(id, symbol, name, payloadHeader, payload, payloadType,
				true, this);
		fMessagingEventClasses.add(eventClass);
		return eventClass;
	}

	public MessagingSubscriber createSubscriber(String id, String context, int start, int end) {
		MessagingSubscriber subscriber = new MessagingSubscriber(id, context, start, end);
		fMessagingSubscribers.add(subscriber);
		return subscriber;
	}

	public void deleteSubscribers(String context) {
		for (Iterator<MessagingSubscriber> iterator = fMessagingSubscribers.iterator(); iterator.hasNext();) {
			MessagingSubscriber subscriber = iterator.next();
			if (subscriber.getContext().equals(context)) {
				for (MessagingEventClass eventClass : getEventClasses()) {
					eventClass.removeSubscriber(subscriber);
				}
				iterator.remove();
			}
		}
	}

	public void removeEventClass(MessagingEventClass eventClass) {
		fMessagingEventClasses.remove(eventClass);
	}

	public void addSubscriber(MessagingSubscriber subscriber) {
		fMessagingSubscribers.add(subscriber);
	}

	public void removeSubscriber(MessagingSubscriber subscriber) {
		for (MessagingEventClass eventClass : getEventClasses()) {
			eventClass.removeSubscriber(subscriber);
		}
		fMessagingSubscribers.remove(subscriber);
	}

	public List<MessagingSubscriber> getSubscribers() {
		return fMessagingSubscribers;
	}

	public void exportSourceFiles(SwpConfiguration swpConfig, File srcFile, File portHeaderFile,
			File payloadsHeaderFile, ISynergyProject project) throws IOException {
		StringBuffer srcBuffer = new StringBuffer();
		srcBuffer.append("/* generated messaging source file - do not edit */" + System.lineSeparator()); //$NON-NLS-1$
		srcBuffer.append("#include \"sf_message.h\"" + System.lineSeparator()); //$NON-NLS-1$
		srcBuffer.append("#ifndef SF_MESSAGE_CFG_QUEUE_SIZE" + System.lineSeparator()); //$NON-NLS-1$
		srcBuffer.append("#define SF_MESSAGE_CFG_QUEUE_SIZE (16)" + System.lineSeparator()); //$NON-NLS-1$
		srcBuffer.append("#endif" + System.lineSeparator()); //$NON-NLS-1$
		Map<String, SwpThread> threadsMap = new HashMap<String, SwpThread>();
		for (SwpThread thread : swpConfig.getThreads()) {
			threadsMap.put(thread.getId(), thread);
		}
		Set<String> threadIdSet = new HashSet<String>();
		for (MessagingSubscriber subscriber : getSubscribers()) {
			threadIdSet.add(subscriber.getContext());
		}
		for (String threadId : threadIdSet) {
			srcBuffer.append("TX_QUEUE " + threadsMap.get(threadId).getProperty("_symbol").getValue() //$NON-NLS-1$ //$NON-NLS-2$
					+ "_message_queue;" + System.lineSeparator()); //$NON-NLS-1$
			srcBuffer.append("static uint8_t queue_memory_" + threadsMap.get(threadId).getProperty("_symbol").getValue() //$NON-NLS-1$ //$NON-NLS-2$
					+ "_message_queue[SF_MESSAGE_CFG_QUEUE_SIZE];" + System.lineSeparator()); //$NON-NLS-1$
		}
		Set<MessagingSubscriber> usedSubscribers = new HashSet<>();
		for (MessagingEventClass eventClass : getEventClasses()) {
			usedSubscribers.addAll(eventClass.getSubscribers());
		}
		for (MessagingSubscriber subscriber : getSubscribers()) {
			if (usedSubscribers.contains(subscriber)) {
				String queueSymbol = threadsMap.get(subscriber.getContext()).getProperty("_symbol").getValue() + "_message_queue"; //$NON-NLS-1$ //$NON-NLS-2$
				srcBuffer.append("static sf_message_subscriber_t " //$NON-NLS-1$
						+ queueSymbol //
						+ "_" //$NON-NLS-1$
						+ subscriber.getStartInstance() + "_" + subscriber.getEndInstance() + " = " //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
						+ "{ .p_queue = &" + queueSymbol + ", .instance_range = { .start = " + subscriber.getStartInstance() //$NON-NLS-1$ //$NON-NLS-2$
						+ ", .end = " + subscriber.getEndInstance() + " } };" + System.lineSeparator()); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		for (MessagingEventClass eventClass : getEventClasses()) {
			if (eventClass.getSubscribers().size() > 0) {
				srcBuffer.append("static sf_message_subscriber_t * gp_group_" + eventClass.getValue() + "[] = { "); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				for (MessagingSubscriber subscriber : eventClass.getSubscribers()) {
					String queueSymbol = threadsMap.get(subscriber.getContext()).getProperty("_symbol").getValue() //$NON-NLS-1$
							+ "_message_queue"; //$NON-NLS-1$
					srcBuffer.append("&" + queueSymbol + "_" + subscriber.getStartInstance() + "_" + subscriber.getEndInstance() + //$NON-NLS-1$ //$NON-NLS-2$
							", "); //$NON-NLS-1$
				}
				srcBuffer.append("};" + System.lineSeparator()); //$NON-NLS-1$
				srcBuffer.append("static sf_message_subscriber_list_t g_list_" + eventClass.getValue() + " = "); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				srcBuffer.append("{ .event_class = " + eventClass.getValue() + ", .number_of_nodes = " //$NON-NLS-1$ //$NON-NLS-2$
						+ eventClass.getSubscribers().size() + ", .pp_subscriber_group = gp_group_" + eventClass.getValue() + //$NON-NLS-1$
						" };" + System.lineSeparator()); //$NON-NLS-1$
			}
		}
		srcBuffer.append("sf_message_subscriber_list_t * p_subscriber_lists[] = { "); //$NON-NLS-1$
		for (MessagingEventClass eventClass : getEventClasses()) {
			if (eventClass.getSubscribers().size() > 0) {
				srcBuffer.append("&g_list_" + eventClass.getValue() + ", "); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		srcBuffer.append("NULL };" + System.lineSeparator()); //$NON-NLS-1$
		srcBuffer.append("void g_message_init(void);" + System.lineSeparator()); //$NON-NLS-1$
		srcBuffer.append("void g_message_init(void) {" + System.lineSeparator()); //$NON-NLS-1$
		for (String threadId : threadIdSet) {
			SwpThread thread = threadsMap.get(threadId);
			String queueName = thread.getProperty("_symbol").getValue() + "_message_queue"; //$NON-NLS-1$ //$NON-NLS-2$
			srcBuffer.append("tx_queue_create(&" + queueName + ", (CHAR *) \"" + thread.getDisplay() + //$NON-NLS-1$
					" Message Queue\", 1, &queue_memory_" + queueName + ", sizeof(queue_memory_" + queueName + //$NON-NLS-1$ //$NON-NLS-2$
					"));" + System.lineSeparator()); //$NON-NLS-1$
		}
		srcBuffer.append("}" + System.lineSeparator()); //$NON-NLS-1$
		srcFile.getParentFile().mkdirs();
		ContentGenerationUtils.writeContentToFile(srcFile, project.formatText(srcBuffer.toString()));
		String portGuardMacro = portHeaderFile.getName().replaceAll("\\W", "_").toUpperCase() + "_"; //$NON-NLS-1$ //$NON-NLS-2$
		StringBuffer portHeaderBuffer = new StringBuffer();
		portHeaderBuffer.append("/* generated messaging header file - do not edit */" + System.lineSeparator()); //$NON-NLS-1$
		portHeaderBuffer.append("#ifndef " + portGuardMacro + System.lineSeparator()); //$NON-NLS-1$
		portHeaderBuffer.append("#define " + portGuardMacro + System.lineSeparator()); //$NON-NLS-1$
		portHeaderBuffer.append("typedef enum e_sf_message_event_class {" + System.lineSeparator()); //$NON-NLS-1$
		if (!getEventClasses().isEmpty()) {
			for (MessagingEventClass eventClass : getEventClasses()) {
				portHeaderBuffer.append(eventClass.getValue() + ", /* " + eventClass.getDisplay() + " */" + System.lineSeparator()); //$NON-NLS-1$ //$NON-NLS-2$
			}
		} else {
			portHeaderBuffer.append("SF_MESSAGE_NO_EVENT_CLASSES /* No event classes configured */" + System.lineSeparator()); //$NON-NLS-1$
		}
		portHeaderBuffer.append("} sf_message_event_class_t;" + System.lineSeparator()); //$NON-NLS-1$
		portHeaderBuffer.append("typedef enum e_sf_message_event {" + System.lineSeparator()); //$NON-NLS-1$
		if (!getEvents().isEmpty()) {
			for (MessagingEvent event : getEvents()) {
				portHeaderBuffer.append(event.getValue() + ", /* " + event.getDisplay() + " */" + System.lineSeparator()); //$NON-NLS-1$ //$NON-NLS-2$
			}
		} else {
			portHeaderBuffer.append("SF_MESSAGE_NO_EVENTS /* No events configured */" + System.lineSeparator()); //$NON-NLS-1$
		}
		portHeaderBuffer.append("} sf_message_event_t;" + System.lineSeparator()); //$NON-NLS-1$
		for (String threadId : threadIdSet) {
			portHeaderBuffer.append("extern TX_QUEUE " + threadsMap.get(threadId).getProperty("_symbol").getValue() //$NON-NLS-1$ //$NON-NLS-2$
					+ "_message_queue;" + System.lineSeparator()); //$NON-NLS-1$
		}
		portHeaderBuffer.append("#endif /* " + portGuardMacro + " */" + System.lineSeparator()); //$NON-NLS-1$ //$NON-NLS-2$
		portHeaderFile.getParentFile().mkdirs();
		ContentGenerationUtils.writeContentToFile(portHeaderFile, project.formatText(portHeaderBuffer.toString()));
		String payloadsGuardMacro = payloadsHeaderFile.getName().replaceAll("\\W", "_").toUpperCase() + "_"; //$NON-NLS-1$ //$NON-NLS-2$
		StringBuffer payloadsHeaderBuffer = new StringBuffer();
		payloadsHeaderBuffer.append("/* generated messaging header file - do not edit */" + System.lineSeparator()); //$NON-NLS-1$
		payloadsHeaderBuffer.append("#ifndef " + payloadsGuardMacro + System.lineSeparator()); //$NON-NLS-1$
		payloadsHeaderBuffer.append("#define " + payloadsGuardMacro + System.lineSeparator()); //$NON-NLS-1$
		Set<String> payloadHeaders = new LinkedHashSet<String>();
		for (MessagingEventClass eventClass : getEventClasses()) {
			payloadHeaders.add(eventClass.getPayloadHeader());
		}
		for (String payloadHeader : payloadHeaders) {
			payloadsHeaderBuffer.append("#include \"" + payloadHeader + "\"" + System.lineSeparator()); //$NON-NLS-1$ //$NON-NLS-2$
		}
		payloadsHeaderBuffer.append("typedef union u_sf_message_payload {" + System.lineSeparator()); //$NON-NLS-1$
		for (MessagingEventClass eventClass : getEventClasses()) {
			payloadsHeaderBuffer
					.append(eventClass.getPayloadType() + " " + eventClass.getPayload() + ";" + System.lineSeparator()); //$NON-NLS-1$ //$NON-NLS-2$
		}
		payloadsHeaderBuffer.append("} sf_message_payload_t;" + System.lineSeparator()); //$NON-NLS-1$
		payloadsHeaderBuffer.append("#endif /* " + payloadsGuardMacro + " */" + System.lineSeparator()); //$NON-NLS-1$ //$NON-NLS-2$
		payloadsHeaderFile.getParentFile().mkdirs();
		ContentGenerationUtils.writeContentToFile(payloadsHeaderFile, project.formatText(payloadsHeaderBuffer.toString()));
	}

	@Override
	public void notifyPropertyChange(Object source) {
		if (fSwpConfigListener != null) {
			fSwpConfigListener.configurationChanged(source);
		}
	}

	@Override
	public String getDisplay() {
		return null;
	}

}
