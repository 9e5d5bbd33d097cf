// Stand-in for the schematic library (not served by any registry; see README): writes a clipboard as a gzipped Sponge schematic, version 3.
package com.sk89q.worldedit.extent.clipboard.io;

import com.sk89q.worldedit.extent.clipboard.Clipboard;
import com.sk89q.worldedit.math.BlockVector3;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import net.kyori.adventure.nbt.BinaryTagIO;
import net.kyori.adventure.nbt.CompoundBinaryTag;
import net.kyori.adventure.nbt.IntArrayBinaryTag;

public class ClipboardWriter implements Closeable {
    private final OutputStream out;

    ClipboardWriter(OutputStream out) {
        this.out = out;
    }

    /**
     * Offset is the minimum point less the origin; Metadata keeps the origin. Data holds one
     * varint palette index a block, at x + z*Width + y*Width*Length.
     */
    public void write(Clipboard clipboard) throws IOException {
        BlockVector3 min = clipboard.getMinimumPoint();
        BlockVector3 size = clipboard.getMaximumPoint().subtract(min).add(BlockVector3.at(1, 1, 1));
        BlockVector3 origin = clipboard.getOrigin();
        Map<String, Integer> palette = new LinkedHashMap<>();
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        for (int y = 0; y < size.y(); y++) {
            for (int z = 0; z < size.z(); z++) {
                for (int x = 0; x < size.x(); x++) {
                    String state = clipboard.getBlock(min.add(BlockVector3.at(x, y, z))).toString();
                    int index = palette.computeIfAbsent(state, s -> palette.size());
                    while ((index & ~0x7F) != 0) {
                        data.write((index & 0x7F) | 0x80);
                        index >>>= 7;
                    }
                    data.write(index);
                }
            }
        }
        CompoundBinaryTag.Builder paletteTag = CompoundBinaryTag.builder();
        palette.forEach(paletteTag::putInt);
        BlockVector3 offset = min.subtract(origin);
        // DataVersion is a fixed number here, where the library writes the running game's own;
        // block entities, entities and biomes are never written, unlike the library's writer.
        CompoundBinaryTag schematic = CompoundBinaryTag.builder()
                .putInt("Version", 3)
                .putInt("DataVersion", 3953)
                .putShort("Width", (short) size.x())
                .putShort("Height", (short) size.y())
                .putShort("Length", (short) size.z())
                .put("Offset", IntArrayBinaryTag.intArrayBinaryTag(offset.x(), offset.y(), offset.z()))
                .put("Metadata", CompoundBinaryTag.builder()
                        .putInt("WEOriginX", origin.x()).putInt("WEOriginY", origin.y()).putInt("WEOriginZ", origin.z()).build())
                .put("Blocks", CompoundBinaryTag.builder()
                        .put("Palette", paletteTag.build())
                        .putByteArray("Data", data.toByteArray()).build())
                .build();
        BinaryTagIO.writer().write(CompoundBinaryTag.builder().put("Schematic", schematic).build(), out, BinaryTagIO.Compression.GZIP);
    }

    @Override
    public void close() throws IOException {
        out.close();
    }
}
