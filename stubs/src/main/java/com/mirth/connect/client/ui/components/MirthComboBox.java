// Stand-in for the Mirth Administrator's MirthComboBox: the plain Swing JComboBox.
package com.mirth.connect.client.ui.components;

import javax.swing.JComboBox;

public class MirthComboBox<E> extends JComboBox<E> {
}
