/*
 * Holds a publicly writable int alongside a ByteBuffer, with no behaviour.
 */
package s.a.a.d.c;

import java.nio.ByteBuffer;

public final class a {
    public int a;
    public ByteBuffer b;
}
