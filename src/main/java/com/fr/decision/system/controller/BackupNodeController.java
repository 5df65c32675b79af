package com.fr.decision.system.controller;

import com.fr.decision.authority.controller.BaseController;
import com.fr.decision.system.bean.BackupNodeBean;

/**
 * 备份记录的控制器
 */
public interface BackupNodeController extends BaseController<BackupNodeBean> {
}
