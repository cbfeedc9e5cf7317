package unnamed;

/**
 * A full-screen container. Each child is placed with its vertical centre and centred across the
 * screen; a child that works out no width of its own spans the screen.
 */
public class Scene extends Container {
    /**
     * The scene on screen: the game screen paints it and the frame loop hands it new key presses.
     */
    public static Scene current;

    public Scene(int capacity) {
        super(capacity);
        bounds = new Viewport(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
    }

    protected void arrange(Sprite child, int place) {
        child.bounds.width = bounds.width;
        child.layout();
        child.bounds.x = (short) ((bounds.width - child.bounds.width) / 2);
        child.bounds.y = (short) (place - child.bounds.height / 2);
    }

    public void show() {
        super.show();
        current = this;
    }

    public void hide() {
        if (current == this) {
            current = null;
        }
    }
}
