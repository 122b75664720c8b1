// Stand-in for the Mirth Administrator's MirthPasswordField: the plain Swing JPasswordField.
package com.mirth.connect.client.ui.components;

import javax.swing.JPasswordField;

public class MirthPasswordField extends JPasswordField {
}
