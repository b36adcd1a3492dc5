/*
 * Selects which stored hint counter HintStore reads or writes.
 */
package app.wordgame;

public enum HintType {
    REGULAR_HINT, TARGETED_HINT
}
