/*
 * Static facade over three memory scores: the balance score, the release percent from the last
 * major collection, and the load score capped at 120.
 */
package com.fr.decision.system.monitor.gc.load;

public class RuntimeMemScoreProvider {

    private RuntimeMemScoreProvider(){

    }

    public static int getBalancePromoterScore() {
        return BalancePromoterScoreAnalyzer.get();
    }

    public static int getReleasePromoterScore() {
        return MajorGCAnalyzer.getReleaseScore();
    }

    public static int getLoadScore(){
        return LoadScoreAnalyzer.calculate();
    }
}
