package unnamed;

import java.io.DataInputStream;
import java.util.Vector;

/**
 * Reads named sheets from a package resource: a short count, then for each sheet its name (UTF),
 * frame count (short), byte length (int) and that many bytes of PNG.
 */
public final class PortraitLoader {
    private final String resource;
    private final Vector sheets = new Vector();

    /**
     * The two flags choose loading modes that the game does not use; it passes false for both.
     */
    public PortraitLoader(String resource, boolean preload, boolean keepOpen) {
        this.resource = resource;
    }

    /**
     * Returns the named sheet, or null when the package or the sheet can't be had.
     */
    public Image loadSheet(String name) {
        try {
            DataInputStream in = new DataInputStream(getClass().getResourceAsStream(resource));
            try {
                for (int n = in.readShort(); n > 0; n--) {
                    String sheetName = in.readUTF();
                    int frames = in.readShort();
                    byte[] data = new byte[in.readInt()];
                    in.readFully(data);
                    if (sheetName.equals(name)) {
                        Image sheet = new Image(javax.microedition.lcdui.Image.createImage(data, 0, data.length), frames);
                        sheet.source = data;
                        sheets.addElement(sheet);
                        return sheet;
                    }
                }
            } finally {
                in.close();
            }
        } catch (Exception e) {}
        return null;
    }

    /**
     * Frees the pixels of every sheet loaded; the sheets stay and draw nothing until load.
     */
    public void release() {
        for (int i = 0; i < sheets.size(); i++) {
            ((Image) sheets.elementAt(i)).pixels = null;
        }
    }

    public void load() {
        for (int i = 0; i < sheets.size(); i++) {
            Image sheet = (Image) sheets.elementAt(i);
            if (sheet.pixels == null) {
                sheet.decode();
            }
        }
    }
}
