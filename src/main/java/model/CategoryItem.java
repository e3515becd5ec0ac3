/*
 * Carries an album chip's shown name, filter key and selection flag, and orders chips by key
 * alone: names and selection never affect compareTo, so chips with equal keys are one entry in a
 * sorted set.
 */
package model;

/**
 * One album (folder) chip. key identifies the album ("All" means no filter), name is shown.
 * Ordered by key so a TreeSet keeps one copy per album, with "All" first.
 */
public class CategoryItem implements Comparable<CategoryItem> {

    public String name;
    public String key;
    public boolean selected;

    public CategoryItem(String name, String key) {
        this.name = name;
        this.key = key;
    }

    @Override
    public int compareTo(CategoryItem other) {
        if (key.equals(other.key)) return 0;
        // "All" sorts before every other key, even keys that would come earlier as plain strings.
        if (key.equals("All")) return -1;
        if (other.key.equals("All")) return 1;
        return key.compareTo(other.key);
    }

    @Override
    public String toString() {
        return name + " (" + key + ")";
    }
}
