/*
 * Reads only the padding out of a serialised nine-patch chunk, skipping the fields that come
 * before it.
 */
package cn.lanlavo.international.utils;

import android.graphics.Rect;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * The padding of a compiled nine-patch chunk (Bitmap.getNinePatchChunk()): after the header bytes
 * and the two div offsets come the left, right, top and bottom padding as ints in native order.
 */
public class NinePatchChunk {
    public final Rect padding = new Rect();

    public static NinePatchChunk parseChunk(byte[] data) {
        ByteBuffer buffer = ByteBuffer.wrap(data).order(ByteOrder.nativeOrder());
        // wasDeserialized, numXDivs, numYDivs, numColors
        buffer.position(buffer.position() + 4);
        // xDivs and yDivs offsets
        buffer.getInt();
        buffer.getInt();
        NinePatchChunk chunk = new NinePatchChunk();
        // The two offsets are read only to move past them. The padding is the next 16 bytes, so
        // data shorter than 28 bytes throws BufferUnderflowException.
        chunk.padding.left = buffer.getInt();
        chunk.padding.right = buffer.getInt();
        chunk.padding.top = buffer.getInt();
        chunk.padding.bottom = buffer.getInt();
        return chunk;
    }
}
