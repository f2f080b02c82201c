/*
 * Stand-in for the payment library's payment action (the library is served by no registry).
 */
package mp.lib.model;

public class p extends a {

    private final String key;

    public p(String name, String key) {
        super(name);
        this.key = key;
    }

    /** The key payment details are encrypted with, or null. */
    public String p() {
        return key;
    }
}
