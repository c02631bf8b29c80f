/*
 * Pairs a name with a list of string entries that starts empty.
 */
package app.cards;

import java.util.ArrayList;

public class NamedCardList {
    private String name;
    private ArrayList<String> entries;

    public NamedCardList(String name) {
        this.name = name;
        entries = new ArrayList<String>();
    }
}
