// Stand-in for Minecraft's GsonHelper (the real game cannot be had here).
package net.minecraft.util;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSyntaxException;

import java.util.function.Predicate;

public final class GsonHelper {

    private static JsonElement get(JsonObject obj, String key, String expected, Predicate<JsonElement> test) {
        if (!obj.has(key)) {
            throw new JsonSyntaxException("Missing " + key + ", expected to find " + expected);
        }
        JsonElement element = obj.get(key);
        if (!test.test(element)) {
            // Minecraft names the element's kind here, such as "an array"; this stub prints the
            // element itself.
            throw new JsonSyntaxException("Expected " + key + " to be " + expected + ", was " + element);
        }
        return element;
    }

    private static boolean primitive(JsonElement e, Predicate<JsonPrimitive> test) {
        return e.isJsonPrimitive() && test.test(e.getAsJsonPrimitive());
    }

    public static String getAsString(JsonObject obj, String key) {
        return get(obj, key, "a string", e -> primitive(e, p -> true)).getAsString();
    }

    public static String getAsString(JsonObject obj, String key, String fallback) {
        return obj.has(key) ? getAsString(obj, key) : fallback;
    }

    public static int getAsInt(JsonObject obj, String key) {
        return get(obj, key, "an int", e -> primitive(e, JsonPrimitive::isNumber)).getAsInt();
    }

    public static int getAsInt(JsonObject obj, String key, int fallback) {
        return obj.has(key) ? getAsInt(obj, key) : fallback;
    }

    public static float getAsFloat(JsonObject obj, String key) {
        return get(obj, key, "a float", e -> primitive(e, JsonPrimitive::isNumber)).getAsFloat();
    }

    public static float getAsFloat(JsonObject obj, String key, float fallback) {
        return obj.has(key) ? getAsFloat(obj, key) : fallback;
    }

    public static boolean getAsBoolean(JsonObject obj, String key, boolean fallback) {
        // Minecraft accepts any primitive here and reads a string like "true" through Gson; this
        // stub demands a JSON boolean.
        return obj.has(key) ? get(obj, key, "a boolean", e -> primitive(e, JsonPrimitive::isBoolean)).getAsBoolean() : fallback;
    }

    public static JsonArray getAsJsonArray(JsonObject obj, String key) {
        return get(obj, key, "a JsonArray", JsonElement::isJsonArray).getAsJsonArray();
    }

    public static JsonObject getAsJsonObject(JsonObject obj, String key) {
        return get(obj, key, "a JsonObject", JsonElement::isJsonObject).getAsJsonObject();
    }
}
