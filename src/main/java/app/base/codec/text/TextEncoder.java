package app.base.codec.text;

import java.util.Base64;

public class TextEncoder {

	//throws IllegalArgumentException on text that is not Base64
	public static byte[] toBytes(String text) {
		return Base64.getDecoder().decode(text);
	}
}
