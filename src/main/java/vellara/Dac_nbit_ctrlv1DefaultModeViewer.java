/*
 * Builds and drives a Swing settings panel for a DAC peripheral, working as a two-way bridge
 * between an Initializer's options and the widgets. The constructor first creates every widget in
 * initComponents, then binds the two combo boxes to the passed Setting models and puts the
 * triggerEnable checkbox into the title of the trigger panel's border.
 * displayCurrentInitializerSettings copies option values, looked up by alias such as DACEN or
 * DACTRIG, into the widgets. Each user action goes the other way through
 * fireViewerEvent("setting", alias, value), where on/off controls send the strings "enabled" or
 * "disabled". Because every widget field is null until initComponents runs, nothing may touch them
 * before that call.
 */
package vellara;

import com.microchip.mplab.modules.mcc.common.ui.ComponentTitledBorder;
import com.microchip.mplab.modules.pcg.core.ModeContainer;
import com.microchip.mplab.modules.pcg.core.elements.Initializer;
import com.microchip.mplab.modules.pcg.core.elements.Setting;
import com.microchip.mplab.modules.pcg.core.models.SettingComboBoxModel;
import com.microchip.mplab.modules.pcg.core.ui.WideComboBox;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

public class Dac_nbit_ctrlv1DefaultModeViewer extends ModeContainer {

    /**
     * Created in the constructor rather than in initComponents, and drawn as the title of
     * triggerPanel's border instead of being laid out in a panel.
     */
    private final JCheckBox triggerEnable;
    /**
     * Holds the border installed on triggerPanel by createBorder, whose title component is
     * triggerEnable.
     */
    private final ComponentTitledBorder componentBorder;

    public Dac_nbit_ctrlv1DefaultModeViewer(List<Initializer> initializers, Initializer init, Setting voltref, Setting trigSrc) {
        // Must come first: settings, dacoutEnable, voltageRef, triggerSource and triggerPanel used
        // below are all assigned inside initComponents.
        initComponents();

        super.relayout();
        super.setInitializers(initializers);

        // If the UIManager defaults have no color under this key, getColor yields null, and a null
        // background makes each component take its parent's color.
        Color color = UIManager.getDefaults().getColor("PCG.backgroundColor");
        setBackground(color);
        settings.setBackground(color);
        

        //Hide DACOE when the device has no such setting
            if (init.containsSetting("DACOE")) {
                dacoutEnable.setVisible(true);
            } else {
                dacoutEnable.setVisible(false);
            }
        
        
              
        // Each model wraps the given Setting, so the choices offered come from that setting, while
        // the current choice is applied later by displayCurrentInitializerSettings using the
        // option string.
        voltageRef.setModel(new SettingComboBoxModel(voltref));
        triggerSource.setModel(new SettingComboBoxModel(trigSrc));
        
        
        triggerEnable = new JCheckBox("Trigger Enable");
        // Toggling the title checkbox both reports DACTRIG and greys out or re-enables the panel's
        // contents, so the trigger controls follow the checkbox without a round trip through the
        // initializer.
        triggerEnable.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The event goes out before the children are toggled, so listeners see the new
                // DACTRIG value while the panel still shows the old enabled state.
                fireViewerEvent("setting", "DACTRIG", triggerEnable.isSelected() ? "enabled" : "disabled");
                boolean enable = triggerEnable.isSelected();
                // Loops over every direct child of triggerPanel (here the label and the combo
                // box), so a component added to that panel later would follow the checkbox too.
                for (Component component : triggerPanel.getComponents()) {
                    component.setEnabled(enable);
                }
            }
        });
        // Replaces the etched border set on triggerPanel in initComponents with one that draws
        // triggerEnable in its title.
        componentBorder = createBorder(triggerEnable, triggerPanel);
        
        
        
    }


    /**
     * Refreshes every widget from one initializer and records its index with the superclass.
     * Checkbox states come from comparing the option with "enabled", so any other value,
     * "disabled" included, leaves the box unchecked. Calling setSelected on a button does not fire
     * its ActionListener, so these updates send no events back.
     */
    public void displayCurrentInitializerSettings(int selectedInitializer, Initializer initializer) {
        super.setSelectedInitializer(selectedInitializer);
        dacEnable.setSelected(initializer.getOptionByAlias("DACEN").equals("enabled"));
        //DACOE is only read when the device has such a setting
        if (initializer.containsSetting("DACOE")) {
        dacoutEnable.setSelected(initializer.getOptionByAlias("DACOE").equals("enabled"));
        }
        
        
        // Only the checkbox is set here; the enabled state of the trigger controls is set by hand
        // further down, because the checkbox listener runs only on a user click.
        triggerEnable.setSelected(initializer.getOptionByAlias("DACTRIG").equals("enabled"));
               
        // DACFM "enabled" maps to Left and any other value to Right; the shared ButtonGroup clears
        // the other button, so exactly one stays selected.
        if(initializer.getOptionByAlias("DACFM").equals("enabled")) {
                leftJustify.setSelected(true);
            } else {
                rightJustify.setSelected(true);
            }        
        
        voltageRef.setSelectedItem(initializer.getOptionByAlias("DACREF"));
        
        // When the trigger is disabled, DACTSEL is not applied, so the trigger-source combo keeps
        // whatever selection it already had, only greyed out.
        if(initializer.getOptionByAlias("DACTRIG").equals("enabled")) {
                triggerSource.setEnabled(true);
                triggerLabel.setEnabled(true);
                triggerSource.setSelectedItem(initializer.getOptionByAlias("DACTSEL"));
           } else {
                triggerSource.setEnabled(false);
                triggerLabel.setEnabled(false);
            }
    }
    @Override
    protected void cleanUp() {
        // The superclass cleanup runs before this container's children are removed.
        super.cleanUp();
        removeAll();
    }
     /**
      * displayCurrentInitializerSettings never reads DACI, so the interrupt box is set from
      * outside through this method; setSelected fires no ActionListener, so no DACI event results.
      */
     public void setDacInterrupt(boolean state) {
		dacInterrupt.setSelected(state);
	}
    

    /**
     * This method is called from within the constructor to initialize the form.
     */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {

        dataFormatButtonGroup = new ButtonGroup();
        settings = new JPanel();
        dacEnable = new JCheckBox();
        dataJustificationLabel = new JLabel();
        rightJustify = new JRadioButton();
        leftJustify = new JRadioButton();
        voltageRefLabel = new JLabel();
        dacoutEnable = new JCheckBox();
        voltageRef = new WideComboBox();
        triggerPanel = new JPanel();
        triggerSource = new WideComboBox();
        triggerLabel = new JLabel();
        dacInterrupt = new JCheckBox();

        // Matte insets of top 0 and left, bottom and right 1 draw a black frame open at the top;
        // the maximum size caps the panel at 370 by 376 pixels.
        settings.setBorder(BorderFactory.createMatteBorder(0, 1, 1, 1, new Color(0, 0, 0)));
        settings.setMaximumSize(new Dimension(370, 376));

        dacEnable.setText("Enable DAC");
        dacEnable.setBorder(null);
        dacEnable.setHorizontalAlignment(SwingConstants.TRAILING);
        dacEnable.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                dacEnableActionPerformed(evt);
            }
        });

        dataJustificationLabel.setText("Data Justification");

        // Both justification buttons share one group, which is what makes them mutually exclusive.
        dataFormatButtonGroup.add(rightJustify);
        rightJustify.setText("Right");
        rightJustify.setBorder(null);
        rightJustify.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                rightJustifyActionPerformed(evt);
            }
        });

        dataFormatButtonGroup.add(leftJustify);
        leftJustify.setText("Left");
        leftJustify.setBorder(null);
        leftJustify.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                leftJustifyActionPerformed(evt);
            }
        });

        voltageRefLabel.setText("Voltage Reference");

        dacoutEnable.setText("Enable DAC Output");
        dacoutEnable.setBorder(null);
        dacoutEnable.setHorizontalAlignment(SwingConstants.TRAILING);
        dacoutEnable.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                dacoutEnableActionPerformed(evt);
            }
        });

        voltageRef.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                voltageRefActionPerformed(evt);
            }
        });

        triggerPanel.setBorder(BorderFactory.createEtchedBorder());

        triggerSource.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                triggerSourceActionPerformed(evt);
            }
        });

        triggerLabel.setText("Trigger Source");

        // Horizontally, the label is followed by a 26-pixel gap and a combo box fixed at 91 pixels
        // wide, with container gaps on both ends. Vertically there is 10 pixels of padding above
        // and below, and the label and combo sit on a shared baseline.
        GroupLayout triggerPanelLayout = new GroupLayout(triggerPanel);
        triggerPanel.setLayout(triggerPanelLayout);
        triggerPanelLayout.setHorizontalGroup(
            triggerPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, triggerPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(triggerLabel)
                .addGap(26, 26, 26)
                .addComponent(triggerSource, GroupLayout.PREFERRED_SIZE, 91, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        triggerPanelLayout.setVerticalGroup(
            triggerPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, triggerPanelLayout.createSequentialGroup()
                .addGap(10, 10, 10)
                .addGroup(triggerPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(triggerSource, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(triggerLabel))
                .addGap(10, 10, 10))
        );

        GroupLayout settingsLayout = new GroupLayout(settings);
        settings.setLayout(settingsLayout);
        // Two columns: the labels on the left, a 19-pixel gap, then the controls. The control
        // group is not resizable, while voltageRef may stretch up to Short.MAX_VALUE within it.
        // The trailing container gap prefers 310 pixels and can grow, which soaks up extra width.
        settingsLayout.setHorizontalGroup(
            settingsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(settingsLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(settingsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(triggerPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(dacEnable)
                    .addComponent(dacoutEnable)
                    .addGroup(settingsLayout.createSequentialGroup()
                        .addGroup(settingsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(dataJustificationLabel)
                            .addComponent(voltageRefLabel))
                        .addGap(19, 19, 19)
                        .addGroup(settingsLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                            .addComponent(voltageRef, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addGroup(settingsLayout.createSequentialGroup()
                                .addComponent(rightJustify, GroupLayout.PREFERRED_SIZE, 49, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(leftJustify)))))
                .addContainerGap(310, Short.MAX_VALUE))
        );
        // Top to bottom: DAC enable, output enable, a baseline row for justification, a baseline
        // row for the voltage reference, then the trigger panel, with 10-pixel gaps at the top and
        // bottom and 6 pixels between the two rows.
        settingsLayout.setVerticalGroup(
            settingsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(settingsLayout.createSequentialGroup()
                .addGap(10, 10, 10)
                .addComponent(dacEnable)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(dacoutEnable)
                .addGap(6, 6, 6)
                .addGroup(settingsLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(dataJustificationLabel)
                    .addComponent(rightJustify)
                    .addComponent(leftJustify))
                .addGap(6, 6, 6)
                .addGroup(settingsLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(voltageRefLabel)
                    .addComponent(voltageRef, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(10, 10, 10)
                .addComponent(triggerPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(10, 10, 10))
        );

        dacInterrupt.setText("Enable DAC Interrupt");
        dacInterrupt.setBorder(null);
        dacInterrupt.setHorizontalAlignment(SwingConstants.TRAILING);
        dacInterrupt.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                dacInterruptActionPerformed(evt);
            }
        });

        // The outer layout goes on the container returned by getIt(): the settings panel spans the
        // full width, with the interrupt checkbox on its own row below, separated by 10-pixel
        // gaps.
        GroupLayout layout = new GroupLayout(getIt());
        getIt().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(settings, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(dacInterrupt)
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(settings, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(10, 10, 10)
                .addComponent(dacInterrupt)
                .addGap(10, 10, 10))
        );
    }// </editor-fold>                        

    /**
     * Sends a fixed "disabled" for DACFM; clicking a radio button that is already selected still
     * fires its action, so this can repeat the same value.
     */
    private void rightJustifyActionPerformed(ActionEvent evt) {                                             
        fireViewerEvent("setting", "DACFM", "disabled");
    }                                            

    /**
     * Maps the checkbox state to "enabled" or "disabled", which is the same form
     * displayCurrentInitializerSettings compares against.
     */
    private void dacEnableActionPerformed(ActionEvent evt) {                                          
        fireViewerEvent("setting", "DACEN", dacEnable.isSelected() ? "enabled" : "disabled");
    }                                         

    /**
     * The counterpart of rightJustify: Left is stored as DACFM "enabled".
     */
    private void leftJustifyActionPerformed(ActionEvent evt) {                                            
        fireViewerEvent("setting", "DACFM", "enabled");
    }                                           

    private void dacInterruptActionPerformed(ActionEvent evt) {                                               
          fireViewerEvent("setting", "DACI", dacInterrupt.isSelected() ? "enabled" : "disabled");
    }                                              


    /**
     * Only reachable when the device has DACOE, because the constructor hides this checkbox
     * otherwise.
     */
    private void dacoutEnableActionPerformed(ActionEvent evt) {                                             
        fireViewerEvent("setting", "DACOE", dacoutEnable.isSelected() ? "enabled" : "disabled");
    }                                            

    /**
     * Sends the selected item object itself, not a converted string;
     * displayCurrentInitializerSettings selects by the option value, so both sides use the model's
     * item values.
     */
    private void voltageRefActionPerformed(ActionEvent evt) {                                           
        fireViewerEvent("setting", "DACREF", voltageRef.getSelectedItem());
    }                                          

    /**
     * Fires only from the combo's own listener; disabling it through triggerEnable stops user
     * picks but leaves the last DACTSEL value as it was.
     */
    private void triggerSourceActionPerformed(ActionEvent evt) {                                              
        fireViewerEvent("setting", "DACTSEL", triggerSource.getSelectedItem());
    }                                             

    /**
     * Installs the titled border on the panel as a side effect and also returns it, so the caller
     * can keep a reference.
     */
    private ComponentTitledBorder createBorder(JCheckBox enableCheckbox, JPanel panel) {
        ComponentTitledBorder ctb = new ComponentTitledBorder(enableCheckbox, panel, BorderFactory.createEtchedBorder());
        panel.setBorder(ctb);
        return ctb;
    }

    // Variables declaration                     
    private JCheckBox dacEnable;
    private JPanel settings;
	private JCheckBox dacInterrupt;
    private JLabel dataJustificationLabel;
    private JLabel voltageRefLabel;
    private ButtonGroup dataFormatButtonGroup;
    private JRadioButton leftJustify;
    private JRadioButton rightJustify;
    private JCheckBox dacoutEnable;
    private JPanel triggerPanel;
    private WideComboBox triggerSource;
    private JLabel triggerLabel;
    private WideComboBox voltageRef;
    // End of variables declaration                   
}
