package app.filebrowser;

import java.util.Comparator;

public final class FileComparator implements Comparator<FileEntry> {

    public static final FileComparator INSTANCE = new FileComparator();

    // Entries of type 0 come first; entries of the same type are ordered by name, ignoring case
    @Override
    public final int compare(FileEntry first, FileEntry second) {
        FileEntry f1 = first;
        FileEntry f2 = second;
        int result = 1;
        int type1 = f1.type;
        int type2 = f2.type;
        if (type1 == type2) {
            // Only the last path element is compared, so equal names in different folders compare
            // as equal.
            String name = f1.path.getName();
            String name2 = f2.path.getName();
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
