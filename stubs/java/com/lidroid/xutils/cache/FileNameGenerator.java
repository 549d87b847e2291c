/*
 * Stand-in for xUtils 2's com.lidroid.xutils.cache.FileNameGenerator (the library is not served by
 * any registry): turns an image URI into the file name of its disk-cache entry.
 */
package com.lidroid.xutils.cache;

public interface FileNameGenerator {

	String generate(String key);
}
