// Stand-in for the Mirth Administrator's MirthRadioButton: the plain Swing JRadioButton.
package com.mirth.connect.client.ui.components;

import javax.swing.JRadioButton;

public class MirthRadioButton extends JRadioButton {
}
