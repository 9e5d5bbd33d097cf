// Stand-in for the schematic library (not served by any registry; see README): finds a format by alias.
package com.sk89q.worldedit.extent.clipboard.io;

public final class ClipboardFormats {
    /** "schem": the Sponge schematic format; null for any other alias. */
    public static ClipboardFormat findByAlias(String alias) {
        return "schem".equals(alias) ? ClipboardFormat.SPONGE_V3_SCHEMATIC : null;
    }
}
