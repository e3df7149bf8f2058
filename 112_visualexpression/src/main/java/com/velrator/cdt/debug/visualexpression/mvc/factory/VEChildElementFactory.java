package com.velrator.cdt.debug.visualexpression.mvc.factory;

import com.velrator.cdt.debug.visualexpression.Activator;
import com.velrator.cdt.debug.visualexpression.expression.VEExpressionManager;

import org.eclipse.gef.requests.CreationFactory;

/**
 * Is used to create element objects of the configured class type.</br>
 * Returns null when no debug session is available.</br>
 *
 */
public class VEChildElementFactory implements CreationFactory
{
	/**
	 * the class type of Object
	 */
	private Class<?> classTypeCreate;

	/**
	 * Returns null, not an instance, while no debug session is available, so callers must handle a
	 * null result even when a class type is configured.
	 */
	@Override
	public Object getNewObject()
	{
		if(!VEExpressionManager.getInstance().isSessionAvailable()){
			return null;
		}

		Object objReturn = null;
		// With no class type set the result is null; an instantiation failure is only logged and
		// also yields null.
		if(classTypeCreate != null)
		{
			try
			{
				objReturn = classTypeCreate.newInstance();
			}
			catch(Exception ex)
			{
				Activator.logException(ex);
			}
		}

		return objReturn;
	}

	@Override
	public Object getObjectType()
	{
		return classTypeCreate;
	}

	/**
	 * Sets the class type.
	 *
	 * @param classType the class type
	 */
	public void setCreateClassType(Class<?> classType)
	{
		classTypeCreate = classType;
	}
}
