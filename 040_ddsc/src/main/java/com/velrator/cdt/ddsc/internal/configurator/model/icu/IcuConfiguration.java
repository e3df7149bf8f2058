/*
 * Holds the interrupt-controller setup of a configuration: user-chosen event-to-ISR pairs, stored
 * as interrupt elements under a raIcuConfiguration element of an XML document, plus IRQ slots
 * reserved through a CMSIS zone assignment. setBspConfiguration supplies the device's event
 * catalogue and must come before load, which otherwise returns at once.
 * calculateAllocatedInterrupts then takes the list from setAllInterrupts, has EventManager place
 * the interrupts into IRQ slots around the reserved ones, and records which events got no slot.
 * isAllocated, getAllocationErrorMessage, hasUnallocatedUserEvents and getSharedInterrupt all read
 * that last result.
 */
package com.velrator.cdt.ddsc.internal.configurator.model.icu;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.velrator.cdt.ddsc.cmsis.zone.api.ICmsisZoneAssignments;
import com.velrator.cdt.ddsc.cmsis.zone.api.ICmsisZonePeripheralPartition;
import com.velrator.cdt.ddsc.cmsis.zone.api.ICmsisZonePeripheralPartitionSlot;
import com.velrator.cdt.ddsc.cmsis.zone.api.ICmsisZoneZone;
import com.velrator.cdt.ddsc.configurator.model.Activator;
import com.velrator.cdt.ddsc.configurator.model.Messages;
import com.velrator.cdt.ddsc.internal.configurator.model.bsp.BspBoard;
import com.velrator.cdt.ddsc.internal.configurator.model.bsp.BspConfiguration;
import com.velrator.cdt.ddsc.internal.configurator.model.bsp.BspDevice;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.SwpConstraint;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.SwpEvent;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.SwpEventScope;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.SwpInterrupt;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.SwpInterruptAllocation;
import com.velrator.cdt.ddsc.internal.configurator.model.utils.EventManager;
import com.velrator.cdt.ddsc.internal.ddsccommon.core.settings.DDSCReportRecord;
import com.velrator.cdt.ddsc.internal.ddsccommon.core.utils.DocumentUtilsCore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Optional;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Jackson reads and writes the private fields directly, so renaming a field changes the serialized
 * form.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public class IcuConfiguration
{
    private static final String  CONFIG_ELEMENT_NAME = "raIcuConfiguration";                    //$NON-NLS-1$
    private static final String  INTERRUPT_ELEMENT_NAME = "interrupt";                         //$NON-NLS-1$
    private static final String  EVENT_ATTRIBUTE_NAME = "event";                               //$NON-NLS-1$
    private static final String  ISR_ATTRIBUTE_NAME = "isr";                                   //$NON-NLS-1$
    private static final String  ICU_PERIPHERAL_NAME = "ICU";                                  //$NON-NLS-1$
    /**
     * The lazy prefix leaves all trailing digits to group 1, e.g. "IRQ12" gives "12"; names
     * without trailing digits do not match.
     */
    private static final Pattern ICU_SLOT_NAME_PATTERN = Pattern.compile( "^.*?(\\d+)$" );     //$NON-NLS-1$

    // Placeholder interrupt used to mark secure slots when multicore support is disabled
    private static final String  SECURE_ALLOCATION = String.format( "%s %s", Messages.ICU_Secure, Messages.ICU_Allocation ); //$NON-NLS-1$

    private static final SwpEvent     SECURE_EVENT = new SwpEvent( "", SECURE_ALLOCATION, "", "" );  //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
    /**
     * One shared placeholder, used for every secure slot when multicore support is off.
     */
    private static final SwpInterrupt SECURE_INTERRUPT = new SwpInterrupt( SECURE_EVENT, "" );       //$NON-NLS-1$

    /* Enabled unless the system property is set to something other than "true" */
    private static final boolean MULTICORE_ENABLED =
        Boolean.TRUE.toString().equals( System.getProperty( "com.velrator.cdt.ddsc.enableMulticore", Boolean.TRUE.toString() ) );  //$NON-NLS-1$

    private BspConfiguration            fBspConfig;
    /**
     * Events the user picked with their ISR names; this list is what save writes and load reads.
     */
    private List<SwpInterrupt>          fUserInterrupts;
    /**
     * Full set of interrupts to place in slots, given by setAllInterrupts and used only by
     * calculateAllocatedInterrupts.
     */
    private List<SwpInterrupt>          fAllInterrupts;
    /**
     * Event ids that got no slot in the last calculation; it is empty before any calculation, so
     * isAllocated then reports true.
     */
    private Set<String>                 fUnallocatedEventIds;
    private List<SwpInterruptAllocation> fInterruptAllocations;
    /**
     * Slots reserved through the zone assignment, passed to EventManager as pre-allocated and
     * searched by getSharedInterrupt.
     */
    private List<SwpInterruptAllocation> fSecureAllocations;
    private EventManager                fEventManager;
    private boolean                     fHasTrustZoneBundle;        /* Flag to indicate if the device has TrustZone */
    /**
     * Kept from load so that getSharedInterrupt can ask later which core owns an IRQ slot.
     */
    private ICmsisZoneAssignments       fAzone;

    public IcuConfiguration()
    {
        fAllInterrupts = new ArrayList<>();
        fUserInterrupts = new ArrayList<>();
        fUnallocatedEventIds = new HashSet<>();
        fInterruptAllocations = new ArrayList<>();
        fSecureAllocations = new ArrayList<>();
        fEventManager = new EventManager();
        fHasTrustZoneBundle = false;
    }

    /**
     * Replaces any earlier raIcuConfiguration element and writes one interrupt element per user
     * interrupt, in list order, holding the event id and the ISR name.
     */
    public void save(Document document)
    {
        Node elIcu = DocumentUtilsCore.replaceChildElement(document, CONFIG_ELEMENT_NAME);

        for(SwpInterrupt userInterrupt : fUserInterrupts)
        {
            // Create an element for each user interrupt
            Element elInterrupt = elIcu.getOwnerDocument().createElement( INTERRUPT_ELEMENT_NAME );
            elInterrupt.setAttribute( EVENT_ATTRIBUTE_NAME, userInterrupt.getEvent().getId() );
            elInterrupt.setAttribute( ISR_ATTRIBUTE_NAME, userInterrupt.getIsr() );
            elIcu.appendChild( elInterrupt );
        }
    }

    /**
     * Requires setBspConfiguration first, because events are resolved against the BSP catalogue;
     * without it nothing is read and azone is not kept.
     */
    public void load(Document document, ICmsisZoneAssignments azone)
    {
        if (fBspConfig == null)
        {
            return;
        }
        fAzone = azone;

        Element docElement = document.getDocumentElement();

        // Only direct children of the root element are examined, so a raIcuConfiguration nested
        // deeper is ignored.
        for(Node elIcuOptions : DocumentUtilsCore.iterableChildNodes( docElement ))
        {
            if( !elIcuOptions.getNodeName().equals( CONFIG_ELEMENT_NAME ))
            {
                continue;
            }
            for(Node elInterrupt : DocumentUtilsCore.iterableChildNodes( elIcuOptions ))
            {
                if( !elInterrupt.getNodeName().equals( INTERRUPT_ELEMENT_NAME ))
                {
                    continue;
                }

                // An interrupt element without an event attribute makes getNamedItem return null,
                // and this line then throws NullPointerException.
                String strEventId = elInterrupt.getAttributes().getNamedItem( EVENT_ATTRIBUTE_NAME ).getNodeValue();
                SwpEvent event = fBspConfig.findEvent( strEventId );
                // Entries whose event the current device does not define are dropped without a
                // log, and their isr attribute is not read.
                if (event != null)
                {
                    String strIsr = elInterrupt.getAttributes().getNamedItem( ISR_ATTRIBUTE_NAME ).getNodeValue();
                    fUserInterrupts.add( new SwpInterrupt( event, strIsr ));
                }
            }
        }

        /*
         * Get secure interrupt allocations from azone
         */
        if (azone != null)
        {
            fHasTrustZoneBundle = azone.getDevice().getHasTrustZone();
            // A device counts as multicore when the zone lists more than one core.
            boolean isMulticore = 1 < azone.getDevice().getCores().size();
            String periperhalName = ICU_PERIPHERAL_NAME;
            // When the selected device names a core, the partition looked up is "ICU.<core>", e.g.
            // "ICU.core0"; otherwise it is plain "ICU".
            String coreSuffix = fBspConfig.getSelectedDevice().getCore()
                    .map(core -> "." + core)
                    .orElse("");
            periperhalName += coreSuffix;
            Optional<ICmsisZonePeripheralPartition> partition = azone.getPeripheral(periperhalName);

            /* Fall back to the core-independent ICU peripheral */
            if (isMulticore && partition.isEmpty())
            {
                periperhalName = ICU_PERIPHERAL_NAME;
                partition = azone.getPeripheral(periperhalName);
            }

            if (partition.isPresent())
            {
                for (ICmsisZonePeripheralPartitionSlot slot : partition.get().getSlots())
                {
                    // With multicore on, every slot owned by this device's core is recorded,
                    // labelled with core and security; slots of other cores are skipped inside
                    // createAllocatedInterrupt.
                    if (MULTICORE_ENABLED)
                    {
                        createAllocatedInterrupt(azone, slot).ifPresent(i -> {
                            // A slot whose name has no trailing number is skipped, because the
                            // allocation needs a numeric slot.
                            getSlotNumber(slot).ifPresent(n -> {
                                fSecureAllocations.add(new SwpInterruptAllocation(n, i));
                            });
                        });
                    }
                    else
                    {
                        // With multicore off, only SECURE slots are reserved, all sharing the one
                        // placeholder interrupt.
                        if (slot.getSecurity().equals(ICmsisZoneAssignments.Security.SECURE))
                        {
                            getSlotNumber(slot).ifPresent(n -> {
                                fSecureAllocations.add(new SwpInterruptAllocation(n, SECURE_INTERRUPT));
                            });
                        }
                    }
                }
            }
        }
    }

    /**
     * Turns a slot name into its trailing number, e.g. "IRQ7" gives 7 and "NMI" gives empty; a
     * digit run too large for an int throws NumberFormatException.
     */
    private Optional<Integer> getSlotNumber(ICmsisZonePeripheralPartitionSlot slot)
    {
        Optional<Integer> slotNumber;
        Matcher matcher = ICU_SLOT_NAME_PATTERN.matcher( slot.getName() );
        if( matcher.matches() )
        {
            slotNumber = Optional.of( Integer.valueOf( matcher.group( 1 ) ));
        }
        else
        {
            slotNumber = Optional.empty();
        }
        return slotNumber;
    }

    /**
     * Returns a snapshot of the last calculation; it stays empty until
     * calculateAllocatedInterrupts has run.
     */
    public SwpInterruptAllocation [] getAllocatedInterrupts()
    {
        return fInterruptAllocations.toArray( new SwpInterruptAllocation [fInterruptAllocations.size()] );
    }

    /**
     * Rebuilds the result from scratch. Every event id starts out unallocated and is removed once
     * a slot takes it. The array index is the IRQ slot, e.g. an interrupt X found at index 3
     * becomes allocation (3, X). The counter advances for empty collections too, so slot numbers
     * stay equal to array indexes.
     */
    public void calculateAllocatedInterrupts()
    {
        fInterruptAllocations = new ArrayList<>();
        fUnallocatedEventIds = fAllInterrupts.stream()
                .map(e -> e.getEvent().getId())
                .collect(Collectors.toSet());
        // Passing true keeps the secure pre-allocations in the result, so they appear in
        // fInterruptAllocations alongside user events.
        Collection<SwpInterrupt> [] eventAllocations = getEventAllocations(fAllInterrupts, true);

        int irqSlot = 0;
        for (Collection<SwpInterrupt> allocation : eventAllocations)
        {
            for (SwpInterrupt interrupt : allocation)
            {
                // Null entries in a slot's collection are skipped and take no slot.
                if (interrupt != null)
                {
                    fInterruptAllocations.add(new SwpInterruptAllocation(irqSlot, interrupt));
                    fUnallocatedEventIds.remove(interrupt.getEvent().getId());
                }
            }
            irqSlot++;
        }
    }

    /**
     * getEventAllocations
     *
     * @param requestedEvents Events to allocate
     * @param includePreAllocatedEvents Include events that were already allocated
     * @return Allocations for requested events
     */
    @SuppressWarnings("unchecked")
    public Collection<SwpInterrupt> [] getEventAllocations(Collection<SwpInterrupt> requestedEvents, boolean includePreAllocatedEvents)
    {
        // Delegates with the device's IRQ count and the secure reservations; the last argument is
        // true when the device has no TrustZone. Without a BSP, board or device it returns an
        // empty array, so a calculation then yields no allocations and leaves every event
        // unallocated.
        if (fBspConfig != null)
        {
            BspBoard board = fBspConfig.getSelectedBoard();
            if (board != null)
            {
                BspDevice device = board.getDevice();
                if (device != null)
                {
                    return fEventManager.getEventAllocations(device.getIrqCount(), requestedEvents, fSecureAllocations, includePreAllocatedEvents,
                            !fHasTrustZoneBundle);
                }
            }
        }
        /* Default value */
        return new ArrayList<SwpInterrupt>().toArray(new ArrayList[]{});
    }

    /**
     * True unless a BSP is set and the id failed the last calculation, so unknown ids and calls
     * before any calculation report true.
     */
    public boolean isAllocated(String eventId)
    {
        boolean result = true;
        if (fBspConfig != null)
        {
            if (fUnallocatedEventIds.contains(eventId))
            {
                result = false;
            }
        }
        return result;
    }

    /**
     * Get Secure Interrupt for Shared Interrupt slot
     */
    public Optional<SwpInterrupt> getSharedInterrupt(int i)
    {
        Optional<SwpInterrupt> result = Optional.empty();
        if (fAzone != null)
        {
            String deviceCore = fBspConfig.getSelectedDevice().getCore().orElse(null);
            if (deviceCore != null)
            {
                // For example, i = 5 asks the zone for "IRQ5".
                String slotName = "IRQ" + i; //$NON-NLS-1$
                boolean isShared = fAzone.getPeripheralZone(slotName)
                        .map(ICmsisZoneZone::getCore)
                        .map(deviceCore::equals)
                        .orElse(false);
                // A slot without a zone entry, or one owned by another core, counts as not shared.
                if (isShared)
                {
                    Optional<SwpInterruptAllocation> secureAllocation = fSecureAllocations.stream()
                            .filter(a -> a.getSlot() == i)
                            .findFirst();
                    if (secureAllocation.isPresent())
                    {
                        /* Return only if the slot is used by another interrupt */
                        Optional<SwpInterruptAllocation> interrupt = fInterruptAllocations.stream()
                                .filter(a -> a.getSlot() == i)
                                .findFirst();
                        // When the slot holds the reservation itself, as it does when
                        // pre-allocated events were included, nothing is returned.
                        if (interrupt.isPresent() && !interrupt.get().getInterrupt().equals(secureAllocation.get().getInterrupt()))
                        {
                            result = Optional.of(secureAllocation.get().getInterrupt());
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Returns null for an allocated event. Otherwise it returns a generic message when the event
     * has no constraint, or the constraint text followed by a heading and one bullet per blocking
     * interrupt.
     */
    public String getAllocationErrorMessage(String eventId)
    {
        String result = null;

        if( !isAllocated( eventId ))
        {
            // fBspConfig is non-null here, because isAllocated returns false only when a BSP is
            // set.
            SwpEvent swpEvent = fBspConfig.findEvent( eventId );
            SwpConstraint swpConstraint = swpEvent.getConstraint();
            if( swpConstraint == null )
            {
                result = Messages.ICU_RequiresInterrupt;
            }
            else
            {
                StringBuilder blockingAllocationsBuilder = new StringBuilder();
                blockingAllocationsBuilder.append( swpConstraint.getDisplay() );
                // Lines are separated by the two characters backslash and n, not by a newline
                // character.
                blockingAllocationsBuilder.append( "\\n" ); //$NON-NLS-1$
                blockingAllocationsBuilder.append( Messages.ICU_BlockingAllocations );
                Collection<SwpInterrupt> blockingAllocations = fEventManager.getBlockingAllocations(swpEvent);
                for (SwpInterrupt interrupt : blockingAllocations)
                {
                    blockingAllocationsBuilder.append( "\\n" ); //$NON-NLS-1$
                    blockingAllocationsBuilder.append( "\u2022 " ); //$NON-NLS-1$
                    String blockingAllocationEvent = interrupt.getEvent().getDisplay();
                    // Only the text after the last '|' is shown, e.g. "Group|Timer overflow" gives
                    // "Timer overflow"; text without '|' is kept whole, since lastIndexOf gives
                    // -1.
                    blockingAllocationsBuilder.append( blockingAllocationEvent.substring( blockingAllocationEvent.lastIndexOf( '|' ) + 1 ) );
                }

                result = blockingAllocationsBuilder.toString();
            }
        }

        return result;
    }

    /**
     * Does nothing without a BSP; it does not check for an entry with the same event already in
     * the list.
     */
    public void createUserInterrupt(String eventId, String isr)
    {
        if (fBspConfig != null)
        {
            SwpEvent swpEvent = fBspConfig.findEvent( eventId );
            fUserInterrupts.add(new SwpInterrupt(swpEvent, isr));
        }
    }

    /**
     * Removes every user interrupt with this event id, not only the first one.
     */
    public void deleteUserInterrupt(String eventId)
    {
        ListIterator<SwpInterrupt> userInterruptsIterator = fUserInterrupts.listIterator();
        while (userInterruptsIterator.hasNext()) {
            SwpInterrupt intr = userInterruptsIterator.next();
            if (eventId.equals(intr.getEvent().getId())) {
                userInterruptsIterator.remove();
            }
        }
    }

    public SwpInterrupt [] getUserInterrupts()
    {
        return fUserInterrupts.toArray( new SwpInterrupt [fUserInterrupts.size()] );
    }

    /**
     * The list is copied, so later changes by the caller have no effect; it is used from the next
     * calculateAllocatedInterrupts on.
     */
    public void setAllInterrupts(List<SwpInterrupt> components)
    {
        fAllInterrupts = new ArrayList<>( components );
    }

    /**
     * Returns the subset of device events not used in the current configuration.
     *
     * @return {@link List<SwpEvent>}
     */
    public List<SwpEvent> getUnusedEvents()
    {
        // Collect the ids of events already used by user interrupts
        Set<String> usedEventIds = new HashSet<>();
        for(SwpInterrupt userInterrupt : fUserInterrupts)
        {
            usedEventIds.add( userInterrupt.getEvent().getId() );
        }

        List<SwpEvent> unusedEvents = new ArrayList<>();
        if (fBspConfig != null)
        {
            for(SwpEvent swpEvent : fBspConfig.getEvents())
            {
                if( !usedEventIds.contains( swpEvent.getId() ))
                {
                    if( isEventInScope( swpEvent ))
                    {
                        unusedEvents.add( swpEvent );
                    }
                }
            }
        }
        return unusedEvents;
    }

    private boolean isEventInScope(SwpEvent swpEvent)
    {
        String scope = swpEvent.getScope();
        // Null scope means no restriction, but an empty string splits into one empty entry and is
        // therefore out of scope. Entries are not trimmed, so "a, x" yields " x" with its leading
        // space.
        List<String> scopes = (scope != null) ? Arrays.asList(scope.split(",")) : Collections.emptyList(); //$NON-NLS-1$

        return scopes.isEmpty() || scopes.contains( SwpEventScope.INTERRUPT.value() );
    }

    /**
     * Updates the cached BspConfiguration and adjusts any user interrupts accordingly.
     *
     * @param bspConfiguration
     */
    public void setBspConfiguration(BspConfiguration bspConfiguration)
    {
        fBspConfig = bspConfiguration;
        if (fBspConfig != null)
        {
            ListIterator<SwpInterrupt> userInterruptsIterator = fUserInterrupts.listIterator();
            while( userInterruptsIterator.hasNext() )
            {
                SwpInterrupt swpInterrupt = userInterruptsIterator.next();

                SwpEvent swpEvent = fBspConfig.findEvent( swpInterrupt.getEvent().getId() );
                if( swpEvent != null )
                {
                    // Replacing and removing go through the iterator, so the list can change
                    // during the walk without a ConcurrentModificationException.
                    userInterruptsIterator.set( new SwpInterrupt( swpEvent, swpInterrupt.getIsr() ));
                }
                else
                {
                    userInterruptsIterator.remove();
                    String eventDisplay = swpInterrupt.getEvent().getDisplay();
                    ILog                logger  = Activator.getDefault().getLog();
                    logger.log(new Status(IStatus.WARNING, "com.velrator.cdt.ddsc.configurator.model",
                        String.format( "User event '%s' discarded for device '%s'",
                            eventDisplay.substring( eventDisplay.lastIndexOf( '|' ) + 1 ),
                            bspConfiguration.getSelectedDevice().getId() )));
                }
            }
        }
    }

    /**
     * Adds a "User Events" record with one child per user interrupt in the form "event: isr",
     * using the text after the last '|'; a null root adds nothing.
     */
    public void generateReport(DDSCReportRecord rootReportRecord)
    {
        if (rootReportRecord != null)
        {
            //@formatter:off
            DDSCReportRecord irqEventsReportRecord = rootReportRecord.createRecord( "User Events" );
            //@formatter:on
            for(SwpInterrupt swpInterrupt : fUserInterrupts)
            {
                String eventDisplay = swpInterrupt.getEvent().getDisplay();
                eventDisplay = eventDisplay.substring( eventDisplay.lastIndexOf( '|' ) + 1 );
                //@formatter:off
                irqEventsReportRecord.createRecord(String.format( "%s: %s", eventDisplay, swpInterrupt.getIsr() ));
                //@formatter:on
            }
            irqEventsReportRecord.createRecord();
        }
    }

    /**
     * Answers from the last calculation, so it returns false before any
     * calculateAllocatedInterrupts call.
     */
    public boolean hasUnallocatedUserEvents()
    {
        for (SwpInterrupt interrupt : fUserInterrupts)
        {
            if (fUnallocatedEventIds.contains(interrupt.getEvent().getId()))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds the label for a slot of this device's core: the core's display name, or its name when
     * the display is null, then the secure text for secure slots, then the allocation text, joined
     * by spaces. Slots of other cores, or any slot when the device names no core, give empty.
     */
    private Optional<SwpInterrupt> createAllocatedInterrupt(ICmsisZoneAssignments azone, ICmsisZonePeripheralPartitionSlot slot)
    {
        String deviceCore = fBspConfig.getSelectedDevice().getCore().orElse(null);
        String azoneCore = slot.getPname();
        if (!azoneCore.equals(deviceCore))
        {
            return Optional.empty();
        }

        StringBuilder allocation = new StringBuilder();
        azone.getDevice().getCores().stream()
                .filter(c -> c.getName().equals(azoneCore))
                .findFirst()
                .map(c -> Optional.ofNullable(c.getDisplay())
                        .orElse(c.getName()))
                .ifPresent(allocation::append);

        if (slot.getSecurity().equals(ICmsisZoneAssignments.Security.SECURE))
        {
            if (allocation.length() > 0)
            {
                allocation.append(' ');
            }
            allocation.append(Messages.ICU_Secure);
        }
        allocation.append(' ');
        allocation.append(Messages.ICU_Allocation);

        // Each call makes a new placeholder event with an empty id and the label as its display
        // text.
        SwpEvent event = new SwpEvent("", allocation.toString(), "", ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
        return Optional.of(new SwpInterrupt(event, "")); //$NON-NLS-1$
    }

}
