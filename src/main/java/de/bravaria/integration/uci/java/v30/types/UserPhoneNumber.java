/*
 * Holds one phone number with its id, local and national prefixes, and internal and fax flags,
 * exposed through plain accessors. It overrides neither equals nor hashCode, so two instances are
 * equal only when they are the same object.
 */
package de.bravaria.integration.uci.java.v30.types;

import de.bravaria.com.rpc.annotation.RpcValue;
import de.bravaria.com.rpc.annotation.RpcValueObject;

import java.io.Serializable;

@RpcValueObject
public class UserPhoneNumber implements Serializable {
	
	private static final long serialVersionUID = 1L;

    @RpcValue
	protected int telephoneNumberId;
    
    @RpcValue
	protected boolean isInternalNumber;
    
    @RpcValue
	protected boolean isFaxNumber;

    /**
     * String fields start as null, and no setter rejects null or empty values.
     */
    @RpcValue
	protected String phoneNumber;
    
    @RpcValue
	protected String localPrefix;
    
    @RpcValue
	protected String nationalPrefix;
    
    
	/**
	 * The boolean fields keep their is-prefix in the field name, so the accessors are
	 * isInternalNumber/setInternalNumber and isFaxNumber/setFaxNumber.
	 */
	public boolean isInternalNumber() {
		return isInternalNumber;
	}

	public void setInternalNumber(boolean isInternalNumber) {
		this.isInternalNumber = isInternalNumber;
	}

	public boolean isFaxNumber() {
		return isFaxNumber;
	}

	public void setFaxNumber(boolean isFaxNumber) {
		this.isFaxNumber = isFaxNumber;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getLocalPrefix() {
		return localPrefix;
	}

	public void setLocalPrefix(String localPrefix) {
		this.localPrefix = localPrefix;
	}

	public String getNationalPrefix() {
		return nationalPrefix;
	}

	public void setNationalPrefix(String nationalPrefix) {
		this.nationalPrefix = nationalPrefix;
	}

	public int getTelephoneNumberId() {
		return telephoneNumberId;
	}

	public void setTelephoneNumberId(int telephoneNumberId) {
		this.telephoneNumberId = telephoneNumberId;
	}
}
