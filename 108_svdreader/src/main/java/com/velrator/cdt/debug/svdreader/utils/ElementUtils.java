/*
 * Builds a fresh SVD element object from a target element and a base element, with one merge
 * overload per element type of the peripheral tree. Each scalar property takes the target's value
 * when non-null, otherwise the base's. A nested element or a list of elements is taken whole from
 * one side, target first, and copied by calling the matching overload with a new empty base. The
 * calls therefore recurse down the tree and build a new object graph while only reading the
 * inputs. The target must be non-null, and the base is dereferenced whenever the target lacks a
 * value.
 */
package com.velrator.cdt.debug.svdreader.utils;

import com.velrator.cdt.debug.svdreader.element.AddressBlockType;
import com.velrator.cdt.debug.svdreader.element.ClusterType;
import com.velrator.cdt.debug.svdreader.element.DimArrayIndexType;
import com.velrator.cdt.debug.svdreader.element.EnumeratedValueType;
import com.velrator.cdt.debug.svdreader.element.EnumerationType;
import com.velrator.cdt.debug.svdreader.element.FieldType;
import com.velrator.cdt.debug.svdreader.element.FieldsType;
import com.velrator.cdt.debug.svdreader.element.InterruptType;
import com.velrator.cdt.debug.svdreader.element.PeripheralType;
import com.velrator.cdt.debug.svdreader.element.RegisterType;
import com.velrator.cdt.debug.svdreader.element.RegistersType;
import com.velrator.cdt.debug.svdreader.element.WriteConstraintType;

import java.util.List;

public class ElementUtils
{
	/**
	 * Private, so the class is used only through its static merge methods.
	 */
	private ElementUtils()
	{

	}


	/**
	 * Merges two peripherals into a new one where target values win and base fills the gaps. For
	 * example, a target with name null and a base address set, over a base named UART0, yields
	 * name UART0 with the target's base address.
	 */
	public static PeripheralType merge( PeripheralType target, PeripheralType base)
	{
		PeripheralType peripheralFromTarget = new PeripheralType();

		// Dimension settings are chosen one by one: a target with dim set and dimIncrement null,
		// over a base with both set, gives the target's dim and the base's increment.
		peripheralFromTarget.setDim( target.getDim() != null ? target.getDim() : base.getDim() );
		peripheralFromTarget.setDimIncrement( target.getDimIncrement() != null ? target.getDimIncrement()
				: base.getDimIncrement() );
		peripheralFromTarget.setDimIndex( target.getDimIndex() != null ? target.getDimIndex() : base.getDimIndex() );
		peripheralFromTarget.setDimName( target.getDimName() != null ? target.getDimName() : base.getDimName() );

		// The dim array index comes whole from one side, target's if present, else base's, and is
		// deep-copied by merging with an empty instance; if both are null it stays unset.
		if ( target.getDimArrayIndex() != null )
		{
			peripheralFromTarget.setDimArrayIndex( ElementUtils.merge( target.getDimArrayIndex(), new DimArrayIndexType() ) );
		}
		else if ( base.getDimArrayIndex() != null )
		{
			peripheralFromTarget.setDimArrayIndex( ElementUtils.merge( base.getDimArrayIndex(), new DimArrayIndexType() ) );
		}

		peripheralFromTarget.setName( target.getName() != null ? target.getName() : base.getName() );
		peripheralFromTarget.setVersion( target.getVersion() != null ? target.getVersion() : base.getVersion() );
		peripheralFromTarget.setDescription( target.getDescription() != null ? target.getDescription()
				: base.getDescription() );
		peripheralFromTarget.setAlternatePeripheral( target.getAlternatePeripheral() != null ? target
				.getAlternatePeripheral() : base.getAlternatePeripheral() );
		peripheralFromTarget.setGroupName( target.getGroupName() != null ? target.getGroupName() : base.getGroupName() );
		peripheralFromTarget.setPrependToName( target.getPrependToName() != null ? target.getPrependToName() : base
				.getPrependToName() );
		peripheralFromTarget.setAppendToName( target.getAppendToName() != null ? target.getAppendToName() : base
				.getAppendToName() );
		peripheralFromTarget.setHeaderStructName( target.getHeaderStructName() != null ? target.getHeaderStructName()
				: base.getHeaderStructName() );
		peripheralFromTarget.setDisableCondition( target.getDisableCondition() != null ? target.getDisableCondition()
				: base.getDisableCondition() );
		peripheralFromTarget.setBaseAddress( target.getBaseAddress() != null ? target.getBaseAddress() : base
				.getBaseAddress() );
		peripheralFromTarget.setSize( target.getSize() != null ? target.getSize() : base.getSize() );
		peripheralFromTarget.setAccess( target.getAccess() != null ? target.getAccess() : base.getAccess() );
		peripheralFromTarget.setProtection( target.getProtection() != null ? target.getProtection() : base
				.getProtection() );
		peripheralFromTarget.setResetValue( target.getResetValue() != null ? target.getResetValue() : base
				.getResetValue() );
		peripheralFromTarget.setResetMask( target.getResetMask() != null ? target.getResetMask() : base.getResetMask() );

		// Lists are not merged element by element: a non-empty target list replaces the base list.
		// With two target address blocks and three base blocks, the result holds copies of the
		// target's two; only when the target list is empty are the base's blocks copied. Copies go
		// into the new object's own list.
		Iterable<AddressBlockType> unionListAddressBlock = !target.getAddressBlock().isEmpty() ? target.getAddressBlock()
				: base.getAddressBlock();
		for (AddressBlockType addressBlock : unionListAddressBlock)
		{
			peripheralFromTarget.getAddressBlock().add( ElementUtils.merge( addressBlock, new AddressBlockType() ) );
		}

		// Same whole-list rule for interrupts: base interrupts are used only if the target has
		// none.
		Iterable<InterruptType> unionListInterrupt = !target.getInterrupt().isEmpty() ? target.getInterrupt() : base
				.getInterrupt();
		for (InterruptType interrup : unionListInterrupt)
		{
			peripheralFromTarget.getInterrupt().add( ElementUtils.merge( interrup, new InterruptType() ) );
		}

		// The registers container comes from the target if present, else from the base, and is
		// rebuilt recursively so every nested cluster and register in the result is a new object.
		if ( target.getRegisters() != null )
		{
			peripheralFromTarget.setRegisters( ElementUtils.merge( target.getRegisters(), new RegistersType() ) );
		}
		else if ( base.getRegisters() != null )
		{
			peripheralFromTarget.setRegisters( ElementUtils.merge( base.getRegisters(), new RegistersType() ) );
		}

		// derivedFrom follows the same target-first rule, so a target that declares derivedFrom
		// keeps its own value in the result.
		peripheralFromTarget.setDerivedFrom( target.getDerivedFrom() != null ? target.getDerivedFrom() : base
				.getDerivedFrom() );
		return peripheralFromTarget;
	}


	/**
	 * Header enum name follows the null rule; the enumerated values are taken as a whole list from
	 * the target if non-empty, else from the base, each value rebuilt.
	 */
	public static DimArrayIndexType merge( DimArrayIndexType target, DimArrayIndexType base)
	{
		DimArrayIndexType objectFromTarget = new DimArrayIndexType();

		objectFromTarget.setHeaderEnumName( target.getHeaderEnumName() != null ? target.getHeaderEnumName() : base
				.getHeaderEnumName() );

		Iterable<EnumeratedValueType> unionListEnumeratedValue = !target.getEnumeratedValue().isEmpty() ? target
				.getEnumeratedValue() : base.getEnumeratedValue();
		for (EnumeratedValueType enumeratedValue : unionListEnumeratedValue)
		{
			objectFromTarget.getEnumeratedValue().add(ElementUtils.merge( enumeratedValue, new EnumeratedValueType() ) );
		}

		return objectFromTarget;
	}


	/**
	 * Leaf merge with no nested elements. isDefault is a nullable flag, so only an unset (null)
	 * target flag takes the base's, while an explicit false in the target is kept.
	 */
	public static EnumeratedValueType merge( EnumeratedValueType target, EnumeratedValueType base)
	{
		EnumeratedValueType objectFromTarget = new EnumeratedValueType();
		objectFromTarget.setName( target.getName() != null ? target.getName() : base.getName() );
		objectFromTarget.setDescription( target.getDescription() != null ? target.getDescription() : base
				.getDescription() );
		objectFromTarget.setValue( target.getValue() != null ? target.getValue() : base.getValue() );
		objectFromTarget.setIsDefault( target.isIsDefault() != null ? target.isIsDefault() : base.isIsDefault() );
		return objectFromTarget;
	}


	/**
	 * Leaf merge of the four address block properties, each target-first.
	 */
	public static AddressBlockType merge( AddressBlockType target, AddressBlockType base)
	{
		AddressBlockType objectFromTarget = new AddressBlockType();
		objectFromTarget.setOffset( target.getOffset() != null ? target.getOffset() : base.getOffset() );
		objectFromTarget.setSize( target.getSize() != null ? target.getSize() : base.getSize() );
		objectFromTarget.setUsage( target.getUsage() != null ? target.getUsage() : base.getUsage() );
		objectFromTarget.setProtection( target.getProtection() != null ? target.getProtection() : base.getProtection() );
		return objectFromTarget;
	}


	/**
	 * Leaf merge of an interrupt's name, description and value.
	 */
	public static InterruptType merge( InterruptType target, InterruptType base)
	{
		InterruptType objectFromTarget = new InterruptType();
		objectFromTarget.setName( target.getName() != null ? target.getName() : base.getName() );
		objectFromTarget.setDescription( target.getDescription() != null ? target.getDescription() : base
				.getDescription() );
		objectFromTarget.setValue( target.getValue() != null ? target.getValue() : base.getValue() );
		return objectFromTarget;
	}


	public static RegistersType merge( RegistersType target, RegistersType base)
	{
		RegistersType objectFromTarget = new RegistersType();
		// The mixed list holds clusters and registers in document order; the chosen side's list is
		// copied in that same order.
		Iterable<Object> unionListRegisterOrCluster = !target.getClusterOrRegister().isEmpty() ? target
				.getClusterOrRegister() : base.getClusterOrRegister();

		for (Object object : unionListRegisterOrCluster)
		{
			// Dispatch on the runtime type to the matching overload; entries that are neither
			// ClusterType nor RegisterType are skipped and do not reach the result.
			if ( object instanceof ClusterType )
			{
				objectFromTarget.getClusterOrRegister().add( ElementUtils.merge( (ClusterType) object, new ClusterType() ) );
			}
			else if ( object instanceof RegisterType )
			{
				objectFromTarget.getClusterOrRegister().add( ElementUtils.merge( (RegisterType) object, new RegisterType() ) );
			}
		}

		return objectFromTarget;
	}


	/**
	 * A cluster can contain further clusters, so this overload and the mixed-list dispatch inside
	 * it recurse once per nesting level.
	 */
	public static ClusterType merge( ClusterType target, ClusterType base)
	{
		ClusterType clusterFromTarget = new ClusterType();

		// Dimension, naming, offset, access and reset properties each fall back to the base
		// independently under the null rule.
		clusterFromTarget.setDim( target.getDim() != null ? target.getDim() : base.getDim() );
		clusterFromTarget.setDimIncrement( target.getDimIncrement() != null ? target.getDimIncrement() : base
				.getDimIncrement() );
		clusterFromTarget.setDimIndex( target.getDimIndex() != null ? target.getDimIndex() : base.getDimIndex() );
		clusterFromTarget.setDimName( target.getDimName() != null ? target.getDimName() : base.getDimName() );

		if ( target.getDimArrayIndex() != null )
		{
			clusterFromTarget.setDimArrayIndex( ElementUtils.merge( target.getDimArrayIndex(), new DimArrayIndexType() ) );
		}
		else if ( base.getDimArrayIndex() != null )
		{
			clusterFromTarget.setDimArrayIndex( ElementUtils.merge( base.getDimArrayIndex(), new DimArrayIndexType() ) );
		}

		clusterFromTarget.setName( target.getName() != null ? target.getName() : base.getName() );
		clusterFromTarget.setDescription( target.getDescription() != null ? target.getDescription() : base
				.getDescription() );
		clusterFromTarget.setAlternateCluster( target.getAlternateCluster() != null ? target.getAlternateCluster()
				: base.getAlternateCluster() );
		clusterFromTarget.setHeaderStructName( target.getHeaderStructName() != null ? target.getHeaderStructName()
				: base.getHeaderStructName() );
		clusterFromTarget
				.setAddressOffset( target.getAddressOffset() != null ? target.getAddressOffset() : base
						.getAddressOffset() );
		clusterFromTarget.setSize( target.getSize() != null ? target.getSize() : base.getSize() );
		clusterFromTarget.setAccess( target.getAccess() != null ? target.getAccess() : base.getAccess() );
		clusterFromTarget.setProtection( target.getProtection() != null ? target.getProtection() : base.getProtection() );
		clusterFromTarget.setResetValue( target.getResetValue() != null ? target.getResetValue() : base.getResetValue() );
		clusterFromTarget.setResetMask( target.getResetMask() != null ? target.getResetMask() : base.getResetMask() );

		// Nested registers and clusters use the whole-list choice, then per-element recursion; a
		// cluster nested three deep leads to three nested calls of this method.
		Iterable<Object> unionListRegisterOrCluster = !target.getRegisterOrCluster().isEmpty() ? target
				.getRegisterOrCluster() : base.getRegisterOrCluster();

		for (Object object : unionListRegisterOrCluster)
		{
			if ( object instanceof ClusterType )
			{
				clusterFromTarget.getRegisterOrCluster().add( ElementUtils.merge( (ClusterType) object, new ClusterType() ) );
			}
			else if ( object instanceof RegisterType )
			{
				clusterFromTarget.getRegisterOrCluster().add(
						ElementUtils.merge( (RegisterType) object, new RegisterType() ) );
			}
		}

		clusterFromTarget.setDerivedFrom( target.getDerivedFrom() != null ? target.getDerivedFrom() : base
				.getDerivedFrom() );
		return clusterFromTarget;
	}


	/**
	 * Builds a new register: scalar properties target-first, while the write constraint and fields
	 * are each taken whole from one side and deep-copied.
	 */
	public static RegisterType merge( RegisterType target, RegisterType base)
	{
		RegisterType objectFromTarget = new RegisterType();

		objectFromTarget.setDim( target.getDim() != null ? target.getDim() : base.getDim() );
		objectFromTarget.setDimIncrement( target.getDimIncrement() != null ? target.getDimIncrement() : base
				.getDimIncrement() );
		objectFromTarget.setDimIndex( target.getDimIndex() != null ? target.getDimIndex() : base.getDimIndex() );
		objectFromTarget.setDimName( target.getDimName() != null ? target.getDimName() : base.getDimName() );

		if ( target.getDimArrayIndex() != null )
		{
			objectFromTarget.setDimArrayIndex( ElementUtils.merge( target.getDimArrayIndex(), new DimArrayIndexType() ) );
		}
		else if ( base.getDimArrayIndex() != null )
		{
			objectFromTarget.setDimArrayIndex( ElementUtils.merge( base.getDimArrayIndex(), new DimArrayIndexType() ) );
		}

		objectFromTarget.setName( target.getName() != null ? target.getName() : base.getName() );
		objectFromTarget.setDisplayName( target.getDisplayName() != null ? target.getDisplayName() : base
				.getDisplayName() );
		// Description is tested for null and emptiness, so a null or empty target description falls
		// back to base.
		objectFromTarget.setDescription( target.getDescription() != null && !target.getDescription().isEmpty()
				? target.getDescription() : base.getDescription() );
		objectFromTarget.setAlternateGroup( target.getAlternateGroup() != null ? target.getAlternateGroup() : base
				.getAlternateGroup() );
		objectFromTarget.setAlternateRegister( target.getAlternateRegister() != null ? target.getAlternateRegister()
				: base.getAlternateRegister() );
		objectFromTarget.setAddressOffset( target.getAddressOffset() != null ? target.getAddressOffset() : base
				.getAddressOffset() );
		objectFromTarget.setSize( target.getSize() != null ? target.getSize() : base.getSize() );
		objectFromTarget.setAccess( target.getAccess() != null ? target.getAccess() : base.getAccess() );
		objectFromTarget.setProtection( target.getProtection() != null ? target.getProtection() : base.getProtection() );
		objectFromTarget.setResetValue( target.getResetValue() != null ? target.getResetValue() : base.getResetValue() );
		objectFromTarget.setResetMask( target.getResetMask() != null ? target.getResetMask() : base.getResetMask() );
		objectFromTarget.setDataType( target.getDataType() != null ? target.getDataType() : base.getDataType() );
		objectFromTarget.setModifiedWriteValues( target.getModifiedWriteValues() != null ? target
				.getModifiedWriteValues() : base.getModifiedWriteValues() );

		// The write constraint is chosen as a unit: if the target has one, none of the base's
		// constraint settings are blended in, since the base passed to the nested merge is a new
		// empty object.
		if ( target.getWriteConstraint() != null )
		{
			objectFromTarget.setWriteConstraint( ElementUtils.merge( target.getWriteConstraint(),
					new WriteConstraintType() ) );
		}
		else if ( base.getWriteConstraint() != null )
		{
			objectFromTarget.setWriteConstraint( ElementUtils.merge( base.getWriteConstraint(),
					new WriteConstraintType() ) );
		}

		objectFromTarget.setReadAction( target.getReadAction() != null ? target.getReadAction() : base.getReadAction() );

		// If the target has a fields element with no field entries, the result gets an empty
		// container and the base's fields are ignored.
		if ( target.getFields() != null )
		{
			objectFromTarget.setFields( ElementUtils.merge( target.getFields(), new FieldsType() ) );
		}
		else if ( base.getFields() != null )
		{
			objectFromTarget.setFields( ElementUtils.merge( base.getFields(), new FieldsType() ) );
		}

		objectFromTarget.setDerivedFrom( target.getDerivedFrom() != null ? target.getDerivedFrom() : base
				.getDerivedFrom() );
		return objectFromTarget;
	}


	/**
	 * Both flags are nullable objects, so only an unset target flag falls back to the base.
	 */
	public static WriteConstraintType merge( WriteConstraintType target, WriteConstraintType base)
	{
		WriteConstraintType objectFromTarget = new WriteConstraintType();
		objectFromTarget.setWriteAsRead( target.isWriteAsRead() != null ? target.isWriteAsRead() : base.isWriteAsRead() );
		objectFromTarget.setUseEnumeratedValues( target.isUseEnumeratedValues() != null ? target
				.isUseEnumeratedValues() : base.isUseEnumeratedValues() );

		// The range is copied whole from one side through the Range overload.
		if ( target.getRange() != null )
		{
			objectFromTarget.setRange( ElementUtils.merge( target.getRange(), new WriteConstraintType.Range() ) );
		}
		else if ( base.getRange() != null )
		{
			objectFromTarget.setRange( ElementUtils.merge( base.getRange(), new WriteConstraintType.Range() ) );
		}

		return objectFromTarget;
	}


	/**
	 * Minimum and maximum are chosen independently, so a range with only a minimum takes its
	 * maximum from the base. Within this class it is only called with an empty base, so it acts as
	 * a copy.
	 */
	public static WriteConstraintType.Range merge( WriteConstraintType.Range target, WriteConstraintType.Range base)
	{
		WriteConstraintType.Range objectFromTarget = new WriteConstraintType.Range();
		objectFromTarget.setMinimum( target.getMinimum() != null ? target.getMinimum() : base.getMinimum() );
		objectFromTarget.setMaximum( target.getMaximum() != null ? target.getMaximum() : base.getMaximum() );
		return objectFromTarget;
	}


	/**
	 * Copies the field list whole from the target when non-empty, else from the base, each field
	 * rebuilt through the FieldType overload.
	 */
	public static FieldsType merge( FieldsType target, FieldsType base)
	{
		FieldsType objectFromTarget = new FieldsType();
		Iterable<FieldType> unionListField = !target.getField().isEmpty() ? target.getField() : base.getField();
		for (FieldType field : unionListField)
		{
			objectFromTarget.getField().add( ElementUtils.merge( field, new FieldType() ) );
		}

		return objectFromTarget;
	}


	/**
	 * A field position may be given as lsb/msb, bitOffset/bitWidth or bitRange. Each is copied
	 * independently under the null rule, so if the target sets one form and the base another, the
	 * result carries both.
	 */
	public static FieldType merge( FieldType target, FieldType base)
	{
		FieldType fieldFromTarget = new FieldType();
		fieldFromTarget.setDim( target.getDim() != null ? target.getDim() : base.getDim() );
		fieldFromTarget.setDimIncrement( target.getDimIncrement() != null ? target.getDimIncrement() : base
				.getDimIncrement() );
		fieldFromTarget.setDimIndex( target.getDimIndex() != null ? target.getDimIndex() : base.getDimIndex() );
		fieldFromTarget.setDimName( target.getDimName() != null ? target.getDimName() : base.getDimName() );

		if ( target.getDimArrayIndex() != null )
		{
			fieldFromTarget.setDimArrayIndex( ElementUtils.merge( target.getDimArrayIndex(), new DimArrayIndexType() ) );
		}
		else if ( base.getDimArrayIndex() != null )
		{
			fieldFromTarget.setDimArrayIndex( ElementUtils.merge( base.getDimArrayIndex(), new DimArrayIndexType() ) );
		}

		fieldFromTarget.setName( target.getName() != null ? target.getName() : base.getName() );
		fieldFromTarget.setDescription( target.getDescription() != null ? target.getDescription() : base
				.getDescription() );
		fieldFromTarget.setLsb( target.getLsb() != null ? target.getLsb() : base.getLsb() );
		fieldFromTarget.setMsb( target.getMsb() != null ? target.getMsb() : base.getMsb() );
		fieldFromTarget.setBitOffset( target.getBitOffset() != null ? target.getBitOffset() : base.getBitOffset() );
		fieldFromTarget.setBitWidth( target.getBitWidth() != null ? target.getBitWidth() : base.getBitWidth() );

		fieldFromTarget.setBitRange( target.getBitRange() != null ? target.getBitRange() : base.getBitRange() );
		fieldFromTarget.setAccess( target.getAccess() != null ? target.getAccess() : base.getAccess() );
		fieldFromTarget.setModifiedWriteValues( target.getModifiedWriteValues() != null ? target
				.getModifiedWriteValues() : base.getModifiedWriteValues() );

		if ( target.getWriteConstraint() != null )
		{
			fieldFromTarget.setWriteConstraint( ElementUtils.merge( target.getWriteConstraint(),
					new WriteConstraintType() ) );
		}
		else if ( base.getWriteConstraint() != null )
		{
			fieldFromTarget.setWriteConstraint( ElementUtils.merge( base.getWriteConstraint(),
					new WriteConstraintType() ) );
		}

		// Read action and the other scalars above fall back on null only; an empty value in the
		// target is kept.
		fieldFromTarget.setReadAction( target.getReadAction() != null ? target.getReadAction() : base.getReadAction() );

		// A field may hold several enumeratedValues blocks; the list is chosen whole from one side
		// and each block is rebuilt through the EnumerationType overload.
		Iterable<EnumerationType> unionListEnum = !target.getEnumeratedValues().isEmpty() ? target
				.getEnumeratedValues() : base.getEnumeratedValues();
		for (EnumerationType enumeration : unionListEnum)
		{
			fieldFromTarget.getEnumeratedValues().add( ElementUtils.merge( enumeration, new EnumerationType() ) );
		}

		fieldFromTarget.setDerivedFrom( target.getDerivedFrom() != null ? target.getDerivedFrom() : base
				.getDerivedFrom() );
		return fieldFromTarget;
	}

	/**
	 * Builds a new enumeration: name, header enum name and usage target-first, and the enumerated
	 * value list taken whole from the target if non-empty, else from the base, each value rebuilt.
	 */
	public static EnumerationType merge( EnumerationType target, EnumerationType base)
	{
		EnumerationType objectFromTarget = new EnumerationType();
		objectFromTarget.setName( target.getName() != null ? target.getName() : base.getName() );
		objectFromTarget.setHeaderEnumName( target.getHeaderEnumName() != null ? target.getHeaderEnumName() : base
				.getHeaderEnumName() );
		objectFromTarget.setUsage( target.getUsage() != null ? target.getUsage() : base.getUsage() );

		Iterable<EnumeratedValueType> unionListEnumeratedValue = !target.getEnumeratedValue().isEmpty() ? target
				.getEnumeratedValue() : base.getEnumeratedValue();
		for (EnumeratedValueType enumeratedValue : unionListEnumeratedValue)
		{
			objectFromTarget.getEnumeratedValue().add( ElementUtils.merge( enumeratedValue, new EnumeratedValueType() ) );
		}

		// derivedFrom is also target-first, so an enumeration copied with an empty base keeps its
		// own derivedFrom.
		objectFromTarget.setDerivedFrom( target.getDerivedFrom() != null ? target.getDerivedFrom() : base
				.getDerivedFrom() );
		return objectFromTarget;
	}


}
