/*
 * Converts between JSON text, Jackson trees and objects through one static ObjectMapper configured
 * once, and merges trees. convert and convertValue map a tree to a type, parse reads a JSON array
 * into a list, toJsonNode turns an object into a tree, and merge folds one tree into another in
 * place.
 */
package com.obvotix.hocknfinder.json;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * JSON conversions on one shared ObjectMapper. Unknown keys are skipped, because the pojos write
 * derived keys (firstName, missingEmail, ...) that they cannot read back.
 */
public final class JsonConverter {

    private static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
            .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);

    private JsonConverter() {}

    public static <T> T convert(JsonNode node, Class<T> type) throws IOException {
        return MAPPER.treeToValue(node, type);
    }

    /**
     * The same as convert.
     */
    public static <T> T convertValue(JsonNode node, Class<T> type) throws IOException {
        return convert(node, type);
    }

    /**
     * Parses a JSON array into a list that can be changed.
     */
    public static <T> List<T> parse(String json, Class<T[]> arrayType) throws IOException {
        // Arrays.asList is fixed-size, so it is copied into an ArrayList to allow adding and
        // removing.
        return new ArrayList<>(Arrays.asList(MAPPER.readValue(json, arrayType)));
    }

    public static JsonNode toJsonNode(Object value) {
        return MAPPER.valueToTree(value);
    }

    /**
     * Writes every key of update into base, merging nested objects key by key; any other value of
     * update (arrays included) replaces the one in base. Returns base, or update when base is not
     * an object.
     */
    public static JsonNode merge(JsonNode base, JsonNode update) {
        // A null update leaves base as it is; a base that is not an object node is replaced by
        // update outright.
        if (!(base instanceof ObjectNode) || update == null) return update == null ? base : update;
        ObjectNode target = (ObjectNode) base;
        Iterator<String> names = update.fieldNames();
        while (names.hasNext()) {
            String name = names.next();
            JsonNode value = update.get(name);
            JsonNode current = target.get(name);
            // Objects on both sides merge recursively and anything else overwrites. For example,
            // base {"a":{"x":1},"b":[1]} with update {"a":{"y":2},"b":[2]} becomes
            // {"a":{"x":1,"y":2},"b":[2]}, changed in place.
            target.set(name, current != null && current.isObject() && value.isObject() ? merge(current, value) : value);
        }
        return target;
    }
}
