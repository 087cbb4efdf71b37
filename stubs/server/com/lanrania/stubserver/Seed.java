// Part of the server stand-in (see StubServer): the items the app has no screen to create (events, news, articles,
// subjects, posters, communities), read from stubs/server/seed.json, which a tester can edit. The system property
// seed.file names another file.
package com.lanrania.stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public final class Seed {

    private Seed() {
    }

    /** The part of the data file for one area (its top-level key), or an empty object. */
    public static JsonObject area(String name) {
        String file = System.getProperty("seed.file", "stubs/server/seed.json");
        try {
            String text = new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8);
            JsonObject all = new JsonParser().parse(text).getAsJsonObject();
            return all.has(name) ? all.getAsJsonObject(name) : new JsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + file, e);
        }
    }
}
