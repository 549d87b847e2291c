/*
 * Supplies the cache's URL-to-file-name generator, which hashes each URL after removing its stoken
 * parameter.
 */
package com.elmelia.tm.http;

import com.lidroid.xutils.cache.FileNameGenerator;

/**
 * URL转换为文件名称的生成器工厂
 */
public final class FileNameGeneratorFactory {

    /**
     * 创建根据URL生成文件名称的生成器
     * @return 返回文件名称生成器
     */
    public static FileNameGenerator createFileNameGenerator() {
        return new StokenStrippingFileNameGenerator();
    }
}
