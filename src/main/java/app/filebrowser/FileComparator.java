package app.filebrowser;

import java.util.Comparator;

public final class FileComparator implements Comparator<FileEntry> {

    public static final FileComparator INSTANCE = new FileComparator();

    // Entries of type 0 come first; entries of the same type are ordered by name, ignoring case
    @Override
    public final int compare(FileEntry first, FileEntry second) {
        int result = 1;
        int type1 = first.type;
        int type2 = second.type;
        if (type1 == type2) {
            // Only the last path element is compared, so equal names in different folders compare
            // as equal.
            String name = first.path.getName();
            String name2 = second.path.getName();
            return name.compareToIgnoreCase(name2);
        }
        // With differing types, only a type-0 first entry sorts before; any other first entry gets
        // 1.
        if (type1 == 0) {
            result = -1;
        }
        return result;
    }
}
