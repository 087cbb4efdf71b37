/*
 * Maps only data. The reply's code and msg have no fields here, so they are dropped, and success
 * can't be checked from this object.
 */
package com.lanrania.app.entity;

/**
 * The whole login reply: {"code":1,"msg":"...","data":{...}}.
 */
public class LoginInfoEntity {
	private UserDataEntity data;

	public UserDataEntity getData() {
		return data;
	}

	public void setData(UserDataEntity data) {
		this.data = data;
	}
}
