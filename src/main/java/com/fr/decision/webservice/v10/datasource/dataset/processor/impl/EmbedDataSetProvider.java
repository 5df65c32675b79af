/*
 * Base for the built-in processors. client returns null, so these processors supply no front-end
 * Atom resource.
 */
package com.fr.decision.webservice.v10.datasource.dataset.processor.impl;

import com.fr.base.TableData;
import com.fr.decision.fun.impl.AbstractUniversalServerTableDataProvider;
import com.fr.web.struct.Atom;

/**
 * 嵌入的provider，不设置client
 */
public abstract class EmbedDataSetProvider<T extends TableData> extends AbstractUniversalServerTableDataProvider<T> {
    @Override
    public Atom client() {
        return null;
    }
}
