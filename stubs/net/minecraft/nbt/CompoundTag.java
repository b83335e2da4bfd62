// Stand-in for Minecraft's CompoundTag: named values of the NBT types the code stores.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class CompoundTag implements Tag {
    private final Map<String, Object> values = new LinkedHashMap<>();

    @Override
    public byte getId() {
        return TAG_COMPOUND;
    }

    public void putByte(String key, byte value) {
        values.put(key, value);
    }

    public void putInt(String key, int value) {
        values.put(key, value);
    }

    public void putLong(String key, long value) {
        values.put(key, value);
    }

    public void putString(String key, String value) {
        values.put(key, value);
    }

    public void putLongArray(String key, long[] value) {
        // The array is copied here on put and again on get, while the game stores and returns the
        // same array, so changes to it show in the tag.
        values.put(key, value.clone());
    }

    public void put(String key, Tag tag) {
        values.put(key, tag);
    }

    public void remove(String key) {
        values.remove(key);
    }

    public boolean contains(String key) {
        return values.containsKey(key);
    }

    public boolean contains(String key, int type) {
        // Type 99 matches nothing here, while in the game it matches any numeric tag.
        return typeOf(values.get(key)) == type;
    }

    public byte getByte(String key) {
        return values.get(key) instanceof Number n ? n.byteValue() : 0;
    }

    public int getInt(String key) {
        return values.get(key) instanceof Number n ? n.intValue() : 0;
    }

    public long getLong(String key) {
        return values.get(key) instanceof Number n ? n.longValue() : 0L;
    }

    public String getString(String key) {
        return values.get(key) instanceof String s ? s : "";
    }

    public long[] getLongArray(String key) {
        return values.get(key) instanceof long[] array ? array.clone() : new long[0];
    }

    public CompoundTag getCompound(String key) {
        return values.get(key) instanceof CompoundTag tag ? tag : new CompoundTag();
    }

    public Set<String> getAllKeys() {
        return values.keySet();
    }

    public boolean isEmpty() {
        return values.isEmpty();
    }

    public CompoundTag copy() {
        CompoundTag copy = new CompoundTag();
        values.forEach((key, value) -> copy.values.put(key,
                value instanceof CompoundTag tag ? tag.copy() : value instanceof long[] array ? array.clone() : value));
        return copy;
    }

    private static int typeOf(Object value) {
        if (value instanceof Byte) return TAG_BYTE;
        if (value instanceof Integer) return TAG_INT;
        if (value instanceof Long) return TAG_LONG;
        if (value instanceof String) return TAG_STRING;
        if (value instanceof long[]) return TAG_LONG_ARRAY;
        if (value instanceof Tag tag) return tag.getId();
        return 0;
    }

    @Override
    public String toString() {
        StringBuilder out = new StringBuilder("{");
        // Long arrays print as [1, 2] and keys are never quoted here, unlike the game's SNBT form
        // such as [L;1L,2L].
        values.forEach((key, value) -> out.append(out.length() > 1 ? "," : "").append(key).append(':')
                .append(value instanceof String s ? '"' + s + '"' : value instanceof long[] a ? java.util.Arrays.toString(a)
                        : value instanceof Byte b ? b + "b" : value instanceof Long l ? l + "L" : value));
        return out.append('}').toString();
    }
}
