/*
 * Deferred cleanup: with mode 6 it deletes the given file, and any other mode does nothing.
 */
package unnamed;

import java.io.File;

public class DelayedTask implements Runnable {

    private final int mode;
    private final File file;

    public DelayedTask(int mode, File file) {
        this.mode = mode;
        this.file = file;
    }

    @Override
    public void run() {
        if (mode == 6) {
            file.delete();
        }
    }
}
