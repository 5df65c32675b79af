package com.fr.decision.system.controller;

import com.fr.decision.authority.controller.BaseController;
import com.fr.decision.system.bean.FavoriteEntryBean;

/**
 * 收藏条目的控制器
 */
public interface FavoriteEntryController extends BaseController<FavoriteEntryBean> {
}
