// Stand-in for the Mirth server's AuthorizationPlugin: asked first at each Administrator login. A
// null answer leaves the login to Mirth's local authentication.
package com.mirth.connect.plugins;

import com.mirth.connect.model.LoginStatus;

public interface AuthorizationPlugin {
    LoginStatus authorizeUser(String username, String plainPassword);
}
