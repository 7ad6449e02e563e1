/*
 * One shared instance picks a pair from the label's hash; String.hashCode depends only on the
 * characters, so the same text gets the same pair on every call and in every run.
 */
package jb.activity.mbook.label;

/**
 * The colour pairs of keyword labels; a label always gets the same pair.
 */
public class LabelStyles {

    /** Text and background colour of a label. */
    public static class Style {
        public final int textColor;
        public final int backgroundColor;

        Style(int textColor, int backgroundColor) {
            this.textColor = textColor;
            this.backgroundColor = backgroundColor;
        }
    }

    private static final LabelStyles INSTANCE = new LabelStyles();

    private final Style[] styles = {
            new Style(0xff2e7d32, 0xffe8f5e9),
            new Style(0xff1565c0, 0xffe3f2fd),
            new Style(0xffc62828, 0xffffebee),
            new Style(0xffef6c00, 0xfffff3e0),
            new Style(0xff6a1b9a, 0xfff3e5f5),
    };

    public static LabelStyles getInstance() {
        return INSTANCE;
    }

    public Style getStyle(String label) {
        // floorMod keeps the index in 0 to 4 even for a negative hash, e.g. "a" hashes to 97 and
        // 97 mod 5 is 2, the third pair; -7 gives 3. A null label throws.
        return styles[Math.floorMod(label.hashCode(), styles.length)];
    }
}
