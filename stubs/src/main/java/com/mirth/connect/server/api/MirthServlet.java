// Stand-in for the Mirth server's MirthServlet: the base of a plugin's REST servlet. The host here
// calls servlets in-process, so the request and security context are not used.
package com.mirth.connect.server.api;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.core.SecurityContext;

public abstract class MirthServlet {
    public MirthServlet(HttpServletRequest request, SecurityContext sc, String extensionName) {
    }
}
