/*
 * Builds .icns files of a single colour and checks that the icon panel shows what is chosen
 * through its button or dropped on it. Each check paints the shown icon and reads its middle
 * pixel.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ResourceBundle;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.JLabel;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class IconPanelTest {
	/** An .icns file holding one 128 by 128 PNG image of a single colour. */
	static File icns(Path file, int rgb) throws Exception {
		BufferedImage image = new BufferedImage(128, 128, BufferedImage.TYPE_INT_ARGB);
		for (int y = 0; y < 128; y++) for (int x = 0; x < 128; x++) image.setRGB(x, y, rgb);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		try (DataOutputStream out = new DataOutputStream(Files.newOutputStream(file))) {
			out.writeBytes("icns");
			// The whole file is 16 header bytes plus the PNG: two four-byte tags and two four-byte
			// lengths. The element's own length counts its 8 header bytes and the PNG.
			out.writeInt(16 + png.size());
			out.writeBytes("ic07");
			out.writeInt(8 + png.size());
			png.writeTo(out);
		}
		return file.toFile();
	}

	/** The colour at the middle of the icon that the panel shows. */
	private static int shownColour(IconPanel panel) throws Exception {
		return Ui.onEdt(() -> {
			Icon icon = Ui.find(panel, JLabel.class, l -> true).getIcon();
			BufferedImage drawn = new BufferedImage(icon.getIconWidth(), icon.getIconHeight(), BufferedImage.TYPE_INT_ARGB);
			// The icon is painted into a buffer of its own size, which gives its pixels as shown.
			icon.paintIcon(null, drawn.getGraphics(), 0, 0);
			assertEquals(128, drawn.getWidth());
			// Pixel 64,64 is the middle of a 128 by 128 icon, so one colour there stands for the
			// whole image.
			return drawn.getRGB(64, 64);
		});
	}

	@Test
	void aChosenOrDroppedIconIsShown(@TempDir Path dir) throws Exception {
		AppBuilderFrame frame = Ui.start();
		try {
			IconPanel panel = frame.collector.buildAndInfoPanel.iconPanel;
			File red = icns(dir.resolve("red.icns"), 0xffff0000);
			Ui.press(Ui.button(frame, ResourceBundle.getBundle("BuildAndInfoPanelStrings").getString("iconButtonText")));
			Ui.choose(red);
			assertEquals(0xffff0000, shownColour(panel));
			// The collector reads the chosen path back from the panel.
			assertEquals(red.getPath(), frame.collector.getIconFromIconPanel());

			// Of the dropped files, only the .icns one is taken.
			File blue = icns(dir.resolve("blue.icns"), 0xff0000ff);
			Ui.drop(panel, blue, dir.resolve("notes.txt").toFile());
			// Polls until the panel has taken the blue file, since the drop may be handled later.
			Ui.waitFor(() -> blue.getPath().equals(panel.getIconFilename()) ? true : null);
			assertEquals(0xff0000ff, shownColour(panel));
		} finally {
			Ui.closeAll();
		}
	}
}
