/*
 * Shows update progress in a Swing JProgressBar: the bar's text becomes the bean's name plus its
 * progress string, and its value becomes the bean's progress value.
 */
package com.fr.decision.update.info;

import javax.swing.JProgressBar;

public class UpdateProgressCallBack implements UpdateCallBack {
    private JProgressBar bar;
    public UpdateProgressCallBack(JProgressBar bar){
        this.bar = bar;
    }
    @Override
    public void updateProgress(UpdateProcessBean process) {
        bar.setString(process.getName() + " " + process.getProgressString());
        bar.setValue(process.getProgressValue());
    }
}
