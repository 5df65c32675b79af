package com.fr.decision.fun;

import com.fr.stable.fun.mark.Mutable;

/**
 * 前台传输内容的解密
 */
public interface TransmissionDecryptProvider extends Mutable {

    String decrypt(String text);
}
