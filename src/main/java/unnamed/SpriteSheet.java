package unnamed;

/**
 * A frame of a sheet, such as a portrait, shown as a gauge.
 */
public class SpriteSheet extends Gauge {
    public SpriteSheet(Image sheet, int frame) {
        super(sheet, frame);
    }
}
