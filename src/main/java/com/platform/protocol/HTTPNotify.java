/*
 * Fills its fields from a query-style string through reflection, pairing each key with its public
 * getter and setter.
 */
package com.platform.protocol;

import java.lang.reflect.Method;

/**
 * Save the notification information.
 *
 */
public class HTTPNotify{
	
	private String operation;

	public String getOperation() {
		return operation;
	}

	public void setOperation(String operation) {
		this.operation = operation;
	}

	/**
	 * Splits param on "&" and then "=", capitalizes the key, and uses the getter's return type to
	 * pick the setter, so "operation=open" calls setOperation("open"). A key with no value sets
	 * "", and only String and int fields are assigned. Any failure prints the stack trace and ends
	 * the loop.
	 */
	public void toObject(String param) {

		Class classType = this.getClass();
		String[] params = param.split("&");
		try {
			for (int i = 0; i < params.length; i++) {
				String[] paramKeyAndVal = params[i].split("=");
				String fieldName = paramKeyAndVal[0];
				String val = "";
				if (paramKeyAndVal.length > 1) {
					val = paramKeyAndVal[1];
				}
				String firstChar = fieldName.substring(0, 1).toUpperCase();
				String lastChars = fieldName.substring(1);

				String setMethodName = "set" + firstChar + lastChars;
				String getMethodName = "get" + firstChar + lastChars;

				Method getMethod = classType.getMethod(getMethodName);
				Class<?> clazz = getMethod.getReturnType();
				String type = clazz.getSimpleName();
				Method setMethod = classType.getMethod(setMethodName, clazz);

				if (type.equals("String")) {
					setMethod.invoke(this, val);
				} else if (type.equals("int")) {
					int dataInt = Integer.parseInt(val);
					setMethod.invoke(this, dataInt);
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
