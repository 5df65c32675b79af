/*
 * Strategies for deciding whether a set of licensed function points is available: isSupport
 * answers with a boolean, and checkFunction throws FunctionNotSupportException carrying the
 * localized text and the raw locale key of a failing point. SINGLE looks only at the first point,
 * OR needs any point and AND needs every point.
 */
package com.fr.decision.webservice.annotation;

import com.fr.decision.webservice.exception.general.FunctionNotSupportException;
import com.fr.locale.InterProviderFactory;
import com.fr.regist.FunctionPoint;

/**
 * 功能点校验方式
 *
 * SINGLE: 只有一个function的情况
 * OR : 多个类似的function, 支持其中一个即可
 * AND: 正对类似功能但是需要注释多个功能点的情况
 */
public enum FunctionCheckType {

    SINGLE {
        @Override
        public boolean isSupport(FunctionPoint[] functions) {
            // Entries after the first are ignored; an empty array throws
            // ArrayIndexOutOfBoundsException.
            return functions[0].isSupport();
        }

        @Override
        public void checkFunction(FunctionPoint[] functions) throws FunctionNotSupportException {
            if (!functions[0].isSupport()) {
                String tmp = functions[0].getLocaleKey();
                throw new FunctionNotSupportException(InterProviderFactory.getProvider().getLocText(tmp), tmp);
            }
        }

    },
    OR {
        @Override
        public boolean isSupport(FunctionPoint[] functions) {
            for (FunctionPoint f : functions) {
                if (f.isSupport()) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public void checkFunction(FunctionPoint[] functions) throws FunctionNotSupportException {
            if (!isSupport(functions)) {
                // The error always names the first point, since no single point is at fault; with
                // an empty array isSupport is false and this index throws
                // ArrayIndexOutOfBoundsException.
                String tmp = functions[0].getLocaleKey();
                throw new FunctionNotSupportException(InterProviderFactory.getProvider().getLocText(tmp), tmp);
            }
        }
    },
    AND {
        @Override
        public boolean isSupport(FunctionPoint[] functions) {
            // An empty array counts as supported, and checkFunction then throws nothing.
            for (FunctionPoint f : functions) {
                if (!f.isSupport()) {
                    return false;
                }
            }
            return true;
        }

        @Override
        public void checkFunction(FunctionPoint[] functions) throws FunctionNotSupportException {
            // Reports the first unsupported point in array order. For example, with [A supported,
            // B not, C not] the message uses B's key, while OR would pass the same array.
            for (FunctionPoint f : functions) {
                if (!f.isSupport()) {
                    String tmp = f.getLocaleKey();
                    throw new FunctionNotSupportException(InterProviderFactory.getProvider().getLocText(tmp), tmp);
                }
            }
        }

    };

    public abstract boolean isSupport(FunctionPoint[] functions);

    public abstract void checkFunction(FunctionPoint[] functions) throws FunctionNotSupportException;

}
