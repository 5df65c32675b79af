package com.fr.decision.fun.impl;

import com.fr.base.TableData;
import com.fr.decision.fun.UniversalServerTableDataProvider;
import com.fr.stable.fun.impl.AbstractProvider;
import com.fr.stable.fun.mark.API;

@API(level = UniversalServerTableDataProvider.CURRENT_LEVEL)
public abstract class AbstractUniversalServerTableDataProvider<T extends TableData> extends AbstractProvider implements UniversalServerTableDataProvider<T> {
}
