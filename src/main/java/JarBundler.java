import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;

public class JarBundler {

    /* Indicates what state Jar Bundler is in regarding printing debug
       information. */
    static boolean VERBOSE_OPTION = false;

    public static void main(String[] args) {
        // Builds the interface on the event dispatch thread. The border swap must happen before
        // the frame is created, so that titled borders made by the frame pick it up.
        SwingUtilities.invokeLater(new Runnable() { public void run() {
            // Use the Aqua variant of the titled border when the look and feel provides one.
            final Border aquaBorder = UIManager.getBorder("TitledBorder.aquaVariant");
            if (aquaBorder != null) {
                UIManager.put("TitledBorder.border", aquaBorder);
            }
    
            final AppBuilderFrame frame = new AppBuilderFrame();
            frame.pack();
            frame.setLocationRelativeTo(null);
            frame.setResizable(true);
            frame.setVisible(true);
        }});
    }
}
