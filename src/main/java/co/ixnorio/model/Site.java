/*
 * A site with an id and a name; toString returns the name, which spinner lists display.
 */
package co.ixnorio.model;

public class Site {

    /**
     * Empty until assigned.
     */
    public static Site[] all = new Site[0];

    private final long _id;
    private final String _name;

    public Site(long id, String name) {
        _id = id;
        _name = name;
    }

    public long getId() {
        return _id;
    }

    @Override
    public String toString() {
        return _name;
    }
}
