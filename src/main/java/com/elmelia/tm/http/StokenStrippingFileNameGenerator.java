/*
 * Builds a cache file name by lowercasing the URL, removing its stoken parameter, and MD5-hashing
 * the result, so URLs that differ only in token share one name.
 */
package com.elmelia.tm.http;

import com.lidroid.xutils.cache.FileNameGenerator;
import com.lidroid.xutils.cache.MD5FileNameGenerator;

/**
 * 根据URL生成文件名称 - URL中不含有Stoken
 */
final class StokenStrippingFileNameGenerator implements FileNameGenerator {

    private MD5FileNameGenerator md5Generator = new MD5FileNameGenerator();

    @Override
    public final String generate(String url) {
        String _url = url.trim().toLowerCase();
        if (_url.startsWith("http") && _url.contains("stoken")) {
            String[] pars = _url.split("[?&]");
            for (String str : pars) {
                if (str.trim().startsWith("stoken=")) {
                    _url = _url.replace(str, "").replace("?&", "?");
                    break;
                }
            }
        }
        return md5Generator.generate(_url);
    }
}
