// Stand-in for the Mirth Administrator's PlatformUI: the Administrator's main frame, set by the host.
package com.mirth.connect.client.ui;

public class PlatformUI {
    public static Frame MIRTH_FRAME;
}
