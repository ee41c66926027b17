/*
 * Request sent under operation cuLogin, carrying the user name and password given to NetSdk.login.
 * The operation is fixed in the constructor, and the tests' replies echo it in their Data_Param
 * header.
 */
package com.platform.protocol.monitor.request.cms;

import com.platform.protocol.HTTPRequest;

@SuppressWarnings("unused")
public class CULoginRequest extends HTTPRequest {
    private String username;
    private String password;

    public CULoginRequest() {
        setHeadOperation("cuLogin");
    }

    public String getUsername() {
        return this.username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return this.password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
