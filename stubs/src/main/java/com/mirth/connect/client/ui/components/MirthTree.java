// Stand-in for the Mirth Administrator's MirthTree: the plain Swing JTree.
package com.mirth.connect.client.ui.components;

import javax.swing.JTree;

public class MirthTree extends JTree {
}
