/*
 * Converts objects to and from Base64 text using Java object serialization; serialize hides
 * failures behind an empty string, while deserialize lets them propagate.
 */
package com.tencent.renews.network.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.WeakHashMap;
import java.util.concurrent.locks.ReadWriteLock;

import org.apache.commons.codec.binary.Base64;

public class SerializeUtils {
	
	private static WeakHashMap<String, ReadWriteLock> lockMap = new WeakHashMap<String, ReadWriteLock>();
	
	public static Object deserialize(String str) throws Exception {
		byte[] data =  Base64.decodeBase64(str.getBytes());
		// Empty input decodes to no bytes and gives null rather than an exception.
		if (data == null || data.length == 0) {
			return null;
		}
		
		ByteArrayInputStream in = null;
		ObjectInputStream oin = null;
		try {
			in = new ByteArrayInputStream(data);
			oin = new ObjectInputStream(in);
			// Errors such as an unknown class or corrupt data propagate to the caller after the
			// streams are closed.
			return oin.readObject();
		}
		finally {
			// Close object streams.
			if (oin != null) {
				oin.close();
			}
			if (in != null) {
				in.close();
			}
		}
	}
	
	public static String serialize(Object out) {
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		ObjectOutputStream oout = null;
		try {
			oout = new ObjectOutputStream(bout);
			oout.writeObject(out);
			String result = new String(Base64.encodeBase64(bout.toByteArray()));
			return result == null ? "" : result;
		}
		catch (Exception e) {
			// Any failure, such as an object that is not Serializable, returns "", which
			// deserialize turns back into null.
			return "";
		}
		finally {
			if (oout != null) {
				try {
					oout.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
