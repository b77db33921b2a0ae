// Stand-in for the configurator host's API: the host's combo box.
package com.microchip.mplab.modules.pcg.core.ui;

import javax.swing.JComboBox;

public class WideComboBox extends JComboBox<String> {
}
