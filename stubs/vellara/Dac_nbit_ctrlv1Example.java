// Stand-in for the configurator host's part: opens a device description (device A by default, a
// path as first argument), loads the DAC mode as the host does, reloading the configuration file
// (second argument, default <module name>.cfg) when it exists, and shows the mode's viewer in a
// window with the host's pin manager, Save and Generate (into generated/).
package vellara;

import com.microchip.mplab.modules.pcg.core.Module;
import com.microchip.mplab.modules.pcg.core.PCGManager;
import com.microchip.mplab.modules.pcg.core.elements.ReloadModuleData;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class Dac_nbit_ctrlv1Example {
   interface HostAction {
      void run() throws Exception;
   }

   public static void main(String[] args) throws Exception {
      PCGManager host = PCGManager.getManager();
      Module module = host.openDevice(Paths.get(args.length > 0 ? args[0] : "stubs/devices/deviceA.txt"));
      Path configuration = Paths.get(args.length > 1 ? args[1] : module.getName() + ".cfg");
      Dac_nbit_ctrlv1DefaultMode mode = new Dac_nbit_ctrlv1DefaultMode(module);
      if (Files.exists(configuration)) {
         mode.reloadConfiguration(new ReloadModuleData(configuration));
      }

      mode.enableMode();
      mode.additionalActions();
      JPanel hostPanel = new JPanel();
      hostPanel.add(new JLabel("Pin manager"));
      for (String pin : host.pins.keySet()) {
         hostPanel.add(button(pin, () -> host.togglePin(pin, module)));
      }

      hostPanel.add(button("Save", () -> host.save(mode, configuration)));
      hostPanel.add(button("Generate", () -> host.generate(Paths.get("generated"))));
      JFrame frame = new JFrame(module.getName() + " " + mode.getConfigurationDescription());
      frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
      frame.addWindowListener(new WindowAdapter() {
         @Override
         public void windowClosed(WindowEvent e) {
            mode.cleanUp();
         }
      });
      frame.add(mode.getViewer(), BorderLayout.CENTER);
      frame.add(hostPanel, BorderLayout.SOUTH);
      frame.pack();
      frame.setVisible(true);
   }

   private static JButton button(String text, HostAction action) {
      JButton button = new JButton(text);
      button.addActionListener(e -> {
         try {
            action.run();
         } catch (Exception ex) {
            System.out.println(text + " failed: " + ex);
         }
      });
      return button;
   }
}
