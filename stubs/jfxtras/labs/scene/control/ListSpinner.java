// Stand-in for jfxtras.labs.scene.control.ListSpinner (jfxtras-labs 2.2), whose skins need
// JavaFX 2 internals: a thin adapter over jfxtras.scene.control.ListSpinner from jfxtras-controls
// 17-r1. The arrow position, a property of the old control, is the skin's CSS property
// -fxx-arrow-position in 17-r1.
package jfxtras.labs.scene.control;

public class ListSpinner<T> extends jfxtras.scene.control.ListSpinner<T> {

    public enum ArrowPosition {
        SPLIT
    }

    public ListSpinner(int from, int to) {
        super(from, to);
    }

    public void setArrowPosition(ArrowPosition arrowPosition) {
        setStyle("-fxx-arrow-position: " + arrowPosition.name() + ";");
    }
}
