// Stand-in for the Mirth Administrator's MirthButton: the plain Swing JButton.
package com.mirth.connect.client.ui.components;

import javax.swing.JButton;

public class MirthButton extends JButton {
}
