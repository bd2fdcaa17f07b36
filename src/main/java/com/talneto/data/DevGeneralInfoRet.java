package com.talneto.data;

/**
 * Holds the response from a request made for a <code>DevGeneralInfo</code>
 */
public class DevGeneralInfoRet {
	/**
	 * Same shape as DevCodeInfoRet, but value is a DevGeneralInfo.
	 */
	public int operation;
	public int requestType;
	public int result;
	public DevGeneralInfo value;
	
	@Override
	public String toString() {
		return "DevCodeInfoRet [Operation=" + operation + ", Request_Type=" + requestType + ", Result=" + result + ", Value=" + value + "]";
	}
}
