package wordgame;

/**
 * Where a letter button stands on the screen, used to animate the shuffle.
 */
public class LetterPosition {
    private final float x;
    private final float y;

    public LetterPosition(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
