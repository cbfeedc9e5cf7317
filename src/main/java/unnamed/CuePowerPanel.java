/*
 * Sizes a content element to the whole panel, lays a 5-wide slider over its right edge, and after
 * showing and after every input moves the slider to the negated vertical scroll offset of the
 * content.
 */
package unnamed;

public final class CuePowerPanel extends Container {
    public Bounds cue;
    public Slider slider;
    
    public CuePowerPanel() {
        super(1);
        cue = new Bounds();
        slider = new Slider(2);
        super.place(cue, GameScreen.screenWidth - 5);
        super.place(slider, 5);
        slider.bounds.width = 5;
        slider.size = GameScreen.screenHeight;
    }
    
    public final void refreshLayout() {
        cue.bounds.width = bounds.width;
        cue.bounds.height = bounds.height;
        slider.bounds.x = (short)(bounds.width - 5);
        slider.bounds.width = 5;
        super.refreshLayout();
        // The content lays itself out before its inner height is read, so the slider's travel
        // matches the fresh layout.
        cue.refreshLayout();
        slider.travel = cue.inner.height;
        slider.size = bounds.height;
    }
    
    public final void show() {
        super.show();
        // Syncs the slider to the cue's scroll offset once shown.
        slider.move(-cue.scrollY);
    }
    
    public final boolean handleInput(final int keyFlags, final int keyCode) {
        final boolean handled = super.handleInput(keyFlags, keyCode);
        // The slider is resynced whether or not any child handled the input.
        slider.move(-cue.scrollY);
        return handled;
    }
}
