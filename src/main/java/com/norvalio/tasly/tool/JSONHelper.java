package com.norvalio.tasly.tool;

import com.google.gson.Gson;

/**
 * Maps the server's JSON answers onto the model classes, field by field (Gson); an empty answer
 * gives null.
 */
public class JSONHelper {

	private static final Gson gson = new Gson();

	public static <T> T parseObject(String json, Class<T> clazz) {
		return gson.fromJson(json, clazz);
	}

	/**
	 * A text as a value of the single-quoted JSON that the requests send: backslash and quote escaped.
	 */
	public static String escape(String text) {
		return String.valueOf(text).replace("\\", "\\\\").replace("'", "\\'");
	}
}
