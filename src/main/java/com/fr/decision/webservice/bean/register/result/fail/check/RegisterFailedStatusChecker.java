/*
 * Runs a list of LicMatchChecker steps over one License, and each step may append failure entries
 * to a shared list. Checkers are added with register or registerAll and taken out with remove or
 * clear; check walks them in registration order. If no checker adds anything, check appends one
 * generic entry built from the FORMAT_NOT_MATCH constant, so callers always find at least one
 * entry afterwards.
 */
package com.fr.decision.webservice.bean.register.result.fail.check;

import com.fr.decision.webservice.bean.BaseBean;
import com.fr.decision.webservice.bean.register.result.fail.RegisterLocalPairInfo;
import com.fr.regist.License;
import com.fr.stable.ArrayUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 注册失败配对结果检查
 */
public class RegisterFailedStatusChecker extends BaseBean {

	private static final long serialVersionUID = -577166881188819369L;

	/**
	 * Keeps insertion order and allows duplicates, so a checker registered twice runs twice.
	 */
	private List<LicMatchChecker> checkers = new ArrayList<LicMatchChecker>();

	public void register(LicMatchChecker checker) {
		checkers.add(checker);
	}

	public void registerAll(LicMatchChecker[] checker) {
		// A null or empty array adds nothing.
		if (ArrayUtils.isEmpty(checker)) {
			return;
		}
		checkers.addAll(Arrays.asList(checker));
	}

	public void remove(LicMatchChecker checker) {
		checkers.remove(checker);
	}

	public void clear() {
		checkers.clear();
	}

	public void check(License license, List<RegisterLocalPairInfo> failedList) {
		for (LicMatchChecker checker : checkers) {
			// Nulls can enter through register, or as elements of a registerAll array, so they are
			// skipped here.
			if (checker == null) {
				continue;
			}
			checker.check(license, failedList);
		}
		// The caller's list is changed in place, so it must be modifiable; it is still empty here
		// only when no checker added an entry.
		if (failedList.isEmpty()) {
      RegisterLocalPairInfo failInfo =
          (new RegisterLocalPairInfo.Builder<>(UnknownFailedMatchChecker.FORMAT_NOT_MATCH.getSign(), "", "")).match(false)
                                                                                                              .reason(
                                                                                                                  UnknownFailedMatchChecker.FORMAT_NOT_MATCH.getReason()).
              build();
			failedList.add(failInfo);
		}
	}

	private enum UnknownFailedMatchChecker {

		FORMAT_NOT_MATCH(11, "Dec-Failed-Lic_Format_Not_Match") {
		};

		private int sign;

		private String locale;

		UnknownFailedMatchChecker(int sign, String locale) {
			this.sign = sign;
			this.locale = locale;
		}

		public int getSign() {
			return sign;
		}

		public String getReason() {
			return locale;
		}
	}

}
