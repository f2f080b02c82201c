/*
 * Stand-in for the payment library's action (the library is served by no registry).
 */
package mp.lib.model;

public class a {

    private final String name;

    public a(String name) {
        this.name = name;
    }

    /** The action's name, for the log. */
    public String b() {
        return name;
    }
}
