// Stand-in for the commercial JIDE class com.jidesoft.chart.util.ChartUtils, which no registry
// serves: snapshots of a component as an image, for the clipboard or a PNG file.
package com.jidesoft.chart.util;

import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

public class ChartUtils {

    /**
     * Puts an image of the component, as it paints now, on the system clipboard.
     */
    public static void copyImageToClipboard(Component component) {
        final Image image = createImage(component);
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new Transferable() {

            public DataFlavor[] getTransferDataFlavors() {
                return new DataFlavor[] {DataFlavor.imageFlavor};
            }

            public boolean isDataFlavorSupported(DataFlavor flavor) {
                return DataFlavor.imageFlavor.equals(flavor);
            }

            public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
                if (!isDataFlavorSupported(flavor)) throw new UnsupportedFlavorException(flavor);
                return image;
            }
        }, null);
    }

    /**
     * Writes an image of the component, as it paints now, to the file in PNG format.
     */
    public static void writePngToFile(Component component, File file) throws IOException {
        ImageIO.write(createImage(component), "png", file);
    }

    private static BufferedImage createImage(Component component) {
        BufferedImage image = new BufferedImage(Math.max(1, component.getWidth()), Math.max(1, component.getHeight()),
                BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(component.getBackground());
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        component.paint(g);
        g.dispose();
        return image;
    }
}
