package unnamed;

/** The other party of a call notification. */
public class CallParty {
    public CharSequence name;
    public boolean important;
}
