/*
 * Orders File objects by last-modified time, newest first. The constructor's activity argument is
 * not used.
 */
package app.main;

import com.daltenix.magic.vidmakerr.IVF_ActCreation;

import java.io.File;
import java.util.Comparator;

public class NewestFirstComparator implements Comparator {
    @Override
    public int compare(Object first, Object second) {
        File file = (File) first;
        // The arguments are swapped so that later times sort first. Example: first at 100 and
        // second at 200 gives Long.compare(200, 100) = 1, so first sorts after second. A missing
        // file reports 0 and so sorts last.
        return Long.compare(((File) second).lastModified(), file.lastModified());
    }

    public NewestFirstComparator(IVF_ActCreation creation) {
    }
}
