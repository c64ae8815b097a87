package com.jaldarix;

import java.lang.reflect.Field;

/**
 * Robolectric gives each test a new application but keeps static fields: this clears the
 * singletons that hold the last test's context.
 */
public class Statics {

	public static void clear(Class<?> type, String... names) throws Exception {
		for (String name : names) {
			Field field = type.getDeclaredField(name);
			field.setAccessible(true);
			// Primitive boolean fields cannot take null, so they are reset to false.
			field.set(null, field.getType() == boolean.class ? Boolean.FALSE : null);
		}
	}
}
