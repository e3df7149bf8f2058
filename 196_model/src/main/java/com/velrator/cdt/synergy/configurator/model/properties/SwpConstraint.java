package com.velrator.cdt.synergy.configurator.model.properties;

/**
 * Constraint on property or containing object's values.
 */
public class SwpConstraint
{

	private String fDisplay;
	private String fExpression;

	/**
	 * Empty, modifiable constraint
	 */
	public SwpConstraint()
	{
		fDisplay = new String();
		fExpression = new String();
	}

	/**
	 * Construct constraint
	 * 
	 * @param d
	 *            - display string indicating violation condition
	 * @param e
	 *            - expression on which parent object is conditioned
	 */
	public SwpConstraint(String d, String e)
	{
		fDisplay = d;
		fExpression = e;
	}

	/**
	 * @return the fExpression
	 */
	public String getExpression()
	{
		return fExpression;
	}

	/**
	 * @return the fDisplay
	 */
	public String getDisplay()
	{
		return fDisplay;
	}

	/**
	 * @param e
	 *            - the expression to set
	 */
	public void setExpression(String e)
	{
		fExpression = e;
	}

	/**
	 * @param d
	 *            - display string indicating constraint violation condition
	 */
	public void setDisplay(String d)
	{
		fDisplay = d;
	}
}
