// Part of the server stand-in (see StubServer): one area of the API registers its paths.
package com.lanrania.stubserver;

public interface Area {
    void register(StubServer server, Store store);
}
