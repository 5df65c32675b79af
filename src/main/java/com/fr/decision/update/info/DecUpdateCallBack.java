/*
 * Publishes update progress to a StateHubService. Each updateProgress call writes updating=true,
 * along with the bean's file counts, sizes and current jar name, under fixed keys, and overwrites
 * the previous values.
 */
package com.fr.decision.update.info;

import com.fr.decision.update.exception.UpdateException;
import com.fr.log.FineLoggerFactory;
import com.fr.store.StateHubService;

import java.io.Serializable;

public class DecUpdateCallBack implements UpdateCallBack, Serializable {
    private static final long serialVersionUID = -3855348941326589252L;
    /**
     * Transient, so a deserialized instance has a null service, and updateProgress then does
     * nothing.
     */
    private transient StateHubService updateService;

    public DecUpdateCallBack(StateHubService updateService) {
        this.updateService = updateService;
    }
    @Override
    public void updateProgress(UpdateProcessBean process){
        // A failing put or a null bean is caught and logged here, so the error does not reach the
        // caller and stop the update.
        try{
            if (updateService != null) {
                updateService.put("updating", Boolean.valueOf(true));
                updateService.put("totalFiles", Integer.valueOf(process.getTotalFiles()));
                updateService.put("downloadedFiles", Integer.valueOf(process.getDownloadedFiles()));
                updateService.put("totalSize", Integer.valueOf(process.getTotalLength()));
                updateService.put("currentJarName", process.getName());
                updateService.put("currentSize", Integer.valueOf(process.getDownloadLength()));
            }
        }catch(Exception e){
            UpdateException exception = new UpdateException(e.getMessage());
            FineLoggerFactory.getLogger().error(exception.getMessage() + "Dec update error", exception);
        }
    }
}
