package com.talneto.data;

/**
 * Holds the response from a request made for an <code>Xr1108DevCodeInfo</code>
 */
public class DevCodeInfoRet {
	/**
	 * Response wrapper; value holds the returned Xr1108DevCodeInfo.
	 */
	public int operation;
	public int requestType;
	public int result;
	public Xr1108DevCodeInfo value;

	@Override
	public String toString() {
		// Prints all four fields; value is printed with its own toString.
		return "DevCodeInfoRet [Operation=" + operation + ", Request_Type=" + requestType + ", Result=" + result + ", Value=" + value + "]";
	}
}
