/*
 * Gives scripts simple file checks by path: whether a file exists, and its MD5 or SHA-256 digest
 * as a lowercase hex string computed with Guava.
 */
package com.fr.decision.update.script;

import com.fr.log.FineLoggerFactory;
import com.fr.third.guava.hash.Hashing;

import java.io.File;
import java.io.IOException;

public class Files {
    public Files(){
    }

    public boolean exist(String path){
        return new File(path).exists();
    }
    /**
     * A missing or unreadable file raises IOException, which is logged and turned into an empty
     * string.
     */
    public String md5(String file){
        try {
            return com.fr.third.guava.io.Files.hash(new File(file), Hashing.md5()).toString();
        } catch (IOException e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            return "";
        }
    }
    public String sha256(String file){
        try {
            return com.fr.third.guava.io.Files.hash(new File(file), Hashing.sha256()).toString();
        } catch (IOException e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            return "";
        }
    }
}
