// Stand-in for Minecraft's numeric tags, byte to double in one class (the real game cannot be had here).
package net.minecraft.nbt;

public record NumericTag(byte getId, Number value) implements Tag {
    @Override public Tag copy() { return this; }
    @Override public String getAsString() { return value.toString(); }

    @Override
    public String toString() {
        return switch (getId) {
            case TAG_BYTE -> value + "b";
            case TAG_SHORT -> value + "s";
            case TAG_LONG -> value + "L";
            case TAG_FLOAT -> value + "f";
            case TAG_DOUBLE -> value + "d";
            default -> value.toString();
        };
    }
}
