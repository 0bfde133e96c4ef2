/*
 * Exercises ByteRingBuffer directly, without Robolectric. Data written after the positions have
 * advanced far into the storage must come back intact across the wrap. A read asking for more than
 * is buffered returns -2 and consumes nothing, until skipAll discards what remains.
 */
package jni;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The talk-back FIFO: all-or-nothing reads, wrap-around, skip. */
public class ByteRingBufferTest {

    @Test
    public void readsBackWhatWasWrittenAcrossTheWrap() {
        ByteRingBuffer ring = new ByteRingBuffer();
        // Writing then reading 1,048,000 bytes advances both positions, so the next 1024-byte
        // block straddles the wrap point.
        byte[] filler = new byte[1048000];
        assertEquals(filler.length, ring.write(filler, 0, filler.length));
        assertEquals(filler.length, ring.read(filler, 0, filler.length));

        byte[] block = new byte[1024];
        // Each byte holds its index (0..127, then -128..-1), so a byte out of place changes the
        // array.
        for (int i = 0; i < block.length; i++) block[i] = (byte) i;
        assertEquals(1024, ring.write(block, 0, 1024));
        assertEquals(1024, ring.available());

        byte[] out = new byte[1024];
        assertEquals(1024, ring.read(out, 0, 1024));
        assertArrayEquals(block, out);
        assertEquals(0, ring.available());
    }

    @Test
    public void shortReadIsRefusedAndSkipAllDropsUnread() {
        ByteRingBuffer ring = new ByteRingBuffer();
        ring.write(new byte[10], 0, 10);
        // Reads are all-or-nothing: 20 asked with 10 held gives -2, and all 10 bytes stay
        // buffered.
        assertEquals(-2, ring.read(new byte[20], 0, 20));
        assertEquals(10, ring.available());
        ring.skipAll();
        assertEquals(0, ring.available());
    }
}
