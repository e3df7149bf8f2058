/*
 * Wraps two parsed XML trees: a resource description (fRzone), listing the device, memories and
 * peripherals, and an assignment description (fAzone), holding memory and peripheral partitions
 * and zones. Queries read from either tree, while the set methods check names against fRzone and
 * then append partition and zone elements to fAzone, creating the partition and zones containers
 * when first needed. Peripherals are looked up in groups before top-level entries, either by
 * peripheral name ("Type 1") or by one of their slot names ("Type 2"), and are filtered by core.
 * Names stored in fAzone carry the core as a ".core" suffix, which getNameAndCore splits off again
 * on reading. Both trees can be serialized back to streams.
 */
package com.velrator.cdt.ddsc.cmsis.zone.api;

import com.velrator.cdt.ddsc.cmsis.zone.jaxb.azone.Azone;
import com.velrator.cdt.ddsc.cmsis.zone.jaxb.azone.ObjectFactory;
import com.velrator.cdt.ddsc.cmsis.zone.jaxb.azone.PartitionType;
import com.velrator.cdt.ddsc.cmsis.zone.jaxb.azone.PartitionType.Peripheral;
import com.velrator.cdt.ddsc.cmsis.zone.jaxb.azone.RzoneFileRefType;
import com.velrator.cdt.ddsc.cmsis.zone.jaxb.azone.ZonesType.Zone;
import com.velrator.cdt.ddsc.cmsis.zone.jaxb.azone.ZonesType.Zone.Assign;
import com.velrator.cdt.ddsc.cmsis.zone.jaxb.rzone.DeviceType;
import com.velrator.cdt.ddsc.cmsis.zone.jaxb.rzone.DeviceType.Processor;
import com.velrator.cdt.ddsc.cmsis.zone.jaxb.rzone.PeripheralType;
import com.velrator.cdt.ddsc.cmsis.zone.jaxb.rzone.ResourcesType.Memories.Memory;
import com.velrator.cdt.ddsc.cmsis.zone.jaxb.rzone.ResourcesType.Peripherals.Group;
import com.velrator.cdt.ddsc.cmsis.zone.jaxb.rzone.Rzone;
import com.velrator.cdt.ddsc.cmsis.zone.jaxb.rzone.SlotType;
import com.velrator.cdt.ddsc.cmsis.zone.stream.CmsisZoneAssignmentStreamManager;
import com.velrator.cdt.ddsc.cmsis.zone.stream.CmsisZoneResourceStreamManager;

import jakarta.xml.bind.JAXBElement;
import jakarta.xml.bind.JAXBException;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.xml.sax.SAXException;

public class CmsisZoneAssignments implements ICmsisZoneAssignments
{

	/**
	 * Helper class to associate peripheral with potential grouping element
	 */
	private static class PeripheralGroupAndMember
	{
		/**
		 * Null when the peripheral sits directly under the peripherals element rather than inside
		 * a group.
		 */
		private Group fGroup;
		/**
		 * Typed as Object because a group's child list mixes peripherals with setup entries;
		 * callers act only on PeripheralType members.
		 */
		private Object fMember;

		public PeripheralGroupAndMember( Group group, Object member )
		{
			fGroup = group;
			fMember = member;
		}

		public Optional<Group> getGroup()
		{
			return Optional.ofNullable( fGroup );
		}

		public Object getMember()
		{
			return fMember;
		}
	}

	/**
	 * Custom PartitionType.Memory to indicate a user-defined memory partition.
	 */
	private static class UserDefinedMemoryPartition extends PartitionType.Memory
	{
	}

	/**
	 * An attribute counts as present only when it is "1" or the feature name; null or any other
	 * value, such as "0", means absent. The next two sets follow the same rule for DSP and MPU.
	 */
	private static final Set<String> DTZ_TZ_PRESENT = Set.of( "1", "TZ" );
	private static final Set<String> DDSP_DSP_PRESENT = Set.of( "1", "DSP" );
	private static final Set<String> DMPU_MPU_PRESENT = Set.of( "1", "MPU" );
	private final Rzone fRzone;
	private final Azone fAzone;
	private final com.velrator.cdt.ddsc.cmsis.zone.jaxb.azone.ObjectFactory fAzoneObjectFactory;
	private final com.velrator.cdt.ddsc.cmsis.zone.jaxb.rzone.ObjectFactory fRzoneObjectFactory;
	/**
	 * Offsets and sizes are stored as hex text, e.g. 4096 becomes "0x1000", which Long.decode in
	 * getMemories reads back as 4096.
	 */
	private static final String HEX_FORMAT = "0x%X"; //$NON-NLS-1$

	/**
	 * Starts an empty assignment tree that refers to the resource file by rzoneName; the partition
	 * and zones containers stay unset until a set method creates them. Parse errors are wrapped in
	 * CmsisZoneException.
	 */
	public CmsisZoneAssignments( String rzoneName, InputStream rzoneStream ) throws CmsisZoneException
	{
		try
		{
			CmsisZoneResourceStreamManager rzoneManager = CmsisZoneResourceStreamManager.getInstance();
			fRzone = rzoneManager.readStream( rzoneStream ).getValue();
		}
		catch( JAXBException | SAXException e )
		{
			throw new CmsisZoneException( e );
		}
		fAzoneObjectFactory = new ObjectFactory();
		fRzoneObjectFactory = new com.velrator.cdt.ddsc.cmsis.zone.jaxb.rzone.ObjectFactory();
		fAzone = fAzoneObjectFactory.createAzone();
		RzoneFileRefType fileRef = fAzoneObjectFactory.createRzoneFileRefType();
		fileRef.setName( rzoneName );
		fAzone.setRzone( fileRef );
	}

	/**
	 * Loads an existing assignment tree alongside the resources; the resource stream is read
	 * first, and the rzone reference comes from the loaded assignment data.
	 */
	public CmsisZoneAssignments( InputStream azoneStream, InputStream rzoneStream ) throws CmsisZoneException
	{
		try
		{
			CmsisZoneResourceStreamManager rzoneManager = CmsisZoneResourceStreamManager.getInstance();
			fRzone = rzoneManager.readStream( rzoneStream ).getValue();
			CmsisZoneAssignmentStreamManager azoneManager = CmsisZoneAssignmentStreamManager.getInstance();
			fAzone = azoneManager.readStream( azoneStream ).getValue();
		}
		catch( JAXBException | SAXException e )
		{
			throw new CmsisZoneException( e );
		}
		fAzoneObjectFactory = new ObjectFactory();
		fRzoneObjectFactory = new com.velrator.cdt.ddsc.cmsis.zone.jaxb.rzone.ObjectFactory();
	}

	/**
	 * Builds one core per Processor element, skipping package entries. For example, Dtz "TZ" gives
	 * TrustZone true, while Dtz "0" or a missing Dtz gives false.
	 */
	@Override
	public ICmsisZoneDevice getDevice()
	{
		DeviceType device = fRzone.getDevice();
		return new CmsisZoneDevice( device.getDvendor(), device.getDname(), device.getPackageOrProcessor().stream()
				.filter( Processor.class::isInstance )
				.map( Processor.class::cast )
				.map( p -> new CmsisZoneDeviceCore( p.getDcore(), p.getPname(), p.getDfpu(), p.getInfo(), p.getDtz() != null && DTZ_TZ_PRESENT.contains( p.getDtz() ), p.getDdsp() != null && DDSP_DSP_PRESENT.contains( p.getDdsp() ), p.getDmpu() != null && DMPU_MPU_PRESENT.contains( p.getDmpu() ) ) )
				.collect( Collectors.toList() ) );
	}

	/**
	 * Only Memory elements become resources; MPC entries in the same list are skipped, and the
	 * attribute strings are passed through unparsed.
	 */
	@Override
	public List<ICmsisZoneMemoryResource> getMemoryResources()
	{
		return fRzone.getResources().getMemories().getMpcOrMemory().stream()
				.filter( Memory.class::isInstance )
				.map( Memory.class::cast )
				.map( m -> new CmsisZoneMemoryResource( m.getName(), m.getStart(), m.getSize(), m.getSecurity(), m.getPhysical(), m.getPname(), m.getInfo() ) )
				.collect( Collectors.toList() );
	}

	/**
	 * Edits the resource tree itself, not the assignments, so the change is written out only by
	 * writeRzoneStream. The first memory matching the name, and the core when core is non-null, is
	 * updated; a null start or size leaves that value as it is, and no match does nothing.
	 */
	@Override
	public void setMemoryResource( String name, String core, String start, String size )
	{
		fRzone.getResources().getMemories().getMpcOrMemory().stream()
				.filter( Memory.class::isInstance )
				.map( Memory.class::cast )
				.filter( m -> m.getName().equals( name ) )
				.filter( m -> core == null || core.equals( m.getPname() ) )
				.findFirst()
				.ifPresent( memory -> {
					Optional.ofNullable( start ).ifPresent( memory::setStart );
					Optional.ofNullable( size ).ifPresent( memory::setSize );
				} );
	}

	@Override
	@Deprecated(since = "1.18", forRemoval = true)
	public Optional<String> getPeripheralInfo( String name )
	{
		// With a null core, only groups and peripherals that have no pname can match, since a set
		// pname never equals null.
		return getPeripheralInfo( name, null );
	}

	/**
	 * Lookup order matters: a group of the same name wins over a peripheral, and a peripheral name
	 * wins over a slot name.
	 */
	@Override
	public Optional<String> getPeripheralInfo( String name, String core )
	{
		// Check for a Group first
		Optional<Group> peripheralGroup = findPeripheralGroup( name, core );
		if( peripheralGroup.isPresent() )
		{
			return Optional.ofNullable( peripheralGroup.get().getInfo() );
		}
		// Check for Type 1 peripheral by name
		Optional<PeripheralGroupAndMember> peripheralByName = findPeripheral( name, core );
		if( peripheralByName.isPresent() )
		{
			return getPeripheralInfo( peripheralByName.get() );
		}
		// Check for Type 2 peripheral by slot name
		Optional<PeripheralGroupAndMember> peripheralBySlot = findPeripheralSlot( name, core );
		if( peripheralBySlot.isPresent() )
		{
			return getPeripheralInfo( peripheralBySlot.get() );
		}
		return Optional.empty();
	}

	/**
	 * The peripheral's own info is preferred, and the enclosing group's info is used only when
	 * that is null.
	 */
	private Optional<String> getPeripheralInfo( PeripheralGroupAndMember gm )
	{
		Object member;
		if( (member = gm.getMember()) instanceof PeripheralType peripheral )
		{
			Optional<String> peripheralInfo = Optional.ofNullable( peripheral.getInfo() );
			return peripheralInfo.isPresent() ? peripheralInfo : gm.getGroup().map( Group::getInfo );
		}
		return Optional.empty();
	}

	/**
	 * A group without pname matches any core, but the map then yields an empty Optional, so an
	 * empty result can also mean the group was found but has no core.
	 */
	@Override
	public Optional<String> getPeripheralGroupCore( String name, String core )
	{
		return findPeripheralGroup( name, core )
				.map( Group::getPname );
	}

	@Override
	public Optional<String> getPeripheralResourceCore( String name, String core )
	{
		return findPeripheral( name, core )
				.map( PeripheralGroupAndMember::getMember )
				.filter( PeripheralType.class::isInstance )
				.map( PeripheralType.class::cast )
				.map( PeripheralType::getPname );
	}

	/**
	 * Long.decode accepts "0x"-prefixed hex as written by setMemory, as well as decimal; text it
	 * cannot parse throws NumberFormatException. Security strings that match no value become
	 * UNDEFINED.
	 */
	@Override
	public List<ICmsisZoneMemoryPartition> getMemories()
	{
		if( fAzone.getPartition() == null )
		{
			return Collections.emptyList();
		}
		return fAzone.getPartition().getMemoryOrPeripheral().stream()
				.filter( PartitionType.Memory.class::isInstance )
				.map( PartitionType.Memory.class::cast )
				.map( m -> new CmsisZoneMemoryPartition( m.getParent(), m.getPname(), m.getName(), Long.decode( m.getOffset() ), Long.decode( m.getSize() ), findSecurity( m.getSecurity() ), isUserDefined( m ) ) )
				.collect( Collectors.toList() );
	}

	private boolean isUserDefined( PartitionType.Memory memory ) {
		Optional<String> info = Optional.ofNullable( memory.getInfo() );
		return info.map( i -> i.contains( "@user" ) ).orElse( false ); //$NON-NLS-1$
	}

	/**
	 * The name is compared with the stored partition name, which includes the ".core" suffix when
	 * a core was set, e.g. "UART0.cm33".
	 */
	@Override
	public Optional<ICmsisZonePeripheralPartition> getPeripheral( String name )
	{
		if( fAzone.getPartition() == null )
		{
			return Optional.empty();
		}
		return fAzone.getPartition().getMemoryOrPeripheral().stream()
				.filter( PartitionType.Peripheral.class::isInstance )
				.map( PartitionType.Peripheral.class::cast )
				.filter( p -> p.getName().equals( name ) )
				.map( this::createCmsisZonePeripheralPartition )
				.findFirst();
	}

	@Override
	public List<ICmsisZonePeripheralPartition> getPeripherals()
	{
		if( fAzone.getPartition() == null )
		{
			return Collections.emptyList();
		}
		// Stream.toList returns an unmodifiable list, unlike the collector-built lists returned by
		// getMemories and getZones.
		return fAzone.getPartition().getMemoryOrPeripheral().stream()
				.filter( PartitionType.Peripheral.class::isInstance )
				.map( PartitionType.Peripheral.class::cast )
				.map( this::createCmsisZonePeripheralPartition )
				.toList();
	}

	/**
	 * The stored name is split back into name and core, and coupling is recomputed from the
	 * resource tree rather than stored. A slot whose secure flag is null or false becomes
	 * NON_SECURE.
	 */
	private final ICmsisZonePeripheralPartition createCmsisZonePeripheralPartition( PartitionType.Peripheral peripheral )
	{
		String[] peripheralName = getNameAndCore( peripheral.getName() );
		boolean coupled = isPeripheralCoupledToCore( peripheralName[0], peripheralName[1] );
		CmsisZonePeripheralPartition partition = new CmsisZonePeripheralPartition( peripheral.getGroup(), peripheralName[1], coupled, peripheralName[0], findSecurity( peripheral.getSecurity() ) );
		for( Peripheral.Slot slot : peripheral.getSlot() )
		{
			String[] slotName = getNameAndCore( slot.getName() );
			partition.setSlot( slotName[1], slotName[0],
					Boolean.TRUE.equals( slot.isSecure() ) ? Security.SECURE : Security.NON_SECURE );
		}
		return partition;
	}

	/**
	 * Splits at the first dot only: "UART0.cm33" gives ["UART0","cm33"], "A.b.c" gives
	 * ["A","b.c"], and "UART0" gives ["UART0", null], so index 1 is null when there is no core.
	 */
	private String[] getNameAndCore( String input ){
		String[] fields = input.split("\\.", 2); //$NON-NLS-1$
		String[] nameAndCore;
		if( 1 == fields.length )
		{
			nameAndCore = new String[2];
			nameAndCore[0] = fields[0];
		}
		else
		{
			nameAndCore = fields;
		}
		return nameAndCore;
	}

	/**
	 * True when the resolved peripheral, or else its group, names a core; false when no
	 * PeripheralType matches.
	 */
	private boolean isPeripheralCoupledToCore( String name, String core )
	{
		Optional<PeripheralGroupAndMember> gm = findPeripheral( name, core );
		Object member;
		if( gm.isPresent() && (member = gm.get().getMember()) instanceof PeripheralType peripheral )
		{
			String peripheralCore = peripheral.getPname();
			if( peripheralCore != null )
			{
				return true;
			}
			Optional<Group> group = gm.get().getGroup();
			if( group.isPresent() && group.get().getPname() != null )
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * The parent must name a memory in the resource tree, matched without regard to core. Each
	 * call appends a new partition element; an existing partition with the same name is not
	 * replaced.
	 */
	@Override
	public void setMemory( CmsisZoneMemoryPartition info ) throws CmsisZoneException
	{
		Optional<Memory> memory = fRzone.getResources().getMemories().getMpcOrMemory().stream()
				.filter( Memory.class::isInstance )
				.map( Memory.class::cast )
				.filter( m -> m.getName().equals( info.getParent() ) )
				.findFirst();
		if( !memory.isPresent() )
		{
			throw new CmsisZoneException( "Parent name not found: " + info.getParent() );
		}
		// The info marker set below is what getMemories later checks.
		PartitionType.Memory memoryPartition = info.isUserDefined() ? new UserDefinedMemoryPartition() : fAzoneObjectFactory.createPartitionTypeMemory();
		memoryPartition.setName( info.getName() );
		memoryPartition.setOffset( String.format( HEX_FORMAT, info.getOffset() ) );
		memoryPartition.setParent( info.getParent() );
		memoryPartition.setPname( info.getPname() );
		memoryPartition.setSecurity( info.getSecurity().getValue() );
		memoryPartition.setSize( String.format( HEX_FORMAT, info.getSize() ) );
		if( info.isUserDefined() ) {
			memoryPartition.setInfo( "@user" ); //$NON-NLS-1$
		}
		// Needed because a tree created by the first constructor has no partition container yet.
		createPartition();
		fAzone.getPartition().getMemoryOrPeripheral().add( memoryPartition );
	}

	/**
	 * Removes every memory partition and keeps the peripheral ones. If a later setMemory throws,
	 * the partitions added before it stay in place and the old ones are already gone.
	 */
	@Override
	public void setMemories( List<CmsisZoneMemoryPartition> memories ) throws CmsisZoneException
	{

		PartitionType partition = fAzone.getPartition();
		if( partition != null )
		{
			partition.getMemoryOrPeripheral().removeIf( PartitionType.Memory.class::isInstance );
		}
		for( CmsisZoneMemoryPartition memory : memories )
		{
			setMemory( memory );
		}
	}

	/**
	 * Precondition: a partition container exists, because getPartition() is used directly here.
	 * Offset and size are stored as given, so callers should pass text Long.decode can read, such
	 * as "0x1000".
	 */
	@Override
	public void setMemory( String name, String core, String offset, String size )
	{
		fAzone.getPartition().getMemoryOrPeripheral().stream()
				.filter( PartitionType.Memory.class::isInstance )
				.map( PartitionType.Memory.class::cast )
				.filter( m -> m.getName().equals( name ) )
				.filter( m -> core == null || core.equals( m.getPname() ) )
				.findFirst()
				.ifPresent( memory -> {
					Optional.ofNullable( offset ).ifPresent( memory::setOffset );
					Optional.ofNullable( size ).ifPresent( memory::setSize );
				} );

	}

	/**
	 * Inverse of getNameAndCore: name "UART0" with pname "cm33" gives "UART0.cm33", and a null
	 * pname gives plain "UART0".
	 */
	private static String getPeripheralPartitionName( ICmsisZonePeripheralPartition partition )
	{
		StringBuilder name = new StringBuilder( partition.getName() );
		Optional.ofNullable( partition.getPname() ).ifPresent( pname -> {
			name.append( '.' ).append( pname );
		} );
		return name.toString();
	}

	private static String getPeripheralSlotName( ICmsisZonePeripheralPartitionSlot slot )
	{
		StringBuilder name = new StringBuilder( slot.getName() );
		Optional.ofNullable( slot.getPname() ).ifPresent( pname -> {
			name.append( '.' ).append( pname );
		} );
		return name.toString();
	}

	/**
	 * The group name comes from the resource tree, not from info. Each slot must match a SlotType
	 * of the peripheral by its bare name. Nothing is added to the tree when an exception is
	 * thrown, because the append happens last. The partition's security attribute is omitted when
	 * info has none.
	 */
	@Override
	public void setPeripheral( ICmsisZonePeripheralPartition info ) throws CmsisZoneException
	{
		Optional<PeripheralGroupAndMember> rzonePeripheral = findPeripheral( info.getName(), info.getPname() );
		if( !rzonePeripheral.isPresent() )
		{
			throw new CmsisZoneException( "Peripheral name not found: " + info.getName() );
		}
		PartitionType.Peripheral peripheralPartition = fAzoneObjectFactory.createPartitionTypePeripheral();
		peripheralPartition.setName( getPeripheralPartitionName( info ) );
		info.getSecurity().ifPresent( security -> peripheralPartition.setSecurity( security.getValue() ) );
		rzonePeripheral.get().getGroup().ifPresent( group -> peripheralPartition.setGroup( group.getName() ) );
		for( ICmsisZonePeripheralPartitionSlot slot : info.getSlots() )
		{
			// The cast holds because findPeripheral only returns members that peripheralMatch
			// accepted as PeripheralType.
			Optional<SlotType> rzoneSlot = ((PeripheralType)rzonePeripheral.get().getMember()).getSlotOrInterruptOrSetup().stream()
					.filter( SlotType.class::isInstance )
					.map( SlotType.class::cast )
					.filter( s -> s.getName().equals( slot.getName() ) )
					.findFirst();
			if( !rzoneSlot.isPresent() )
			{
				throw new CmsisZoneException( "Slot name not found: " + slot.getName() );
			}
			Peripheral.Slot peripheralSlot = fAzoneObjectFactory.createPartitionTypePeripheralSlot();
			peripheralSlot.setName( getPeripheralSlotName( slot ) );
			// Only SECURE gives true; UNDEFINED is stored as not secure.
			peripheralSlot.setSecure( slot.getSecurity().equals( Security.SECURE ) );
			peripheralPartition.getSlot().add( peripheralSlot );
		}
		createPartition();
		fAzone.getPartition().getMemoryOrPeripheral().add( peripheralPartition );
	}

	/**
	 * When the device has exactly one processor, any core name passes the check. The zone is
	 * stored only if it received at least one assignment, so a zone with no memories and no
	 * eligible peripherals is dropped without error.
	 */
	@Override
	public void setZone( ICmsisZoneZone info ) throws CmsisZoneException
	{
		Optional<Processor> processor = findProcessor( info.getCore() );
		if( !processor.isPresent() )
		{
			throw new CmsisZoneException( "Core name not found: " + info.getCore() );
		}
		Zone zone = fAzoneObjectFactory.createZonesTypeZone();
		zone.setName( info.getName() );
		zone.setPname( info.getCore() );
		zone.setSecurity( info.getSecurity().getValue() );
		for( ICmsisZoneMemoryPartition memory : info.getMemoryPartitions() )
		{
			Assign assign = fAzoneObjectFactory.createZonesTypeZoneAssign();
			assign.setMemory( memory.getName() );
			zone.getAssign().add( assign );
		}
		// Find all peripherals previously assigned to any zone
		Set<String> assignedPeripherals = new HashSet<>();
		if( fAzone.getZones() != null )
		{
			for( Zone z : fAzone.getZones().getZone() )
			{
				for( Assign assign : z.getAssign() )
				{
					Optional.ofNullable( assign.getPeripheral() ).ifPresent( p -> assignedPeripherals.add( p + "." + z.getPname() ) ); //$NON-NLS-1$
				}
			}
		}
		for( ICmsisZonePeripheralPartition peripheral : info.getPeripheralPartitions() )
		{
			assignPeripheralPartitionToZone( peripheral, info, assignedPeripherals ).stream()
					.forEach( zone.getAssign()::add );
		}
		if( !zone.getAssign().isEmpty() )
		{
			if( fAzone.getZones() == null )
			{
				fAzone.setZones( fAzoneObjectFactory.createZonesType() );
			}
			fAzone.getZones().getZone().add( zone );
		}
	}

	/**
	 * A slotless peripheral not yet assigned to this core is assigned only if its own core equals
	 * the zone's core. If it has slots, or was already assigned, the slot path runs; for a
	 * slotless one that path adds nothing.
	 */
	private Collection<Assign> assignPeripheralPartitionToZone( ICmsisZonePeripheralPartition peripheral, ICmsisZoneZone info, Set<String> assignedPeripherals )
	{
		List<Assign> assignments = new ArrayList<>();
		Collection<ICmsisZonePeripheralPartitionSlot> slots = peripheral.getSlots();
		if( slots.isEmpty() && !assignedPeripherals.contains( peripheral.getName() + "." + info.getCore() ) ) //$NON-NLS-1$
		{
			// Type 1
			if( info.getCore().equals( peripheral.getPname() ) )
			{
				Assign assign = fAzoneObjectFactory.createZonesTypeZoneAssign();
				assign.setPeripheral( peripheral.getName() );
				peripheral.getGroup().ifPresent( assign::setGroup );
				assignments.add( assign );
			}
		}
		else
		{
			// Type 2 - individual slots
			assignments.addAll( assignPeripheralPartitionSlotToZone( peripheral, info, assignedPeripherals ) );
		}
		return assignments;
	}

	/**
	 * Only slots bound to the zone's core are considered, and each becomes an assignment named
	 * "peripheral.slot". Security must match, or the zone must be UNDEFINED and the slot not
	 * SECURE. For example, a SECURE zone skips a NON_SECURE slot, while an UNDEFINED zone takes
	 * it.
	 */
	private Collection<Assign> assignPeripheralPartitionSlotToZone( ICmsisZonePeripheralPartition peripheral, ICmsisZoneZone info, Set<String> assignedPeripherals )
	{
		List<Assign> assignments = new ArrayList<>();
		Collection<ICmsisZonePeripheralPartitionSlot> slots = peripheral.getSlots();
		for( ICmsisZonePeripheralPartitionSlot slot : slots )
		{
			if( info.getCore().equals( slot.getPname() ) )
			{
				String name = peripheral.getName() + "." + slot.getName();
				if( assignedPeripherals.contains( name + "." + info.getCore() ) ) //$NON-NLS-1$
				{
					continue;
				}
				boolean slotSecure = slot.getSecurity().equals( Security.SECURE );
				if( info.getSecurity().equals( slot.getSecurity() ) ||
						(info.getSecurity().equals( Security.UNDEFINED ) && !slotSecure) )
				{
					Assign assign = fAzoneObjectFactory.createZonesTypeZoneAssign();
					assign.setPeripheral( name );
					peripheral.getGroup().ifPresent( assign::setGroup );
					assignments.add( assign );
				}
			}
		}
		return assignments;
	}

	/**
	 * Builds the stored name the same way getPeripheralPartitionName does, so it matches
	 * partitions written by setPeripheral.
	 */
	private Optional<PartitionType.Peripheral> getPeripheralPartition( String core, String name )
	{
		if( fAzone.getPartition() == null )
		{
			return Optional.empty();
		}
		StringBuilder nameBuilder = new StringBuilder( name );
		Optional.ofNullable( core ).ifPresent( pname -> nameBuilder.append( '.' ).append( pname ) );
		String peripheralName = nameBuilder.toString();
		return fAzone.getPartition().getMemoryOrPeripheral().stream()
				.filter( PartitionType.Peripheral.class::isInstance )
				.map( PartitionType.Peripheral.class::cast )
				.filter( p -> p.getName().equals( peripheralName ) )
				.findFirst();
	}

	/**
	 * A partition is created only when none exists for this name and core; the security of an
	 * existing partition is left unchanged.
	 */
	private void setType1PeripheralSecurity( PeripheralGroupAndMember pgm, String core, Security security ) throws CmsisZoneException
	{
		Object member;
		if( (member = pgm.getMember()) instanceof PeripheralType )
		{
			PeripheralType peripheralType = (PeripheralType)member;
			String peripheralName = peripheralType.getName();
			Optional<PartitionType.Peripheral> peripheral = getPeripheralPartition( core, peripheralName );
			if( !peripheral.isPresent() )
			{
				String groupName = pgm.getGroup().map( Group::getName ).orElse( null );
				boolean coupled = isPeripheralCoupledToCore( peripheralName, core );
				CmsisZonePeripheralPartition partition = new CmsisZonePeripheralPartition( groupName, core, coupled, ((PeripheralType)pgm.getMember()).getName(), security );
				setPeripheral( partition );
			}
		}
	}

	/**
	 * Adds the slot to an existing partition for this peripheral and core, or creates a new
	 * partition holding just that slot. An existing slot with the same name is left untouched.
	 */
	private void setType2PeripheralSecurity( PeripheralGroupAndMember pgm, String core, String slotName, Security security ) throws CmsisZoneException
	{
		Object member;
		if( (member = pgm.getMember()) instanceof PeripheralType )
		{
			PeripheralType peripheralType = (PeripheralType)member;
			String peripheralName = peripheralType.getName();
			// Secure only on a TrustZone device and only when security is not NON_SECURE. For
			// example, UNDEFINED on such a device gives secure, and any value on a device without
			// TrustZone gives not secure.
			boolean slotSecure = getDevice().getHasTrustZone() && !Security.NON_SECURE.equals( security );
			Optional<PartitionType.Peripheral> peripheral = getPeripheralPartition( core, peripheralName );
			if( peripheral.isPresent() )
			{
				StringBuilder slotNameBuilder = new StringBuilder( slotName );
				Optional.ofNullable( core ).ifPresent( pname -> slotNameBuilder.append( '.' ).append( pname ) );
				String peripheralSlotName = slotNameBuilder.toString();
				if( peripheral.get().getSlot().stream().noneMatch( slot -> slot.getName().equals( peripheralSlotName ) ) )
				{
					Peripheral.Slot peripheralSlot = fAzoneObjectFactory.createPartitionTypePeripheralSlot();
					peripheralSlot.setName( peripheralSlotName );
					peripheralSlot.setSecure( slotSecure );
					peripheral.get().getSlot().add( peripheralSlot );
				}
			}
			else
			{
				String groupName = pgm.getGroup().map( Group::getName ).orElse( null );
				boolean coupled = isPeripheralCoupledToCore( peripheralName, core );
				// The partition-level security stays null here, so only the slot carries a
				// security value.
				CmsisZonePeripheralPartition partition = new CmsisZonePeripheralPartition( groupName, core, coupled, peripheralName, null );
				partition.setSlot( core, slotName, slotSecure ? Security.SECURE : security );
				setPeripheral( partition );
			}
		}
	}

	@Override
	@Deprecated(since = "1.18", forRemoval = true)
	public void setPeripheralSecurity( String name, Security security ) throws CmsisZoneException
	{
		setPeripheralSecurity( name, null, security );
	}

	/**
	 * The name is tried first as a peripheral name and then as a slot name; if neither matches,
	 * the call does nothing and throws nothing.
	 */
	@Override
	public void setPeripheralSecurity( String name, String core, Security security ) throws CmsisZoneException
	{
		// Check for Type 1 peripheral by name
		Optional<PeripheralGroupAndMember> rzonePeripheralByName = findPeripheral( name, core );
		if( rzonePeripheralByName.isPresent() )
		{
			setType1PeripheralSecurity( rzonePeripheralByName.get(), core, security );
		}
		else
		{
			// Check for Type 2 peripheral by slot name
			Optional<PeripheralGroupAndMember> rzonePeripheralBySlot = findPeripheralSlot( name, core );
			if( rzonePeripheralBySlot.isPresent() )
			{
				setType2PeripheralSecurity( rzonePeripheralBySlot.get(), core, name, security );
			}
		}
	}

	/**
	 * Returns the first zone, in document order, that has a memory assignment with exactly this
	 * name; the result carries only the zone's core and security.
	 */
	@Override
	public Optional<ICmsisZoneZone> getMemoryZone( String name )
	{
		if( fAzone.getZones() != null )
		{
			for( Zone zone : fAzone.getZones().getZone() )
			{
				for( Assign assign : zone.getAssign() )
				{
					Optional<String> memory = Optional.ofNullable( assign.getMemory() );
					if( memory.isPresent() && memory.get().equals( name ) )
					{
						return Optional.of( new CmsisZoneZone( zone.getPname(), findSecurity( zone.getSecurity() ) ) );
					}
				}
			}
		}
		return Optional.empty();
	}

	@Override
	public Optional<ICmsisZoneZone> getPeripheralZone( String name )
	{
		if( fAzone.getZones() != null )
		{
			for( Zone zone : fAzone.getZones().getZone() )
			{
				for( Assign assign : zone.getAssign() )
				{
					Optional<String> peripheral = Optional.ofNullable( assign.getPeripheral() );
					// Exact match or a ".name" suffix, so assignment "UART0.S0" matches both
					// "UART0.S0" and the slot name "S0".
					if( peripheral.isPresent() && (peripheral.get().equals( name ) || peripheral.get().endsWith("." + name)) )
					{
						return Optional.of( new CmsisZoneZone( zone.getPname(), findSecurity( zone.getSecurity() ) ) );
					}
				}
			}
		}
		return Optional.empty();
	}

	/**
	 * The tree is wrapped in its root element through the object factory before marshalling; JAXB
	 * and SAX errors become CmsisZoneException.
	 */
	@Override
	public void writeStream( OutputStream stream ) throws CmsisZoneException
	{
		try
		{
			CmsisZoneAssignmentStreamManager manager = CmsisZoneAssignmentStreamManager.getInstance();
			JAXBElement<Azone> element = fAzoneObjectFactory.createAzone( fAzone );
			manager.writeStream( element, stream );
		}
		catch( JAXBException | SAXException e )
		{
			throw new CmsisZoneException( e );
		}
	}

	/**
	 * Writes the resource tree, including any edits made by setMemoryResource.
	 */
	@Override
	public void writeRzoneStream( OutputStream stream ) throws CmsisZoneException
	{
		try
		{
			CmsisZoneResourceStreamManager manager = CmsisZoneResourceStreamManager.getInstance();
			JAXBElement<Rzone> element = fRzoneObjectFactory.createRzone( fRzone );
			manager.writeStream( element, stream );
		}
		catch( JAXBException | SAXException e )
		{
			throw new CmsisZoneException( e );
		}
	}

	@Override
	public String getRzoneName()
	{
		return fAzone.getRzone().getName();
	}

	/**
	 * One entry per stored zone, with security decoded by findSecurity.
	 */
	@Override
	public List<ICmsisZoneZone> getZones()
	{
		if( fAzone.getZones() == null )
		{
			return Collections.emptyList();
		}
		return fAzone.getZones().getZone().stream()
				.map( z -> new CmsisZoneZone( z.getPname(), findSecurity( z.getSecurity() ) ) )
				.collect( Collectors.toList() );
	}

	/**
	 * Creates the container lazily; all partition-adding paths call this before appending.
	 */
	private void createPartition()
	{
		if( fAzone.getPartition() == null )
		{
			fAzone.setPartition( fAzoneObjectFactory.createPartitionType() );
		}
	}

	/**
	 * Any string that matches no Security value falls back to UNDEFINED instead of failing.
	 */
	private Security findSecurity( String value )
	{
		return Arrays.stream( Security.values() )
				.filter( s -> s.getValue().equals( value ) )
				.findFirst()
				.orElse( Security.UNDEFINED );
	}

	private boolean peripheralHasSlotName( PeripheralType peripheral, String slotName )
	{
		return peripheral.getSlotOrInterruptOrSetup().stream()
				.filter( sis -> SlotType.class.isInstance( sis ) )
				.anyMatch( s -> SlotType.class.cast( s ).getName().equals( slotName ) );
	}

	/**
	 * A peripheral without pname supports every core; unlike peripheralMatch, the group's pname is
	 * not checked here.
	 */
	private boolean peripheralSupportsCore( PeripheralType peripheral, String core )
	{
		String pName = peripheral.getPname();
		if( pName != null && !pName.equals( core ) )
		{
			return false;
		}
		return true;
	}

	/**
	 * A group without pname matches any core; otherwise its pname must equal core. The first match
	 * in document order is returned.
	 */
	private Optional<Group> findPeripheralGroup( String name, String core )
	{
		return fRzone.getResources().getPeripherals().getGroupOrPeripheralOrSetup().stream()
				.filter( Group.class::isInstance )
				.map( Group.class::cast )
				.filter( g -> (g.getPname() == null || g.getPname().equals( core )) )
				.filter( g -> g.getName().equals( name ) )
				.findFirst();
	}

	/**
	 * Grouped peripherals are searched before top-level ones, so a grouped peripheral wins when
	 * both have the same name.
	 */
	private Optional<PeripheralGroupAndMember> findPeripheral( String name, String core )
	{
		Optional<PeripheralGroupAndMember> groupedPeripheral = fRzone.getResources().getPeripherals().getGroupOrPeripheralOrSetup().stream()
				// Type 1
				.filter( Group.class::isInstance )
				.map( Group.class::cast )
				.flatMap( g -> g.getPeripheralOrSetup().stream()
						.map( m -> new PeripheralGroupAndMember( g, m ) ) )
				.filter( gm -> peripheralMatch( name, core, gm ) )
				.findFirst();
		if( groupedPeripheral.isPresent() )
		{
			return groupedPeripheral;
		}
		return fRzone.getResources().getPeripherals().getGroupOrPeripheralOrSetup().stream()
				.filter( PeripheralType.class::isInstance )
				.map( PeripheralType.class::cast )
				.map( p -> new PeripheralGroupAndMember( null, p ) )
				.filter( gm -> peripheralMatch( name, core, gm ) )
				.findFirst();
	}

	/**
	 * Core precedence: the peripheral's own pname decides if set, otherwise the group's pname, and
	 * a peripheral bound to neither matches any core.
	 */
	private boolean peripheralMatch( String name, String core, PeripheralGroupAndMember gm )
	{
		Object member;
		if( (member = gm.getMember()) instanceof PeripheralType )
		{
			PeripheralType peripheralType = (PeripheralType)member;
			if( !peripheralType.getName().equals( name ) )
			{
				return false;
			}
			String peripheralCore = peripheralType.getPname();
			if( peripheralCore != null )
			{
				return peripheralCore.equals( core );
			}
			String groupCore = gm.getGroup().map( Group::getPname ).orElse( null );
			if( groupCore != null )
			{
				return groupCore.equals( core );
			}
			return true;
		}
		return false;
	}

	/**
	 * Same grouped-then-top-level order as findPeripheral, but it matches a slot name; the
	 * returned member is the owning peripheral, not the slot.
	 */
	private Optional<PeripheralGroupAndMember> findPeripheralSlot( String name, String core )
	{
		Optional<PeripheralGroupAndMember> groupedPeripheralSlot = fRzone.getResources().getPeripherals().getGroupOrPeripheralOrSetup().stream()
				// Type 2
				.filter( Group.class::isInstance )
				.map( Group.class::cast )
				.flatMap( g -> g.getPeripheralOrSetup().stream()
						.map( m -> new PeripheralGroupAndMember( g, m ) ) )
				.filter( gm -> PeripheralType.class.isInstance( gm.getMember() ) )
				.filter( gm -> peripheralHasSlotName( PeripheralType.class.cast( gm.getMember() ), name ) )
				.filter( gm -> peripheralSupportsCore( PeripheralType.class.cast( gm.getMember() ), core ) )
				.findFirst();
		if( groupedPeripheralSlot.isPresent() )
		{
			return groupedPeripheralSlot;
		}
		return fRzone.getResources().getPeripherals().getGroupOrPeripheralOrSetup().stream()
				.filter( PeripheralType.class::isInstance )
				.map( PeripheralType.class::cast )
				.filter( p -> peripheralHasSlotName( p, name ) )
				.filter( p -> peripheralSupportsCore( p, core ) )
				.map( p -> new PeripheralGroupAndMember( null, p ) )
				.findFirst();
	}

	/**
	 * With exactly one processor it is returned whatever the name; otherwise the first processor
	 * whose pname equals name is returned.
	 */
	private Optional<Processor> findProcessor( String name )
	{
		List<Processor> processors = fRzone.getDevice().getPackageOrProcessor().stream()
				.filter( Processor.class::isInstance )
				.map( Processor.class::cast )
				.toList();
		if( 1 == processors.size() )
		{
			// There is only one processor
			return Optional.of( processors.iterator().next() );
		}
		// Find the processor by name
		return processors.stream()
				.filter( p -> p.getPname().equals( name ) )
				.findFirst();
	}
}
