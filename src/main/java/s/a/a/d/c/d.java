/*
 * Declares a FlatBuffers table type that adds no members of its own.
 */
package s.a.a.d.c;

public final class d extends com.google.flatbuffers.Table {}
