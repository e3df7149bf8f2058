/*
 * Builds a register record from string inputs, converting addresses to Addr32 values and reducing
 * the access attribute to a short code from VelratorRegisterAccess. The access code depends on
 * readAction and alternateAddress together, so all three must be given at construction; only the
 * group name can change afterwards.
 */
package com.velrator.cdt.debug.svdreader.service.internal;

import com.velrator.cdt.debug.svdreader.service.IRegister;

import org.eclipse.cdt.core.IAddress;
import org.eclipse.cdt.utils.Addr32;

public class Register implements IRegister {

    private String name;
    private Integer size;
    private IAddress address;
    private String access;
    private String readAction;
    private IAddress alternateAddress;
    private String groupName;
    private String description;

    /**
     * Defaults groupName and description to empty strings.
     */
    public Register(String name, Integer size, String address, String access,
            String readAction, String alternateAddress) {
        this(name, size, address, access, readAction, alternateAddress, "", "");
    }

    public Register(String name, Integer size, String address, String access,
            String readAction, String alternateAddress, String groupName,
            String description) {
        this.name = name;
        this.size = size;

        // Convert address string into IAddress
        this.address = new Addr32(address);

        // If both a read action and an alternate address are present,
        // the register is R/W denied
        if (!readAction.isEmpty() && (alternateAddress != null)
                && (!alternateAddress.isEmpty())) {
            // The access argument is ignored in this branch; for example, readAction "clear" with
            // any non-empty alternate address gives "DRW". readAction must be non-null because
            // isEmpty is called on it.
            this.access = VelratorRegisterAccess.DENYREADWRITE.toString();
        } else {
            // Otherwise map the SVD access string to its short form
            VelratorRegisterAccess accessShortForm = VelratorRegisterAccess
                    .fromString(access);
            this.access = accessShortForm.toString();
        }

        this.readAction = readAction;

        // Without an alternate address the field stays null.
        if ((alternateAddress != null) && (!alternateAddress.isEmpty())) {
            this.alternateAddress = new Addr32(alternateAddress);
        }
        this.groupName = groupName;
        // A null description becomes an empty string, but groupName is stored as given.
        this.description = (description != null ? description : "");
    }

    @Override
    public String getName() {
        return this.name;
    }

    public Integer getSize() {
        return this.size;
    }

    public IAddress getAddress() {
        return this.address;
    }

    public String getAccess() {
        return this.access;
    }

    public String getReadAction() {
        return this.readAction;
    }

    public IAddress getAlternateAddress() {
        return this.alternateAddress;
    }

    @Override
    public String getGroupName() {
        return this.groupName;
    }

    public String getDescription() {
        return this.description;
    }

    /**
     * Sets the group name of the register.
     *
     * @param groupName The new group name
     */
    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }
}
