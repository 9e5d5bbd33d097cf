// Stand-in for the schematic library (not served by any registry; see README): a schematic format.
package com.sk89q.worldedit.extent.clipboard.io;

import java.io.InputStream;
import java.io.OutputStream;

public enum ClipboardFormat {
    SPONGE_V3_SCHEMATIC;

    public ClipboardReader getReader(InputStream in) {
        return new ClipboardReader(in);
    }

    public ClipboardWriter getWriter(OutputStream out) {
        return new ClipboardWriter(out);
    }
}
