// Stand-in for the schematic library (not served by any registry; see README): reads a gzipped Sponge schematic, version 3, into a clipboard.
package com.sk89q.worldedit.extent.clipboard.io;

import com.sk89q.worldedit.extent.clipboard.BlockArrayClipboard;
import com.sk89q.worldedit.extent.clipboard.Clipboard;
import com.sk89q.worldedit.math.BlockVector3;
import com.sk89q.worldedit.regions.CuboidRegion;
import com.sk89q.worldedit.world.block.BlockState;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

import net.kyori.adventure.nbt.BinaryTagIO;
import net.kyori.adventure.nbt.CompoundBinaryTag;

public class ClipboardReader implements Closeable {
    private final InputStream in;

    ClipboardReader(InputStream in) {
        this.in = in;
    }

    public Clipboard read() throws IOException {
        CompoundBinaryTag schematic = BinaryTagIO.reader().read(in, BinaryTagIO.Compression.GZIP).getCompound("Schematic");
        // Only version 3 is read and DataVersion is ignored, whereas the library updates block
        // states from older data versions.
        if (schematic.getInt("Version") != 3) {
            throw new IOException("Not a version 3 Sponge schematic");
        }
        int width = schematic.getShort("Width");
        int height = schematic.getShort("Height");
        int length = schematic.getShort("Length");
        CompoundBinaryTag metadata = schematic.getCompound("Metadata");
        BlockVector3 origin = BlockVector3.at(metadata.getInt("WEOriginX"), metadata.getInt("WEOriginY"), metadata.getInt("WEOriginZ"));
        int[] offset = schematic.getIntArray("Offset", new int[3]);
        BlockVector3 min = origin.add(BlockVector3.at(offset[0], offset[1], offset[2]));

        // Only the block palette and data are read; block entities, entities and biomes, which the
        // library also loads, are dropped here.
        CompoundBinaryTag blocks = schematic.getCompound("Blocks");
        CompoundBinaryTag paletteTag = blocks.getCompound("Palette");
        BlockState[] palette = new BlockState[paletteTag.size()];
        for (String state : paletteTag.keySet()) {
            palette[paletteTag.getInt(state)] = BlockState.parse(state);
        }

        BlockArrayClipboard clipboard = new BlockArrayClipboard(
                new CuboidRegion(min, min.add(BlockVector3.at(width - 1, height - 1, length - 1))));
        clipboard.setOrigin(origin);
        byte[] data = blocks.getByteArray("Data");
        int position = 0;
        for (int i = 0; i < width * height * length; i++) {
            int index = 0;
            for (int shift = 0; ; shift += 7) {
                byte b = data[position++];
                index |= (b & 0x7F) << shift;
                if ((b & 0x80) == 0) break;
            }
            int x = i % width;
            int z = (i / width) % length;
            int y = i / (width * length);
            clipboard.setBlock(min.add(BlockVector3.at(x, y, z)), palette[index]);
        }
        return clipboard;
    }

    @Override
    public void close() throws IOException {
        in.close();
    }
}
