/*
 * Groups the shared front-end pieces FineUI, International and MainConstant, which the page
 * components below pull in through refer(). It is a singleton reached through KEY.
 */
package com.fr.decision.web;

import com.fr.web.struct.AssembleComponent;
import com.fr.web.struct.Atom;
import com.fr.web.struct.Registry;
import com.fr.web.struct.impl.FineUI;

public class CommonComponent extends AssembleComponent {

    public static final CommonComponent KEY = new CommonComponent();

    private CommonComponent() {
    }

    @Override
    public Atom[] refer() {
        return new Atom[]{FineUI.KEY, International.KEY, MainConstant.KEY};
    }

    @Override
    public Atom[] children() {
        return Registry.getChildren(CommonComponent.class);
    }
}
