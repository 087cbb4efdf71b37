// Part of the server stand-in (see StubServer): the msgpack test path that app.test.HttpMsgPost calls. POST /about/test1
// answers, in msgpack, the number of form fields it was sent, then a map of those fields (name -> value).
package com.lanrania.stubserver;

import org.msgpack.MessagePack;
import org.msgpack.packer.Packer;

import java.io.ByteArrayOutputStream;
import java.util.Map;

public class MsgpackArea implements Area {

    @Override
    public void register(StubServer server, Store store) {
        server.route("/about/test1", new StubServer.Handler() {
            @Override
            public Reply handle(Request req) throws Exception {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                Packer pk = new MessagePack().createPacker(out);
                pk.write(req.params().size());
                pk.writeMapBegin(req.params().size());
                for (Map.Entry<String, String> e : req.params().entrySet()) {
                    pk.write(e.getKey());
                    pk.write(e.getValue());
                }
                pk.writeMapEnd();
                return Reply.raw("application/x-msgpack", out.toByteArray());
            }
        });
    }
}
