/*
 * Checked exception for configuration properties that do not fit what the code expects, with an
 * optional cause.
 */
package com.velrator.cdt.ddsc.internal.configurator.model.utils;

public class UnexpectedConfigurationPropertyException extends Exception
{
    private static final long serialVersionUID = -7869449223969370740L;

    public UnexpectedConfigurationPropertyException( String msg )
    {
        super( msg );
    }

    public UnexpectedConfigurationPropertyException( String msg, Throwable e )
    {
        super( msg, e );
    }
}
