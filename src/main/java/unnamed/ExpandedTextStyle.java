package unnamed;

/** The expanded (big text) style of a notification: its long text. */
public class ExpandedTextStyle {
    public CharSequence bigText;
}
