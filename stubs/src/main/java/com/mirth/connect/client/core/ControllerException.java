// Stand-in for the Mirth host's ControllerException: the checked error of the server's controllers.
package com.mirth.connect.client.core;

public class ControllerException extends Exception {
}
