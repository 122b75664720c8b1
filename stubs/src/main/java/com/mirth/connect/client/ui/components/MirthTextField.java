// Stand-in for the Mirth Administrator's MirthTextField: the plain Swing JTextField.
package com.mirth.connect.client.ui.components;

import javax.swing.JTextField;

public class MirthTextField extends JTextField {
}
