/*
 * Derives pinyin-initial aliases from names and rebuilds every stored alias after reloading the
 * pinyin dictionary.
 */
package com.fr.decision.authority.tool;

import com.fr.decision.authority.AuthorityContext;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.StringUtils;
import com.fr.stable.pinyin.PinyinFormat;
import com.fr.stable.pinyin.PinyinHelper;
import com.fr.stable.pinyin.PinyinResource;
import com.fr.stable.query.QueryFactory;

public class AliasUtils {
	/**
	 * Lowercases the name, converts it to toneless pinyin syllables and keeps the first character
	 * of each. For example, a conversion result of ["zhang", "san"] yields "zs". A null or empty
	 * name yields "".
	 */
	public static String getAlias(String name) {
		if (StringUtils.isEmpty(name)) {
			return "";
		}
        StringBuilder result = new StringBuilder();
        name = name.toLowerCase();
		String[] pinyins = PinyinHelper.convertToPinyinString(name, PinyinFormat.WITHOUT_TONE);
		for (String s : pinyins) {
			result.append(s.charAt(0));
		}
        return result.toString();
	}

	public static void refreshAllAlias() {
        try {
			// The pinyin data is reloaded before the refresh so that the aliases below are
			// computed with the current dictionary.
			PinyinResource.getInstance().reload();

			long begin = System.currentTimeMillis();
			// An unrestricted query selects every record, so all aliases are regenerated, unlike
			// the null-alias queries used at startup.
			AuthorityContext.getInstance().getUserController().refreshAlias(QueryFactory.create());
			AuthorityContext.getInstance().getDepartmentController().refreshAlias(QueryFactory.create());
			AuthorityContext.getInstance().getPostController().refreshAlias(QueryFactory.create());
			AuthorityContext.getInstance().getCustomRoleController().refreshAlias(QueryFactory.create());

			FineLoggerFactory.getLogger().info("refresh alias over, use {}ms", System.currentTimeMillis() - begin);
		} catch (Exception e) {
			FineLoggerFactory.getLogger().error(e.getMessage(), e);
		}
	}
}
