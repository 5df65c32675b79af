/*
 * Maps the latest promotion rate to LOW or HIGH against 0.16. endanger forces HIGH until the next
 * update overwrites it.
 */
package com.fr.decision.system.monitor.gc.load;

public class PromotionQuantization {

    /**
     * 如果晋升率大于这个值，我们认为造成了高负载
     */
    private static final double THRESHOLD = 0.16;

    private LoadLevel loadLevel = LoadLevel.LOW;

    /**
     * The last raw rate, kept only for getPromotion.
     */
    private double promotion;

    public void update(double promotionRate){
        promotion = promotionRate;
        if(promotionRate > THRESHOLD){
            loadLevel = LoadLevel.HIGH;
        } else {
            loadLevel = LoadLevel.LOW;
        }
    }

    public LoadLevel getLoadLevel() {
        return loadLevel;
    }

    public void endanger(){
        loadLevel = LoadLevel.HIGH;
    }

    public double getPromotion() {
        return promotion;
    }
}
