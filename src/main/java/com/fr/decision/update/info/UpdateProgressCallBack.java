package com.fr.decision.update.info;

import javax.swing.JProgressBar;

public class UpdateProgressCallBack implements UpdateCallBack {
    private static JProgressBar bar;
    public UpdateProgressCallBack(JProgressBar bar){
        UpdateProgressCallBack.bar = bar;
    }
    @Override
    public void updateProgress(UpdateProcessBean process) {
        bar.setString(process.getName() + " " + process.getProgressString());
        bar.setValue(process.getProgressValue());
    }
}
