/*
 * Builds a signal that copies every field of a parsed function signal and then links it to two
 * other objects. The first is the model signal whose name equals its signal fref, looked up in the
 * parent's function definition. The second is the port whose name equals its port ref, looked up
 * among the pads of a shared Mcu. setMcu must run before any signal with a port ref is
 * constructed. The links feed getPortIdVal and getIdString, which derive identifier strings from
 * them.
 */
package com.velrator.cdt.synergy.pinmigrate.core;

import com.velrator.cdt.synergy.pinmigrate.jaxb.FunctionType;
import com.velrator.cdt.synergy.pinmigrate.jaxb.Mcu;
import com.velrator.cdt.synergy.pinmigrate.jaxb.Mcu.Die.Pads.Pad;
import com.velrator.cdt.synergy.pinmigrate.jaxb.Mcu.Die.Pads.Pad.Port;
import com.velrator.cdt.synergy.pinmigrate.jaxb.ModelType;

import org.eclipse.core.runtime.CoreException;

public class LinkedSignal extends FunctionType.Signals.Signal
{
	private LinkedFunctionType fParentObject;
	private ModelType.Signals.Signal fFunctionSignal;
	private Port fPort;
	/**
	 * Shared by all instances; linkData dereferences it whenever a port ref is present.
	 */
	private static Mcu fMcu;
	
	public LinkedSignal(FunctionType.Signals.Signal copyFrom, LinkedFunctionType parent)
	{
		fParentObject = parent;
		
		setAsel(copyFrom.isAsel());
		setIndex(copyFrom.getIndex());
		setInternalRef(copyFrom.getInternalRef());
		setIsel(copyFrom.isIsel());
		setMuxOption(copyFrom.getMuxOption());
		setPhyRef(copyFrom.getPhyRef());
		setPortRef(copyFrom.getPortRef());
		setPsel(copyFrom.isPsel());
		setSignalFref(copyFrom.getSignalFref());
		
		// Runs after the copy because both lookups match on the copied signal fref and port ref.
		linkData();
	}
	
	public static void setMcu(Mcu mcu)
	{
		fMcu = mcu;
	}
	
	/**
	 * In each loop the first match wins; if no name matches, the function signal or port stays
	 * null.
	 */
	private void linkData()
	{
		if (getParentObject().getFunctionDefinition().getModel().getSignals() != null)
		{
			for (ModelType.Signals.Signal functionSignal : getParentObject().getFunctionDefinition().getModel().getSignals().getSignal())
			{
				if (functionSignal.getName().equals(getSignalFref()))
				{
					setFunctionSignal(functionSignal);
					
					break;
				}
			}
		}
		
		if (getPortRef() != null)
		{
			for (Pad pad : fMcu.getDie().getPads().getPad())
			{
				// Pads without a port are skipped before their name is compared.
				if ( (pad.getPort() != null) && (pad.getPort().getName().equals(getPortRef())) )
				{
					setPort(pad.getPort());
					
					break;
				}
			}
		}
	}
	
	public LinkedFunctionType getParentObject()
	{
		return fParentObject;
	}
	
	public void setFunctionSignal(ModelType.Signals.Signal functionSignal)
	{
		fFunctionSignal = functionSignal;
	}
	
	public ModelType.Signals.Signal getFunctionSignal()
	{
		return fFunctionSignal;
	}
	
	private void setPort(Port port)
	{
		fPort = port;
	}
	
	public Port getPort()
	{
		return fPort;
	}
	
	public String getPortIdVal()
	{
		// Channel in hex, then index padded to two digits: channel 10 and index 3 give "pa03".
		return String.format("p%s%02d", Long.toHexString(getPort().getChannel()), getPort().getIndex());
	}
	
	/**
	 * Relies on linkData having found the function signal, whose name forms the prefix.
	 */
	public String getIdString() throws CoreException
	{
		String idName = getFunctionSignal().getName();
		
		if (getIndex() != null)
		{
			int maxIndexSize = 1;
			
			// With no max index, the width becomes the most digits among indexes of linked signals
			// sharing this function signal across all leaves of the root, minimum 1.
			if (getFunctionSignal().getMaxIndex() == null)
			{
				LinkedFunctionType og = getParentObject().findRoot();
				
				for (LinkedFunctionType ft : og.getLeaves(false))
				{
					if (ft.getSignals() != null)
					{
						for (FunctionType.Signals signals : ft.getSignals())
						{
							for (FunctionType.Signals.Signal sig : signals.getSignal())
							{
								if ( (sig instanceof LinkedSignal) && (getFunctionSignal().equals(((LinkedSignal)sig).getFunctionSignal()) ) )
								{
									maxIndexSize = Math.max(maxIndexSize, sig.getIndex().toString().length());
								}
							}
						}
					}
				}
			}
			else
			{
				// Width follows the declared maximum: a max index of 12 gives width 2.
				maxIndexSize = getFunctionSignal().getMaxIndex().toString().length();
			}
			
			// Name "D", index 5 and width 2 give "D05".
			return idName + String.format("%0" + maxIndexSize + "d", getIndex());
		}
		
		return idName;
	}

}
