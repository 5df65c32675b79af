package com.fr.decision.security.controller;

import com.fr.decision.authority.controller.BaseController;
import com.fr.decision.security.entity.BlockIpEntity;

/**
 * IP黑名单的控制器
 */
public interface BlockIpController extends BaseController<BlockIpEntity> {
}
