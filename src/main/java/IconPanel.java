/*
 * Shows an application icon in a fixed 144-pixel square and lets the user replace it by dropping
 * an .icns file on it. A dropped path goes to setIconFilename, which stores it and reloads the
 * label through getCImageFor. getCImageFor tries apple.awt.CImage by reflection and otherwise
 * calls the native method. The border also gives drag feedback: a two-pixel line while a file list
 * hovers, and the lowered bevel otherwise.
 */
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

public class IconPanel extends JPanel implements DropTargetListener {
    static {
        // This runs once when the class initializes, so if the library cannot be found the
        // resulting UnsatisfiedLinkError stops the class from loading at all.
        System.loadLibrary("JarBundler");
    }

	public IconPanel() {
		// Registers this panel as both the drop component and its own listener, and only link
		// actions are accepted.
		new DropTarget(this, DnDConstants.ACTION_LINK, this);
		
		// Minimum, preferred and maximum are set equal so layouts keep the panel square, and the
		// 128-pixel image from getCImageFor still fits inside the border.
		final Dimension size = new Dimension(144, 144);
		setMinimumSize(size);
		setPreferredSize(size);
		setMaximumSize(size);
		
		iconHolder.setHorizontalAlignment(SwingConstants.CENTER);
		iconHolder.setVerticalAlignment(SwingConstants.CENTER);
		setLayout(new BorderLayout());
		add(iconHolder, BorderLayout.CENTER);
		
		setBorder(m_loweredBorder);
	}
	
	public String getIconFilename() { return iconFilename; }
	public void setIconFilename(String filename) {
        iconFilename = filename;
        updateIcon();
	}
	
	/**
	 * The constructor does not call this, so the label stays empty until setIconFilename runs,
	 * despite the default name in iconFilename.
	 */
	private void updateIcon() {
		iconHolder.setIcon(new ImageIcon(getCImageFor(iconFilename)));
		setBorder(m_loweredBorder);
	}
	
	private String iconFilename = "GenericJavaApp.icns";
	private final JLabel iconHolder = new JLabel();

    private final Border m_loweredBorder = BorderFactory.createBevelBorder(BevelBorder.LOWERED);

    /**
	 * @see java.awt.dnd.DropTargetListener#dragEnter(DropTargetDragEvent)
	 */
	public void dragEnter(DropTargetDragEvent dtde) {
		boolean weWant = dtde.isDataFlavorSupported(DataFlavor.javaFileListFlavor);
		if (weWant) {
			setBorder(BorderFactory.createLineBorder(UIManager.getColor("Menu.selectionBackground"), 2));
			repaint();
		} else {
			setBorder(m_loweredBorder);
			repaint();
		}
	}

	/**
	 * @see java.awt.dnd.DropTargetListener#dragExit(DropTargetEvent)
	 */
	public void dragExit(DropTargetEvent dte) {
		setBorder(m_loweredBorder);
		repaint();
	}

	/**
	 * @see java.awt.dnd.DropTargetListener#dragOver(DropTargetDragEvent)
	 */
	public void dragOver(DropTargetDragEvent dtde) {
	}

	/**
	 * @see java.awt.dnd.DropTargetListener#drop(DropTargetDropEvent)
	 */
	@SuppressWarnings("unchecked")
	public void drop(DropTargetDropEvent dtde) {
		boolean weWant;
		weWant = dtde.isDataFlavorSupported(DataFlavor.javaFileListFlavor);
		if (weWant) {
			dtde.acceptDrop(DnDConstants.ACTION_LINK);
			List<File> transData;
			Transferable transObj = dtde.getTransferable();
			try {
				transData = (List<File>) transObj.getTransferData(DataFlavor.javaFileListFlavor);
			} catch (UnsupportedFlavorException flavorErr) {
				flavorErr.printStackTrace();
				setBorder(m_loweredBorder);
				return;
			} catch (IOException ioErr) {
				ioErr.printStackTrace();
				setBorder(m_loweredBorder);
				return;
			}

			// Each .icns file is applied in turn, so when several are dropped the last one in list
			// order is shown. Other files are ignored, but the drop still completes.
			for (File nextobj : transData) {
				if (nextobj.getAbsolutePath().endsWith(".icns")) {
					setIconFilename(nextobj.getAbsolutePath());
				}
            }
			
			dtde.dropComplete(true);
			setBorder(m_loweredBorder);

		} else {
			dtde.rejectDrop();
			setBorder(m_loweredBorder);
		}
	}
	
	/**
	 * @see java.awt.dnd.DropTargetListener#dropActionChanged(DropTargetDragEvent)
	 */
	public void dropActionChanged(DropTargetDragEvent dtde) {
	}

	private Image getCImageFor(final String filename) {
        try {
            // Finds the static createImageFromFile(String, int, int) by name, calls it with a null
            // receiver and asks for a 128 by 128 image. Any exception, including a missing class,
            // falls through to the native loader.
            final Class cImageClass = Class.forName("apple.awt.CImage");

            final Method createImageMethod = 
                cImageClass.getMethod("createImageFromFile", 
                        new Class[] { String.class, int.class, int.class });
            return (Image)createImageMethod.invoke(null, 
                    new Object[] { filename, new Integer(128), new Integer(128) });
        } catch (Exception e) {
        }
        
        // Fall back to the native loader when apple.awt.CImage is unavailable.
        return getNativeCImageFor(filename);
	}
    
    private static native Image getNativeCImageFor(String filename);
}
