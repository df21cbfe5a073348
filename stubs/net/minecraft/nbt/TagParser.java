// Stand-in for Minecraft's SNBT reader TagParser (the real game cannot be had here).
package net.minecraft.nbt;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TagParser {
    private static final Pattern NUMBER =
            Pattern.compile("([-+]?(?:[0-9]+[.]?|[0-9]*[.][0-9]+)(?:e[-+]?[0-9]+)?)([bslfd]?)", Pattern.CASE_INSENSITIVE);
    private final StringReader reader;

    private TagParser(String text) {
        this.reader = new StringReader(text);
    }

    public static CompoundTag parseTag(String text) throws CommandSyntaxException {
        TagParser parser = new TagParser(text);
        Tag tag = parser.readValue();
        parser.reader.skipWhitespace();
        if (!(tag instanceof CompoundTag compound) || parser.reader.canRead()) {
            throw parser.reader.error("Expected one compound");
        }
        return compound;
    }

    private Tag readValue() throws CommandSyntaxException {
        reader.skipWhitespace();
        char first = reader.canRead() ? reader.peek() : ' ';
        if (first == '{') {
            CompoundTag tag = new CompoundTag();
            reader.skip();
            while (!closes('}')) {
                // An empty key as in {:1} passes here; the game rejects it.
                String key = readString();
                reader.skipWhitespace();
                reader.expect(':');
                tag.put(key, readValue());
                endElement('}');
            }
            return tag;
        }
        if (first == '[') {
            reader.skip();
            // Only the I; int-array prefix is read; the game also reads B; byte and L; long
            // arrays.
            boolean ints = reader.getString().startsWith("I;", reader.getCursor());
            reader.setCursor(reader.getCursor() + (ints ? 2 : 0));
            ListTag list = new ListTag();
            while (!closes(']')) {
                Tag value = readValue();
                if (list.size() > 0 && value.getId() != list.getElementType() || ints && value.getId() != Tag.TAG_INT) {
                    throw reader.error("Mixed types in a list");
                }
                list.add(value);
                endElement(']');
            }
            if (!ints) {
                return list;
            }
            int[] values = new int[list.size()];
            for (int i = 0; i < values.length; i++) {
                values[i] = ((NumericTag) list.get(i)).value().intValue();
            }
            return new IntArrayTag(values);
        }
        String word = readString();
        return first == '"' || first == '\'' ? StringTag.valueOf(word) : typed(word);
    }

    private boolean closes(char close) {
        reader.skipWhitespace();
        boolean closes = reader.canRead() && reader.peek() == close;
        if (closes) {
            reader.skip();
        }
        return closes;
    }

    private void endElement(char close) throws CommandSyntaxException {
        reader.skipWhitespace();
        if (reader.canRead() && reader.peek() == ',') {
            reader.skip();
        } else if (!reader.canRead() || reader.peek() != close) {
            throw reader.error("Expected ',' or '" + close + "'");
        }
    }

    private Tag typed(String word) throws CommandSyntaxException {
        if (word.isEmpty()) {
            throw reader.error("Expected a value");
        }
        Matcher m = NUMBER.matcher(word);
        if (m.matches()) {
            String n = m.group(1);
            try {
                return switch (m.group(2).toLowerCase(Locale.ROOT)) {
                    case "b" -> new NumericTag(Tag.TAG_BYTE, Byte.parseByte(n));
                    case "s" -> new NumericTag(Tag.TAG_SHORT, Short.parseShort(n));
                    case "l" -> new NumericTag(Tag.TAG_LONG, Long.parseLong(n));
                    case "f" -> new NumericTag(Tag.TAG_FLOAT, Float.parseFloat(n));
                    case "d" -> new NumericTag(Tag.TAG_DOUBLE, Double.parseDouble(n));
                    // Any digit run like 007 becomes an int and 1e5 a double; the game keeps both
                    // as strings.
                    default -> n.matches("[-+]?[0-9]+") ? new NumericTag(Tag.TAG_INT, Integer.parseInt(n))
                            : new NumericTag(Tag.TAG_DOUBLE, Double.parseDouble(n));
                };
            } catch (NumberFormatException e) {
                // out of range for its type: a plain string, as in the game
            }
        }
        // Case-sensitive here; the game also takes TRUE or False.
        if (word.equals("true") || word.equals("false")) {
            return new NumericTag(Tag.TAG_BYTE, (byte) (word.equals("true") ? 1 : 0));
        }
        return StringTag.valueOf(word);
    }

    private String readString() throws CommandSyntaxException {
        reader.skipWhitespace();
        StringBuilder out = new StringBuilder();
        char quote = reader.canRead() && (reader.peek() == '"' || reader.peek() == '\'') ? reader.read() : 0;
        while (reader.canRead()) {
            char c = reader.peek();
            // Letters and digits of any script pass here; Brigadier allows only ASCII ones
            // unquoted.
            if (quote == 0 && !(Character.isLetterOrDigit(c) || "_-.+".indexOf(c) >= 0)) {
                return out.toString();
            }
            reader.skip();
            if (c == quote) {
                return out.toString();
            }
            // Any escaped character is kept; Brigadier accepts only an escaped quote or backslash.
            out.append(c == '\\' && quote != 0 && reader.canRead() ? reader.read() : c);
        }
        if (quote != 0) {
            throw reader.error("Unclosed quoted string");
        }
        return out.toString();
    }
}
