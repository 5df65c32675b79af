package com.fr.decision.system.controller;

import com.fr.decision.authority.controller.BaseController;
import com.fr.decision.system.bean.LoginLockBean;

/**
 * 登录锁定记录的控制器
 */
public interface LoginLockController extends BaseController<LoginLockBean> {
}
