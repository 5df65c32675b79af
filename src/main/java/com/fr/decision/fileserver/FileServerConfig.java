/*
 * Holds the saved file server settings (an open flag, a repository name and a protocol) as
 * configuration entries. The flag defaults to false and both strings default to empty. Callers
 * reach them through one shared instance that is fetched on first use.
 */
package com.fr.decision.fileserver;

import com.fr.config.ConfigContext;
import com.fr.config.DefaultConfiguration;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;

public class FileServerConfig extends DefaultConfiguration {

    private static FileServerConfig instance;


    /**
     * Asks the configuration context for the instance on the first call and returns the cached
     * object after that.
     */
    public static FileServerConfig getInstance() {
        if (instance == null) {
            instance = ConfigContext.getConfigInstance(FileServerConfig.class);
        }
        return instance;
    }


    /**
     * Each value lives in a Conf holder, so reads and writes go through get and set on the holder
     * rather than through plain fields.
     */
    private Conf<Boolean> open = Holders.simple(false);

    private Conf<String> repoName = Holders.simple("");

    private Conf<String> protocol = Holders.simple("");

    public Boolean isOpen() {
        return open.get();
    }

    public void setOpen(Boolean open){
        this.open.set(open);
    }

    public String getRepoName() {
        return repoName.get();
    }

    public void setRepoName(String repoName){
        this.repoName.set(repoName);
    }

    public String getProtocol() {
        return protocol.get();
    }

    public void setProtocol(String protocol){
        this.protocol.set(protocol);
    }

}
