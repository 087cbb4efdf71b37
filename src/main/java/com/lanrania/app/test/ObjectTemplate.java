/*
 * Converts between msgpack data and generic Java collections: read pulls a whole Value and
 * toObject walks it recursively, while write walks maps and lists itself and hands any other
 * object to the packer. One shared instance is used, as the template keeps no state.
 */
package com.lanrania.app.test;

import org.msgpack.MessageTypeException;
import org.msgpack.packer.Packer;
import org.msgpack.template.AbstractTemplate;
import org.msgpack.type.Value;
import org.msgpack.unpacker.Unpacker;

import java.io.IOException;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * msgpack template that reads any value into plain Java objects: Map, List, String (byte[] for a
 * raw that is not UTF-8), Integer / Long / BigInteger, Double, Boolean or null; and writes such objects back.
 */
public class ObjectTemplate extends AbstractTemplate<Object> {

	private static final ObjectTemplate instance = new ObjectTemplate();

	private ObjectTemplate() {
	}

	public static ObjectTemplate getInstance() {
		return instance;
	}

	@Override
	public Object read(Unpacker u, Object to, boolean required) throws IOException {
		// An optional field that is nil is consumed and read as null; otherwise the full value is
		// read.
		if (!required && u.trySkipNil()) {
			return null;
		}
		return toObject(u.readValue());
	}

	@Override
	@SuppressWarnings("unchecked")
	public void write(Packer pk, Object v, boolean required) throws IOException {
		if (v == null) {
			if (required) {
				throw new MessageTypeException("Attempted to write null");
			}
			pk.writeNil();
		} else if (v instanceof Map) {
			Map<Object, Object> map = (Map<Object, Object>) v;
			pk.writeMapBegin(map.size());
			for (Map.Entry<Object, Object> e : map.entrySet()) {
				// Keys and values are written as optional, so a null entry becomes nil rather than
				// an error.
				write(pk, e.getKey(), false);
				write(pk, e.getValue(), false);
			}
			pk.writeMapEnd();
		} else if (v instanceof List) {
			List<Object> list = (List<Object>) v;
			pk.writeArrayBegin(list.size());
			for (Object o : list) {
				write(pk, o, false);
			}
			pk.writeArrayEnd();
		} else {
			pk.write(v);
		}
	}

	private static Object toObject(Value value) {
		if (value == null || value.isNilValue()) {
			return null;
		} else if (value.isBooleanValue()) {
			return value.asBooleanValue().getBoolean();
		} else if (value.isIntegerValue()) {
			BigInteger big = value.asIntegerValue().getBigInteger();
			// The smallest fitting type wins: 2147483647 has bit length 31 and stays an Integer,
			// 2147483648 has 32 and becomes a Long, and 2 to the 63rd needs BigInteger.
			if (big.bitLength() < 32) {
				return big.intValue();
			} else if (big.bitLength() < 64) {
				return big.longValue();
			}
			return big;
		} else if (value.isFloatValue()) {
			return value.asFloatValue().getDouble();
		} else if (value.isRawValue()) {
			try {
				// Raw bytes that do not decode as UTF-8 make getString throw, and the bytes are
				// returned instead.
				return value.asRawValue().getString();
			} catch (MessageTypeException e) {
				return value.asRawValue().getByteArray(); // not UTF-8: binary data
			}
		} else if (value.isArrayValue()) {
			List<Object> list = new ArrayList<Object>();
			for (Value v : value.asArrayValue().getElementArray()) {
				list.add(toObject(v));
			}
			return list;
		} else {
			Map<Object, Object> map = new LinkedHashMap<Object, Object>();
			Value[] kv = value.asMapValue().getKeyValueArray();
			// Keys and values alternate in the array; LinkedHashMap keeps wire order, and a
			// repeated key keeps its last value.
			for (int i = 0; i + 1 < kv.length; i += 2) {
				map.put(toObject(kv[i]), toObject(kv[i + 1]));
			}
			return map;
		}
	}
}
