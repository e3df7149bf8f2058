/*
 * Address with numeric value, text form, file, label and a settable source line.
 */
package com.velrator.cdt.debug.adm;

public interface IAddress
{
    public long getValue();
    public String getString();
    public String getFile();
    
    public Integer getLine();
    public String getLabel();

    public void setLine( int line );
}
