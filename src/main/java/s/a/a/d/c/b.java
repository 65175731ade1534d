/*
 * Declares a FlatBuffers table type that adds one compile-time-zero constant.
 */
package s.a.a.d.c;

public final class b extends com.google.flatbuffers.Table {
    public static final int f;

    static {
        f = 0;
    }
}
